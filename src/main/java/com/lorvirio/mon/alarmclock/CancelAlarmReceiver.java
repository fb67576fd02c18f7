/*
 * Takes broadcasts as a wakeful receiver but does nothing with any intent it receives.
 */
package com.lorvirio.mon.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class CancelAlarmReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
