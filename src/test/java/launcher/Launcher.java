package launcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts an activity of the manifest under Robolectric, prints the texts on its screen (and on a
 * dialog it shows) and writes PNGs of their windows under target/. Run as the README says:
 * {@code -Dactivity=<class>} picks the activity, MyOvulationCalculatorActivity by default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityGroupShadows.NoSdkSandbox.class, ActivityGroupShadows.RealParentActivity.class,
        ActivityGroupShadows.RealTabHost.class,
        ActivityGroupShadows.RealTabSpec.class, ActivityGroupShadows.RealTabActivity.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "com.welvavo.ovulationcalculator.MyOvulationCalculatorActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    /** Prints the window's texts and writes it to target/screen-NAME.png. */
    public static void show(String name, View window) throws Exception {
        System.out.println("== " + name);
        printTexts(window);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
