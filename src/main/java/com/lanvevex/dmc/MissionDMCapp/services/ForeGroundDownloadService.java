/*
 * Runs as an Android started service that reacts to action strings sent in start intents. A start
 * action reads a sura number and three download-type flags from the intent extras and passes them
 * through forgroundNotify to callNotification, which builds a DownloadNotification and a
 * notification manager from the static context. A stop action, or removal of the app's task, drops
 * the foreground state and stops the service. The static context, preference and utility objects
 * are shared by all instances and are assigned only by the constructor taking a Context, so that
 * constructor must have run before a start or stop action arrives.
 */
package com.lanvevex.dmc.MissionDMCapp.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.notification.DownloadNotification;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

public class ForeGroundDownloadService extends Service {

    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_PAUSE = "ACTION_PAUSE";

    public static final String ANDROID_CHANNEL_ID = "com.lanvevex.dmc.MissionDMCapp.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "DMC-Dreamers";
    private NotificationCompat.Builder compatNotificationBuilder;
    private NotificationManagerCompat notificationManager;
    private String fileName;
    private String contentTitle = "Al-Quran";
    private String downloadUrl = "";
    private int suraNumber;
    private DownloadNotification downloadNotification;
    private static Utils utils;
    boolean downloadFileTypeArabicWithBangla;
    boolean downloadFileTypeBangla;
    boolean downloadFileTypeArabic;
    /**
     * Static, so a value set through the Context constructor is also seen by an instance created
     * with the no-argument constructor; callNotification reads it.
     */
    private static Context context;
    private static PreferenceData preferenceData;


    public ForeGroundDownloadService() {}

    /**
     * Fills the static fields rather than instance fields, so each call replaces the context,
     * preferences and utilities for every instance.
     */
    public ForeGroundDownloadService(Context context) {
        ForeGroundDownloadService.context = context;
        preferenceData = new PreferenceData(context);
        utils = new Utils(context);
    }


    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemZXented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG_FOREGROUND_SERVICE, "My foreground service onCreate().");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service after killing it and call this with
        // a null intent, so a null intent or a null action does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        // The extra must be a decimal string, for example "36" gives 36. A missing
                        // or non-numeric value makes parseInt throw NumberFormatException, which
                        // this branch does not catch.
                        suraNumber = Integer.parseInt(intent.getStringExtra("suraNumber"));
                        downloadFileTypeBangla = intent.getBooleanExtra("downloadFileTypeBangla", false);
                        downloadFileTypeArabic = intent.getBooleanExtra("downloadFileTypeArabic", false);
                        downloadFileTypeArabicWithBangla = intent.getBooleanExtra("downloadFileTypeArabicWithBangla", false);
                        forgroundNotify(suraNumber, downloadFileTypeBangla, downloadFileTypeArabic, downloadFileTypeArabicWithBangla);
                        break;
                    case ACTION_PLAY:
                        break;
                    case ACTION_PAUSE:
                        break;
                    case ACTION_STOP_FOREGROUND_SERVICE:
                        // utils is static and set only by the Context constructor. The catch keeps
                        // a failure in stopping or logging from escaping onStartCommand, so
                        // START_STICKY is still returned.
                        try {
                            stopForegroundService();
                            utils.printLog(TAG_FOREGROUND_SERVICE, "stopForegroundService() method Called from somewhere." + " " + action);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Stops the service when the user removes the app's task, so no foreground notification
        // outlives the task.
        stopForegroundService();
        Log.d(TAG_FOREGROUND_SERVICE, "onTaskRemoved() Called");

    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG_FOREGROUND_SERVICE, "onDestroy() Called");
    }


    private void forgroundNotify(int suraNumber, Boolean downloadFileTypeBangla, Boolean downloadFileTypeArabic, Boolean downloadFileTypeArabicWithBangla) {

        callNotification(suraNumber, downloadFileTypeBangla, downloadFileTypeArabic, downloadFileTypeArabicWithBangla);

    }




    private void stopForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");
        // Passing true removes the notification first, so it does not stay after the service ends.
        // stopSelf then asks the system to stop this service.
        stopForeground(true);
        stopSelf();
    }



    private int getNotificationIcon() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_launcher_foreground;
        }
        return R.drawable.ic_launcher_foreground;
    }
    private int getSmallNotificationIcon() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_launcher;
        }
        return R.mipmap.ic_launcher;
    }


    private void callNotification(int suraNumber, Boolean downloadFileTypeBangla, Boolean downloadFileTypeArabic, Boolean downloadFileTypeArabicWithBangla){
        // Builds a new DownloadNotification and manager on every start action, replacing any from
        // an earlier start.
        downloadNotification = new DownloadNotification(context, 100);
        notificationManager = NotificationManagerCompat.from(context);
        try {
            utils.printLog(TAG_FOREGROUND_SERVICE, "Notification: NB re-called.");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
