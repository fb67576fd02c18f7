/*
 * Drives the ring path end to end under Robolectric. An alarm is stored through AlarmModify,
 * scheduled with AppUtil.scheduleNotification, and fired from the shadow AlarmManager into
 * AlarmReceiver. The service start that this causes is handed to the MyService built in setUp. The
 * tests read the service's mediaPlayer field and the WindowView it adds to the window manager, and
 * press the overlay's Stop and Snooze buttons. Each press asks for another service start, so
 * Screens.deliver must run before the result is checked.
 */
package com.lorvirio.mon.alarmclock;

import static com.lorvirio.mon.alarmclock.Screens.alarms;
import static com.lorvirio.mon.alarmclock.Screens.app;
import static com.lorvirio.mon.alarmclock.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvirio.mon.alarmclock.activity.MainActivity;
import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.database.AlarmModify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** A scheduled alarm rings through AlarmReceiver and MyService, and stops or snoozes. */
@RunWith(RobolectricTestRunner.class)
public class RingTest {
    /**
     * The helper below treats the last alarm in getAllAlarm as the one just added, to learn its
     * id.
     */
    private final AlarmModify modify = new AlarmModify(app());
    private ServiceController<MyService> service;

    @Before
    public void setUp() {
        // Every media source reports a length of 1000 ms, so idling 1100 ms in the looping test
        // runs past one full play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One created service per test receives every start that deliver passes on, so its player
        // and overlay carry over from one ring to the next within a test.
        service = Robolectric.buildService(MyService.class).create();
    }

    /** Stores an alarm, schedules it as the app does, and fires the scheduled broadcast. */
    private Alarm ring(int state, String repeatDay, int day, int hour, int min) {
        modify.addAlarm(new Alarm(hour, min, day, repeatDay, "Ringer.mp3", "Ring", state, -1));
        List<Alarm> stored = modify.getAllAlarm();
        Alarm alarm = stored.get(stored.size() - 1);
        AppUtil.scheduleNotification(alarm.getId(), hour, min, day, null, null, null, app());
        // Fires whichever scheduled alarm is due first; idle lets AlarmReceiver handle the
        // broadcast, and deliver then runs the service start it asked for.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        Screens.deliver(service);
        return alarm;
    }

    private Alarm ring(int state, String repeatDay) {
        return ring(state, repeatDay, Calendar.MONDAY, 7, 0);
    }

    private MediaPlayer player() {
        // Null once the service has no player, which the tests read as not ringing.
        return ReflectionHelpers.getField(service.get(), "mediaPlayer");
    }

    private WindowView overlay() {
        // Searches the views added through the window manager; null means the overlay has been
        // removed.
        ShadowWindowManagerImpl wm = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) if (v instanceof WindowView) return (WindowView) v;
        return null;
    }

    @Test
    public void scheduledAlarmPlaysItsToneInALoopAndShowsTheOverlay() {
        ring(1, "");
        MediaPlayer first = player();
        assertTrue(first.isPlaying());
        assertNotNull(overlay());
        // Past the 1000 ms length, the service holds a new player and the first one has been
        // released to END, so each play of the loop uses a fresh player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotSame(first, player());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player().isPlaying());

        // a second alarm while this one rings: one overlay, which Stop removes
        ring(1, "");
        // overlay() returns the first WindowView found, so a single Stop leaving none proves the
        // second ring added no second overlay.
        overlay().findViewById(R.id.btnStop).performClick();
        Screens.deliver(service);
        assertNull(overlay());
    }

    @Test
    public void alarmSwitchedOffOrUnknownIdDoesNothing() {
        // State 0 stores the weekly alarm switched off; its scheduled broadcast still fires, as do
        // a broadcast with the unstored id 999 and one with no id at all.
        ring(0, "2 ");
        Intent unknown = new Intent(app(), AlarmReceiver.class).putExtra(AppUtil.ID_ALARM, 999);
        app().sendBroadcast(unknown);
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class));
        idle();
        // None of the three broadcasts asks for a service start, and none schedules a next ring,
        // even for the weekly repeat.
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(player());
    }

    @Test
    public void nextRepeatDayThatHasPassedThisWeekIsScheduledNextWeek() {
        // The alarm repeats on the weekday of one hour ago, in the "N " form. For example, at
        // 10:30 on a Wednesday (DAY_OF_WEEK 4) it is set for 9:30 with repeat "4 ". Once fired,
        // the next ring must fall within the coming seven days.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        int day = hourAgo.get(Calendar.DAY_OF_WEEK);
        ring(1, day + " ", day, hourAgo.get(Calendar.HOUR_OF_DAY), hourAgo.get(Calendar.MINUTE));

        List<ShadowAlarmManager.ScheduledAlarm> next = alarms().getScheduledAlarms();
        assertEquals(1, next.size());
        long now = System.currentTimeMillis();
        assertTrue(next.get(0).triggerAtTime > now);
        assertTrue(next.get(0).triggerAtTime <= now + Duration.ofDays(7).toMillis());
    }

    @Test
    public void stopEndsTheRingAndSwitchesOffOnlyAOneTimeAlarm() throws Exception {
        // Launches the main screen first, so its alarm list can be checked after Stop.
        MainActivity activity = Screens.launch();
        Alarm once = ring(1, "");
        overlay().findViewById(R.id.btnStop).performClick();
        Screens.deliver(service);
        assertNull(player());
        assertNull(overlay());
        // The one-time alarm (empty repeat) is stored switched off after Stop; after idle, row 0,
        // the only stored alarm, shows the off icon.
        assertEquals(0, modify.getAlarmbyID(once.getId()).getState());
        idle();
        RecyclerView rv = activity.findViewById(R.id.rvAlarm);
        assertEquals(R.drawable.off, Screens.drawableId(Screens.row(rv, 0), R.id.imState));

        Alarm weekly = ring(1, "2 ");
        overlay().findViewById(R.id.btnStop).performClick();
        Screens.deliver(service);
        assertNull(player());
        // The weekly alarm keeps state 1 after Stop, though its tone has ended.
        assertEquals(1, modify.getAlarmbyID(weekly.getId()).getState());
    }

    @Test
    public void snoozePausesAndAfterAMinuteRingsAndShowsTheOverlayAgain() {
        ring(1, "");
        // tapped twice before the overlay goes
        overlay().findViewById(R.id.btnSnooze).performClick();
        overlay().findViewById(R.id.btnSnooze).performClick();
        // Both Snooze taps are delivered; the player is paused but kept, unlike Stop, which leaves
        // it null.
        Screens.deliver(service);
        assertFalse(player().isPlaying());
        assertNull(overlay());

        // Sixty seconds of looper time runs the delayed ring that Snooze set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(player().isPlaying());
        assertNotNull(overlay());
        overlay().findViewById(R.id.btnStop).performClick();
        Screens.deliver(service);
        assertNull(player());
        assertNull(overlay());

        // Stop while snoozed: the tone stays off and the overlay stays gone
        ring(1, "");
        overlay().findViewById(R.id.btnSnooze).performClick();
        Screens.deliver(service);
        // STOP is sent straight to the service because the overlay, and so its button, is gone
        // while snoozed.
        service.withIntent(new Intent(app(), MyService.class).setAction(MyService.STOP)).startCommand(0, 0);
        assertNull(player());
        // The pending snooze ring must not bring back the tone or the overlay after that STOP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(player());
        assertNull(overlay());
    }
}
