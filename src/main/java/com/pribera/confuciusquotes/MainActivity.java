/*
 * Hosts the quote app's screens in R.id.fragment_container behind a navigation drawer. onCreate
 * may show a dialog built from the rate_dialog strings. It then sets up the toolbar, drawer and
 * ads, re-enables daily notifications when needed, and loads the home screen unless the launch
 * came from a notification. Drawer picks arrive in onNavigationItemSelected, which swaps in
 * support fragments or the framework SettingsFragment; removeSettingsFragment clears the latter
 * first. AppSettings.currentScreen is shared static state that showScreen writes and onBackPressed
 * reads and resets. QuoteCounter.count and its static listener decide when interstitialAd.a() is
 * called.
 */
package com.pribera.confuciusquotes;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import c.c.b.a.a.g;
import c.c.b.a.e.a.t20;
import c.c.b.a.e.a.u20;
import c.d.a.d;
import c.d.a.e;
import c.d.a.f;

import app.quotes.AboutFragment;
import app.quotes.FilterMode;
import app.quotes.HomeQuotesFragment;
import app.quotes.QuoteCounter;
import app.quotes.QuoteScreen;
import app.quotes.QuotesFragment;
import app.quotes.SettingsFragment;
import app.quotes.TodaysQuoteFragment;
import app.util.AppSettings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Hosts the navigation drawer and swaps screens in R.id.fragment_container.
 * onNavigationItemSelected receives drawer selections because onCreate registers this activity
 * with setNavigationItemSelectedListener.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate; onBackPressed and onNavigationItemSelected dereference it, so they
     * rely on onCreate having run first.
     */
    public DrawerLayout drawerLayout;
    /**
     * Created in onCreate; the QuoteCounter listener reads its a field and calls a() on it.
     */
    public g interstitialAd;

    /**
     * Only FAVORITES_RECYCLERVIEW has a case; any other QuoteScreen value does nothing here.
     */
    public void showScreen(QuoteScreen screen){
        switch (screen) {
            case FAVORITES_RECYCLERVIEW:
                QuotesFragment quotesFragment = new QuotesFragment();
                // These are set before the transaction commits, so the new list starts with an
                // empty query, FilterMode.FAVORITES_ONLY and the search hidden.
                quotesFragment.searchQuery = "";
                quotesFragment.searchMode = FilterMode.FAVORITES_ONLY;
                quotesFragment.hideSearch = true;
                // onBackPressed reads AppSettings.currentScreen to decide what Back does.
                AppSettings.currentScreen = QuoteScreen.FAVORITES_RECYCLERVIEW;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, quotesFragment, "TAG_FRAGMENT_FAVORITE");
                // With a back stack entry, the default Back pops to whatever fragment this
                // replaced.
                transaction.addToBackStack(null);
                transaction.commit();
                break;

        }
    }

    /**
     * Lists the only menu ids that uncheckNavMenuItems clears. Entries such as about, rate and
     * settings are not listed.
     */
    public enum NavSection {
        HOME(R.id.nav_home),
        TODAYSQUOTE(R.id.nav_todaysquote),
        FAVORITES(R.id.nav_favorites);
        public final int menuItemId;

        NavSection(int menuItemId) {
            this.menuItemId = menuItemId;
        }
    }

    /**
     * Used by drawer entries outside NavSection so that no section stays highlighted. Each listed
     * id must exist in the nav_view menu; otherwise findItem returns null and setChecked throws.
     */
    public final void uncheckNavMenuItems()
    {
        Menu m = ((NavigationView) findViewById(R.id.nav_view)).getMenu();
        for (NavSection navItem : NavSection.values())
        {
            MenuItem mi = m.findItem(navItem.menuItemId);
            mi.setChecked(false);
        }
    }

    /**
     * Settings is a framework fragment, which the support transactions of the other screens leave
     * in the container, so those screens and Back call this first.
     */
    public final void removeSettingsFragment()
    {
        // The framework manager holds only the fragment added in the nav_settings case, so a
        // non-null result here is that settings screen.
        android.app.Fragment settings = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (settings != null) {
            getFragmentManager().beginTransaction().remove(settings).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it and leaves AppSettings.currentScreen
        // untouched.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            removeSettingsFragment();
            // Back from FAVORITE_FULLSCREEN re-shows the favourites list instead of the default
            // Back. currentScreen is reset to NONE after either branch, which overwrites the
            // FAVORITES_RECYCLERVIEW that showScreen just stored, so only the first Back from that
            // screen returns to the list.
            if (AppSettings.currentScreen == QuoteScreen.FAVORITE_FULLSCREEN) {
                showScreen(QuoteScreen.FAVORITES_RECYCLERVIEW);
            } else {
                // Pops the support back stack, or finishes the activity when the stack is empty.
                super.onBackPressed();
            }
            AppSettings.currentScreen = QuoteScreen.NONE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ConfuciusQuotesNotification", "QMSG - MainActivity onCreate");

        boolean canPromptRate = false;
        c.d.a.g.c((Activity) this);
        c.d.a.g.b_2 cfg = new c.d.a.g.b_2(7, 7);
        cfg.d = R.string.rate_dialog_title;
        cfg.e = R.string.rate_dialog_message;
        cfg.f = R.string.rate_dialog_ok;
        cfg.g = R.string.rate_dialog_no;
        cfg.h = R.string.rate_dialog_cancel;

        int launchtimeMin = 0;
        // Stored statically because the eligibility check and the dialog builder below both read
        // c.d.a.g.e, not the local cfg.
        c.d.a.g.e = cfg;

        // launchtimeMin becomes 1 only when c.d.a.g.c_4 is false and one of two things holds.
        // Either c.d.a.g.b has reached cfg.c, or the dates c.d.a.g.a and c.d.a.g.d both lie at
        // least cfg.b days in the past. For example, with cfg.b = 7, a c.d.a.g.a three days old
        // keeps it 0 and no dialog is shown.
        if (!c.d.a.g.c_4) {
            cfg = c.d.a.g.e;

            if (c.d.a.g.b < cfg.c) {
                long minAppLaunchesMillis = TimeUnit.DAYS.toMillis(cfg.b);

                if (new Date().getTime() - c.d.a.g.a.getTime() < minAppLaunchesMillis) {
                    launchtimeMin = 0;
                } else if (new Date().getTime() - c.d.a.g.d.getTime()< minAppLaunchesMillis) {
                    launchtimeMin = 0;
                } else {
                    launchtimeMin = 1;
                }
            } else {
                launchtimeMin = 1;
            }
        }
        canPromptRate = (launchtimeMin != 0) ? true : false;

        if (canPromptRate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A dialog that is still referenced blocks building a second one. A cleared or absent
            // reference allows a new dialog.
            WeakReference<AlertDialog> dialog = c.d.a.g.g;

            if (dialog == null || dialog.get() == null) {
                // Each id falls back to a c.d.a.a_2 default when the cfg field is 0. The neutral
                // button takes cfg.h (rate_dialog_cancel) and the negative button takes cfg.g
                // (rate_dialog_no).
                int titleId = c.d.a.g.e.d != 0 ?
                        c.d.a.g.e.d : c.d.a.a_2.rta_dialog_title;

                int messageId = c.d.a.g.e.e != 0 ?
                        c.d.a.g.e.e : c.d.a.a_2.rta_dialog_message;

                int noButtonId = c.d.a.g.e.h != 0 ?
                        c.d.a.g.e.h : c.d.a.a_2.rta_dialog_cancel;

                int cancelButtonId = c.d.a.g.e.g != 0 ?
                        c.d.a.g.e.g : c.d.a.a_2.rta_dialog_no;

                int yesButtonId = c.d.a.g.e.f != 0 ?
                        c.d.a.g.e.f : c.d.a.a_2.rta_dialog_ok;

                builder.setTitle(titleId);
                builder.setMessage(messageId);

                builder.setCancelable(c.d.a.g.e.i);

                c.d.a.b_2 clickListener = new c.d.a.b_2(this);

                builder.setPositiveButton(yesButtonId, clickListener);

                c.d.a.c_2 cancelClickListener = new c.d.a.c_2(this);

                builder.setNeutralButton(noButtonId, cancelClickListener);

                d cancelClickListener2 = new d(this);

                builder.setNegativeButton(cancelButtonId, cancelClickListener2);

                e dismissListener = new e(this);
                builder.setOnCancelListener(dismissListener);

                f cancelListener = new f();
                builder.setOnDismissListener(cancelListener);

                final AlertDialog dialog2 = builder.create();
                dialog2.show();

                // Recorded after show() so that a later onCreate, while this dialog object still
                // exists, skips building another.
                c.d.a.g.g = new WeakReference<>(dialog2);
            }
        }

        // Runs before super.onCreate, so the activity keeps a fixed orientation and ignores the
        // rotation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        super.onCreate(savedInstanceState);
        // Runs the notification-extra handling on the launch intent too, before the layout exists,
        // on a fresh start only: a restored activity keeps the quote fragment it had. The
        // savedInstanceState block below skips the home fragment for that case, so the quote
        // fragment is not replaced.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        }
        setContentView(R.layout.nav_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Install the toolbar as the action bar
        setSupportActionBar(toolbar);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        int launches = prefs.getInt("numberofLaunches", 1);

        Uri uri = Uri.parse("");

        Intent qotdActive = new Intent(
                "com.pribera.confuciusquotes.CONFUCIUS_QOTF",
                uri,
                MainActivity.this,
                NotifyService.class);

        // FLAG_NO_CREATE returns null instead of creating anything. qotdFlag is therefore true
        // only if a broadcast PendingIntent matching this action, data and NotifyService component
        // already exists.
        boolean qotdFlag = (PendingIntent.getBroadcast(this,
                0,
                qotdActive,
                PendingIntent.FLAG_NO_CREATE) != null);

        Boolean enabled = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_confuciusquotes_notifications_daily_notification", true);

        // setNotifications is called only when the daily notification preference (default true) is
        // on and no matching PendingIntent was found.
        if (enabled && !qotdFlag) {
            AppSettings.setNotifications(this, Boolean.FALSE);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Registering the toggle as a drawer listener lets its indicator follow the drawer as it
        // slides open and closed.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sync the toggle's indicator with the drawer state
        drawerToggle.syncState();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Replaces the toggle's default drawable with ic_ham2 as the home button image.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_ham2);

        if (savedInstanceState == null) {
            boolean showDailyQuote = false;

            // The launch intent is checked again here because onNewIntent has already placed the
            // quote fragment for a notification launch. Adding the home fragment as well would
            // replace it.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("ConfuciusQuotesNotification")) {
                    showDailyQuote = true;
                }
            }

            if (!showDailyQuote) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // No back stack entry is added, so Back from this first screen finishes the
                // activity.
                transaction.replace(R.id.fragment_container, new HomeQuotesFragment(), null);
                transaction.commit();
            }

            // Home is marked in the drawer even when a notification quote is the screen shown.
            navigationView.setCheckedItem(R.id.nav_home);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, and both calls need API 21.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        boolean show_ads = true;

        u20.a().a(this, "ca-app-pub-0000000000000000~0000000000");

        interstitialAd = new g(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.a(new c.c.b.a.a.c_2.a_2().a());


        // QuoteCounter.listener is static, and this anonymous listener captures MainActivity.this.
        // Each onCreate replaces it, so the newest activity instance handles count changes.
        QuoteCounter.listener = new QuoteCounter.CounterListener() {
            @Override
            public void onChanged() {
                // Example: count 10 with loaded true calls interstitialAd.a() and sets count to 0.
                // The re-invoked listener then returns at once because 0 < 10. When loaded is
                // false, count stays at 10 or more and the check repeats on the next change.
                if (QuoteCounter.count >= 10) {
                    t20 adManager = MainActivity.this.interstitialAd.a;
                    boolean loaded;
                    try {
                        if (adManager.e != null) {
                            loaded = adManager.e.u0();
                        } else {
                            loaded = false;
                        }
                    } catch (RemoteException ex) {
                        Log.w("MainActivity", "#008 Must be called on the main UI thread.", ex);
                        loaded = false;
                    }
                    if (loaded) {
                        MainActivity.this.interstitialAd.a();
                        QuoteCounter.count = 0;
                        if (QuoteCounter.listener != null) {
                            QuoteCounter.listener.onChanged();
                        }
                    }
                }
            }
        };


        // The callback's a() repeats the interstitialAd.a call with a freshly built request
        // object, as done just after construction.
        interstitialAd.a(new c.c.b.a.a.a_2() {
            @Override
            public void a() {
                interstitialAd.a(new c.c.b.a.a.c_2.a_2().a());
            }
        });


        // The count restarts at 0 on every onCreate. Notifying the listener at 0 does nothing
        // beyond the threshold check.
        QuoteCounter.count = 0;
        if (QuoteCounter.listener != null) {
            QuoteCounter.listener.onChanged();
        }

        AdView mAdView = (AdView) findViewById(R.id.adViewBottomBanner);
        if (!show_ads) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.a(new c.c.b.a.a.c_2.a_2().a());
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // Runs for later intents delivered to a live instance, and also for the launch intent
        // through onCreate. The extra must be a decimal string: NotifyService sends
        // Integer.toString(42) as "42", which parses back to 42. A null or non-numeric value makes
        // parseInt throw NumberFormatException.
        Bundle extras = newIntent.getExtras();

        if (extras != null) {
            if (extras.containsKey("ConfuciusQuotesNotification")) {

                Intent serviceIntent = new Intent(this, NotifyService.class);
                // Ends NotifyService, whose onDestroy takes down its foreground notification
                // state.
                stopService(serviceIntent);

                String quoteId = extras.getString("ConfuciusQuotesNotification");
                int quoteIdInt = Integer.parseInt(quoteId);

                HomeQuotesFragment fragment = new HomeQuotesFragment();
                fragment.specificQuoteId = quoteIdInt;

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Uses the same tag and back stack behaviour as the nav_home drawer entry.
                transaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT_1");
                transaction.addToBackStack(null);
                transaction.commit();

                Log.d("ConfuciusQuotesNotification", "QMSG - Specific Quote Activated " +
                        quoteIdInt);
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        Bundle params = new Bundle();
        params.putInt("NavDrawerClick", menuItem.getItemId());

        switch (menuItem.getItemId()) {
            case R.id.nav_home: {

                setTitle("Confucius Quotes");
                removeSettingsFragment();
                HomeQuotesFragment fragment = new HomeQuotesFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT_1");
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            case R.id.nav_todaysquote: {
                setTitle("Today's Quote");
                removeSettingsFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // No back stack entry is added, so Back from this screen skips past it.
                transaction.replace(R.id.fragment_container, new TodaysQuoteFragment(), null);
                transaction.commit();
                break;
            }
            case R.id.nav_favorites: {
                setTitle("Favorite Quotes");
                removeSettingsFragment();
                // Going through showScreen also sets AppSettings.currentScreen, which
                // onBackPressed reads.
                showScreen(QuoteScreen.FAVORITES_RECYCLERVIEW);
                break;
            }
            case R.id.nav_about: {
                setTitle("About");
                uncheckNavMenuItems();
                removeSettingsFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, new AboutFragment(), null);
                transaction.commit();
                break;
            }
            case R.id.nav_rate: {
                uncheckNavMenuItems();
                Intent goToMarket = null;
                // The market: URI is tried first. ActivityNotFoundException means no app handles
                // it, and the http store page is opened instead. That second startActivity has no
                // catch.
                goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + this.getPackageName()));
                // NO_HISTORY keeps the store screen out of the history once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            }
            case R.id.nav_shareapp: {
                uncheckNavMenuItems();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String appURL = "Confucius Quotes App: https://play.google.com/store/apps/details?id=" + this.getPackageName() + "";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Confucius Quotes");
                sendIntent.putExtra(Intent.EXTRA_TEXT, appURL);
                // The chooser lets the user pick the target app each time instead of using a saved
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;
            }
            case R.id.nav_moreapps: {
                uncheckNavMenuItems();
                Intent goToMarket2 = null;
                goToMarket2 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example+Publisher"));
                goToMarket2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket2);
                } catch (ActivityNotFoundException e) {

                    Intent moreAppsInt = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=Example+Publisher"));
                    startActivity(moreAppsInt);
                }

                break;
            }

            case R.id.nav_settings: {

                setTitle("Settings");
                uncheckNavMenuItems();

                ((FrameLayout) findViewById(R.id.fragment_container)).removeAllViews();
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new SettingsFragment())
                        .commit();
                break;
            }
        }

        // Every case closes the drawer. Returning true lets NavigationView mark the chosen item as
        // selected.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }


}
