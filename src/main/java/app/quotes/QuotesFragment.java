/*
 * Shows one quote at a time, with fade-in, swipe and arrow navigation, favourite toggling, text
 * and image sharing, and a search mode that hides the quote container behind a filtered results
 * list. The view-building method wires every control, builds the list and its QuoteAdapter, and
 * loads a random first quote into currentQuote. Each later move fetches a new currentQuote row
 * from QuoteDatabase and then calls refreshQuote. quoteList is shared by reference with the
 * adapter, which refills it when a filter publishes, and FragmentClickBridge lets the adapter's
 * card buttons read that list and write currentQuote back here. The static settings toggle is read
 * both by the navigation fetches here and by the adapter's full-screen handler.
 */
package app.quotes;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppSettings;

import com.pribera.confuciusquotes.R;

import java.util.ArrayList;

public class QuotesFragment extends b.k.a.d implements SearchView.OnQueryTextListener {


    //recychlerview coding

    public RecyclerView quotesRecycler;
    public RecyclerView.LayoutManager layoutManager;
    public QuoteAdapter quoteAdapter;
    /**
     * This is the same list object the adapter renders. Its publishResults clears and refills it
     * in place, so a position from an adapter holder indexes this list directly.
     */
    public ArrayList<Quote> quoteList;


    public TextView quoteTextView;
    public TextView authorTextView;
    public RelativeLayout quoteContainer;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView shareButton;
    public ImageView shareImageButton;
    public ImageView favoriteButton;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public TextView displayedQuoteView;
    /**
     * Row returned by QuoteDatabase.fetchQuote: index 0 is the Integer id used for previous/next,
     * 1 the text, 3 the favourite flag string (favourite when it contains "1") and 4 the author.
     * It is replaced on every fetch.
     */
    public Object[] currentQuote;
    /**
     * Static, so every instance and the adapter's full-screen handler read the same toggle; it is
     * recreated each time the view is built, and its enabled flag goes to every navigation fetch.
     */
    public static QuoteToggle settings;
    public static QuoteCounter tracker;
    public SearchView searchView;
    /**
     * Kept so the adapter's full-screen handler can collapse the search action view.
     */
    public MenuItem searchMenuItem;
    public String searchQuery;
    public FilterMode searchMode;
    /**
     * A Boolean object; when true, the menu method hides search and installs none of the search
     * listeners.
     */
    public Boolean hideSearch;


    /**
     * Fetches PREVIOUS_QUOTE relative to the id in currentQuote[0], passing the shared toggle,
     * search mode and query, then redraws. It needs currentQuote to hold a row already, which the
     * initial fetch provides.
     */
    public static void showPreviousQuote(QuotesFragment quotesFragment) {
        QuoteCounter.increment();
        QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(quotesFragment.e().getApplicationContext());
        quoteDatabase.open();
        quotesFragment.currentQuote = quoteDatabase.fetchQuote((Integer) quotesFragment.currentQuote[0], QuoteSelection.PREVIOUS_QUOTE, settings.enabled, quotesFragment.searchMode, quotesFragment.searchQuery);

        quotesFragment.refreshQuote();
    }

    /**
     * Same flow as showPreviousQuote but with NEXT_QUOTE. With withoutHistory set, it fetches
     * relative to id 1 instead of currentQuote[0], so the current quote is not read.
     */
    public static void loadNextQuote(QuotesFragment quotesFragment,  boolean withoutHistory) {
        QuoteCounter.increment();
        QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(quotesFragment.e().getApplicationContext());
        quoteDatabase.open();
        if (withoutHistory)
            quotesFragment.currentQuote = quoteDatabase.fetchQuote(1, QuoteSelection.NEXT_QUOTE, settings.enabled, quotesFragment.searchMode, quotesFragment.searchQuery);
        else
            quotesFragment.currentQuote = quoteDatabase.fetchQuote((Integer) quotesFragment.currentQuote[0], QuoteSelection.NEXT_QUOTE, settings.enabled, quotesFragment.searchMode, quotesFragment.searchQuery);
        quotesFragment.refreshQuote();
    }

    /**
     * Inflates the screen, wires swipes and buttons, builds the search list and adapter, sets the
     * toggle from searchMode, styles the text views, and shows a random first quote.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.a(savedInstanceState);

        View rootView = inflater.inflate(R.layout.quotesnonaligned_fragment, container, false);
        ScrollView controls = (ScrollView) rootView.findViewById(R.id.scroll_verses);
        // Swipes mirror the arrow buttons: right goes to the previous quote and left to the next;
        // vertical swipes do nothing.
        controls.setOnTouchListener(new SwipeTouchListener(h()) {
            @Override
            public void onSwipeRight() {
                showPreviousQuote(QuotesFragment.this);
            }

            @Override
            public void onSwipeLeft() {
                loadNextQuote(QuotesFragment.this,  false);
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {

            }
        });


        //recyclerview coding

        quotesRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewQuotesNonaligned);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        quotesRecycler.setHasFixedSize(true);

        e();
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal, unreversed
        // order.
        layoutManager = new LinearLayoutManager(e(), 1, false);

        TextView searchResultsCountTextView = (TextView) rootView.findViewById(R.id.textViewSearchResultsCount);
        // The adapter keeps this list by reference, so filtered results later land in quoteList
        // itself.
        quoteList = AppSettings.listQuotes(h(), searchQuery, searchMode);

        // The count view becomes the adapter's empty view, and the adapter sets its visibility and
        // text from whether this list starts empty.
        quoteAdapter = new QuoteAdapter(h(), quoteList, searchResultsCountTextView);

        quotesRecycler.setLayoutManager(layoutManager);
        quotesRecycler.setAdapter(quoteAdapter);
        // Holders copy clickListener when they are constructed, so this assignment only reaches
        // holders created after it. The adapter's button handlers cast the listener to
        // FragmentClickBridge.
        quoteAdapter.clickListener = new FragmentClickBridge(this);



        quoteContainer = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutHome);

        settings = new QuoteToggle();
        tracker = new QuoteCounter();
        settings.listener = new QuoteToggle.ToggleListener() {
            @Override
            public void onChanged() {
                // This action will happen whenever the state is updated
                if (settings.enabled) {
                    // Toggling on
                } else {
                    // Toggling off
                }
            }
        };
        // The toggle is enabled only when searchMode is the constant with ordinal 2, the third one
        // declared. searchMode must already be set when this method runs.
        if (searchMode.ordinal() != 2)
            settings.setEnabled(false);
        else
            settings.setEnabled(true);
        AppSettings.applyBackground(QuoteEvent.INITIALIZE, h(), quoteContainer);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(e());
        SharedPreferences.Editor editor = preferences.edit();
        int launches = preferences.getInt("numberofLaunches", 1);
        quoteContainer.setBackgroundResource(R.drawable.appbg1);

        TextView codeAuthor = (TextView) rootView.findViewById(R.id.textViewAuthor);
        Typeface face1  = Typeface.createFromAsset(h().getAssets(), "fonts/garamondeb.ttf");
        codeAuthor.setTypeface(face1);

        TextView txtViewQuote = (TextView) rootView.findViewById(R.id.textViewQuote);
        Typeface face2  = Typeface.createFromAsset(h().getAssets(), "fonts/garamondeb.ttf");
        txtViewQuote.setTypeface(face2);


        // Set up animations
        fadeInAnimation = new AlphaAnimation(0, 1);
        // Fades last 1200 ms, and setFillAfter keeps the final alpha after the animation ends
        // instead of snapping back.
        fadeInAnimation.setDuration(1200);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(1200);
        fadeOutAnimation.setFillAfter(true);

        // Set the TextViews
        quoteTextView = (TextView) rootView.findViewById(R.id.textViewQuote);
        androidx.fragment.app.FragmentActivity curActivity = e();
        displayedQuoteView = new TextView(curActivity);
        // displayedQuoteView ends up as the same view as quoteTextView, and the TextWatcher passes
        // both to adjustQuoteText.
        displayedQuoteView = quoteTextView;
        authorTextView = (TextView) rootView.findViewById(R.id.textViewAuthor);

        // Every text change, including each one made by refreshQuote, runs
        // AppSettings.adjustQuoteText on the new text.
        quoteTextView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                h();
                AppSettings.adjustQuoteText(s, quoteTextView, displayedQuoteView);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        previousButton = (ImageView) rootView.findViewById(R.id.btnImgPrev);
        nextButton = (ImageView) rootView.findViewById(R.id.btnImgNext);
        shareButton = (ImageView) rootView.findViewById(R.id.btnImgShare);
        shareImageButton = (ImageView) rootView.findViewById(R.id.btnImgShareImage);
        favoriteButton = (ImageView) rootView.findViewById(R.id.btnImgFavorite);


        // Opened for the initial fetch and closed at the end of this method. The click handlers
        // get the instance and open it again themselves.
        QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(e().getApplicationContext());
        quoteDatabase.open();


        // The first quote is a RANDOM_QUOTE fetched with id 0 and the toggle passed as false,
        // whatever settings holds.
        currentQuote = quoteDatabase.fetchQuote(0, QuoteSelection.RANDOM_QUOTE, false, searchMode, searchQuery);
        String text = (String) currentQuote[1];

        // Populate the text with the initial quote
        quoteTextView.setText((String) currentQuote[1]);
        quoteTextView.startAnimation(fadeInAnimation);
        // Author lines carry a " ~ " prefix here and in refreshQuote.
        authorTextView.setText(" ~ " + (String) currentQuote[4]);
        authorTextView.startAnimation(fadeInAnimation);
        updateFavoriteIcon();

        // Sets the icon to the state after the toggle, asks the database to toggle, then flips the
        // local flag. Example: flag "1" shows the empty icon and becomes ""; flag "" shows the
        // filled icon and becomes "1".
        View.OnClickListener favButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((String) currentQuote[3]).contains("1")) {
                    favoriteButton.setImageResource(R.mipmap.favorite);
                    favoriteButton.setTag(R.mipmap.favorite);
                } else {
                    favoriteButton.setImageResource(R.mipmap.favoritefill);
                    favoriteButton.setTag(R.mipmap.favoritefill);
                }
                QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(QuotesFragment.this.e().getApplicationContext());
                quoteDatabase.open();
                // Receives currentQuote before its flag flips, so the database sees the old value.
                quoteDatabase.toggleFavorite(currentQuote);

                if (((String) currentQuote[3]).contains("1")) {
                    currentQuote[3] = "";
                } else {
                    currentQuote[3] = "1";
                }
            }
        };

        View.OnClickListener prevButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreviousQuote(QuotesFragment.this);
            }
        };
        View.OnClickListener nextButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextQuote(QuotesFragment.this, false);
            }
        };
        View.OnClickListener shareButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the text and author of whichever quote currentQuote holds at click time.
                AppSettings.shareQuote((String) currentQuote[1], (String) currentQuote[4],h());
            }
        };
        View.OnClickListener shareImageButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout control = (LinearLayout) e().findViewById(R.id.controls);
                AppSettings.exportQuoteImage(control, quoteContainer, h(), ShareMode.SHARE_ONLY);
            }
        };

        shareImageButton.setOnClickListener(shareImageButtonClicked);
        previousButton.setOnClickListener(prevButtonClicked);
        nextButton.setOnClickListener(nextButtonClicked);
        shareButton.setOnClickListener(shareButtonClicked);
        favoriteButton.setOnClickListener(favButtonClicked);

        quoteDatabase.close();




        return rootView;
    }




    /**
     * Inflates the menu, keeps the search item but hides it, and hides the action overflow. It
     * then either hides search or wires the search item's expand, click, close and query
     * listeners.
     */
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu,menu);
        searchMenuItem = menu.findItem(R.id.search_id);
        menu.findItem(R.id.search_id).setVisible(false);
        AppSettings.setMenuAction(MenuAction.HIDE_ACTION_OVERFLOW);
        // With hideSearch set, no collapse listener exists, which is why the adapter's full-screen
        // handler swaps the containers itself.
        if (hideSearch) AppSettings.setMenuAction(MenuAction.HIDE_SEARCH);
        else {
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // Collapsing restores the single-quote container and hides both the results
                    // list and its count view.
                    RelativeLayout mainContainer = (RelativeLayout) e().findViewById(R.id.relative_layout_homequote_container);
                    RecyclerView searchContainer = (RecyclerView) e().findViewById(R.id.recyclerViewQuotesNonaligned);
                    TextView searchResultsCountTextView = (TextView) e().findViewById(R.id.textViewSearchResultsCount);
                    mainContainer.setVisibility(View.VISIBLE);
                    searchContainer.setVisibility(View.GONE);
                    searchResultsCountTextView.setVisibility(View.GONE);
                    return true;
                }
            });


            searchView = (SearchView) searchMenuItem.getActionView();
            // Opening search hides the quote container at once; the results list appears only once
            // the query is non-empty.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.setMenuAction(MenuAction.HIDE_ACTION_OVERFLOW);
                    RelativeLayout mainContainer = (RelativeLayout) e().findViewById(R.id.relative_layout_homequote_container);
                    mainContainer.setVisibility(View.GONE);
                }
            });
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false lets SearchView run its default close handling.
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    RelativeLayout mainContainer = (RelativeLayout) e().findViewById(R.id.relative_layout_homequote_container);
                    RecyclerView searchContainer = (RecyclerView) e().findViewById(R.id.recyclerViewQuotesNonaligned);
                    // An empty query restores the quote screen without filtering. Any other text
                    // shows the list and runs the adapter's filter, whose published results
                    // replace quoteList's contents.
                    if (query.length() == 0) {
                        mainContainer.setVisibility(View.VISIBLE);
                        searchContainer.setVisibility(View.GONE);
                    } else {
                        mainContainer.setVisibility(View.GONE);
                        searchContainer.setVisibility(View.VISIBLE);
                        quoteAdapter.quoteFilter.filter(query);
                    }
                    // Returning false leaves SearchView to do its default handling of the changed
                    // text.
                    return false;
                }
            });
        }
    }
    @Override
    public boolean onQueryTextChange(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // getFilter returns the adapter's quoteFilter, the same filter the query listener uses.
        quoteAdapter.getFilter().filter(query);
        return false;
    }



    /**
     * Handles image export and background change; false is returned for every item.
     */
    @Override
    public boolean a(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.quote_as_image: {
                // Without storage write permission, the export waits: the request uses code 112,
                // and the result method exports when that code comes back granted.
                if (ContextCompat.checkSelfPermission(h(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    a(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                } else {
                    LinearLayout control = (LinearLayout) e().findViewById(R.id.controls);
                    AppSettings.exportQuoteImage(control, quoteContainer, h(), ShareMode.DOWNLOAD_ONLY);
                }

                 break;
            }
            case R.id.change_background: { AppSettings.applyBackground(QuoteEvent.CHANGE,  h(), quoteContainer); break; }


        }
        return false;
    }

    /**
     * Handles the result of the code-112 request from the menu handler. A grant runs the same
     * DOWNLOAD_ONLY export, and a cancelled request arrives with an empty array and shows the
     * denial toast.
     */
    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LinearLayout control = (LinearLayout) e().findViewById(R.id.controls);
                    AppSettings.exportQuoteImage(control, quoteContainer, h(), ShareMode.DOWNLOAD_ONLY);
                } else {
                    Toast.makeText(h(), "Permission denied to create Quote image", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }
    /**
     * Redraws from currentQuote: text and author fade in with the shared animation, the favourite
     * icon follows the flag, and the background is changed with CHANGE_RANDOM. Runs after each
     * fetch here and in the adapter's full-screen handler.
     */
    public final void refreshQuote() {
        quoteTextView.setText((String) currentQuote[1]);
        quoteTextView.startAnimation(fadeInAnimation);
        authorTextView.setText(" ~ " + (String) currentQuote[4]);
        authorTextView.startAnimation(fadeInAnimation);

        updateFavoriteIcon();

        AppSettings.applyBackground(QuoteEvent.CHANGE_RANDOM, h(), quoteContainer);
    }

    /**
     * Shows the filled icon when the flag contains "1" and the empty one otherwise; the tag
     * records which drawable is showing.
     */
    public final void updateFavoriteIcon() {
        if(((String) currentQuote[3]).contains("1")) {
            favoriteButton.setImageResource(R.mipmap.favoritefill);
            favoriteButton.setTag(R.mipmap.favoritefill);
        }
        else {
            favoriteButton.setImageResource(R.mipmap.favorite);
            favoriteButton.setTag(R.mipmap.favorite);
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(true);
    }
}
