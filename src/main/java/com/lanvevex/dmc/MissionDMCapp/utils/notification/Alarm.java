/*
 * Schedules a wake-up broadcast back to this same receiver through AlarmManager, either at a
 * wall-clock time or a few seconds ahead, and can cancel it. Every PendingIntent here is built
 * from an Intent aimed at this class with request code DAILY_ALARM_CODE, so they all match one
 * another. As a result, setting a new alarm replaces the pending one, and cancelAlarm removes
 * whichever is set. setAlarmForCentralExamAnswer and setAlarmAtBoot compute a time at hour 21 and
 * pass it to the three-argument setAlarmAtTime, which picks the AlarmManager call by API level.
 */
package com.lanvevex.dmc.MissionDMCapp.utils.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.lanvevex.dmc.MissionDMCapp.examprep.ChapterSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class Alarm extends BroadcastReceiver {

    /**
     * Request code shared by every PendingIntent in this class. Keeping it equal is what lets a
     * later alarm replace an earlier one and lets cancelAlarm find it.
     */
    public static final int DAILY_ALARM_CODE = 1;

    public static void setAlarmForCentralExamAnswer(Context context, ChapterSet chapterSet) {
        Intent intent = new Intent(context, Alarm.class);
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // Only the hour changes, while the date, minutes and seconds stay as now. At 14:35:20 this
        // yields 21:35:20 today, and at 22:10 it yields 21:10 today, a moment already past.
        instance.set(Calendar.HOUR_OF_DAY, 21);
        long alarmTime = instance.getTimeInMillis();

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_ALARM_CODE, intent, 0);
        setAlarmAtTime(context, alarmTime, pendingIntent);
    }

    public static void setAlarmAtTime(Context context, Long time, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Android 6.0 and later use setAndAllowWhileIdle so the alarm can still fire while the
        // device is in Doze. From 4.4, set is inexact and may be batched with other alarms. Older
        // versions get an inexact alarm that repeats every 12 hours from time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
        }
        // Logs the scheduled moment in 12-hour form, such as 09:35 PM, followed by the day, short
        // month name and four-digit year.
        Timber.tag("boot Alarm set").d("" + (new SimpleDateFormat("hh:mm a dd-MMM-yyyy").format(new Date(time))));
    }

    /**
     * Convenience form that builds the standard PendingIntent for this receiver before scheduling.
     */
    public static void setAlarmAtTime(Context context, Long time) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_ALARM_CODE, new Intent(context, Alarm.class), 0);
        setAlarmAtTime(context, time, pendingIntent);
    }

    public static void setAlarmAtBoot(Context context) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        instance.set(Calendar.HOUR_OF_DAY, 21);
        long alarmTime = instance.getTimeInMillis();

        setAlarmAtTime(context, alarmTime);
    }

    /**
     * Current wall-clock time plus 12 hours, which is 43,200,000 ms.
     */
    private long inHalfDay() {
        return System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY;
    }


    public void setAlarmAtTime(Context context, int min) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, DAILY_ALARM_CODE, intent, 0);

        Calendar instance = Calendar.getInstance();
        int hour = instance.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void setAlarmInstant(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, DAILY_ALARM_CODE, intent, 0);
        // ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, so the broadcast comes 5000
        // ms (5 s) from now whatever happens to the wall clock.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, alarmSender);

    }

    public void cancelAlarm(Context context) {
        PendingIntent alarmSender = PendingIntent.getBroadcast(context, DAILY_ALARM_CODE, new Intent(context, Alarm.class), 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Removes an alarm set by any method above, because this PendingIntent matches theirs.
        alarmManager.cancel(alarmSender);
    }

}
