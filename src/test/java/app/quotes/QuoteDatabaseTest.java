/*
 * Checks QuoteDatabase's stepping, its favourite fallback and its list filters against the quotes
 * the asset loads: twenty rows with ids 1–20. Before each test the singleton is closed and cleared
 * through reflection, so getInstance builds a helper bound to that test's application.
 */
package app.quotes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuoteDatabaseTest {
    private QuoteDatabase database;

    @Before
    public void open() throws Exception {
        Field instance = QuoteDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((QuoteDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
        database = QuoteDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.open();
    }

    private int id(int from, QuoteSelection selection, boolean favouritesOnly) {
        return (Integer) database.fetchQuote(from, selection, favouritesOnly, FilterMode.NO_FILTER, "")[0];
    }

    private void favorite(int id) {
        // Fetching first supplies the stored flag, which toggleFavorite flips; calling this twice
        // for one id unfavourites it.
        database.toggleFavorite(database.fetchQuote(id, QuoteSelection.SPECIFIC_QUOTE, false, FilterMode.NO_FILTER, ""));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        assertEquals(6, id(5, QuoteSelection.NEXT_QUOTE, false));
        assertEquals(1, id(20, QuoteSelection.NEXT_QUOTE, false));
        assertEquals(20, id(1, QuoteSelection.PREVIOUS_QUOTE, false));
        // FIRST_QUOTE falls to find's default branch, which returns the lowest id.
        assertEquals(1, id(0, QuoteSelection.FIRST_QUOTE, false));
    }

    @Test
    public void favouritesOnlyStepsAmongFavouritesAndFallsBackToAllWithoutThem() {
        // No quote is a favourite yet, so the lookup falls back to all quotes.
        assertEquals(6, id(5, QuoteSelection.NEXT_QUOTE, true));
        favorite(3);
        favorite(12);
        assertEquals(12, id(5, QuoteSelection.NEXT_QUOTE, true));
        // Among favourites 3 and 12 nothing lies above 12, so NEXT wraps to 3; likewise PREVIOUS
        // from 3 wraps to 12.
        assertEquals(3, id(12, QuoteSelection.NEXT_QUOTE, true));
        assertEquals(12, id(3, QuoteSelection.PREVIOUS_QUOTE, true));
        int random = id(0, QuoteSelection.RANDOM_QUOTE, true);
        assertEquals(true, random == 3 || random == 12);
        favorite(12);
        // With 3 the only favourite left, NEXT from 3 wraps around to 3 itself.
        assertEquals(3, id(3, QuoteSelection.NEXT_QUOTE, true));
    }

    @Test
    public void listsAllQuotesByTextOrAuthorAndFavourites() {
        assertEquals(20, database.listQuotes(FilterMode.NO_FILTER, "").size());
        // LIKE ignores ASCII case, so the uppercase author matches every row.
        assertEquals(20, database.listQuotes(FilterMode.BY_AUTHOR, "CONFUCIUS").size());
        for (Quote quote : database.listQuotes(FilterMode.BY_AUTHOR, "superior man")) {
            assertEquals(true, quote.text.contains("superior man"));
        }
        assertEquals(5, database.listQuotes(FilterMode.BY_AUTHOR, "superior man").size());
        assertEquals(0, database.listQuotes(FilterMode.FAVORITES_ONLY, "").size());
        favorite(7);
        assertEquals(7, database.listQuotes(FilterMode.FAVORITES_ONLY, "").get(0).id);
        assertEquals("1", database.listQuotes(FilterMode.FAVORITES_ONLY, "").get(0).favorite);
    }
}
