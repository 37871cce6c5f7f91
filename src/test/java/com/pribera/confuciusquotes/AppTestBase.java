/*
 * Base for the activity tests. Before each test it resets static state that would otherwise carry
 * over from an earlier test in the same JVM, the QuoteDatabase singleton included. Subclasses then
 * call launch, drive views through click, drawer and the lookup helpers, and call idle or waitFor
 * so that main-looper work runs before they assert.
 */
package com.pribera.confuciusquotes;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.quotes.QuoteDatabase;
import app.quotes.QuoteScreen;
import app.util.AppSettings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as a launcher does, on a fresh process state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void freshProcess() throws Exception {
        AppSettings.currentScreen = QuoteScreen.NONE;
        c.d.a.g.g = null;
        // Closes and clears the singleton, so the next getInstance builds a helper for this test's
        // application.
        Field instance = QuoteDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((QuoteDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
    }

    protected MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // whatever those steps posted.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    protected MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work that another thread posts to the main looper. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds. On timeout it returns quietly, and the
        // caller's assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected QuoteDatabase database() {
        QuoteDatabase database = QuoteDatabase.getInstance(activity);
        database.open();
        return database;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void drawer(int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The intent handed to the share chooser last started. */
    protected Intent shared() {
        // Takes the next started intent off the shadow's queue, so each call returns a later one.
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
