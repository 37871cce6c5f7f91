/*
 * Drives the favourites list and its full-screen view through MainActivity. Favourites are set
 * directly in the database; the drawer then opens the list, and buttons on its cards or in the
 * full-screen view are pressed. Results are read back from the clipboard, the share intent, the
 * database flag and the fragment back stack.
 */
package com.pribera.confuciusquotes;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.quotes.FilterMode;
import app.quotes.QuoteScreen;
import app.quotes.QuoteSelection;
import app.quotes.QuotesFragment;
import app.util.AppSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class FavoritesTest extends AppTestBase {

    private void favorite(int id) {
        // Fetches the row first, so toggleFavorite sees the current flag and sets it to '1'.
        database().toggleFavorite(database().fetchQuote(id, QuoteSelection.SPECIFIC_QUOTE, false,
                FilterMode.NO_FILTER, ""));
    }

    private View card(int position, int button) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewQuotesNonaligned);
        // The RecyclerView binds no view holders until it is measured and laid out. The 2000-pixel
        // height leaves room for the positions asked for; an unbound position would give a null
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    private void press(View button) {
        button.performClick();
        idle();
    }

    @Test
    public void withoutFavoritesTheListShowsTheHint() {
        launch();
        drawer(R.id.nav_favorites);
        assertTrue(shown(R.id.textViewSearchResultsCount));
        assertTrue(text(R.id.textViewSearchResultsCount).startsWith("No favorite quote(s) found."));
        assertFalse(shown(R.id.relative_layout_homequote_container));
    }

    @Test
    public void cardsCopyShareAndUnfavorite() {
        launch();
        favorite(4);
        drawer(R.id.nav_favorites);
        String quote = (String) database().fetchQuote(4, QuoteSelection.SPECIFIC_QUOTE, false,
                FilterMode.NO_FILTER, "")[1];
        assertFalse(shown(R.id.textViewSearchResultsCount));
        // Only quote 4 is a favourite, so the list holds one card.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewQuotesNonaligned))
                .getAdapter().getItemCount());

        press(card(0, R.id.id_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The asset gives quote 4 the author Confucius, so copy and share both yield the text
        // followed by ' ~ Confucius'.
        assertEquals(quote + " ~ Confucius", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(card(0, R.id.id_share));
        assertEquals(quote + " ~ Confucius", shared().getStringExtra(Intent.EXTRA_TEXT));

        press(card(0, R.id.id_favorite));
        assertEquals("0", database().fetchQuote(4, QuoteSelection.SPECIFIC_QUOTE, false,
                FilterMode.NO_FILTER, "")[3]);
    }

    @Test
    public void fullScreenStepsAmongFavoritesOnlyAndBackReturnsToTheListOnce() {
        launch();
        favorite(4);
        favorite(9);
        drawer(R.id.nav_favorites);
        QuotesFragment list = (QuotesFragment) screen();
        // The list follows _id order, so position 0 is quote 4 and position 1 is quote 9.
        press(card(1, R.id.id_fullscreen));
        assertTrue(shown(R.id.relative_layout_homequote_container));
        assertEquals(9, (int) (Integer) list.currentQuote[0]);
        assertEquals(QuoteScreen.FAVORITE_FULLSCREEN, AppSettings.currentScreen);

        // Stepping stays among favourites: NEXT from 9 finds nothing higher and wraps to 4, and
        // PREVIOUS from 4 wraps back to 9.
        press(activity.findViewById(R.id.btnImgNext));
        assertEquals(4, (int) (Integer) list.currentQuote[0]);
        press(activity.findViewById(R.id.btnImgPrev));
        assertEquals(9, (int) (Integer) list.currentQuote[0]);
        press(activity.findViewById(R.id.btnImgFavorite));
        assertEquals("0", database().fetchQuote(9, QuoteSelection.SPECIFIC_QUOTE, false,
                FilterMode.NO_FILTER, "")[3]);

        int entries = activity.getSupportFragmentManager().getBackStackEntryCount();
        // The first Back adds a new list fragment to the back stack instead of popping, so the
        // screen becomes a different instance. The second Back pops it, restoring the original
        // count.
        activity.onBackPressed();
        idle();
        assertNotSame(list, screen());
        assertTrue(shown(R.id.recyclerViewQuotesNonaligned));
        assertEquals(entries + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        idle();
        assertEquals(entries, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
