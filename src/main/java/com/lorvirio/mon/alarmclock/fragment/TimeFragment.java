/*
 * A fragment that shows the stored alarms in a one-column RecyclerView and lets the user create,
 * switch, edit and delete them. onCreateView registers a receiver for "UPDATE" broadcasts and
 * hooks MainActivity's add-alarm callback, which builds the create dialog. In that dialog, weekday
 * toggles set boolean flags, and on Save checkRepeatDay turns them into a space-separated string
 * of Calendar day numbers. Save then writes an Alarm through AlarmModify, reads the list back to
 * get the stored id, and schedules it with AppUtil. updateRvAlarm rebuilds the adapter from the
 * database on every resume, broadcast, save and delete, and the delete dialog acts on alarmDel,
 * which the adapter's delete callback sets.
 */
package com.lorvirio.mon.alarmclock.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvirio.mon.alarmclock.AppUtil;
import com.lorvirio.mon.alarmclock.R;
import com.lorvirio.mon.alarmclock.activity.EditAlarmActivity;
import com.lorvirio.mon.alarmclock.activity.MainActivity;
import com.lorvirio.mon.alarmclock.adapter.AlarmAdapter;
import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.database.AlarmModify;
import com.tomerrosenfeld.customanalogclockview.CustomAnalogClock;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeFragment extends Fragment {
    private Activity activity;
    private RecyclerView rvAlarm;
    private Dialog dialog , dialogDel;
    private MainActivity mainActivity;
    private EditText edName;
    private ImageView imMon, imTue, imWed, imThur, imFri, imSat, imSun;
    private CustomAnalogClock analogClock;
    private TimePicker timePicker;
    private TextView lyMon, lyTue, lyWed, lyThur, lyFri, lySat, lySun;
    private FloatingActionButton imAdd;
    /**
     * controlTimePicker fills these from the clock when the dialog opens; the picker then updates
     * hour and min. day is Calendar.DAY_OF_WEEK (1 for Sunday up to 7 for Saturday), and the
     * picker never changes it.
     */
    private int hour, min, day;
    /**
     * repeatDay holds the output of checkRepeatDay; both fields go back to these values after each
     * save.
     */
    private String name = "custom", repeatDay = "";
    /**
     * One flag per weekday for the open create dialog, flipped by lsDialog and read by
     * checkRepeatDay.
     */
    private boolean isMon = false, isTue = false, isWed = false, isThur = false, isSat = false, isFri = false, isSun = false;
    private ArrayList<String> listDayRepeat = new ArrayList<>();
    private AlarmAdapter alarmAdapter;
    private ArrayList<Alarm> listAlarm = new ArrayList<>();
    private AlarmModify alarmModify;
    private Intent notificationIntent;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    /**
     * Set by the adapter's delete callback just before showDialogDel, then read by the Yes branch
     * of lsDel, because the two listeners share no other state.
     */
    private Alarm alarmDel;

    /**
     * While registered (from onCreateView to onDestroy), any broadcast with action "UPDATE"
     * reloads the list from the database.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("alarmtag", "receiver");
            updateRvAlarm();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE");
        // Registered on the host activity rather than the fragment, so it is unregistered on that
        // same activity in onDestroy.
        activity.registerReceiver(receiver, intentFilter);
        rvAlarm = view.findViewById(R.id.rvAlarm);
        mainActivity = (MainActivity) activity;
        // Each add click builds a new Dialog, so the view fields below always point at the views
        // of the most recent dialog.
        mainActivity.setOnClickAddAlarm(new MainActivity.OnClickAddAlarm() {
            @Override
            public void onClick() {
                dialog = new Dialog(activity);

                // The toggles flip relative to these flags, so they are cleared to make a fresh
                // dialog start with no repeat day selected.
                isMon = false;
                isTue = false;
                isWed = false;
                isThur = false;
                isSat = false;
                isFri = false;
                isSun = false;

                // requestWindowFeature must run before setContentView, because Android rejects
                // window features once content has been added.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_create_alarm);
                // Back and outside touches are ignored, so only Save or Cancel in lsDialog close
                // it.
                dialog.setCancelable(false);

                edName = dialog.findViewById(R.id.edName);
                timePicker = dialog.findViewById(R.id.timePicker);
                lyMon = dialog.findViewById(R.id.lyMon);
                lyTue = dialog.findViewById(R.id.lyTue);
                lyWed = dialog.findViewById(R.id.lyWed);
                lyThur = dialog.findViewById(R.id.lyThur);
                lyFri = dialog.findViewById(R.id.lyFri);
                lySat = dialog.findViewById(R.id.lySat);
                lySun = dialog.findViewById(R.id.lySun);
                imMon = dialog.findViewById(R.id.imMon);
                imTue = dialog.findViewById(R.id.imTue);
                imWed = dialog.findViewById(R.id.imWed);
                imThur = dialog.findViewById(R.id.imThur);
                imFri = dialog.findViewById(R.id.imFri);
                imSat = dialog.findViewById(R.id.imSat);
                imSun = dialog.findViewById(R.id.imSun);

                lyMon.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                lyThur.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                lyWed.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                lyTue.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                lyFri.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                lySat.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                edName.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));

                TextView tvSave = dialog.findViewById(R.id.tvSave);
                TextView tvCancel = dialog.findViewById(R.id.tvCancel);

                TextView tvRepeat = dialog.findViewById(R.id.tvRepeat);
                tvRepeat.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                tvSave.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));
                tvCancel.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/AVENIR.TTC"));



                // Seeds hour, min and day from the current time, so saving without touching the
                // picker stores the time the dialog opened.
                controlTimePicker();

                // Every toggle plus Save and Cancel share one listener, which picks the action
                // from the view id.
                lyMon.setOnClickListener(lsDialog);
                lyThur.setOnClickListener(lsDialog);
                lyTue.setOnClickListener(lsDialog);
                lyWed.setOnClickListener(lsDialog);
                lyFri.setOnClickListener(lsDialog);
                lySat.setOnClickListener(lsDialog);
                lySun.setOnClickListener(lsDialog);
                tvCancel.setOnClickListener(lsDialog);
                tvSave.setOnClickListener(lsDialog);

                dialog.show();
            }
        });
        // onResume runs after onCreateView, so alarmModify exists before updateRvAlarm first uses
        // it.
        alarmModify = new AlarmModify(activity);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so changes made in EditAlarmActivity show up on return.
        updateRvAlarm();
    }

    private void controlTimePicker() {
        // In 24-hour mode hour is 0 to 23; for example, 9:05 pm gives hour 21 and min 5, both from
        // the Calendar and from the picker callback.
        timePicker.setIs24HourView(true);
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_WEEK);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int h, int i) {
                hour = h;
                min = i;
            }
        });
    }

    /**
     * Each weekday case flips its flag and swaps the drawable between oval (off) and circle (on),
     * with white text when on. When off, Saturday and Sunday go back to their own colour resources
     * rather than black.
     */
    private View.OnClickListener lsDialog = new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.lyMon:
                    if (isMon){
                        isMon = false;
                        imMon.setImageResource(R.drawable.oval);
                        lyMon.setTextColor(Color.BLACK);
                    }else{
                        isMon = true;
                        imMon.setImageResource(R.drawable.circle);
                        lyMon.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lyTue:
                    if (isTue){
                        isTue = false;
                        imTue.setImageResource(R.drawable.oval);
                        lyTue.setTextColor(Color.BLACK);
                    }else {
                        isTue = true;
                        imTue.setImageResource(R.drawable.circle);
                        lyTue.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lyWed:
                    if (isWed){
                        isWed = false;
                        imWed.setImageResource(R.drawable.oval);
                        lyWed.setTextColor(Color.BLACK);
                    }else {
                        isWed = true;
                        imWed.setImageResource(R.drawable.circle);
                        lyWed.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lyThur:
                    if (isThur){
                        isThur = false;
                        imThur.setImageResource(R.drawable.oval);
                        lyThur.setTextColor(Color.BLACK);
                    }else {
                        isThur = true;
                        imThur.setImageResource(R.drawable.circle);
                        lyThur.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lyFri:
                    if (isFri){
                        isFri = false;
                        imFri.setImageResource(R.drawable.oval);
                        lyFri.setTextColor(Color.BLACK);
                    }else {
                        isFri = true;
                        imFri.setImageResource(R.drawable.circle);
                        lyFri.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lySat:
                    if (isSat){
                        isSat = false;
                        imSat.setImageResource(R.drawable.oval);
                        lySat.setTextColor(getResources().getColor(R.color.saturday));
                    }else {
                        isSat = true;
                        imSat.setImageResource(R.drawable.circle);
                        lySat.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.lySun:
                    if (isSun){
                        isSun = false;
                        imSun.setImageResource(R.drawable.oval);
                        lySun.setTextColor(getResources().getColor(R.color.sunday));
                    }else {
                        isSun = true;
                        imSun.setImageResource(R.drawable.circle);
                        lySun.setTextColor(Color.WHITE);
                    }
                    break;
                case R.id.tvSave:
                    // Must run before the Alarm is built so that repeatDay reflects the current
                    // flags.
                    checkRepeatDay();

                    name = edName.getText().toString();
                    alarmModify.addAlarm(new Alarm(hour, min, day, repeatDay, "Ringer.mp3", name, 1, -1));
                    ArrayList<Alarm> listAl = alarmModify.getAllAlarm();
                    // Takes the last element of the reloaded list as the alarm just added, so the
                    // notification is scheduled under the id it received when stored.
                    Alarm alarm1 = listAl.get(listAl.size() - 1);
                    Toast.makeText(activity , "You have successfully set the alarm", Toast.LENGTH_LONG).show();
                    AppUtil.scheduleNotification(alarm1.getId(), alarm1.getHour(), alarm1.getMin(), alarm1.getDay(), notificationIntent, pendingIntent, alarmManager,activity);
                    updateRvAlarm();
                    // Reset so the next dialog starts from defaults; name is overwritten from the
                    // text field on every save anyway.
                    repeatDay= "";
                    name = "custom";
                    dialog.dismiss();
                    break;
                case R.id.tvCancel:
                    // Only closes the dialog; the flags left behind are cleared the next time the
                    // dialog opens.
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a confirmation dialog in the same transparent, untitled style; it cannot be
     * cancelled, so one of its three controls must close it.
     */
    private void showDialogDel(){
        dialogDel = new Dialog(activity);
        dialogDel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDel.setContentView(R.layout.dialog_delete);
        dialogDel.setCancelable(false);
        ImageView imClose = dialogDel.findViewById(R.id.imClose);
        TextView tvNo = dialogDel.findViewById(R.id.tvNo);
        TextView tvYes = dialogDel.findViewById(R.id.tvYes);

        imClose.setOnClickListener(lsDel);
        tvNo.setOnClickListener(lsDel);
        tvYes.setOnClickListener(lsDel);

        dialogDel.show();
    }

    /**
     * Close and No just dismiss. Yes cancels the scheduled alarm by id, then deletes the row and
     * refreshes the list.
     */
    private View.OnClickListener lsDel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.imClose:
                    dialogDel.dismiss();
                    break;
                case R.id.tvNo:
                    dialogDel.dismiss();
                    break;
                case R.id.tvYes:
                    dialogDel.dismiss();
                    // Runs before deleteAlarm while alarmDel still holds the id, so the system
                    // alarm and the stored row are removed under the same id.
                    AppUtil.cancelAlarm(activity, alarmDel.getId());
                    alarmModify.deleteAlarm(alarmDel.getId());
                    updateRvAlarm();
                    Toast.makeText(activity, "Delete successful", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call loads every alarm, builds a new adapter and a GridLayoutManager with span 1, which
     * lays the items out as a single column. Because the adapter is new each time, the item
     * callbacks below are attached again on every refresh.
     */
    private void updateRvAlarm() {
        listAlarm = alarmModify.getAllAlarm();

        alarmAdapter = new AlarmAdapter(activity, listAlarm);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        rvAlarm.setLayoutManager(gridLayoutManager);
        rvAlarm.setAdapter(alarmAdapter);
        alarmAdapter.setOnViewItemClickListener(new AlarmAdapter.OnViewItemClickListener() {
            @Override
            public void onItemClick(Alarm alarm) {
                Intent intent = new Intent(activity, EditAlarmActivity.class);
                // The alarm goes to EditAlarmActivity as an extra under AppUtil.ALARM; returning
                // from it triggers onResume and a reload.
                intent.putExtra(AppUtil.ALARM, alarm);
                startActivity(intent);
            }
            @Override
            public void onImStateClick(Alarm alarm) {
                // Saves the Alarm the adapter passes back; one switched on is scheduled again.
                alarmModify.updateAlarm(alarm);
                if (alarm.getState() == 1)
                    AppUtil.scheduleNotification(alarm.getId(), alarm.getHour(), alarm.getMin(), alarm.getDay(), notificationIntent, pendingIntent, alarmManager, activity);
            }

            @Override
            public void onImDelClick(Alarm alarm) {
                // Deletion waits for confirmation, so the alarm is kept here for lsDel to act on.
                alarmDel = alarm;
                showDialogDel();
            }
        });
    }

    /**
     * Maps the flags to Calendar.DAY_OF_WEEK numbers (Monday 2 through Saturday 7, Sunday 1),
     * appended Monday first and Sunday last, each followed by a space. For example, Mon, Wed and
     * Sun give "2 4 1 ", and no selection gives an empty string.
     */
    private void checkRepeatDay(){
        listDayRepeat = new ArrayList<>();
        if (isMon)
            listDayRepeat.add("2");
        if (isTue)
            listDayRepeat.add("3");
        if (isWed)
            listDayRepeat.add("4");
        if (isThur)
            listDayRepeat.add("5");
        if (isFri)
            listDayRepeat.add("6");
        if (isSat)
            listDayRepeat.add("7");
        if (isSun)
            listDayRepeat.add("1");
        // Cleared before appending so days from an earlier save do not pile up in the result.
        repeatDay = "";
        for (int i=0; i<listDayRepeat.size(); i++){
            repeatDay = repeatDay + listDayRepeat.get(i) + " ";
        }
        Log.e("alarmtag", repeatDay);
    }

}
