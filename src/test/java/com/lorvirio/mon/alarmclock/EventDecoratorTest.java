/*
 * Checks that EventDecorator, added to a real MaterialCalendarView inside a Robolectric activity,
 * gives a background only to the days it was given. The test opens December 2026 and decorates the
 * 3rd and 16th with a red ColorDrawable. It then runs the main looper so the month is laid out and
 * decorated. Last, it walks the view tree to map each of the library's day views, by date, to the
 * background that view holds.
 */
package com.lorvirio.mon.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** EventDecorator on a real MaterialCalendarView. */
@RunWith(RobolectricTestRunner.class)
public class EventDecoratorTest {

    /**
     * The hour and minute stay at the current time, but the map lookups below rely on CalendarDay
     * comparing by date alone, so december(3) here and the date a day view returns are the same
     * key.
     */
    private static CalendarDay december(int day) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, day);
        return CalendarDay.from(c);
    }

    /** The library's day views by their date, with the background each one paints. */
    private static void collect(View v, Map<CalendarDay, Drawable> backgrounds) {
        // Day views are found by simple class name, and their date and customBackground are read
        // through reflection, so renaming either member in the library makes this fail or throw
        // rather than pass.
        if (v.getClass().getSimpleName().equals("DayView"))
            backgrounds.put((CalendarDay) ReflectionHelpers.callInstanceMethod(v, "getDate"),
                    (Drawable) ReflectionHelpers.getField(v, "customBackground"));
        // Recurses into every child, so day views nested at any depth under the calendar are
        // reached.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), backgrounds);
    }

    @Test
    public void paintsTheDrawableBehindTheGivenDaysOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialCalendarView calendar = new MaterialCalendarView(activity);
        activity.setContentView(calendar);
        calendar.setCurrentDate(december(1));
        calendar.addDecorator(new EventDecorator(new ColorDrawable(Color.RED), Arrays.asList(december(3), december(16))));
        // Runs the posted layout and decoration work; without it no day views exist yet and the
        // map stays empty.
        Screens.idle();

        Map<CalendarDay, Drawable> backgrounds = new HashMap<>();
        collect(calendar, backgrounds);
        assertNotNull(backgrounds.get(december(3)));
        assertEquals(Color.RED, ((ColorDrawable) backgrounds.get(december(16))).getColor());
        // Checks first that December 4 was collected as a day view at all, so the null on the next
        // line means no background rather than a day that was never drawn.
        assertTrue(backgrounds.containsKey(december(4)));
        assertNull(backgrounds.get(december(4)));
    }
}
