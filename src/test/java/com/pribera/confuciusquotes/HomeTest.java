/*
 * Exercises MainActivity's home screen: stepping through quotes with buttons and swipes, the
 * favourite heart, text and image sharing, saving a picture, background changes and the toolbar
 * search. Each test launches the activity and acts through views, menu items or synthetic touch
 * events. It then compares what the screen shows with rows fetched from the database, or with the
 * intents, toasts and files left behind.
 */
package com.pribera.confuciusquotes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.quotes.FilterMode;
import app.quotes.HomeQuotesFragment;
import app.quotes.QuoteSelection;
import app.util.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    private HomeQuotesFragment home() {
        return (HomeQuotesFragment) screen();
    }

    private int shownId() {
        // Index 0 is the id, matching the first element of the rows that fetchQuote returns.
        return (Integer) home().currentQuote[0];
    }

    private Object[] quote(int id, QuoteSelection selection) {
        return database().fetchQuote(id, selection, false, FilterMode.NO_FILTER, "");
    }

    private Drawable.ConstantState background() {
        // Compares ConstantState rather than Drawable, since separate getBackground or getDrawable
        // calls can return different Drawable objects that share one constant state.
        return activity.findViewById(R.id.relativeLayoutHome).getBackground().getConstantState();
    }

    private void swipe(float dx, float dy) {
        // Synthetic gesture from (150,150): a down, a move halfway, then an up at the full offset,
        // 10 ms apart. idle lets any resulting change run.
        View view = activity.findViewById(R.id.scroll_verses);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150 + dx / 2, 150 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150 + dx, 150 + dy, 0));
        idle();
    }

    @Test
    public void nextPreviousAndSwipesStepThroughTheQuotesAndChangeTheBackground() {
        launch();
        int start = shownId();
        Drawable.ConstantState before = background();
        click(R.id.btnImgNext);
        // The expected next quote comes from the same NEXT_QUOTE lookup, so any wrap-around
        // matches as well.
        Object[] next = quote(start, QuoteSelection.NEXT_QUOTE);
        assertEquals(next[0], shownId());
        assertEquals(next[1], text(R.id.textViewQuote));
        // Next also changes the background, so its constant state differs from the one at launch.
        assertNotEquals(before, background());
        click(R.id.btnImgPrev);
        assertEquals(start, shownId());
        // A 150-pixel swipe to the left moves to the next quote; one to the right moves back.
        swipe(-150, 0);
        assertEquals(next[0], shownId());
        swipe(150, 0);
        assertEquals(start, shownId());
    }

    @Test
    public void swipesShorterThanTheThresholdOrVerticalLeaveTheQuote() {
        launch();
        int start = shownId();
        // The 90-pixel swipe is short and the second swipe is purely vertical. The diagonal one
        // moves further vertically (160) than horizontally (150). None of the three changes the
        // quote.
        swipe(-90, 0);
        swipe(0, -300);
        swipe(-150, 160);
        assertEquals(start, shownId());
    }

    @Test
    public void heartTogglesTheIconAndTheStoredFlag() {
        launch();
        int id = shownId();
        click(R.id.btnImgFavorite);
        // The button's tag holds the icon resource it shows, so the test reads the icon from the
        // tag.
        assertEquals(R.mipmap.favoritefill, activity.findViewById(R.id.btnImgFavorite).getTag());
        assertEquals("1", quote(id, QuoteSelection.SPECIFIC_QUOTE)[3]);
        click(R.id.btnImgFavorite);
        assertEquals(R.mipmap.favorite, activity.findViewById(R.id.btnImgFavorite).getTag());
        assertFalse("1".equals(quote(id, QuoteSelection.SPECIFIC_QUOTE)[3]));
    }

    @Test
    public void shareSendsTheQuoteAndAuthorAsText() {
        launch();
        click(R.id.btnImgShare);
        Intent sent = shared();
        assertEquals("text/plain", sent.getType());
        // The quote shown first is expected to have Confucius as its author.
        assertEquals(text(R.id.textViewQuote) + " ~ Confucius", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageSendsAPictureOfTheQuote() throws Exception {
        launch();
        click(R.id.btnImgShareImage);
        Intent sent = shared();
        assertEquals("image/png", sent.getType());
        android.net.Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertEquals("com.pribera.confuciusquotes.fileprovider", picture.getAuthority());
        // The test takes the URI's last path segment as the file name in the cache directory; a
        // non-empty file there shows the picture was written.
        assertTrue(new File(activity.getCacheDir(), picture.getLastPathSegment()).length() > 0);
        // The controls are visible again after exportQuoteImage hid them for the drawing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());
    }

    @Test
    public void quoteAsImageAsksForStorageAndSavesInPictures() {
        launch();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.quote_as_image);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Simulates the user denying the request, after which the activity shows a toast instead
        // of saving.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to create Quote image", ShadowToast.getTextOfLatestToast());

        // With the permission granted, the same menu item writes exactly one PNG to the public
        // Pictures directory, and the toast names its path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadow.clickMenuItem(R.id.quote_as_image);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("Quote image saved in " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeBackgroundStepsThroughTheBackgrounds() {
        launch();
        Drawable.ConstantState first = background();
        shadowOf(activity).clickMenuItem(R.id.change_background);
        // One change steps the index from 0 to 1.
        assertEquals(activity.getDrawable(AppSettings.BACKGROUNDS[1]).getConstantState(), background());
        // Three more changes take the index 1 → 2 → 3 → 0, back to the launch background.
        for (int i = 1; i < AppSettings.BACKGROUNDS.length; i++) {
            shadowOf(activity).clickMenuItem(R.id.change_background);
        }
        assertEquals(first, background());
    }

    @Test
    public void searchFiltersByTextOrAuthorHighlightsTheQueryAndCollapsesBack() throws Exception {
        launch();
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search_id);
        // Expanding the search shows the results label and hides the single-quote container.
        search.expandActionView();
        idle();
        assertTrue(shown(R.id.textViewSearchResultsCount));
        assertFalse(shown(R.id.relative_layout_homequote_container));
        SearchView view = (SearchView) search.getActionView();
        RecyclerView list = activity.findViewById(R.id.recyclerViewHomeQuotes);

        view.setQuery("Virtue", false);
        // Filtering runs on another thread, so waitFor polls until the adapter fills.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(shown(R.id.recyclerViewHomeQuotes));
        // The card count must equal the database's own case-insensitive match for the lowercase
        // query.
        assertEquals(database().listQuotes(FilterMode.BY_AUTHOR, "virtue").size(), list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        TextView card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardtxtviewQuote);
        Spanned marked = (Spanned) card.getText();
        BackgroundColorSpan[] spans = marked.getSpans(0, marked.length(), BackgroundColorSpan.class);
        // The first highlighted span must cover the query. The comparison ignores case, because
        // the card keeps the quote's own capitals.
        assertEquals("virtue", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0]))
                .toString().toLowerCase());

        view.setQuery("confucius", false);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());

        // "d" and "D" are also in the marking's colour code; spaces alone mark nothing.
        view.setQuery("d", false);
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardtxtviewQuote);
        // Compared as a plain string, so the card's text must match the first stored match
        // exactly.
        assertEquals(database().listQuotes(FilterMode.BY_AUTHOR, "d").get(0).text, card.getText().toString());
        view.setQuery(" ", false);
        // Every quote contains a space, so all 20 are listed.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardtxtviewQuote);
        assertEquals(0, ((Spanned) card.getText()).getSpans(0, card.length(), BackgroundColorSpan.class).length);

        view.setQuery("zzz", false);
        // No match empties the list and brings back the label with labelText's message.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(shown(R.id.textViewSearchResultsCount));
        assertEquals(AppSettings.labelText(app.quotes.SearchLabel.INITIAL_LABEL), text(R.id.textViewSearchResultsCount));

        // Collapsing restores the single-quote view and hides both the list and the label.
        search.collapseActionView();
        idle();
        assertTrue(shown(R.id.relative_layout_homequote_container));
        assertFalse(shown(R.id.recyclerViewHomeQuotes));
        assertFalse(shown(R.id.textViewSearchResultsCount));
    }

    @Test
    public void aSecondLaunchInTheSameProcessHasItsOwnSearchAndOverflow() throws Exception {
        // The first activity is finished before the second launch, while the static AppSettings
        // fields stay in the process.
        launch().finish();
        launch();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The second activity's own toolbar must still carry the overflow item and a working
        // search.
        assertNotNull(menu.findItem(R.id.change_background));
        MenuItem search = menu.findItem(R.id.search_id);
        search.expandActionView();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerViewHomeQuotes);
        ((SearchView) search.getActionView()).setQuery("confucius", false);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
