/*
 * Drives MainActivity's alarm list under Robolectric against the real alarm store. Each test seeds
 * alarms through AlarmModify, launches the screen, then checks what the rows show, what was stored
 * and which ids are scheduled. Dialogs are picked up as the latest one shown and clicked through
 * their view ids. Because of that, a step must open its dialog before it reads
 * ShadowDialog.getLatestDialog.
 */
package com.lorvirio.mon.alarmclock;

import static com.lorvirio.mon.alarmclock.Screens.drawableId;
import static com.lorvirio.mon.alarmclock.Screens.idle;
import static com.lorvirio.mon.alarmclock.Screens.row;
import static com.lorvirio.mon.alarmclock.Screens.scheduledIds;
import static com.lorvirio.mon.alarmclock.Screens.text;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.lorvirio.mon.alarmclock.activity.MainActivity;
import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.database.AlarmDB;
import com.lorvirio.mon.alarmclock.database.AlarmModify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The alarm list of MainActivity's TimeFragment. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    /**
     * The tests assume the store starts empty, so getAllAlarm().get(0) is taken to be the first
     * alarm added.
     */
    private final AlarmModify modify = new AlarmModify(Screens.app());

    private static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.rvAlarm);
    }

    /**
     * Ids are clicked in the order given, so day marks must come before tvSave or tvCancel. Either
     * of those closes the dialog.
     */
    private static void click(Dialog dialog, int... ids) {
        for (int id : ids) dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void rowsShowNameTimeDaysStateAndDaytime() throws Exception {
        // The seven alarms are chosen so that every day-label case appears. "2 4 " shows marks, ""
        // shows No Repeat, "7 1 " Weekend, "2 3 4 5 6 " Dayly, all seven EveryDay, and two mixes
        // fit none of these. Rows follow insertion order.
        modify.addAlarm(new Alarm(7, 5, 2, "2 4 ", "Ringer.mp3", "Wake", 1, -1));
        modify.addAlarm(new Alarm(19, 30, 2, "", "Ringer.mp3", "Nap", 0, -1));
        modify.addAlarm(new Alarm(9, 0, 2, "7 1 ", "Ringer.mp3", "Rest", 1, -1));
        modify.addAlarm(new Alarm(6, 0, 2, "2 3 4 5 6 ", "Ringer.mp3", "Work", 1, -1));
        modify.addAlarm(new Alarm(8, 0, 2, "2 3 4 5 6 7 1 ", "Ringer.mp3", "All", 1, -1));
        modify.addAlarm(new Alarm(9, 0, 2, "2 7 1 ", "Ringer.mp3", "Long", 1, -1));
        modify.addAlarm(new Alarm(6, 0, 2, "2 3 4 5 ", "Ringer.mp3", "Short", 1, -1));
        RecyclerView rv = list(Screens.launch());

        View wake = row(rv, 0);
        assertEquals("Wake", text(wake, R.id.tvName));
        // The list pads hour and minute to two digits, so 7 and 5 give "07:05".
        assertEquals("07:05", text(wake, R.id.tvTime));
        assertDays(wake, R.id.lyMon, R.id.lyWed);
        assertEquals(R.drawable.on, drawableId(wake, R.id.imState));
        // 7:05 gets the morning icon and 19:30 the night icon. The exact hour where one switches
        // to the other is not pinned here.
        assertEquals(R.drawable.morning, drawableId(wake, R.id.imIcon));

        View nap = row(rv, 1);
        assertEquals("19:30", text(nap, R.id.tvTime));
        assertEquals("No Repeat", text(nap, R.id.tvDay));
        assertEquals(R.drawable.off, drawableId(nap, R.id.imState));
        assertEquals(R.drawable.night, drawableId(nap, R.id.imIcon));
        assertEquals("Weekend", text(row(rv, 2), R.id.tvDay));
        assertEquals("Dayly", text(row(rv, 3), R.id.tvDay));
        assertEquals("EveryDay", text(row(rv, 4), R.id.tvDay));
        // neither weekend nor weekdays alone: their own days, also in rows that are scrolled back to
        assertDays(row(rv, 5), R.id.lySun, R.id.lyMon, R.id.lySat);
        assertDays(row(rv, 6), R.id.lyMon, R.id.lyTue, R.id.lyWed, R.id.lyThur);
        assertDays(row(rv, 0), R.id.lyMon, R.id.lyWed);
    }

    /** Fails unless a row shows exactly these day marks in place of a label. */
    private static void assertDays(View row, Integer... days) {
        // Marks are collected in Sunday-first order, so days must be passed in that order too. For
        // example, "2 7 1 " is expected as lySun, lyMon, lySat.
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[]{R.id.lySun, R.id.lyMon, R.id.lyTue, R.id.lyWed, R.id.lyThur, R.id.lyFri, R.id.lySat})
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown.add(id);
        // Whenever marks show, the label must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, row.findViewById(R.id.tvDay).getVisibility());
        assertEquals(Arrays.asList(days), shown);
    }

    @Test
    public void listReloadsOnUpdateBroadcastAndOnResume() throws Exception {
        // The controller is kept, not just the activity, so the test can pause and resume the same
        // instance later.
        ActivityController<? extends Activity> controller = Screens.launcher();
        MainActivity activity = (MainActivity) controller.get();
        // This alarm is added after launch, so it only appears if something reloads the list:
        // first the "UPDATE" broadcast, then onResume.
        modify.addAlarm(new Alarm(7, 0, 2, "", "Ringer.mp3", "One", 1, -1));
        activity.sendBroadcast(new Intent("UPDATE"));
        idle();
        assertEquals(1, list(activity).getAdapter().getItemCount());

        modify.addAlarm(new Alarm(8, 0, 2, "", "Ringer.mp3", "Two", 1, -1));
        // Pause and resume with no broadcast must also reload, which gives 2 rows.
        controller.pause().resume();
        assertEquals(2, list(activity).getAdapter().getItemCount());

        // a schema upgrade drops the stored alarms and says so
        AlarmDB db = new AlarmDB(activity);
        // onUpgrade is called directly from version 1 to 2 rather than by raising the database
        // version.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        db.close();
        assertEquals("Drop successfully", ShadowToast.getTextOfLatestToast());
        // After the drop the list stays stale until told to reload. The same broadcast then shows
        // 0 rows.
        activity.sendBroadcast(new Intent("UPDATE"));
        idle();
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void createDialogSavesAndSchedulesOrCancels() throws Exception {
        MainActivity activity = Screens.launch();
        // The add button reaches TimeFragment's handler through MainActivity.OnClickAddAlarm.
        activity.findViewById(R.id.imAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.assertWhollyInside(dialog, R.id.lyMon, R.id.lyTue, R.id.lyWed, R.id.lyThur, R.id.lyFri,
                R.id.lySat, R.id.lySun, R.id.tvCancel, R.id.tvSave);
        ((EditText) dialog.findViewById(R.id.edName)).setText("Wake");
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setHour(7);
        picker.setMinute(5);
        // Monday and Wednesday are picked, which stores "2 4 ". No tone is chosen, so the stored
        // ring is "Ringer.mp3", and a new alarm starts with state 1.
        click(dialog, R.id.lyMon, R.id.lyWed, R.id.tvSave);

        assertFalse(dialog.isShowing());
        assertEquals("You have successfully set the alarm", ShadowToast.getTextOfLatestToast());
        Alarm wake = modify.getAllAlarm().get(0);
        assertEquals("2 4 ", wake.getRepeatDay());
        assertEquals("Ringer.mp3", wake.getRing());
        assertEquals(1, wake.getState());
        // Exactly one schedule exists after saving, under the new alarm's id.
        assertEquals(singletonList(wake.getId()), scheduledIds());
        View row = row(list(activity), 0);
        assertEquals("Wake", text(row, R.id.tvName));
        assertEquals("07:05", text(row, R.id.tvTime));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyWed).getVisibility());

        // a new dialog starts with no day picked; an empty name stays empty
        activity.findViewById(R.id.imAdd).performClick();
        // Nothing from the first dialog carries over: only Saturday and Sunday are picked, which
        // gives "7 1 ". The untouched name is stored as "" rather than null.
        click(ShadowDialog.getLatestDialog(), R.id.lySat, R.id.lySun, R.id.tvSave);
        Alarm weekend = modify.getAllAlarm().get(1);
        assertEquals("7 1 ", weekend.getRepeatDay());
        assertEquals("", weekend.getName());
        assertEquals("Weekend", text(row(list(activity), 1), R.id.tvDay));

        activity.findViewById(R.id.imAdd).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // Cancel after picking a day closes the dialog without storing anything, so the count
        // stays at 2.
        click(cancelled, R.id.lyMon, R.id.tvCancel);
        assertFalse(cancelled.isShowing());
        assertEquals(2, modify.getAllAlarm().size());
    }

    @Test
    public void stateIconFlipsIsStoredAndSwitchingOnSchedules() throws Exception {
        // The alarm is stored switched off and never scheduled, so the first tap must both store 1
        // and schedule it.
        modify.addAlarm(new Alarm(7, 0, 2, "", "Ringer.mp3", "Off", 0, -1));
        int id = modify.getAllAlarm().get(0).getId();
        RecyclerView rv = list(Screens.launch());

        row(rv, 0).findViewById(R.id.imState).performClick();
        assertEquals(R.drawable.on, drawableId(row(rv, 0), R.id.imState));
        assertEquals(1, modify.getAlarmbyID(id).getState());
        assertEquals(singletonList(id), scheduledIds());

        // The second tap turns it off again and stores 0. What happens to the schedule on
        // switching off is not asserted here.
        row(rv, 0).findViewById(R.id.imState).performClick();
        assertEquals(R.drawable.off, drawableId(row(rv, 0), R.id.imState));
        assertEquals(0, modify.getAlarmbyID(id).getState());
    }

    @Test
    public void deleteAsksAndOnlyYesDeletesAndCancelsTheSchedule() throws Exception {
        modify.addAlarm(new Alarm(7, 0, 2, "", "Ringer.mp3", "Gone", 1, -1));
        modify.addAlarm(new Alarm(8, 0, 2, "", "Ringer.mp3", "Kept", 1, -1));
        List<Alarm> stored = modify.getAllAlarm();
        // Both alarms are scheduled by hand so the test can see that deleting one cancels its
        // schedule and leaves the other's alone.
        for (Alarm a : stored)
            AppUtil.scheduleNotification(a.getId(), a.getHour(), a.getMin(), a.getDay(), null, null, null, Screens.app());
        MainActivity activity = Screens.launch();
        RecyclerView rv = list(activity);

        // Each pass opens the popup on row 0 and picks item 1. imClose and tvNo must close the
        // dialog without deleting, so only the third pass, with tvYes, removes "Gone".
        for (int close : new int[]{R.id.imClose, R.id.tvNo, R.id.tvYes}) {
            row(rv, 0).findViewById(R.id.imSetting).performClick();
            Screens.clickPopupItem(1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            click(dialog, close);
            assertFalse(dialog.isShowing());
        }
        assertEquals("Delete successful", ShadowToast.getTextOfLatestToast());
        assertNull(modify.getAlarmbyID(stored.get(0).getId()));
        // Only "Kept" is still scheduled.
        assertEquals(singletonList(stored.get(1).getId()), scheduledIds());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Kept", text(row(rv, 0), R.id.tvName));
    }
}
