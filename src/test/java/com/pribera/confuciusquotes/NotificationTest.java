/*
 * Checks the daily quote alarm and notification. The alarm is read from the shadow AlarmManager,
 * and its saved intent is fed to NotifyService to see what notification it posts. The tests cover
 * the default and changed alarm time from settings, rescheduling by QtdReceiver, the five-hour
 * guard against posting twice, and opening the notification onto the home screen.
 */
package com.pribera.confuciusquotes;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import app.quotes.HomeQuotesFragment;
import app.quotes.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {

    /**
     * peek returns the next scheduled alarm without removing it, so repeated calls see the same
     * one.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /**
     * Hour and minute are read in the default time zone. The alarm must lie in the future and
     * repeat once a day.
     */
    private static void assertTime(int hour, int minute, ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    /**
     * Runs NotifyService with the intent saved in the alarm's PendingIntent. The result is null
     * when the service posted no foreground notification.
     */
    private Notification startFromAlarm() {
        Intent start = shadowOf(alarm().operation).getSavedIntent();
        NotifyService service = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1).get();
        return shadowOf(service).getLastForegroundNotification();
    }

    @Test
    public void settingsShowTheTimeAndAChangeReschedules() {
        launch();
        // With no stored preference, the alarm is set for 10:00.
        assertTime(10, 0, alarm());
        drawer(R.id.nav_settings);
        SettingsFragment settings = (SettingsFragment) activity.getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Preference time = settings.findPreference("pref_confuciusquotes_notifications_time");
        assertEquals("Notification set at 10:00 AM", time.getSummary());

        // The stored time uses 24-hour H:mm text, while the summary shows it in 12-hour form, so
        // 14:05 reads 2:05 PM.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pref_confuciusquotes_notifications_time", "14:05").commit();
        idle();
        assertEquals("Notification set at 2:05 PM", time.getSummary());
        assertTime(14, 5, alarm());

        drawer(R.id.nav_home);
        // Going home removes the settings fragment from the framework FragmentManager and leaves a
        // single child in the container.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void theAlarmPostsARandomQuoteOnceInFiveHoursAndOpeningItShowsThatQuote() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("pref_confuciusquotes_notifications_time", "7:30").commit();
        // An empty intent is enough for the receiver to schedule the alarm from the stored 7:30.
        new QtdReceiver().onReceive(app, new Intent());
        assertTime(7, 30, alarm());

        assertNotNull(startFromAlarm());
        // A second start right after the first posts nothing.
        assertNull(startFromAlarm());
        // Back-dating the last post by six hours, more than five, lets the next start post again.
        prefs.edit().putLong("pref_notification_fired_time",
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(6)).commit();
        Notification posted = startFromAlarm();
        String quote = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals("Confucius Quote of the Day", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("confucius_daily_quote", posted.getChannelId());
        assertEquals("Daily quote", app.getSystemService(NotificationManager.class)
                .getNotificationChannel(posted.getChannelId()).getName().toString());

        // The content intent may hold several intents; the last one is the activity that opens.
        Intent[] opened = shadowOf(posted.contentIntent).getSavedIntents();
        launch(opened[opened.length - 1]);
        assertEquals(quote, text(R.id.textViewQuote));
        assertTrue(screen() instanceof HomeQuotesFragment);
        // Opening the notification is expected to stop NotifyService.
        assertEquals(NotifyService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
