/*
 * Opens BesideNightActivity in a new task when the received intent reports the battery as charging
 * or full.
 */
package com.lorvirio.mon.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import com.lorvirio.mon.alarmclock.activity.BesideNightActivity;

public class PowerConnectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctxt, Intent intent) {
        // A missing status extra gives -1, which counts as not charging.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        Log.e("AlarmDebug","PowerConnectionReceiver  "+isCharging);
        if (isCharging){
            Intent intent1=new Intent();
            intent1.setClass(ctxt,BesideNightActivity.class);
            // The new-task flag is required to start an activity from a receiver's context.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctxt.startActivity(intent1);
        }

    }
}
