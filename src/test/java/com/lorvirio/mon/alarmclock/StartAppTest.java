/*
 * Launches the app as a launcher would and prints the texts of every alarm and category row. It
 * then checks the starting state: no alarms, six categories, and BesideService as the first
 * service the app asked to start. Rows are read one at a time through Screens.row, because the
 * list binds only the rows that are in view.
 */
package com.lorvirio.mon.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the manifest's launcher activity and prints
 * the alarm and category rows that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Scrolls the list to each row in turn and prints the texts that the row shows. */
    static void printRows(String label, RecyclerView rv) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            System.out.println(label + ": " + rowText(Screens.row(rv, i)));
        }
    }

    /** The text of each TextView of a row, joined with " | ". */
    static String rowText(View row) {
        StringBuilder sb = new StringBuilder();
        collect(row, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view is skipped along with all its children, so only text that is
        // actually shown is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped, and the separator goes only before the second and later
        // texts; for example, "7:00" and "Ring" give "7:00 | Ring".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void launcherOpensListsAndStartsBesideService() throws Exception {
        MainActivity activity = Screens.launch();
        RecyclerView rvAlarm = activity.findViewById(R.id.rvAlarm);
        RecyclerView rvCategory = activity.findViewById(R.id.rvCategory);
        assertNotNull(activity.findViewById(R.id.imAdd));
        printRows("alarm", rvAlarm);
        printRows("category", rvCategory);

        // A fresh test run starts with no stored alarms.
        assertEquals(0, rvAlarm.getAdapter().getItemCount());
        assertEquals(6, rvCategory.getAdapter().getItemCount());
        // Only the first queued service start is checked, so any service started before
        // BesideService fails this.
        assertEquals(BesideService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
