/*
 * Keeps boolean flags, through one shared instance, in the app's private preferences file named by
 * AppUtil.DATA. Writes use apply, so they are saved in the background.
 */
package com.lorvirio.mon.alarmclock;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreDiary {
    private static SharePreDiary instance;
    public Context context;

    private SharePreDiary(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept, and contexts passed on later calls are
     * ignored.
     */
    public static SharePreDiary getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreDiary(context);
        }
        return instance;
    }

    public void addDiary(String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppUtil.DATA, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getDiary(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtil.DATA, Context.MODE_PRIVATE);
        // An unknown or removed key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void removeDiary(String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppUtil.DATA, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }
}
