/*
 * Shows the app's preference screen and keeps the notification-time preference's summary in
 * 12-hour form. The change listener is built once in onCreate, registered in onResume and
 * unregistered in onPause, so it reacts only while the screen is visible. A changed time rebuilds
 * the summary and calls AppSettings.setNotifications. Switching the daily notification preference
 * to true also calls setNotifications. onResume refreshes the summary but never touches
 * notifications.
 */
package app.quotes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;

import app.util.AppSettings;

import com.pribera.confuciusquotes.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsFragment extends PreferenceFragment
{

    /**
     * Kept in a field so the same instance that onResume registers can be unregistered in onPause.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    // Sets the notification summary
    public void updateNotificationSummary(Preference timePreferenceToUpdate, Boolean preferenceChanged)
    {
        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();

        // Falls back to "10:00" when no time has been stored yet.
        String timeString = sharedPreferences.getString("pref_confuciusquotes_notifications_time", "10:00");

        try
        {
            // We receive the time string as 10:30. We want to output as 10:30 AM

            Date parsedDate = new SimpleDateFormat("H:mm").parse(timeString);

            // Example: a stored "14:05" is parsed with "H:mm" and formatted as "2:05 PM", with the
            // marker taken from the default locale.
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("h:mm aa");
            String outputString = outputDateFormat.format(parsedDate);

            timePreferenceToUpdate.setSummary("Notification set at " + outputString);

        } catch (ParseException e)
        {
            // An unparseable stored string leaves the previous summary in place, but the
            // notification step below still runs.
            e.printStackTrace();
        }

        // If the preference has been changed, update the notification settings.
        if (preferenceChanged == true)
        {
            // Only reached from the listener; onResume passes false so that merely opening the
            // screen does not reschedule.
            AppSettings.setNotifications(getActivity(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppSettings.setMenuAction(MenuAction.HIDE_ALL);
        addPreferencesFromResource(R.xml.preferences);



        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 10);
        updateTime.set(Calendar.MINUTE, 0);
        long updateTimeLong = updateTime.getTimeInMillis();




        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                // The key is matched by exact string, so it must equal the preference key used in
                // R.xml.preferences.
                if (key.equals("pref_confuciusquotes_notifications_time")) {
                    Preference preference = findPreference(key);

                    updateNotificationSummary(preference, true);
                }

                if (key.equals("pref_confuciusquotes_notifications_daily_notification")) {
                    // Only the switch turning on triggers a call; turning it off does nothing
                    // here.
                    if (getPreferenceScreen().getSharedPreferences().getBoolean("pref_confuciusquotes_notifications_daily_notification", true)) {
                        AppSettings.setNotifications(getActivity(), false);
                    }
                }
            }
        };


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        AppSettings.setMenuAction(MenuAction.HIDE_ALL);
    }


    @Override
    public void onPause()
    {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);

        Preference timePreferenceToUpdate = findPreference("pref_confuciusquotes_notifications_time");
        // Runs after registration so the summary reflects values changed while the screen was
        // paused.
        updateNotificationSummary(timePreferenceToUpdate, false);
    }
}
