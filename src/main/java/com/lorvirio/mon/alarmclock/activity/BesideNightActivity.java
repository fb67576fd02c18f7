/*
 * Shows a full-screen bedside clock that stays on over the lock screen, refreshing the hour, AM/PM
 * marker and date once a second from a background thread that posts to the UI thread. A touch
 * reveals the top bar, torch button and brightness bar, and a five-second CountDownTimer started
 * when the finger lifts hides them again; isRunning tells the touch and seek-bar handlers whether
 * that timer is still pending. The seek bar writes the system screen brightness, and the torch
 * button toggles the flash of the first camera the system lists.
 */
package com.lorvirio.mon.alarmclock.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.mon.alarmclock.R;

import java.util.Calendar;

public class BesideNightActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    private TextView tvHour, tvTime, tvSC;
    private RelativeLayout lyTop;
    private RelativeLayout main;
    private SeekBar seekBar;
    private ImageView imFlash;
    private Activity activity;
    /**
     * Set when the torch is turned on and reused to turn that same camera's torch off; stays null
     * until the first successful switch-on.
     */
    private String cameraId = null;
    /**
     * Tracks whether this screen turned the torch on, so each tap on the button flips between on
     * and off.
     */
    private boolean isFlash = false;
    /**
     * True while a hide timer is counting down, so a new touch or a seek-bar drag knows to cancel
     * it before the controls disappear.
     */
    private boolean isRunning = false;
    /**
     * Replaced with a fresh timer on each finger release; only the most recent one is held here.
     */
    private CountDownTimer countDownTimer;
    private Thread clockThread;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beside_night);
        activity = this;
        lyTop = findViewById(R.id.lyTop);
        tvHour = findViewById(R.id.tvHour);
        tvTime = findViewById(R.id.tvTime);
        tvSC = findViewById(R.id.tvSC);
        imFlash = findViewById(R.id.imFlash);
        main = findViewById(R.id.main);
        seekBar = findViewById(R.id.sbSize);
        seekBar.setOnSeekBarChangeListener(this);
        // Keeps the display awake while the clock is showing; onAttachedToWindow adds this flag
        // again together with the lock-screen flags.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tvTime.setTypeface(Typeface.createFromAsset(getAssets(), "font/BEBAS__.ttf"));
        tvSC.setTypeface(Typeface.createFromAsset(getAssets(), "font/BEBAS__.ttf"));
        tvHour.setTypeface(Typeface.createFromAsset(getAssets(), "font/BEBAS__.ttf"));
        // Touching the screen shows the controls; they hide again 5 seconds after release
        main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without this cancel, a hide timer from an earlier release could fire
                        // while the finger is still down.
                        if (isRunning) {
                            countDownTimer.cancel();
                            isRunning = false;
                        }
                        lyTop.setVisibility(View.VISIBLE);
                        imFlash.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        // Returning true claims the gesture, which is what makes the later
                        // ACTION_UP reach this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        countDownTimer = new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                isRunning = true;
                            }

                            @Override
                            public void onFinish() {
                                lyTop.setVisibility(View.GONE);
                                imFlash.setVisibility(View.GONE);
                                seekBar.setVisibility(View.GONE);
                                isRunning = false;
                            }
                        };
                        countDownTimer.start();
                        return true;
                }
                // Moves and any other actions are left unhandled.
                return false;
            }
        });
        imFlash.setOnClickListener(lsClick);
        // Must be set before any tap on imFlash, because the click listener uses it.
        camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // Starts the bar at the current system brightness; this setProgress can fire
        // onProgressChanged, which writes the same value back.
        seekBar.setProgress(getScreenBrightness());
        // Fills the views immediately instead of leaving them blank until the first tick one
        // second later.
        updateTime();
        // Refreshes the clock once a second. Views are changed through runOnUiThread because only
        // the main thread may touch them. The loop ends when onDestroy interrupts the thread.
        clockThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTime();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        clockThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockThread.interrupt();
    }

    @Override
    public void onAttachedToWindow() {
        // Lets the clock appear over the lock screen, dismiss a non-secure keyguard, switch the
        // display on and hide the status bar.
        getWindow().addFlags((
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON));
        super.onAttachedToWindow();
    }

    /**
     * Dispatches by view id; imFlash is the only view wired to this listener.
     */
    private View.OnClickListener lsClick = new View.OnClickListener() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imFlash:
                    if (!isFlash) {
                        // setTorchMode exists only from API 23, so on older devices a tap does
                        // nothing and isFlash stays false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                // Uses the first id the camera service returns.
                                cameraId = camManager.getCameraIdList()[0];
                                camManager.setTorchMode(cameraId, true);
                                // The flag flips only after the call succeeds, so a
                                // CameraAccessException leaves the state unchanged.
                                isFlash = true;
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            // Turns off the camera id that was saved when the torch was switched
                            // on.
                            camManager.setTorchMode(cameraId, false);
                            isFlash = false;
                        } catch (CameraAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Filled by updateTime from the latest Calendar reading and used only there to build the
     * texts.
     */
    private int mHour, mMin, mSecond, mDayOfWeek, mDay, mMonth, mYear;
    private CameraManager camManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Requests whichever orientation the new configuration reports, fixing the screen to
        // landscape or portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void updateTime() {
        final Calendar calendar = Calendar.getInstance();
        // HOUR is the 12-hour field running 0 to 11, so 9:05 PM gives 9 and 5, shown as "09:05"
        // beside "PM", while 12:30 PM shows as "00:30".
        mHour = calendar.get(Calendar.HOUR);
        mMin = calendar.get(Calendar.MINUTE);
        mSecond = calendar.get(Calendar.SECOND);
        mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mMonth = calendar.get(Calendar.MONTH);
        mYear = calendar.get(Calendar.YEAR);
        switch (calendar.get(Calendar.AM_PM)) {
            case Calendar.AM:
                tvSC.setText("AM");
                break;
            case Calendar.PM:
                tvSC.setText("PM");
                break;
        }
        tvHour.setText(twoDigits(mHour) + ":" + twoDigits(mMin));
        // MONTH is zero-based, hence the + 1; year, month and day are not zero-padded, and the
        // comma is followed by the weekday abbreviation chosen below.
        String dayText = mYear + "/" + (mMonth + 1) + "/" + mDay + ",";
        switch (mDayOfWeek) {
            case Calendar.SUNDAY:
                tvTime.setText(dayText + "Sun");
                break;
            case Calendar.MONDAY:
                tvTime.setText(dayText + "Mon");
                break;
            case Calendar.TUESDAY:
                tvTime.setText(dayText + "Tue");
                break;
            case Calendar.WEDNESDAY:
                tvTime.setText(dayText + "Wed");
                break;
            case Calendar.THURSDAY:
                tvTime.setText(dayText + "Thur");
                break;
            case Calendar.FRIDAY:
                tvTime.setText(dayText + "Fri");
                break;
            case Calendar.SATURDAY:
                tvTime.setText(dayText + "Sat");
                break;
        }
    }

    private String twoDigits(int i) {
        // Pads single digits, so 7 becomes "07" while 42 stays "42".
        if (i < 10) return "0" + i;
        else return String.valueOf(i);
    }

    /**
     * Writes the global system brightness setting, which changes the whole device and not just
     * this window; values outside 0 to 255 are silently ignored.
     */
    public void setScreenBrightness(int v) {
        if (v < 0 || v > 255) {
        } else {
            ContentResolver cResolver = getContentResolver();
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, v);
        }
    }

    protected int getScreenBrightness() {
        // Falls back to 0 when the brightness setting cannot be found.
        int screenbrightness = 0;
        try {
            screenbrightness = android.provider.Settings.System
                    .getInt(getContentResolver(),
                            android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (android.provider.Settings.SettingNotFoundException e) {
        }
        return screenbrightness;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Every change, including the one setProgress triggers in onCreate, goes straight to the
        // system setting; the fromUser flag is not checked.
        setScreenBrightness(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the pending hide so the controls stay visible while the brightness is being
        // dragged.
        isRunning = true;
        countDownTimer.cancel();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
