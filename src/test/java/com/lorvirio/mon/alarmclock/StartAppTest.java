package com.lorvirio.mon.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, and the README's start command: launches the manifest's launcher activity and prints
 * the alarm and category rows that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /** Opens the activity that the manifest's launcher entry names, as a launcher would. */
    static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Scrolls the list to each row in turn and prints the texts that the row shows. */
    static void printRows(String label, RecyclerView rv) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(label + ": " + rowText(rv.findViewHolderForAdapterPosition(i).itemView));
        }
    }

    /** The text of each TextView of a row, joined with " | ". */
    static String rowText(View row) {
        StringBuilder sb = new StringBuilder();
        collect(row, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    @Test
    public void launcherOpensListsAndStartsBesideService() throws Exception {
        MainActivity activity = launch();
        RecyclerView rvAlarm = activity.findViewById(R.id.rvAlarm);
        RecyclerView rvCategory = activity.findViewById(R.id.rvCategory);
        assertNotNull(activity.findViewById(R.id.imAdd));
        printRows("alarm", rvAlarm);
        printRows("category", rvCategory);

        assertEquals(0, rvAlarm.getAdapter().getItemCount());
        assertEquals(6, rvCategory.getAdapter().getItemCount());
        assertEquals(BesideService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
