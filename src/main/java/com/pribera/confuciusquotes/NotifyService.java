/*
 * Posts the daily quote notification when started with the INTENT_NOTIFY extra set to true, the
 * kind of intent QtdReceiver schedules. The notification is posted only when
 * hoursSinceNotification exceeds 5 (6 or more whole hours) and the daily notification preference
 * is on. showNotification records the fire time, fetches a random quote and builds a PendingIntent
 * that opens MainActivity with the quote id as a string extra. It then calls startForeground.
 * inForeground links the steps: when nothing was posted, onStartCommand stops the service at once.
 * MainActivity.onNewIntent stops the service once the notification is opened.
 */
package com.pribera.confuciusquotes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NavUtils;

import b.h.d.d;
import app.util.AppSettings;

import app.quotes.FilterMode;
import app.quotes.QuoteDatabase;
import app.quotes.QuoteSelection;

import java.util.ArrayList;
import java.util.Calendar;

public class NotifyService extends Service {
    /**
     * Returned by onBind. NotifyBinder declares no methods, so a bound client gets only this
     * object.
     */
    public final IBinder binder;
    /**
     * Set to true only after startForeground and never reset. onStartCommand reads it to decide
     * whether to stop.
     */
    public boolean inForeground;

    public NotifyService() {
        new ArrayList<>();
        this.binder = new NotifyBinder();
        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->C");
    }

    public class NotifyBinder extends Binder
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->D");
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->B");
        Log.i("NotifyService", "onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->A");
        if (intent.getBooleanExtra("com.pribera.confuciusquotes.INTENT_NOTIFY", false)) {
            showNotification();
        }
        // Kept running only while it holds a posted notification in the foreground.
        if (!inForeground) {
            stopSelf(startId);
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until the next start request, such as the next alarm.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->G");
    }

    @Override
    public void onDestroy()  {
        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->H");
        super.onDestroy();
        // Stop the service from being a foreground service
        stopForeground(true);
    }


    private void showNotification() {

        Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->showNotification - 5");

        Log.d("ConfuciusQuotesNotification", "QMSG: NOTIF DIFF" +  Long.toString(AppSettings.hoursSinceNotification(this)));

        // No notification unless hoursSinceNotification exceeds 5; the same value is logged above.
        if (AppSettings.hoursSinceNotification(this) > 5) {

            Boolean enabled = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("pref_confuciusquotes_notifications_daily_notification", true);

            if (enabled) {
                Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->showNotification - 5.a");

                // The fire time is committed synchronously before the quote is fetched, so it is
                // stored even if a later step throws.
                AppSettings.preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                Calendar calendar = Calendar.getInstance();
                AppSettings.preferencesEditor.putLong("pref_notification_fired_time",
                        calendar.getTimeInMillis());
                AppSettings.preferencesEditor.commit();

                Log.d("ConfuciusQuotesNotification", "QMSG - SetNotificationFiredTime");

                String notificationText = null;
                String messageTitle;

                QuoteDatabase HC_DBHelper = QuoteDatabase.getInstance(this);

                Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->showNotification - 5.b");

                HC_DBHelper.refresh();
                Object[] quoteDetails = HC_DBHelper.fetchQuote(0,
                        QuoteSelection.RANDOM_QUOTE, false, FilterMode.NO_FILTER, "");

                // fetchQuote must return the Integer id at index 0 and the text at index 1; other
                // types throw ClassCastException.
                Integer quoteId = (Integer) quoteDetails[0];

                notificationText = (String) quoteDetails[1];
                messageTitle = getResources().getString(R.string.notification_title);

                Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->showNotification - 5.c");

                Intent resultIntent = new Intent(this, MainActivity.class);

                // Sent as text and parsed back with Integer.parseInt in MainActivity.onNewIntent,
                // for example 42 → "42" → 42.
                resultIntent.putExtra("ConfuciusQuotesNotification", Integer.toString(quoteId));

                // The resource strings; name and description share one. The channel id must stay
                // stable, since a new id creates a new channel.
                String CHANNEL_ID = getString(R.string.notification_channel_id);
                String CHANNEL_DESC = getString(R.string.notification_channel_desc);
                String CHANNEL_NAME = getString(R.string.notification_channel_desc);

                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

                Log.d("ConfuciusQuotesNotification", "QMSG: NotifyService->showNotification - 9");

                // Channels exist only from API 26. Calling createNotificationChannel again with
                // the same id does not reset the user's settings for that channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(CHANNEL_DESC);
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }

                // Build the back stack: the parent activities of MainActivity, then the result intent
                ArrayList<Intent> stackIntents = new ArrayList<>();
                ComponentName component = new ComponentName(this, MainActivity.class);
                // insertIndex stays 0, so each parent is inserted at the front, giving root-first
                // order. Example: if MainActivity declared parent P and P declared Q, the list
                // becomes Q, P, then resultIntent. With no declared parents, the list holds only
                // resultIntent.
                int insertIndex = stackIntents.size();
                try {
                    while (true) {
                        Intent parentIntent = NavUtils.getParentActivityIntent(this, component);
                        if (parentIntent == null) {
                            break;
                        }
                        stackIntents.add(insertIndex, parentIntent);
                        component = parentIntent.getComponent();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                    throw new IllegalArgumentException(e);
                }
                stackIntents.add(resultIntent);
                if (stackIntents.isEmpty()) {
                    throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
                }
                Intent[] intents = stackIntents.toArray(new Intent[stackIntents.size()]);
                // The first intent is copied with NEW_TASK, CLEAR_TASK and TASK_ON_HOME. Tapping
                // the notification therefore starts a fresh task over the home screen and discards
                // the old task.
                intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                // With request code 0, FLAG_UPDATE_CURRENT rewrites the extras of an existing
                // matching PendingIntent, so a tap delivers the newest quote id.
                PendingIntent pintent = PendingIntent.getActivities(this, 0, intents,
                        PendingIntent.FLAG_UPDATE_CURRENT, null);
                final d dailyNotify = new d(this, CHANNEL_ID);
                // Title and text are capped at 5120 characters
                dailyNotify.d = messageTitle != null && messageTitle.length() > 5120
                        ? messageTitle.subSequence(0, 5120) : messageTitle;
                dailyNotify.e_3 = notificationText != null && notificationText.length() > 5120
                        ? notificationText.subSequence(0, 5120) : notificationText;
                Notification notification = dailyNotify.M;
                notification.icon = R.mipmap.quotes;
                dailyNotify.l = Notification.PRIORITY_HIGH;
                dailyNotify.f = pintent;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                Notification builderNotification = dailyNotify.a();
                builderNotification.flags |= Notification.FLAG_AUTO_CANCEL;

                if (notificationManager != null) {
                    // Put the service into a foreground state
                    startForeground(6700, dailyNotify.a());
                    inForeground = true;
                }
            }
        }
    }

}
