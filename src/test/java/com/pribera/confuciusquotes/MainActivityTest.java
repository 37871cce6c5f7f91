/*
 * Drives the main activity under Robolectric and checks the home screen, the drawer's entries, the
 * interstitial that shows every tenth quote step, and when the rate prompt appears. Launching,
 * clicks, drawer picks and database reads go through the AppTestBase helpers. The rate-prompt
 * tests write the prompt's preference keys before each launch. The ad test reads the loaded ad
 * straight from the activity's interstitial object.
 */
package com.pribera.confuciusquotes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;

import app.quotes.HomeQuotesFragment;
import app.quotes.QuoteCounter;
import app.quotes.QuoteSelection;
import app.quotes.FilterMode;
import c.c.b.a.e.a.t20;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void launchShowsHomeWithARandomQuoteDrawerAndBanner() {
        launch();
        HomeQuotesFragment home = (HomeQuotesFragment) screen();
        // Looks the shown quote up by its id, element 0 of currentQuote; element 1 of the returned
        // row is the text that must match the screen.
        Object[] stored = database().fetchQuote((Integer) home.currentQuote[0], QuoteSelection.SPECIFIC_QUOTE,
                false, FilterMode.NO_FILTER, "");
        assertEquals(stored[1], text(R.id.textViewQuote));
        assertEquals(" ~ Confucius", text(R.id.textViewAuthor));
        // The heart's tag holds a drawable id, so the unfilled favorite icon means a fresh quote
        // starts unmarked.
        assertEquals(R.mipmap.favorite, activity.findViewById(R.id.btnImgFavorite).getTag());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_home).isChecked());
        assertTrue(shown(R.id.adViewBottomBanner));
        // The banner only shows the word Ad once its load call has run, so this proves a request
        // was made at launch.
        assertEquals("Ad", text(R.id.adViewBottomBanner));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // A one-element array lets the anonymous listener record the latest state. The listener is
        // added after the drawer has opened without animation, so only the change caused by back
        // is seen.
        int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        activity.onBackPressed();
        // SETTLING means back started an animated close of the drawer. The activity not finishing
        // means back went no further.
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheAppsName() {
        launch();
        drawer(R.id.nav_about);
        assertTrue(screen() instanceof app.quotes.AboutFragment);
        assertEquals("Confucius Quotes", ((android.widget.TextView) ((android.view.ViewGroup) screen().getView())
                .getChildAt(0)).getText().toString());
    }

    @Test
    public void rateShareAndMoreAppsOpenTheStoreOrTheWeb() {
        launch();
        drawer(R.id.nav_rate);
        assertEquals(Uri.parse("market://details?id=com.pribera.confuciusquotes"),
                shadowOf(activity).getNextStartedActivity().getData());
        drawer(R.id.nav_shareapp);
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.pribera.confuciusquotes"));
        // With checks on, starting an intent that no activity resolves throws. Only the web URL is
        // registered below, so the more-apps entry is expected to end up opening that page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/developer?id=Example+Publisher"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        drawer(R.id.nav_moreapps);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void everyTenthQuoteStepShowsTheLoadedInterstitialAndRequestsANewOne() {
        launch();
        // Keeps the ad loaded at launch; each new load request replaces a.e, so later checks can
        // tell the old ad from a new one.
        t20.LoadedAd first = activity.interstitialAd.a.e;
        for (int step = 1; step <= 9; step++) {
            click(R.id.btnImgNext);
        }
        assertFalse(first.shown);
        // Nine steps leave the counter at 9 with the ad unused.
        assertEquals(9, (int) QuoteCounter.count);
        // The tenth step shows the ad, resets the counter to 0 and requests a fresh ad, which is a
        // different object and not yet shown.
        click(R.id.btnImgNext);
        assertTrue(first.shown);
        assertEquals(0, (int) QuoteCounter.count);
        assertNotSame(first, activity.interstitialAd.a.e);
        assertFalse(activity.interstitialAd.a.e.shown);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Back-dates the install and ask-later times by whole days, sets the earlier launch count and
     * the opt-out flag, then launches. Clearing the static open-dialog reference and
     * ShadowDialog's record lets several calls run in one test, and a null result means no prompt
     * appeared on that launch.
     */
    private AlertDialog promptAfter(long daysSinceInstall, int launchesBefore, long daysSinceAskLater, boolean optOut) {
        long day = TimeUnit.DAYS.toMillis(1), now = System.currentTimeMillis();
        prefs().edit().putLong("rate_install_date", now - daysSinceInstall * day)
                .putInt("rate_launch_times", launchesBefore)
                .putLong("rate_ask_later_date", now - daysSinceAskLater * day)
                .putBoolean("rate_opt_out", optOut).commit();
        c.d.a.g.g = null;
        ShadowDialog.reset();
        launch();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptOffersRateNowLaterAndNoThanks() {
        // Six earlier launches plus this one make seven. The ask-later time is 100 days back, so
        // it does not hold the prompt off.
        AlertDialog prompt = promptAfter(0, 6, 100, false);
        assertEquals("Rate now", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", prompt.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No, thanks", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=com.pribera.confuciusquotes"),
                shadowOf(activity).getNextStartedActivity().getData());
        // Rate now also sets the opt-out flag, so the prompt is not asked again.
        assertTrue(prefs().getBoolean("rate_opt_out", false));
    }

    @Test
    public void ratePromptWaitsForSevenLaunchesOrSevenDaysSinceInstallAndAskLater() {
        // Eight days since install is enough on its own, with no earlier launches.
        assertNotNull(promptAfter(8, 0, 100, false));
        // Two days and two launches in all meet neither limit.
        assertNull(promptAfter(2, 1, 100, false));
        // Thirty days since install is not enough while "ask later" was only two days ago.
        assertNull(promptAfter(30, 1, 2, false));
        // Opting out blocks the prompt even when both the day and launch limits are met.
        assertNull(promptAfter(30, 10, 100, true));
    }
}
