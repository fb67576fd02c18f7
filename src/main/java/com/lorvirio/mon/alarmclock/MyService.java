/*
 * Plays the alarm tone and shows a full-screen overlay above other windows, driven by action
 * strings sent to onStartCommand. START loads the alarm, loops its ringtone from assets and adds
 * the overlay. PAUSE snoozes for one minute with the overlay hidden, STOP ends playback and
 * switches off a one-time alarm, and CHECKRING and STOPCHECK preview a tone. All actions share one
 * mediaPlayer and windowView, so a preview replaces a ringing tone. stopRing reads the alarm that
 * playRing loaded, so START must come first.
 */
package com.lorvirio.mon.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.lorvirio.mon.alarmclock.data.Alarm;
import com.lorvirio.mon.alarmclock.database.AlarmModify;

public class MyService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    /**
     * The alarm id last passed to playRing; doPlay replays the tone from it when a loop ends.
     */
    private int id;
    private Alarm alarm;
    private  AlarmModify modify;
    private String ring;
    /**
     * The attached overlay, or null once PAUSE or STOP has removed it.
     */
    private WindowView windowView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    public static  final String START="start";
    public static final String PAUSE="pause";
    public static final String STOP="stop";
    public static final String CHECKRING ="checkring";
    public static final String STOPCHECK ="stopcheck";


    @Override
    public void onCreate() {
        super.onCreate();
        windowManager= (WindowManager) getSystemService(WINDOW_SERVICE);


    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        modify= new AlarmModify(this);
        if(intent!=null){
            String action =intent.getAction();

            switch (action)
            {
                case START:
                    id=intent.getIntExtra(AppUtil.ID_ALARM,-1);
                    playRing(id);
                    show();
                    break;
            case PAUSE:
                onPauseMedia();
                // PAUSE hides the overlay, and startMedia shows a fresh one when the snooze ends.
                if(windowView!=null){
                windowManager.removeView(windowView);
                windowView = null;
                }
                break;
                case STOP:
                    stopRing();
                if(windowView!=null){
                windowManager.removeView(windowView);
                windowView = null;
                }

                    break;
                case CHECKRING:
                    checkRing(intent.getStringExtra("FILERING"));
                    break;
                case STOPCHECK:
                    stopCheckRing();
                    break;
            }
        }



        // After a kill the service is not recreated on its own; a new intent is needed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowView != null) {
            windowManager.removeView(windowView);
        }
    }

    private void show() {
        // An overlay still showing, from an alarm that rang before, is replaced, not left behind.
        if (windowView != null) windowManager.removeView(windowView);
        windowView= new WindowView(this);
        int navHeight = getNavigationBarHeight();
        // Vertical offset: with a 24 px status bar and a 48 px nav bar, top is 23 and y is
        // (48-23)/2 = 12. With no nav bar, top is 25 and y is -25/2 = -12, since integer division
        // truncates.
        int top = getStatusBarHeight() + (navHeight == 0 ? 1 : -1);
        int height = getResources().getDisplayMetrics().heightPixels;
        // The window is as tall as the screen plus the nav bar and sits above other apps as a
        // system error window. It takes no focus, lets outside touches pass to the windows behind
        // it, and keeps the screen on while shown.
        params = new WindowManager.LayoutParams(

                WindowManager.LayoutParams.MATCH_PARENT,
                height + navHeight,
                0,
                (navHeight - top) / 2,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR,
                PixelFormat.TRANSPARENT
        );

        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowManager.addView(windowView,params);
    }


    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the resource does not exist, which leaves the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private int getNavigationBarHeight(){
        int result = 0;
        // The nav bar height counts only when the platform config says a nav bar is shown;
        // otherwise it stays 0.
        boolean hasMenuKey = getResources().getBoolean(getResources().getIdentifier("config_showNavigationBar", "bool", "android"));
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0  && hasMenuKey) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Replaying on completion is how the alarm tone loops until it is stopped or paused.
        doPlay();
    }

    public void doPlay(){

            mediaPlayer.reset();

            playRing(id);

            // playRing assigns a new player, so this listener is set on that new one.
            mediaPlayer.setOnCompletionListener(this);

    }

    public void playRing(int  id) {
        this.id=id;
        modify=new AlarmModify(this);
        // The alarm is read again on each call, so every loop uses the current ringtone name.
        alarm =modify.getAlarmbyID(id);
        ring=alarm.getRing();
        // The old player is released so its tone stops before the new one starts.
        if (mediaPlayer != null) mediaPlayer.release();
       mediaPlayer=new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd("ringtone/"+ring);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            // Closing right after setDataSource is allowed, as MediaPlayer no longer needs the
            // caller's descriptor once that call returns.
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (mediaPlayer!=null){
               mediaPlayer.setOnCompletionListener(this);
            }


        } catch (Exception e) {
            // A missing asset or a failed prepare is only printed, which leaves a player that
            // never started.
            e.printStackTrace();
        }

    }

    /**
     * Stops the tone whether it is playing or paused by a snooze, so the snooze cannot resume it.
     */
    public void stopRing(){
        try {
            if(mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // a one-time alarm is switched off once it has rung
                if(alarm.getRepeatDay().length() == 0){
                    alarm.setState(0);
                   modify.updateAlarm(alarm);
                    // An implicit UPDATE broadcast lets any receiver registered for that action
                    // refresh.
                    Intent i=new Intent();
                    i.setAction("UPDATE");
                    sendBroadcast(i);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPauseMedia(){
        try {
            // Only a playing tone is snoozed. The timer's ticks do nothing, and onFinish resumes
            // the tone after 60 s through startMedia. Each pause starts its own timer.
            if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                mediaPlayer.pause();

                CountDownTimer countDownTimer =new CountDownTimer(60000,1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        startMedia();
                    }
                };
                countDownTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the tone and shows the overlay again. Does nothing once stopRing has cleared the
     * player.
     */
    public void startMedia(){
        if(mediaPlayer!=null){
            mediaPlayer.start();
            show();
        }
    }

    public void checkRing(String fileName){

        if(mediaPlayer!=null){
            // Any player, including a ringing alarm tone, is stopped and released before the
            // preview.
            if(mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();

        }
          // No completion listener is set, so the preview plays once instead of looping.
          mediaPlayer= new MediaPlayer();

        try {
            AssetFileDescriptor assetFileDescriptor= getAssets().openFd("ringtone/"+fileName);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void stopCheckRing(){
        try {
            // This acts only while the preview is still playing.
            if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
