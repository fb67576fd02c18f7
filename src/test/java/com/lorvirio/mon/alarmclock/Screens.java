/*
 * Helpers shared by the tests, all working against Robolectric's application and its main looper.
 * launch builds the activity that the manifest names as launcher. row, screen, text, drawableId
 * and assertWhollyInside read what views show. alarms and scheduledIds read the shadow
 * AlarmManager. deliver passes the recorded service starts to a ServiceController, since
 * Robolectric only queues them. Most helpers call idle first, so that posted work has run before
 * anything is read.
 */
package com.lorvirio.mon.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the app's start, and reading what its screens and AlarmManager hold. */
public class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs the tasks already due on the main looper; delayed tasks stay queued until a test
        // idles for their time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the manifest's launcher entry names, as a launcher would. */
    static ActivityController<? extends Activity> launcher() throws Exception {
        // Resolves the manifest's MAIN/LAUNCHER entry; with none the intent is null and the next
        // line throws.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, as a real launch
        // would.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    static MainActivity launch() throws Exception {
        // Throws ClassCastException if the launcher entry names an activity other than
        // MainActivity.
        MainActivity activity = (MainActivity) launcher().get();
        idle();
        return activity;
    }

    /** The row view of an adapter position, scrolled into view. */
    static View row(RecyclerView rv, int position) {
        // RecyclerView binds holders only for rows in view, so without the scroll and idle
        // findViewHolderForAdapterPosition returns null and this throws.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The whole window of an activity, to look views up in as in a row. */
    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Fails unless each view lies wholly inside the dialog's window, where it can be seen and tapped. */
    static void assertWhollyInside(Dialog dialog, int... ids) {
        idle();
        for (int id : ids) {
            View view = dialog.findViewById(id);
            // The view's resource name labels each failure.
            String name = view.getResources().getResourceEntryName(id);
            Rect visible = new Rect();
            // getGlobalVisibleRect returns false when nothing of the view is visible.
            assertTrue(name, view.getGlobalVisibleRect(visible));
            // Compares "WxH" strings, so a clipped view fails showing both sizes; for example a
            // 200x48 button with only 200x30 visible gives expected 200x48, actual 200x30.
            assertEquals(name, view.getWidth() + "x" + view.getHeight(), visible.width() + "x" + visible.height());
        }
    }

    static String text(View root, int textId) {
        return ((TextView) root.findViewById(textId)).getText().toString();
    }

    static int drawableId(View row, int imageId) {
        return shadowOf(((ImageView) row.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The request codes, that is the alarm ids, of the scheduled alarms. */
    static List<Integer> scheduledIds() {
        List<Integer> ids = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            ids.add(shadowOf(a.operation).getRequestCode());
        return ids;
    }

    /** Hands each start of the service's class that the app asked for to the built service. */
    static <T extends Service> void deliver(ServiceController<T> service) {
        Intent intent;
        // Each call removes the intent from the queue, so starts aimed at other service classes
        // are dropped here, not kept for later.
        while ((intent = shadowOf(app()).getNextStartedService()) != null)
            if (intent.getComponent().getClassName().equals(service.get().getClass().getName()))
                service.withIntent(intent).startCommand(0, 0);
    }

    /** Taps the item at position of the popup menu that is showing. */
    static void clickPopupItem(int position) {
        // Throws if no popup window has been shown.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        // The listener gets the position; the view passed is null and the id is 0.
        list.performItemClick(null, position, 0);
        idle();
    }

    private static ListView findList(View v) {
        // Depth-first; the first ListView found in child order wins, and null comes back if there
        // is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }
}
