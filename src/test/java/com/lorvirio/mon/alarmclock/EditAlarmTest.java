/*
 * Exercises EditAlarmActivity. Opened from the list's popup, it shows the stored alarm, toggles
 * days, picks a time through a TimePickerDialog, and saves back under the same id with a fresh
 * schedule. Its ring dialog previews tones by starting MyService, and changes the screen's ring
 * only on Save with a tone checked. Each test stores an alarm first and reads it back, so the id
 * is the one the store assigned.
 */
package com.lorvirio.mon.alarmclock;

import static com.lorvirio.mon.alarmclock.Screens.drawableId;
import static com.lorvirio.mon.alarmclock.Screens.row;
import static com.lorvirio.mon.alarmclock.Screens.scheduledIds;
import static com.lorvirio.mon.alarmclock.Screens.screen;
import static com.lorvirio.mon.alarmclock.Screens.text;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.activity.EditAlarmActivity;
import com.lorvirio.mon.alarmclock.activity.MainActivity;
import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.database.AlarmModify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** EditAlarmActivity, opened from the popup's Edit, and its ring dialog. */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmTest {
    private final AlarmModify modify = new AlarmModify(Screens.app());

    private Alarm store(String repeatDay) {
        modify.addAlarm(new Alarm(7, 5, 2, repeatDay, "Ringer.mp3", "Wake", 1, -1));
        // The store is taken to start empty, so index 0 is the alarm just added.
        return modify.getAllAlarm().get(0);
    }

    private static EditAlarmActivity open(Alarm alarm) {
        // The alarm is passed as the Serializable "alarm" extra, the same way the popup's Edit
        // passes it.
        Intent intent = new Intent(Screens.app(), EditAlarmActivity.class).putExtra("alarm", alarm);
        return Robolectric.buildActivity(EditAlarmActivity.class, intent).setup().get();
    }

    @Test
    public void editFromThePopupShowsTheAlarmAndSaveStoresAndReschedules() throws Exception {
        int id = store("2 4 ").getId();
        ActivityController<? extends Activity> main = Screens.launcher();
        RecyclerView rv = ((MainActivity) main.get()).findViewById(R.id.rvAlarm);
        row(rv, 0).findViewById(R.id.imSetting).performClick();
        // Popup item 0 starts EditAlarmActivity. Robolectric only records that start, so the
        // recorded intent is then built into a real activity.
        Screens.clickPopupItem(0);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        EditAlarmActivity edit = Robolectric.buildActivity(EditAlarmActivity.class, started).setup().get();

        assertEquals("Wake", text(screen(edit), R.id.tvNameAlarm));
        // Unlike the list, the edit screen does not pad: 7 and 5 show as "7:5", and later 8 and 30
        // as "8:30".
        assertEquals("7:5", text(screen(edit), R.id.tvTime));
        assertEquals("Ringer", text(screen(edit), R.id.tvNameRing));
        // circle marks a picked day and oval an unpicked one, so "2 4 " lights Monday and leaves
        // Tuesday dark.
        assertEquals(R.drawable.circle, drawableId(screen(edit), R.id.imMon));
        assertEquals(R.drawable.oval, drawableId(screen(edit), R.id.imTue));
        // Each tap toggles a day: Tuesday turns on and Wednesday turns off. That leaves Monday and
        // Tuesday, which are stored as "2 3 ".
        edit.findViewById(R.id.lyTue).performClick();
        edit.findViewById(R.id.lyWed).performClick();
        assertEquals(R.drawable.circle, drawableId(screen(edit), R.id.imTue));
        assertEquals(R.drawable.oval, drawableId(screen(edit), R.id.imWed));

        edit.findViewById(R.id.tvTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        // The new time reaches tvTime only once the positive button is pressed.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("8:30", text(screen(edit), R.id.tvTime));
        ((EditText) edit.findViewById(R.id.tvNameAlarm)).setText("Morning");
        edit.findViewById(R.id.tvSave).performClick();

        // The alarm is saved in place under the same id rather than as a new row, and the ring is
        // left untouched.
        Alarm saved = modify.getAlarmbyID(id);
        assertEquals("Morning", saved.getName());
        assertEquals(8, saved.getHour());
        assertEquals(30, saved.getMin());
        assertEquals("2 3 ", saved.getRepeatDay());
        assertEquals("Ringer.mp3", saved.getRing());
        // Still one schedule under the same id after the time change.
        assertEquals(singletonList(id), scheduledIds());
        // The list shows the edit only after MainActivity is resumed.
        main.pause().resume();
        View row = row(rv, 0);
        assertEquals("Morning", text(row, R.id.tvName));
        assertEquals("08:30", text(row, R.id.tvTime));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lyTue).getVisibility());
    }

    @Test
    public void sundayIsSavedAsDayOne() {
        // Sunday is day 1. Saving with no change must write "1 " back, and reopening the screen
        // must show Sunday picked again.
        int id = store("1 ").getId();
        EditAlarmActivity edit = open(modify.getAlarmbyID(id));
        assertEquals(R.drawable.circle, drawableId(screen(edit), R.id.imSun));
        edit.findViewById(R.id.tvSave).performClick();
        assertEquals("1 ", modify.getAlarmbyID(id).getRepeatDay());
        assertEquals(R.drawable.circle, drawableId(screen(open(modify.getAlarmbyID(id))), R.id.imSun));
    }

    @Test
    public void ringDialogPreviewsPicksAndUnpicks() {
        // Every media source reports a 1000 ms duration, so MediaPlayer can prepare and play under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // This MyService instance is created by hand. The intents the activity starts are only
        // recorded, so the test hands them to this instance itself.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        EditAlarmActivity edit = open(store(""));

        // pick Bell: it is checked and previewed; tap it again: unchecked, nothing plays
        edit.findViewById(R.id.lyRingtone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rvRing = dialog.findViewById(R.id.rvRing);
        // There are two tones, with Bell listed first, and each name must fit on one line.
        assertEquals(2, rvRing.getAdapter().getItemCount());
        assertEquals("Bell", text(row(rvRing, 0), R.id.tvNameRing));
        Screens.assertWhollyInside(dialog, R.id.tvCancel, R.id.tvSave);
        for (int i = 0; i < 2; i++)
            assertEquals(1, ((TextView) row(rvRing, i).findViewById(R.id.tvNameRing)).getLineCount());
        row(rvRing, 0).performClick();
        assertEquals(R.drawable.check, drawableId(row(rvRing, 0), R.id.imChoose));
        Intent preview = shadowOf(edit).getNextStartedService();
        // Checking a tone starts MyService with action "checkring" and the tone's file name in
        // "FILERING".
        assertEquals("checkring", preview.getAction());
        assertEquals("Bell.mp3", preview.getStringExtra("FILERING"));
        service.withIntent(preview).startCommand(0, 0);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(service.get(), "mediaPlayer")).isPlaying());
        row(rvRing, 0).performClick();
        assertEquals(R.drawable.uncheck, drawableId(row(rvRing, 0), R.id.imChoose));
        // Unchecking starts no service at all, so no new preview begins.
        assertNull(shadowOf(edit).getNextStartedService());

        // Save with none checked keeps the ring and stops the preview
        dialog.findViewById(R.id.tvSave).performClick();
        assertFalse(dialog.isShowing());
        Screens.deliver(service);
        // Once the Save intent is delivered, the service's player is set to null, which ends the
        // preview.
        assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));
        assertEquals("Ringer", text(screen(edit), R.id.tvNameRing));

        // Cancel keeps the ring even with a tone checked
        edit.findViewById(R.id.lyRingtone).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Bell is checked here, but Cancel still leaves the ring as "Ringer" and stops the
        // preview.
        row((RecyclerView) dialog.findViewById(R.id.rvRing), 0).performClick();
        dialog.findViewById(R.id.tvCancel).performClick();
        Screens.deliver(service);
        assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));
        assertEquals("Ringer", text(screen(edit), R.id.tvNameRing));

        // Save takes the checked tone, and the screen's Save stores it
        edit.findViewById(R.id.lyRingtone).performClick();
        dialog = ShadowDialog.getLatestDialog();
        rvRing = dialog.findViewById(R.id.rvRing);
        row(rvRing, 1).performClick();
        // Checking row 0 after row 1 unchecks row 1, so at most one tone is checked at a time.
        row(rvRing, 0).performClick();
        assertEquals(R.drawable.uncheck, drawableId(row(rvRing, 1), R.id.imChoose));
        dialog.findViewById(R.id.tvSave).performClick();
        assertEquals("Bell", text(screen(edit), R.id.tvNameRing));
        edit.findViewById(R.id.tvSave).performClick();
        // The ring dialog changes only the screen. The store gets "Bell.mp3" once the screen's own
        // Save is tapped.
        assertEquals("Bell.mp3", modify.getAllAlarm().get(0).getRing());
    }
}
