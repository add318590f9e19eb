/*
 * Drives the app's start-up PIN dialog and its tabbed screens under Robolectric, reading and
 * setting views directly. Each test builds the main activity with start(), which runs the main
 * looper so the dialog is showing, then reaches the dialog through the static
 * PasswordDialog.passwordDialog field and the tab pages through the activity's
 * LocalActivityManager. The PIN is kept in default shared preferences under "MOCPass": keepPin
 * seeds it before start, and keptPin polls for the value the app writes. Pages opened inside a tab
 * are looked up under the id null, and clickButton presses their Back or Add buttons by label.
 */
package com.welvavo.ovulationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrolor.android.uiwidgets.CalendarView2;

import java.util.ArrayList;
import java.util.Calendar;

import launcher.ActivityGroupShadows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The ActivityGroupShadows replace Robolectric's tab, activity-parent and SDK-sandbox shadows, so
 * the main activity's tabs and the pages they open run framework code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ActivityGroupShadows.NoSdkSandbox.class, ActivityGroupShadows.RealParentActivity.class,
        ActivityGroupShadows.RealTabHost.class,
        ActivityGroupShadows.RealTabSpec.class, ActivityGroupShadows.RealTabActivity.class})
public class OvulationCalculatorTest {
    // Application context; the activity under test reads the same default shared preferences and
    // connectivity service.
    private final Context context = RuntimeEnvironment.getApplication();

    // The dialog field is static, so it outlives a test; dismissing it here closes the last dialog
    // before the next test builds a new one.
    @After
    public void closeDialog() {
        if (PasswordDialog.passwordDialog != null) {
            PasswordDialog.passwordDialog.dismiss();
        }
    }

    private static MyOvulationCalculatorActivity start() {
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // work queued on the main looper, so the dialog is up on return.
        MyOvulationCalculatorActivity main = Robolectric.buildActivity(MyOvulationCalculatorActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Only valid once a dialog has been shown by start() or showDialog; before that the static
    // field can be null.
    private static TextView pin(int id) {
        return (TextView) PasswordDialog.passwordDialog.findViewById(id);
    }

    private static void enter(String text) {
        // Continue is enabled only for exactly four characters (see the first test), so callers
        // pass four-digit PINs.
        pin(R.id.password).setText(text);
        pin(R.id.btn_continue).performClick();
    }

    private void keepPin(String pin) {
        // commit() writes synchronously, so the activity built afterwards finds a kept PIN and
        // asks to unlock instead of asking for a new one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MOCPass", pin).commit();
    }

    private String keptPin(String expected) throws InterruptedException {
        // The PIN is written by a background task.
        for (int i = 0; i < 100 && !expected.equals(PreferenceManager.getDefaultSharedPreferences(context).getString("MOCPass", null)); i++) {
            Thread.sleep(20);
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString("MOCPass", null);
    }

    private static String title() {
        return pin(R.id.title_text).getText().toString();
    }

    @Test
    public void firstStartChoosesAndConfirmsAFourDigitPin() throws Exception {
        start();
        assertTrue(PasswordDialog.passwordDialog.isShowing());
        assertEquals("Choose a 4-digit PIN", title());
        // Three and five digits both leave Continue disabled; only the third call, with four
        // digits, can move the dialog on.
        pin(R.id.password).setText("123");
        assertFalse(pin(R.id.btn_continue).isEnabled());
        pin(R.id.password).setText("12345");
        assertFalse(pin(R.id.btn_continue).isEnabled());
        enter("1234");
        assertEquals("Confirm your PIN", title());
        // A mismatch keeps the dialog in the confirm step against the first choice, which is why
        // entering "1234" once more completes it.
        enter("9999");
        assertEquals("The PINs do not match", title());
        enter("1234");
        assertFalse(PasswordDialog.passwordDialog.isShowing());
        assertEquals("1234", keptPin("1234"));
    }

    @Test
    public void nextStartUnlocksOnlyWithTheKeptPin() throws Exception {
        keepPin("4321");
        start();
        assertEquals("Enter your PIN to unlock", title());
        // A wrong PIN only changes the title; the dialog stays open until the kept PIN is entered.
        enter("1111");
        assertEquals("Incorrect PIN", title());
        assertTrue(PasswordDialog.passwordDialog.isShowing());
        enter("4321");
        assertFalse(PasswordDialog.passwordDialog.isShowing());
    }

    @Test
    public void changingThePinAsksForTheOldOneFirst() throws Exception {
        keepPin("4321");
        // Any plain activity can host the dialog; passing true as the second argument starts the
        // change flow with the old PIN instead of the first-start flow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordDialog.getInstance().showDialog(activity, true);
        assertEquals("Enter your old PIN", title());
        enter("0000");
        assertEquals("Incorrect PIN", title());
        enter("4321");
        assertEquals("Enter your new PIN", title());
        // The new PIN is entered twice: once to choose it and once to confirm it.
        enter("5678");
        enter("5678");
        assertFalse(PasswordDialog.passwordDialog.isShowing());
        assertEquals("5678", keptPin("5678"));
    }

    @Test
    public void cancelFinishesTheActivity() {
        MyOvulationCalculatorActivity main = start();
        pin(R.id.btn_cancel).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adPlaceholderIsClickableOnlyWithoutANetworkError() {
        start();
        View placeholder = PasswordDialog.passwordDialog.findViewById(R.id.image);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertTrue(placeholder.hasOnClickListeners());
        // Dismisses the first dialog by hand, because start() below replaces the static field with
        // a second dialog.
        closeDialog();

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection; the placeholder is still shown, but
        // without a click listener.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        placeholder = PasswordDialog.passwordDialog.findViewById(R.id.image);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertFalse(placeholder.hasOnClickListeners());
    }

    @Test
    public void aNoteWrittenOnADayIsListedOpenedAndDeleted() {
        keepPin("1234");
        MyOvulationCalculatorActivity main = start();
        CalendarView2 calendar = (CalendarView2) main.getLocalActivityManager().getActivity("tab0").findViewById(R.id.calendar);
        GridView grid = (GridView) calendar.findViewById(R.id.gridview);
        int position = 0;
        // Integer.valueOf(10).equals skips cells whose item is not the number 10 without a cast;
        // the loop has no bound and relies on the month showing a 10th.
        while (!Integer.valueOf(10).equals(calendar.adapter.getItem(position))) {
            position++;
        }
        grid.performItemClick(calendar.adapter.getView(position, null, grid), position, position);
        // The day page opened from the grid is registered under the null id in the tab group's
        // activity manager.
        Activity day = main.getLocalActivityManager().getActivity(null);
        // Builds the same date the page shows, the 10th of the month on screen, so both strings
        // come from HomeActivity.getNameDateString.
        Calendar tenth = (Calendar) calendar.month.clone();
        tenth.set(Calendar.DATE, 10);
        assertEquals(HomeActivity.getNameDateString(tenth), ((TextView) day.findViewById(R.id.dayDate)).getText().toString());
        ((EditText) day.findViewById(R.id.dayNote)).setText("Headache");
        // The note is typed only into the field; the list check below shows that pressing Back
        // keeps it.
        clickBack(day);

        main.setCurrentTab(2);
        ListView list = (ListView) main.getLocalActivityManager().getActivity("tab2").findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(HomeActivity.getNameDateString(tenth), ((TextView) row.findViewById(R.id.itemDate)).getText().toString());
        // Each row shows the day's date in itemDate and the note text in itemType.
        assertEquals("Headache", ((TextView) row.findViewById(R.id.itemType)).getText().toString());

        list.performItemClick(row, 0, 0);
        day = main.getLocalActivityManager().getActivity(null);
        assertEquals("Headache", ((EditText) day.findViewById(R.id.dayNote)).getText().toString());
        clickBack(day);

        list = (ListView) main.getLocalActivityManager().getActivity("tab2").findViewById(R.id.listView);
        // Calls the long-click listener directly; true means it consumed the press, and it leaves
        // a confirmation AlertDialog open.
        assertTrue("consumed", list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued work after the positive button, so the toast is posted and the list has
        // been refreshed before the checks.
        idle();
        assertEquals("Note removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void addOpensTodaysPage() {
        keepPin("1234");
        MyOvulationCalculatorActivity main = start();
        main.setCurrentTab(2);
        Activity notes = main.getLocalActivityManager().getActivity("tab2");
        clickButton(notes, "Add");
        Activity day = main.getLocalActivityManager().getActivity(null);
        assertEquals(DayCalendarPageActivity.class, day.getClass());
        // Today is read after the click, so the page date and the expected value both come from
        // the current day.
        assertEquals(HomeActivity.getNameDateString(Calendar.getInstance()),
                ((TextView) day.findViewById(R.id.dayDate)).getText().toString());
    }

    @Test
    public void notesMenuOpensThePagesAndGoesBack() {
        keepPin("1234");
        MyOvulationCalculatorActivity main = start();
        main.setCurrentTab(3);
        int[] buttons = {R.id.notes_btn1, R.id.notes_btn2, R.id.notes_btn3};
        for (int i = 0; i < 3; i++) {
            // The first menu is the tab's own activity; after each Back the menu page sits under
            // the null id again, as the assertion below the loop checks.
            Activity menu = main.getLocalActivityManager().getActivity(i == 0 ? "tab3" : null);
            menu.findViewById(buttons[i]).performClick();
            Activity page = main.getLocalActivityManager().getActivity(null);
            WebView web = (WebView) page.findViewById(R.id.webview);
            assertEquals("file:///android_asset/en/notes" + (i + 1) + ".htm", shadowOf(web).getLastLoadedUrl());
            clickBack(page);
            assertEquals(NoteMainActivity.class, main.getLocalActivityManager().getActivity(null).getClass());
        }
        main.setCurrentTab(0);
        // Back on the tab3 menu, pressed while tab 0 is current, leaves tab3 current and no page
        // under the null id.
        clickBack(main.getLocalActivityManager().getActivity("tab3"));
        assertEquals("tab3", main.getTabHost().getCurrentTabTag());
        assertNull(main.getLocalActivityManager().getActivity(null));
    }

    private static void clickBack(Activity activity) {
        clickButton(activity, "Back");
    }

    private static void clickButton(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Matching is the framework's: a TextView matches when its text contains the label,
        // ignoring case, so labels that are not buttons are passed over below.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                // Runs the looper after the click so the page switch or dialog it posts has
                // happened before the caller checks.
                idle();
                return;
            }
        }
        // No Button with that label was found under the window's decor view.
        throw new AssertionError("no button " + text);
    }
}
