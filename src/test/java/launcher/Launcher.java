package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.module.android.core.servicebus.service.ServiceManager;
import com.alibaba.module.android.mini.app.api.IMiniAppService;
import com.alibaba.module.android.mini.app.api.MiniAppOpenConfiguration;
import com.alibaba.module.android.mini.app.api.OnOpenMiniAppListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import minihost.MiniAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts an activity of the manifest under Robolectric, prints the texts on its screen (and on a
 * dialog it shows) and writes PNGs of their windows under target/. Run as the README says:
 * {@code -Dactivity=<class>} picks the activity, MyOvulationCalculatorActivity by default;
 * {@code -Dminiapp=<zip>} instead loads the mini app module as the host example does and opens the
 * mini app {@code -DappId} (demo by default) from that package.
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
        Intent intent = null;
        String zip = System.getProperty("miniapp");
        // With a mini app the activity class comes from the intent it started, and that intent is
        // handed on so the activity receives it.
        if (zip != null) {
            intent = openMiniApp(zip, System.getProperty("appId", "demo"));
            name = intent.getComponent().getClassName();
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Runs queued main-looper work first so the screen and any dialog are in place before
        // capture.
        shadowOf(Looper.getMainLooper()).idle();
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    /**
     * Loads the mini app module as the host example does, with the zip as the package of its apps,
     * opens the mini app and returns the intent of the screen that it starts.
     */
    public static Intent openMiniApp(String zip, String appId) throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        new MiniAppHost(new File(zip).toURI().toString()).load(application);
        IMiniAppService service = ServiceManager.getInstance().getService(IMiniAppService.class.getName());
        service.openMiniApp(application, appId, new MiniAppOpenConfiguration(), new OnOpenMiniAppListener() {
            @Override
            public void onOpenSuccess(String id) {
                System.out.println("opened mini app " + id);
            }

            @Override
            public void onOpenMiniApp() {
            }

            @Override
            public void onOpenFailed(String message, int code) {
                throw new AssertionError("mini app not opened: " + code + " " + message);
            }
        });
        // Polls up to 500 times 20 ms, about 10 s, idling each round so main-looper work can run;
        // getNextStartedActivity takes the intent off the queue.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(application).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("mini app not opened");
    }

    /** Prints the window's texts and writes it to target/screen-NAME.png. */
    public static void show(String name, View window) throws Exception {
        System.out.println("== " + name);
        printTexts(window);
        // A window not yet laid out has zero size, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream fails.
        File file = new File("target", "screen-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped.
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
