/*
 * Lets the user edit an existing alarm's name, time, repeat weekdays and ringtone, then stores and
 * reschedules it. onCreate reads an Alarm passed in the launching Intent, copies its time, ring
 * and repeat string into fields and marks the stored weekdays as selected. One click listener
 * serves the whole screen: it toggles per-day booleans, opens a 24-hour time picker, or opens a
 * ringtone dialog that lists the mp3 names under the assets "ringtone" folder and reports each
 * tapped file to MyService. All edits live only in fields until the save button turns the day
 * booleans into a code string, writes every field back into the Alarm, updates it through
 * AlarmModify and calls AppUtil to cancel and then schedule by the alarm id.
 */
package com.lorvirio.mon.alarmclock.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvirio.mon.alarmclock.AppUtil;
import com.lorvirio.mon.alarmclock.MyService;
import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.adapter.RingAdapter;
import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.data.Ringtone;
import com.lorvirio.mon.alarmclock.database.AlarmModify;
import com.myadmob.AdMob;

import java.io.IOException;
import java.util.ArrayList;

/**
 * State is split between the Alarm read in onCreate and working copies in fields, and only the
 * save branch of lsClick merges the copies back into the Alarm.
 */
public class EditAlarmActivity extends AppCompatActivity {
    private TextView lyMon, lyTue, lyWed, lyThur, lyFri, lySat, lySun;
    private ImageView imMon, imTue, imWed, imThur, imFri, imSat, imSun;
    /**
     * Scratch list that checkRepeatDay replaces on every save; it only collects the selected codes
     * before they are joined.
     */
    private ArrayList<String> listDayRepeat = new ArrayList<>();
    private TextView tvSave, tvTime, tvNameRing;
    private EditText tvNameAlarm;

    /**
     * Selection state of each weekday button, set from the stored repeat string in onCreate,
     * flipped by clicks and read by checkRepeatDay. A selected day shows the circle drawable with
     * white text, an unselected one the oval drawable with black text.
     */
    private boolean isMon = false;
    private boolean isTue = false;
    private boolean isWed = false;
    private boolean isThur = false;
    private boolean isSat = false;
    private boolean isFri = false;
    private boolean isSun = false;

    /**
     * Ringtone asset file name including its .mp3 extension, as stored in the Alarm; only the
     * dialog's save button replaces it, and only when a ringtone was tapped.
     */
    private String ring;
    /**
     * Space-separated day codes such as "2 4 "; it keeps the loaded value until checkRepeatDay
     * rebuilds it at save time, so toggles alone never change it.
     */
    private String repeatDay;
    private RecyclerView rvRing;
    private RingAdapter ringAdapter;
    /**
     * Filled once by readNameMp3 in onCreate and handed to a fresh adapter each time the ringtone
     * dialog opens.
     */
    private ArrayList<Ringtone> listRing = new ArrayList<>();
    private Dialog dialog;
    private Ringtone mRing;
    private Alarm alarm;
    private AlarmModify modify;
    /**
     * Working copies of the alarm time, changed by the time picker and written back to the Alarm
     * only on save.
     */
    private int hour, min;
    private Intent notificationIntent;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private RelativeLayout lyRingtone;
    /**
     * Last ringtone tapped in the dialog list, set by the adapter callback and read by the
     * dialog's save button.
     */
    private Ringtone ringChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alarm);
        // Must run first, since the rest of onCreate writes into the views it looks up.
        initView();

        new AdMob.Builder().build().showAdsBanner(this);

        new AdMob.Builder().build().showAdsFull();
        // Created here so the save click can update the alarm through it.
        modify = new AlarmModify(EditAlarmActivity.this);

        // Fills listRing before any click can open the ringtone dialog.
        readNameMp3(this);
        // Requires the launching Intent to carry a Serializable Alarm under AppUtil.ALARM; without
        // it alarm is null and the next line throws a NullPointerException.
        alarm = (Alarm) getIntent().getSerializableExtra(AppUtil.ALARM);
        min = alarm.getMin();
        hour = alarm.getHour();
        ring = alarm.getRing();
        tvNameAlarm.setText(alarm.getName());
        // Shows the file name without its extension, e.g. "bell.mp3" appears as "bell".
        tvNameRing.setText(alarm.getRing().replace(".mp3", ""));

        tvTime.setText(alarm.getHour() + ":" + alarm.getMin());
        repeatDay = alarm.getRepeatDay();
        // Each code marks one weekday as selected; e.g. "2 4 " splits into "2" and "4" and selects
        // Monday and Wednesday. An empty string splits into one empty token that matches no case,
        // so no day is selected.
        for (String s : splitString(repeatDay)) {
            switch (s) {
                case "2":
                    isMon = true;
                    imMon.setImageResource(R.drawable.circle);
                    lyMon.setTextColor(Color.WHITE);
                    break;
                case "3":
                    isTue = true;
                    imTue.setImageResource(R.drawable.circle);
                    lyTue.setTextColor(Color.WHITE);
                    break;
                case "4":
                    isWed = true;
                    imWed.setImageResource(R.drawable.circle);
                    lyWed.setTextColor(Color.WHITE);
                    break;
                case "5":
                    isThur = true;
                    imThur.setImageResource(R.drawable.circle);
                    lyThur.setTextColor(Color.WHITE);
                    break;
                case "6":
                    isFri = true;
                    imFri.setImageResource(R.drawable.circle);
                    lyFri.setTextColor(Color.WHITE);
                    break;
                case "7":
                    isSat = true;
                    imSat.setImageResource(R.drawable.circle);
                    lySat.setTextColor(Color.WHITE);
                    break;
                // Sunday is "1" and Monday to Saturday are "2" to "7", the same numbering as
                // java.util.Calendar's day-of-week constants.
                case "1":
                    isSun = true;
                    imSun.setImageResource(R.drawable.circle);
                    lySun.setTextColor(Color.WHITE);
                    break;
            }
        }

    }

    private void initView() {
        tvSave = findViewById(R.id.tvSave);
        tvNameAlarm = findViewById(R.id.tvNameAlarm);
        tvTime = findViewById(R.id.tvTime);
        lyMon = findViewById(R.id.lyMon);
        lyTue = findViewById(R.id.lyTue);
        lyWed = findViewById(R.id.lyWed);
        lyThur = findViewById(R.id.lyThur);
        lyFri = findViewById(R.id.lyFri);
        lySat = findViewById(R.id.lySat);
        lySun = findViewById(R.id.lySun);
        imMon = findViewById(R.id.imMon);
        imTue = findViewById(R.id.imTue);
        imWed = findViewById(R.id.imWed);
        imThur = findViewById(R.id.imThur);
        imFri = findViewById(R.id.imFri);
        imSat = findViewById(R.id.imSat);
        imSun = findViewById(R.id.imSun);
        tvNameRing = findViewById(R.id.tvNameRing);

        // The font is read from the app's assets and applied to every text view on the screen.
        Typeface avenir = Typeface.createFromAsset(getAssets(), "font/AVENIR.TTC");
        tvNameRing.setTypeface(avenir);
        tvTime.setTypeface(avenir);
        tvNameAlarm.setTypeface(avenir);
        tvSave.setTypeface(avenir);
        lyMon.setTypeface(avenir);
        lyTue.setTypeface(avenir);
        lyWed.setTypeface(avenir);
        lyThur.setTypeface(avenir);
        lyFri.setTypeface(avenir);
        lySat.setTypeface(avenir);
        lySun.setTypeface(avenir);
        lyRingtone = findViewById(R.id.lyRingtone);

        // A single listener handles all these views and dispatches on the view id.
        tvTime.setOnClickListener(lsClick);
        tvSave.setOnClickListener(lsClick);
        lyMon.setOnClickListener(lsClick);
        lyTue.setOnClickListener(lsClick);
        lyWed.setOnClickListener(lsClick);
        lyThur.setOnClickListener(lsClick);
        lyFri.setOnClickListener(lsClick);
        lySat.setOnClickListener(lsClick);
        lySun.setOnClickListener(lsClick);
        lyRingtone.setOnClickListener(lsClick);
    }

    private View.OnClickListener lsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Save flow: rebuild repeatDay from the day booleans first, otherwise the string
                // loaded in onCreate would be saved unchanged, then copy every working field into
                // the Alarm before the database update and rescheduling read it.
                case R.id.tvSave:
                    checkRepeatDay();
                    alarm.setRing(ring);
                    alarm.setRepeatDay(repeatDay);
                    alarm.setName(tvNameAlarm.getText().toString());
                    alarm.setHour(hour);
                    alarm.setMin(min);
                    modify.updateAlarm(alarm);
                    // The existing schedule for this id is cancelled before the new time is
                    // scheduled under the same id.
                    AppUtil.cancelAlarm(EditAlarmActivity.this, alarm.getId());
                    // The alarm's day value is passed through unchanged, since this screen never
                    // edits it.
                    AppUtil.scheduleNotification(alarm.getId(), alarm.getHour(), alarm.getMin(),
                            alarm.getDay(), notificationIntent, pendingIntent, alarmManager, EditAlarmActivity.this);
                    break;
                case R.id.lyFri:
                    // Each weekday branch toggles its boolean and swaps drawable and text color
                    // together, so the button's look always matches the state checkRepeatDay later
                    // reads.
                    if (isFri) {
                        isFri = false;
                        lyFri.setTextColor(Color.BLACK);
                        imFri.setImageResource(R.drawable.oval);
                    } else {
                        isFri = true;
                        lyFri.setTextColor(Color.WHITE);
                        imFri.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.tvTime:
                    // The picker opens at the current working time in 24-hour mode, and its
                    // callback changes only the working fields and the label, not the Alarm.
                    new TimePickerDialog(EditAlarmActivity.this,
                            new TimePickerDialog.OnTimeSetListener() {
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    hour = hourOfDay;
                                    min = minute;
                                    // No zero padding, so 7 hours and 5 minutes show as "7:5".
                                    tvTime.setText(hour + ":" + min);
                                }
                            }, hour, min, true).show();
                    break;
                case R.id.lyMon:
                    if (isMon) {
                        isMon = false;
                        lyMon.setTextColor(Color.BLACK);
                        imMon.setImageResource(R.drawable.oval);
                    } else {
                        isMon = true;
                        lyMon.setTextColor(Color.WHITE);
                        imMon.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.lyTue:
                    if (isTue) {
                        isTue = false;
                        lyTue.setTextColor(Color.BLACK);
                        imTue.setImageResource(R.drawable.oval);
                    } else {
                        isTue = true;
                        lyTue.setTextColor(Color.WHITE);
                        imTue.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.lyWed:
                    if (isWed) {
                        isWed = false;
                        lyWed.setTextColor(Color.BLACK);
                        imWed.setImageResource(R.drawable.oval);
                    } else {
                        isWed = true;
                        lyWed.setTextColor(Color.WHITE);
                        imWed.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.lyThur:
                    if (isThur) {
                        isThur = false;
                        imThur.setImageResource(R.drawable.oval);
                        lyThur.setTextColor(Color.BLACK);
                    } else {
                        isThur = true;
                        lyThur.setTextColor(Color.WHITE);
                        imThur.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.lySat:
                    if (isSat) {
                        isSat = false;
                        lySat.setTextColor(Color.BLACK);
                        imSat.setImageResource(R.drawable.oval);
                    } else {
                        isSat = true;
                        lySat.setTextColor(Color.WHITE);
                        imSat.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.lySun:
                    if (isSun) {
                        isSun = false;
                        lySun.setTextColor(Color.BLACK);
                        imSun.setImageResource(R.drawable.oval);
                    } else {
                        isSun = true;
                        lySun.setTextColor(Color.WHITE);
                        imSun.setImageResource(R.drawable.circle);
                    }
                    break;
                case R.id.lyRingtone:
                    // A new dialog and its views are built on every open, while listRing is
                    // reused.
                    dialog = new Dialog(EditAlarmActivity.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // requestWindowFeature has to come before setContentView, which is why the
                    // title is removed before the layout is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_ring);
                    // Back press and outside touches cannot close the dialog, so its two buttons
                    // are the only ways out and both send STOPCHECK to MyService.
                    dialog.setCancelable(false);
                    TextView tvTitle;
                    // These locals belong to the dialog layout and hide the activity's tvSave
                    // field inside this branch.
                    TextView tvSave, tvCancel;
                    tvTitle = dialog.findViewById(R.id.tvTitle);
                    tvSave = dialog.findViewById(R.id.tvSave);
                    tvCancel = dialog.findViewById(R.id.tvCancel);

                    tvSave.setTypeface(Typeface.createFromAsset(getAssets(), "font/AVENIR.TTC"));
                    tvCancel.setTypeface(Typeface.createFromAsset(getAssets(), "font/AVENIR.TTC"));
                    tvTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/AVENIR.TTC"));

                    rvRing = dialog.findViewById(R.id.rvRing);

                    tvSave.setOnClickListener(lsDialog);
                    tvCancel.setOnClickListener(lsDialog);
                    // Attaches the adapter and item callback to the freshly found rvRing.
                    updateRingDialog();
                    dialog.show();
                    break;
            }

        }
    };
    private View.OnClickListener lsDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvCancel:
                    dialog.dismiss();
                    Intent intent = new Intent(EditAlarmActivity.this, MyService.class);
                    intent.setAction(MyService.STOPCHECK);
                    startService(intent);
                    break;
                case R.id.tvSave:
                    // With no tap in the list, the current ring is kept and the label is just
                    // rewritten with it.
                    if (ringChange != null) {
                        ring = ringChange.getName();
                    }
                    tvNameRing.setText(ring.replace(".mp3", ""));
                    dialog.dismiss();
                    Intent intent1 = new Intent(EditAlarmActivity.this, MyService.class);
                    intent1.setAction(MyService.STOPCHECK);
                    startService(intent1);
                    break;
            }
        }
    };


    /**
     * Wires rvRing to a one-column grid over listRing and records each tap in ringChange.
     */
    private void updateRingDialog() {
        ringAdapter = new RingAdapter(EditAlarmActivity.this, listRing);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(EditAlarmActivity.this, 1);
        rvRing.setLayoutManager(mLayoutManager);
        rvRing.setAdapter(ringAdapter);
        ringAdapter.setOnViewItemClickListener(new RingAdapter.OnViewItemClickListener() {
            @Override
            public void onItemClick(Ringtone ringtone) {
                // Assigned before the null check, so a null callback clears any earlier pick; only
                // a non-null ringtone sends its file name to MyService with the CHECKRING action
                // under the "FILERING" extra.
                ringChange = ringtone;
                if (ringtone != null) {
                    Intent intent = new Intent(EditAlarmActivity.this, MyService.class);
                    intent.setAction(MyService.CHECKRING);
                    intent.putExtra("FILERING", ringtone.getName());
                    startService(intent);
                }
            }
        });
    }

    /**
     * Splits on single whitespace characters, and String.split drops trailing empty tokens, so the
     * trailing space checkRepeatDay leaves creates no extra code; repeatDay must not be null.
     */
    private String[] splitString(String day) {
        return day.split("\\s");
    }

    /**
     * Lists file names under the assets "ringtone" folder; if listing throws IOException, the
     * stack trace is printed and listRing stays empty, leaving the dialog with nothing to pick.
     */
    private void readNameMp3(Context mContext) {
        try {
            String[] mp3File = mContext.getAssets().list("ringtone");
            for (String anMp3File : mp3File) {
                listRing.add(new Ringtone(anMp3File, false));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Builds the space-separated list of selected repeat day codes.
    private void checkRepeatDay() {
        // Codes are added in Monday-to-Sunday order, so Sunday's "1" comes last, e.g. Monday and
        // Sunday give "2 1 ".
        listDayRepeat = new ArrayList<>();
        if (isMon) {
            listDayRepeat.add("2");
        }
        if (isTue) {
            listDayRepeat.add("3");
        }
        if (isWed) {
            listDayRepeat.add("4");
        }
        if (isThur) {
            listDayRepeat.add("5");
        }
        if (isFri) {
            listDayRepeat.add("6");
        }
        if (isSat) {
            listDayRepeat.add("7");
        }
        if (isSun) {
            listDayRepeat.add("1");
        }
        // Each code is followed by a space, e.g. Wednesday and Friday give "4 6 "; with no day
        // selected repeatDay becomes the empty string.
        repeatDay = "";
        for (int i = 0; i < listDayRepeat.size(); i++) {
            repeatDay = repeatDay + listDayRepeat.get(i) + " ";
        }
    }
}
