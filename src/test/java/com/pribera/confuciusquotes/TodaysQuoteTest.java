/*
 * Checks the today's-quote screen. It shows the quote whose id and pick time are stored in
 * preferences, keeps that quote for ten hours, picks a new one after eleven, and lets the heart
 * mark it in the database.
 */
package com.pribera.confuciusquotes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.quotes.FilterMode;
import app.quotes.QuoteSelection;
import app.quotes.TodaysQuoteFragment;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TodaysQuoteTest extends AppTestBase {

    /**
     * Stores quote 7 as picked the given number of hours ago, reopens the screen, and returns that
     * pick time for comparison.
     */
    private long openAfterHours(SharedPreferences prefs, long hours) {
        long picked = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours);
        prefs.edit().putLong("sh_pref_tq_date", picked).putInt("sh_pref_tq_quote_id", 7).commit();
        drawer(R.id.nav_todaysquote);
        return picked;
    }

    @Test
    public void keepsItsQuoteForTenHoursAndPicksANewOneAfterEleven() {
        launch();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        drawer(R.id.nav_todaysquote);
        assertTrue(screen() instanceof TodaysQuoteFragment);
        int id = prefs.getInt("sh_pref_tq_quote_id", 0);
        assertEquals(database().fetchQuote(id, QuoteSelection.SPECIFIC_QUOTE, false, FilterMode.NO_FILTER, "")[1],
                text(R.id.textViewQuote));
        assertEquals(" ~ Confucius", text(R.id.textViewAuthor));

        // After ten hours the stored time stays the same and quote 7 is still shown.
        long picked = openAfterHours(prefs, 10);
        assertEquals(picked, prefs.getLong("sh_pref_tq_date", 0));
        assertEquals(database().fetchQuote(7, QuoteSelection.SPECIFIC_QUOTE, false, FilterMode.NO_FILTER, "")[1],
                text(R.id.textViewQuote));

        // After eleven hours a newer pick time is stored, and the screen shows whatever id was
        // stored with it.
        picked = openAfterHours(prefs, 11);
        assertTrue(prefs.getLong("sh_pref_tq_date", 0) > picked);
        assertEquals(database().fetchQuote(prefs.getInt("sh_pref_tq_quote_id", 0), QuoteSelection.SPECIFIC_QUOTE,
                false, FilterMode.NO_FILTER, "")[1], text(R.id.textViewQuote));
    }

    @Test
    public void heartTogglesTheStoredFlagOfTodaysQuote() {
        launch();
        drawer(R.id.nav_todaysquote);
        int id = (Integer) ((TodaysQuoteFragment) screen()).currentQuote[0];
        click(R.id.btnImgFavorite);
        assertEquals(R.mipmap.favoritefill, activity.findViewById(R.id.btnImgFavorite).getTag());
        // Element 3 of the row is the favorite flag, stored as the text "1" once the heart is
        // clicked.
        assertEquals("1", database().fetchQuote(id, QuoteSelection.SPECIFIC_QUOTE, false, FilterMode.NO_FILTER, "")[3]);
    }
}
