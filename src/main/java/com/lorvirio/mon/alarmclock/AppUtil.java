/*
 * Holds the string keys used across the app for intent extras and stored values, plus the alarm
 * scheduling helpers. scheduleNotification builds the broadcast that AlarmReceiver gets, keyed by
 * the alarm id. It hands that broadcast to setAlarm, which turns a weekday and time into the next
 * matching moment and registers it with AlarmManager. cancelAlarm rebuilds a matching broadcast
 * from the same id to withdraw it.
 */
package com.lorvirio.mon.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class AppUtil {
    public static final String DATA = "data";
    public static final String CATEGORY = "category";
    public static final String ALARM = "alarm";
    public static final String ID_NOTE = "idnote";
    public static final String YEAR_NOTE = "yearnote";
    public static final String MONTH_NOTE = "monthnote";
    public static final String DAY_NOTE = "daynote";
    public static final String CONTENT_NOTE = "contentnote";
    public static final String HOUR_ALARM = "houralarm";
    public static final String MIN_ALARM = "minalarm";
    public static final String DAY_ALARM = "dayalarm";

    public static final String ID_CATEGORY = "idcate";
    public static final String NAME_CATEGORY = "namecate";
    public static final String ICON_CATEGORY = "iconcate";
    public static final String NOTIFICATION = "notification";
    public static final String ID_ALARM = "idalarm";
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String PATHCATE = "file:///android_asset/imagecate/";
    public static final String REPEAT_ALARM = "repeatalarm";
    public static final String ID_CATE_ALARM = "idcatealarm";
    public static final String STATE_ALARM = "statealarm";
    public static final String RING_ALARM = "ringalarm";
    public static final String NAME_ALARM = "namealarm";
    public static final String ACTION_CANCEL_NOTIFICATION = "actioncancelnotification";
    public  static final String BESIDE="beside";

    public static void scheduleNotification(int id,int hour, int min, int day, Intent notificationIntent, PendingIntent pendingIntent, AlarmManager alarmManager, Context context) {

        Intent notificationIntent1 = new Intent(context, AlarmReceiver.class);
        // The alarm id travels as an extra so AlarmReceiver can load the alarm when it fires.
        notificationIntent1.putExtra(ID_ALARM, id);

        notificationIntent1.putExtra("time",hour+":"+min);
        // The id is also the request code, and FLAG_CANCEL_CURRENT drops any earlier pending
        // intent with that code. So each alarm has at most one pending broadcast, and a reschedule
        // replaces the old one.
        pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent1, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        setAlarm(hour,min,day,alarmManager1,pendingIntent);
    }

    public static void setAlarm(int hour,int min,int day,AlarmManager alarmManager , PendingIntent pendingIntent) {



        // Sets the day and the time in the current week, or in the next one when that moment has
        // passed. Day 2, hour 7, min 30 gives the next Monday 07:30:00.
        Calendar calendar = Calendar.getInstance();
        // Which week counts as current follows the locale's first day of week. The check below
        // moves a moment that has already passed forward by seven days.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.WEEK_OF_YEAR, 1);


        long futureInMillis = calendar.getTimeInMillis();
        Log.e("AlarmDebug",futureInMillis+"" );
        // From Android 6 this is set as an alarm clock, with the same intent used as the show
        // intent. Older versions use an exact wakeup alarm, or plain set below KitKat, where set
        // was still exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(futureInMillis, pendingIntent), pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        }

    }

    /**
     * Books a weekly repeat from the given day and time in the current week. Seconds and
     * milliseconds keep their values from now, and a time that has already passed is not moved
     * forward.
     */
    private void setAlarmDay(int hour,int min,int day,AlarmManager alarmManager , PendingIntent pendingIntent){

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK,day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }

    public static void cancelAlarm(Context context,int id) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent matching ignores extras, so an intent with the same receiver and request
        // code as the scheduled one finds and cancels it.
        PendingIntent intent = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            alarmManager.cancel(intent);
        }
    }

}
