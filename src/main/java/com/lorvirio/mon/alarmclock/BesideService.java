/*
 * Runs in the background and listens for the charger being plugged in or out; plugging in opens
 * BesideNightActivity. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * lives exactly as long as the service.
 */
package com.lorvirio.mon.alarmclock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorvirio.mon.alarmclock.activity.BesideNightActivity;

public class BesideService extends Service {
    private BroadcastReceiver br;

    @Override
    public void onCreate() {
        super.onCreate();
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Unplugging is received but takes no action.
                if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    startActivity();
                } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

                }
            }
        };
        // The same receiver is registered twice with one action each, and unregisterReceiver
        // removes both registrations at once.
        IntentFilter ifilterDis = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(br, ifilterDis);
        IntentFilter ifilterCon = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(br, ifilterCon);
    }

    private void startActivity() {
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // Locked or not, the night activity is started the same way. The new-task flag is needed
        // because a service has no activity task to start into.
        if (myKM.inKeyguardRestrictedInputMode()) {
            Intent i=new Intent(getApplicationContext(), BesideNightActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);

        } else {
            Intent i=new Intent(getApplicationContext(), BesideNightActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(i);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so listening
        // resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
    }
}
