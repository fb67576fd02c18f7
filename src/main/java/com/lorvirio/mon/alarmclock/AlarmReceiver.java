/*
 * Handles a fired alarm broadcast. It loads the alarm named by the intent's id and acts only if
 * that alarm is enabled (state 1). It then starts the ringing service and, for a repeating alarm,
 * books the next repeat day through AppUtil.scheduleNotification, since each booking fires once.
 */
package com.lorvirio.mon.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.database.AlarmModify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver
{
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Intent notificationIntent;
    private  AlarmModify modify;
    @Override
    public void onReceive(Context context, Intent intent) {

            modify=new AlarmModify(context);
            int id=intent.getIntExtra(AppUtil.ID_ALARM,-1);
            // If the lookup gives null, the broadcast is ignored.
            Alarm alarm =modify.getAlarmbyID(id);
            int dayCurrent =Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

            if (alarm!=null){
                if(alarm.getState()==1){
                Intent intent1=new Intent(context, MyService.class);
                intent1.setAction(MyService.START);
                intent1.putExtra(AppUtil.ID_ALARM,id);
                context.startService(intent1);

                String [] s=splitString(alarm.getRepeatDay());

                    // Days are sorted as strings, which matches numeric order for single-digit day
                    // numbers such as Calendar's 1 to 7.
                    Arrays.sort(s);

                    ArrayList<String> arrayList=new ArrayList<>(Arrays.asList(s));

                    // schedule the next repeat day, wrapping to the first one after the last
                    if (alarm.getRepeatDay().length()>0){
                        // Example with days "2 4 6": today 4 gives k=1, so day 6 is booked. Today
                        // 6 is last, so day 2 is booked and setAlarm moves it to next week. If
                        // today is absent, k is -1 and k+1 picks the first day.
                        int k=arrayList.indexOf(dayCurrent+"");
                        if(k==arrayList.size()-1){
                            AppUtil.scheduleNotification(id,alarm.getHour(),alarm.getMin(),Integer.parseInt(arrayList.get(0)),notificationIntent,pendingIntent,alarmManager,context);
                        }
                        else {
                            AppUtil.scheduleNotification(id,alarm.getHour(),alarm.getMin(),Integer.parseInt(arrayList.get(k+1)),notificationIntent,pendingIntent,alarmManager,context);
                        }
                    }

            }}
    }

    private String [] splitString(String s){
        return s.split("\\s");
    }
}
