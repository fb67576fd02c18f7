/*
 * Checks the bedside clock end to end: which power broadcasts open BesideNightActivity, what it
 * shows, how it behaves on rotation and on close, and its touch controls, brightness bar and torch
 * button. Started activities are not run. Robolectric's shadow application records them in order,
 * and the test reads them back one by one with getNextStartedActivity.
 */
package com.lorvirio.mon.alarmclock;

import static com.lorvirio.mon.alarmclock.Screens.app;
import static com.lorvirio.mon.alarmclock.Screens.idle;
import static com.lorvirio.mon.alarmclock.Screens.screen;
import static com.lorvirio.mon.alarmclock.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.lorvirio.mon.alarmclock.activity.BesideNightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/** The bedside night clock that opens when the phone is put on charge. */
@RunWith(RobolectricTestRunner.class)
public class BesideNightTest {

    private static BesideNightActivity open() {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(BesideNightActivity.class).setup().get();
    }

    private static Intent power(int status) {
        // Builds a power-connected broadcast that carries a battery status. A broadcast without
        // the extra is sent separately.
        return new Intent(Intent.ACTION_POWER_CONNECTED).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    private static void assertControls(BesideNightActivity activity, int visibility) {
        // All three controls are checked together because they are expected to show and hide as
        // one.
        for (int id : new int[]{R.id.lyTop, R.id.imFlash, R.id.sbSize})
            assertEquals(visibility, activity.findViewById(id).getVisibility());
    }

    @Test
    public void powerConnectedOpensTheClockShowingTimeAndDate() throws Exception {
        // PowerConnectionReceiver, from the manifest, opens it when charging or full only
        app().sendBroadcast(power(BatteryManager.BATTERY_STATUS_DISCHARGING));
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // Neither the discharging status nor the missing one starts anything, so nothing has been
        // recorded.
        assertNull(shadowOf(app()).getNextStartedActivity());
        app().sendBroadcast(power(BatteryManager.BATTERY_STATUS_CHARGING));
        app().sendBroadcast(power(BatteryManager.BATTERY_STATUS_FULL));
        idle();
        // The charging and full broadcasts each start one activity, and they are read back in the
        // order they were sent.
        assertEquals(BesideNightActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(BesideNightActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // BesideService's own receiver opens it on any power connection
        Robolectric.buildService(BesideService.class).create();
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(BesideNightActivity.class.getName(), started.getComponent().getClassName());
        // This start comes from a service's receiver rather than from an activity, so it must
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The clock is built from the very intent the receiver started, so its extras and flags
        // match a real launch.
        ActivityController<BesideNightActivity> controller = Robolectric.buildActivity(BesideNightActivity.class, started).setup();
        BesideNightActivity clock = controller.get();
        Calendar now = Calendar.getInstance();
        // The expected prefix is year, month and day with no padding, then a comma. Calendar.MONTH
        // counts from 0, so 1 is added.
        String date = now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + ",";
        String time = text(screen(clock), R.id.tvTime);
        // The day name follows the comma, with Thursday written as "Thur".
        assertTrue(time, time.startsWith(date) && time.substring(date.length()).matches("Sun|Mon|Tue|Wed|Thur|Fri|Sat"));
        // The hour uses a 12-hour face from 00 to 11, zero-padded, followed by minutes from 00 to
        // 59. AM or PM is shown separately in tvSC.
        assertTrue(text(screen(clock), R.id.tvHour).matches("(0\\d|1[01]):[0-5]\\d"));
        assertTrue(text(screen(clock), R.id.tvSC).matches("AM|PM"));

        // turned to landscape, the same clock stays and keeps that orientation
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // assertSame shows the activity handled the change itself. Recreating it would have
        // produced a new instance.
        assertSame(clock, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, clock.getRequestedOrientation());

        // closed, its once-a-second refresh ends
        controller.destroy();
        // This looks for threads whose class is nested in BesideNightActivity and whose enclosing
        // instance, held in the inner class's synthetic this$0 field, is this clock. Threads
        // belonging to other instances are ignored.
        for (Thread refresh : Thread.getAllStackTraces().keySet())
            if (refresh.getClass().getName().startsWith(BesideNightActivity.class.getName())
                    && ReflectionHelpers.getField(refresh, "this$0") == clock) {
                // join waits up to three seconds. A refresh thread still alive after that fails
                // the test.
                refresh.join(3000);
                assertFalse(refresh.isAlive());
            }
    }

    @Test
    public void touchShowsTheControlsThatHideFiveSecondsAfterRelease() {
        BesideNightActivity activity = open();
        // The controls start hidden when the clock opens.
        assertControls(activity, View.GONE);
        View main = activity.findViewById(R.id.main);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertControls(activity, View.VISIBLE);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Four seconds after release the controls are still shown, and at 5.1 seconds they are
        // hidden, so the hide delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertControls(activity, View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertControls(activity, View.GONE);
    }

    @Test
    public void seekBarWritesTheBrightnessAndFlashSwitchesTheTorch() throws Exception {
        BesideNightActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.sbSize)).setProgress(120);
        assertEquals(120, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Two taps switch camera "0"'s torch on and then off again, so the button tracks its own
        // on/off state between taps.
        activity.findViewById(R.id.imFlash).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        activity.findViewById(R.id.imFlash).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
