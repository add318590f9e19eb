/*
 * Checks the image filters and custom widgets under Robolectric. Each filter test builds a small
 * bitmap with image(), runs one filter and reads chosen pixels of the result. The widget tests
 * create views on the application context, drive them with clicks and listeners, and then read
 * back their text, checked, activated and drawable states. The calendar test also measures and
 * lays the view out through layOut, so the grid has real cells to click, inspect and draw.
 */
package com.norrolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrolor.android.filter.AndroidImage;
import com.norrolor.android.filter.BlackWhiteFilter;
import com.norrolor.android.filter.Combo1Filter;
import com.norrolor.android.filter.DrawingFilter;
import com.norrolor.android.filter.NeonFilter;
import com.norrolor.android.uiwidgets.CalendarAdapter;
import com.norrolor.android.uiwidgets.CalendarView2;
import com.norrolor.android.uiwidgets.CustomStateImageButton;
import com.norrolor.android.uiwidgets.InertToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FiltersAndWidgetsTest {
    /**
     * Application context from the Robolectric runtime, used to inflate the widgets and to resolve
     * the colours the calendar cells are compared against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 3x3 image whose left column is {@code left} and the rest {@code rest}. */
    private static AndroidImage image(int left, int rest) {
        // ARGB_8888 keeps a full byte per channel, so the exact colour values the tests assert
        // come back unchanged from getPixel.
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                // Column x == 0 gets the left colour and the other two columns get the rest, so
                // the centre pixel (1,1) borders a different colour only when the two arguments
                // differ.
                bitmap.setPixel(x, y, x == 0 ? left : rest);
            }
        }
        return new AndroidImage(bitmap);
    }

    @Test
    public void blackWhiteUsesTheCodesWeights() {
        AndroidImage out = new BlackWhiteFilter().process(image(Color.rgb(100, 50, 200), Color.WHITE));
        // 0.3 * 100 + 0.59 * 50 + 0.11 * 200 = 81.5
        assertEquals(Color.rgb(81, 81, 81), out.getImage().getPixel(0, 1));
        // White stays white because the weights add up to one: 0.3 + 0.59 + 0.11 = 1.0, so 255
        // maps to 255 in every channel.
        assertEquals(Color.rgb(255, 255, 255), out.getImage().getPixel(2, 1));
    }

    @Test
    public void drawingFilterTurnsFlatAreasWhiteAndEdgesBlack() {
        int grey = Color.rgb(100, 100, 100);
        // A uniform grey has no edges, so the interior pixel turns white, while corner (0,0) keeps
        // its input grey and shows that the outer pixels are left as they were.
        AndroidImage flat = new DrawingFilter().process(image(grey, grey));
        assertEquals(Color.WHITE, flat.getImage().getPixel(1, 1));
        assertEquals(grey, flat.getImage().getPixel(0, 0));

        // A black left column beside white gives the centre pixel a strong edge, and the filter
        // draws it black.
        AndroidImage edge = new DrawingFilter().process(image(Color.BLACK, Color.WHITE));
        assertEquals(Color.BLACK, edge.getImage().getPixel(1, 1));
    }

    @Test
    public void neonFilterDarkensFlatAreasAndTintsEdges() {
        // An all-white image has no edges, so the neon filter leaves the interior black.
        AndroidImage flat = new NeonFilter().process(image(Color.WHITE, Color.WHITE));
        assertEquals(Color.BLACK, flat.getImage().getPixel(1, 1));

        int edge = new NeonFilter().process(image(Color.BLACK, Color.WHITE)).getImage().getPixel(1, 1);
        int[] channels = {Color.red(edge), Color.green(edge), Color.blue(edge)};
        // Sorting makes the check ignore which channel was inverted; the edge pixel must have one
        // channel at 0 and the other two at 255.
        Arrays.sort(channels);
        assertEquals("one channel inverted", Arrays.toString(new int[] {0, 255, 255}), Arrays.toString(channels));
    }

    @Test
    public void combo1AddsAPolaroidBorderAroundTheLomoPicture() {
        // A flat reddish 40x40 picture, so the border, the saturation and the corner darkening can
        // each be read apart.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 60));
        Bitmap out = new Combo1Filter().process(new AndroidImage(bitmap)).getImage();
        // The output is 4 pixels wider and 10 taller than the input, which adds a border with
        // extra room below the picture.
        assertEquals(44, out.getWidth());
        assertEquals(50, out.getHeight());
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        // (22,45) lies in the extra strip below the picture, so it must be plain white border.
        assertEquals(Color.WHITE, out.getPixel(22, 45));
        int centre = out.getPixel(22, 22);
        assertTrue("more saturated red", Color.red(centre) > 200 && Color.green(centre) < 60);
        // The pixel near the corner must have less red than the centre, so the picture darkens
        // toward its corners.
        assertTrue("darker corner", Color.red(out.getPixel(2, 2)) < Color.red(centre));
    }

    @Test
    public void calendarViewShowsMonthsAndReportsTappedDays() {
        CalendarView2 view = new CalendarView2(context);
        CalendarAdapter adapter = new CalendarAdapter(context, new GregorianCalendar(2024, Calendar.FEBRUARY, 15));
        // The adapter starts on the month of the calendar it is given, and the title shows that
        // month and year.
        view.setAdapter(adapter);
        TextView title = view.findViewById(R.id.title);
        assertEquals("February 2024", title.getText().toString());
        view.findViewById(R.id.previousRoot).performClick();
        assertEquals("January 2024", title.getText().toString());
        // From the previous month, two steps forward through both next controls land one month
        // after the starting month.
        view.findViewById(R.id.next).performClick();
        view.findViewById(R.id.nextRoot).performClick();
        assertEquals("March 2024", title.getText().toString());

        List<Calendar> taps = new ArrayList<>();
        // Each reported day is collected, so the test can check both that padding taps add nothing
        // and that a real day is reported once.
        view.setOnCalendarClickListener(taps::add);
        GridView grid = view.findViewById(R.id.gridview);
        layOut(view);
        // The view is laid out at (30,40), yet its first child must sit at (0,0), so children are
        // placed relative to the view itself.
        assertEquals("content from the view's own corner", 0, view.getChildAt(0).getLeft() + view.getChildAt(0).getTop());
        // 1 March 2024 is a Friday: five padding cells from Sunday.
        View padding = grid.getChildAt(4);
        // Padding cells carry an empty date text.
        assertEquals("", ((TextView) padding.findViewById(R.id.date)).getText().toString());
        grid.performItemClick(padding, 4, 4);
        assertTrue(taps.isEmpty());

        // Cells 0 to 4 are padding and cell 5 is day 1, so cell 12 = 5 + 7 shows day 8.
        View day = grid.getChildAt(12);
        assertEquals("8", ((TextView) day.findViewById(R.id.date)).getText().toString());
        grid.performItemClick(day, 12, 12);
        assertEquals(1, taps.size());
        // Only the instants are compared, so fields the two Calendar objects may set differently
        // do not matter.
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 8).getTime(), taps.get(0).getTime());
        // Laid out again after the tap, so the cells being read carry the state the tap set.
        layOut(view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            assertEquals("cell " + i, i == 12, cell.isActivated());
            Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(drawn));
            // Pixel (1,1) lies inside each cell's background, so only the tapped cell may be drawn
            // in the selected colour.
            assertEquals("cell " + i, context.getColor(i == 12 ? R.color.calendar_day_selected : R.color.calendar_day),
                    drawn.getPixel(1, 1));
        }
    }

    private static void layOut(View view) {
        // Exact specs force a 700 by 1400 size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        // The non-zero origin is what lets the test above tell parent coordinates from the view's
        // own.
        view.layout(30, 40, 730, 1440);
    }

    @Test
    public void customStateImageButtonAddsInformationOnlyWhileSet() {
        CustomStateImageButton button = new CustomStateImageButton(context);
        button.setInformation(true);
        // Drawable state is rebuilt only on refresh, so each change of information is followed by
        // a refresh before the state is read.
        button.refreshDrawableState();
        assertTrue(contains(button.getDrawableState(), R.attr.state_information));
        button.setInformation(false);
        button.refreshDrawableState();
        assertFalse(contains(button.getDrawableState(), R.attr.state_information));

        // Checking the button makes it selected, and the selected state then shows up in its
        // drawable state.
        button.setChecked(true);
        assertTrue(button.isSelected());
        assertTrue(contains(button.getDrawableState(), android.R.attr.state_selected));
    }

    @Test
    public void inertToggleButtonTurnsOnButNotOff() {
        InertToggleButton button = new InertToggleButton(context);
        button.performClick();
        assertTrue(button.isChecked());
        // A second click must leave the button checked.
        button.performClick();
        assertTrue(button.isChecked());
    }

    /**
     * Linear scan of a drawable-state array for one attribute id; it returns false for an empty
     * array.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
