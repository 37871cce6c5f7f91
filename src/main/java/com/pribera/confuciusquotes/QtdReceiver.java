/*
 * On each broadcast, reads the configured notification time and works out its next occurrence. It
 * then sets a daily repeating RTC_WAKEUP alarm that starts NotifyService with INTENT_NOTIFY set to
 * true.
 */
package com.pribera.confuciusquotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.util.AppSettings;

import java.util.Calendar;

public class QtdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String notificationTime = AppSettings.notificationTime(context);
        // notificationTime must give "H:M" text; anything else throws here. "7:30" gives 07:30 today, or
        // tomorrow if that time has passed.
        String[] hourMinute = notificationTime.split(":");
        int hours = Integer.parseInt(hourMinute[0].trim());
        int minutes = Integer.parseInt(hourMinute[1].trim());
        Log.d("ConfuciusQuotesNotification", "QMSG - QtdReceiver" + String.valueOf(hours) + ":" + String.valueOf(minutes));
        Calendar time = Calendar.getInstance();
        // Only the hour and minute are set; seconds and milliseconds keep their current values.
        time.set(Calendar.HOUR_OF_DAY, hours);
        time.set(Calendar.MINUTE, minutes);
        if (time.before(Calendar.getInstance())) {
            time.add(Calendar.DATE, 1);
        }
        final AlarmManager am = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        final Intent in = new Intent(context, NotifyService.class);
        in.putExtra("com.pribera.confuciusquotes.INTENT_NOTIFY", true);
        PendingIntent pi;
        // From API 26 the alarm starts the service through getForegroundService, because
        // background starts of plain services are restricted. The fixed request code 1 and
        // identical intent reuse one PendingIntent, so each broadcast replaces the earlier alarm
        // instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pi = PendingIntent.getForegroundService(context, 1, in, 0);
        } else {
            pi = PendingIntent.getService(context, 1, in, 0);
        }
        am.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

        Log.d("ConfuciusQuotesNotification", "QMSG: AlarmTask->run");
    }
}
