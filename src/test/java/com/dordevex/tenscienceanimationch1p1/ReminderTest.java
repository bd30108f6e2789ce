/*
 * Checks the repeating reminder in two halves. Building the home screen schedules an alarm that
 * starts NotifiacationService. Each start of that service posts a notification that opens the home
 * screen. Both halves run against Robolectric's alarm and notification shadows, so no time passes
 * and nothing is delivered.
 */
package com.dordevex.tenscienceanimationch1p1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * 48 × 60 × 60 × 1000 = 172,800,000 ms; the long literal keeps the product in long arithmetic.
     */
    private static final long HOURS_48 = 48L * 60 * 60 * 1000;

    @Test
    public void homeSchedulesOneRepeatingReminderEvery48Hours() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long before = System.currentTimeMillis();
        // Building home twice must still leave a single scheduled alarm.
        Robolectric.buildActivity(GridViewActivity.class).setup();
        Robolectric.buildActivity(GridViewActivity.class).setup();

        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(HOURS_48, alarm.getIntervalMs());
        // The first trigger must fall 48 h after the test began, with up to one minute of slack
        // for the time spent building.
        long delay = alarm.getTriggerAtMs() - before;
        assertTrue(delay >= HOURS_48 && delay < HOURS_48 + 60_000);
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        assertTrue(operation.isServiceIntent());
        assertEquals(NotifiacationService.class.getName(), operation.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serviceStartPostsTheReminderThatOpensHome() {
        NotifiacationService service = Robolectric.buildService(NotifiacationService.class).create().get();
        Intent start = new Intent(service, NotifiacationService.class);
        // Both starts, with start ids 1 and 2, must return START_STICKY, yet only one notification
        // may exist afterwards, read back under id 0.
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 1));
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 2));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification reminder = shadowOf(manager).getNotification(0);
        assertEquals(R.drawable.ic_launcher, reminder.icon);
        assertEquals("Message from Cinema quiz ", reminder.tickerText.toString());
        ShadowPendingIntent open = shadowOf(reminder.contentIntent);
        assertTrue(open.isActivityIntent());
        assertEquals(GridViewActivity.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }
}
