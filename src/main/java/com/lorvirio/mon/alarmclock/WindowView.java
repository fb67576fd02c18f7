/*
 * Builds the ringing overlay from the window_view layout and turns each tap on its two buttons
 * into a start command for MyService. The command's action says what to do, so the overlay itself
 * keeps no alarm state.
 */
package com.lorvirio.mon.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The overlay that MyService shows while an alarm rings. Stop and Snooze hand the tap back to
 * MyService as its STOP and PAUSE actions.
 */
public class WindowView extends RelativeLayout {

    public WindowView(Context context) {
        super(context);
        inflate(context, R.layout.window_view, this);
        findViewById(R.id.btnStop).setOnClickListener(lsClick);
        findViewById(R.id.btnSnooze).setOnClickListener(lsClick);
    }

    /**
     * This field initializer runs before the constructor body, so lsClick is already set when the
     * constructor attaches it to both buttons.
     */
    private OnClickListener lsClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A view id other than these two leaves the Intent with no action, and the service is
            // still started.
            Intent intent = new Intent(getContext(), MyService.class);
            switch (view.getId()) {
                case R.id.btnStop:
                    intent.setAction(MyService.STOP);
                    break;
                case R.id.btnSnooze:
                    intent.setAction(MyService.PAUSE);
                    break;
            }
            getContext().startService(intent);
        }
    };
}
