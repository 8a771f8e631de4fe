/*
 * Checks Alarm's scheduling and cancelling through Robolectric's shadow AlarmManager. Scheduling
 * from the central exam path and from boot each leave one RTC_WAKEUP alarm for 21 hours and the
 * current minute today. The instant alarm fires 5000 ms of elapsed time ahead. Cancelling leaves
 * nothing scheduled.
 */
package com.lanvevex.dmc.MissionDMCapp.utils.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The daily alarm at 21:mm, the instant one, and cancelling. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This shadow records every alarm set on the system AlarmManager, so the test can count alarms
     * and inspect each one.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void alarmsAreScheduledToAlarmAndCancelled() {
        Alarm.setAlarmForCentralExamAnswer(app, null);
        assertAtNineToday(only());
        new Alarm().cancelAlarm(app);
        assertNull(alarms.peekNextScheduledAlarm());

        Alarm.setAlarmAtBoot(app);
        assertAtNineToday(only());

        new Alarm().setAlarmInstant(app);
        ShadowAlarmManager.ScheduledAlarm instant = only();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, instant.getType());
        // Robolectric's clock does not move between the call and this check, so the trigger time
        // equals exactly now plus 5000.
        assertEquals(SystemClock.elapsedRealtime() + 5000, instant.getTriggerAtMs());
        new Alarm().cancelAlarm(app);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /**
     * Asserts that exactly one alarm is scheduled and that its PendingIntent targets the Alarm
     * class, then returns that alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm only() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
        assertEquals(Alarm.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        return a;
    }

    /**
     * The alarm must be on the same day, at hour 21 and at the current minute. For example, a run
     * at 14:37 expects 21:37 today.
     */
    private static void assertAtNineToday(ShadowAlarmManager.ScheduledAlarm a) {
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        Calendar now = Calendar.getInstance(), at = Calendar.getInstance();
        at.setTimeInMillis(a.getTriggerAtMs());
        assertEquals(now.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(now.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
    }
}
