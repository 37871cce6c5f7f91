/*
 * Shows one quote at a time with its author and lets the user step through quotes by swiping or
 * with the previous and next buttons. While the search view is open, a filtered list replaces the
 * single-quote layout. Every navigation path fetches a row array from QuoteDatabase into
 * currentQuote, then updateQuoteView copies its text, author and favorite flag to the views. The
 * view-building override must run first: it creates the static toggle, the views and the first
 * quote, which the static navigation helpers and the click listeners later read.
 */
package app.quotes;

import android.Manifest;
import android.content.Context;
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
import android.view.View.OnClickListener;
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

public class HomeQuotesFragment extends b.k.a.d implements SearchView.OnQueryTextListener {
    /**
     * Id of the quote to show when the view is built: any value above 0 selects that quote, and
     * the default 0 picks a random one, so it must be set before the view is created.
     */
    public Integer specificQuoteId = 0;
    public RelativeLayout homeLayout;
    public ImageView prevButton, nextButton, shareButton, favoriteButton, shareImageButton;
    public Animation fadeInAnimation, fadeOutAnimation;
    public TextView quoteTextView, previousQuoteView, authorTextView;
    /**
     * Row of the quote on screen: index 0 holds its Integer id, 1 the quote text, 3 a favorite
     * flag that counts as set when it contains "1", and 4 the author.
     */
    public Object[] currentQuote;
    public SearchView searchView;
    public RecyclerView quotesRecycler;
    public QuoteAdapter quoteAdapter;
    public MenuItem searchMenuItem;
    /**
     * Static, so the static navigation helpers can reach them; each view creation replaces both
     * objects, and toggle.enabled is passed to every database lookup in this class.
     */
    public static QuoteToggle toggle;
    public static QuoteCounter counter;
    public ArrayList<Quote> quoteList;
    public View rootView;
    public RecyclerView.LayoutManager layoutManager;


    /**
     * Counts the step, opens the shared database, and fetches the quote after id 1 when showFirst
     * is true or after the current quote's id otherwise, then redraws. With current id 7 and
     * showFirst false the call is fetchQuote(7, NEXT_QUOTE, toggle.enabled, NO_FILTER, ""). Unless
     * showFirst is true, currentQuote must already hold a row, and toggle must exist, so the view
     * has to be built first.
     */
    public static void showNextQuote(HomeQuotesFragment fragment, boolean showFirst) {
        counter.increment();
        QuoteDatabase quoteDbHelper2 = QuoteDatabase.getInstance(fragment.e().getApplicationContext());
        quoteDbHelper2.open();
        if(showFirst){
            fragment.currentQuote = quoteDbHelper2.fetchQuote(1, QuoteSelection.NEXT_QUOTE,
                    toggle.enabled, FilterMode.NO_FILTER, "");
        }else {
            fragment.currentQuote = quoteDbHelper2.fetchQuote((Integer) fragment.currentQuote[0], QuoteSelection.NEXT_QUOTE,
                    toggle.enabled, FilterMode.NO_FILTER, "");
        }
        fragment.updateQuoteView();

    }

    /**
     * Same flow as showNextQuote, but it always steps back from the current quote's id with
     * PREVIOUS_QUOTE, so it has the same need for currentQuote and toggle.
     */
    public static void showPreviousQuote(HomeQuotesFragment fragment) {
        counter.increment();
        QuoteDatabase quoteDbHelper2 = QuoteDatabase.getInstance(fragment.e().getApplicationContext());
        quoteDbHelper2.open();
        fragment.currentQuote = quoteDbHelper2.fetchQuote((Integer)fragment.currentQuote[0], QuoteSelection.PREVIOUS_QUOTE,
                    toggle.enabled, FilterMode.NO_FILTER, "");
        fragment.updateQuoteView();

    }

    /**
     * Reacts only to request code 112, the code the image menu item passes along with the storage
     * write permission. A non-empty result whose first entry is PERMISSION_GRANTED exports the
     * quote image for download; anything else, including an empty result, shows a toast. Other
     * codes are ignored.
     */
    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 112:{
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    LinearLayout buttonLay = (LinearLayout) e().findViewById(R.id.controls);
                    AppSettings.exportQuoteImage(buttonLay, homeLayout, h(),
                            ShareMode.DOWNLOAD_ONLY);
                } else {
                    Toast.makeText(h(), "Permission denied to create Quote image", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // show the options menu
        a(true);
    }
    /**
     * Inflates the menu and wires the search item: tapping search hides the single quote and shows
     * the result label, typing switches between the quote and the filtered list, and collapsing
     * restores the quote view.
     */
    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // The menu passed in is kept each time, so a MainActivity created again in the same
        // process inflates into its own toolbar's menu.
        AppSettings.optionsMenu = menu;
        inflater.inflate(R.menu.menu, AppSettings.optionsMenu);
        searchMenuItem = AppSettings.optionsMenu.findItem(R.id.search_id);
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {


            // Undoes what the search click changed: resets the label text, shows the quote
            // container, hides the list and the label, and turns the menu action from
            // HIDE_ACTION_OVERFLOW back to SHOW_ALL.
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((TextView)e().findViewById(R.id
                        .textViewSearchResultsCount)).setText(AppSettings.labelText(SearchLabel.INITIAL_LABEL));
                RelativeLayout mainLayout = (RelativeLayout) e().findViewById(R.id
                        .relative_layout_homequote_container);
                RecyclerView recyclerView  = (RecyclerView) e().findViewById(R.id.recyclerViewHomeQuotes);
                TextView tvSearch = (TextView) e().findViewById(R.id.textViewSearchResultsCount);
                mainLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tvSearch.setVisibility(View.GONE);
                AppSettings.setMenuAction(MenuAction.SHOW_ALL);
                return true; // Return true to collapse action view
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true; // Return true to expand action view
            }
        });
        // Get the SearchView
        searchView = (SearchView) searchMenuItem.getActionView();
        // Runs when the search icon is pressed: shows the reset result label, hides the quote
        // container and sets HIDE_ACTION_OVERFLOW, which the collapse handler reverts.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TextView)e().findViewById(R.id
                        .textViewSearchResultsCount)).setText(AppSettings.labelText(SearchLabel.INITIAL_LABEL));
                ((TextView)e().findViewById(R.id
                        .textViewSearchResultsCount)).setVisibility(View.VISIBLE);
                ((RelativeLayout)e().findViewById(R.id
                        .relative_layout_homequote_container)).setVisibility(View.GONE);
                AppSettings.setMenuAction(MenuAction.HIDE_ACTION_OVERFLOW);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps SearchView's default close handling, clearing the text and
                // dismissing the field.
                return false;
            }
        });

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                RelativeLayout mainLayout = (RelativeLayout) e().findViewById(R.id
                        .relative_layout_homequote_container);
                RecyclerView recyclerView  = (RecyclerView)e().findViewById(R.id.recyclerViewHomeQuotes);

                // An empty query brings the single quote back; any other text hides it, shows the
                // list and filters the adapter. Typing "vir" filters by "vir", and deleting back
                // to "" restores the quote.
                if (query.length() == 0){
                    mainLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    mainLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    quoteAdapter.quoteFilter.filter(query);
                }

                return false;
            }


            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

    }

    /**
     * Every branch returns false. change_background switches the home background. quote_as_image
     * exports at once when the storage write permission is held; otherwise it hands that
     * permission and code 112 to a, the code the result handler above checks before exporting.
     */
    @Override
    public boolean a(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.change_background:
                AppSettings.applyBackground(QuoteEvent.CHANGE, h(), homeLayout);
                return false;
            case R.id.quote_as_image:
                if(ContextCompat.checkSelfPermission(h(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    a(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            112);

                }else{
                    LinearLayout buttonLay = (LinearLayout) e().findViewById(R.id.controls);
                    AppSettings.exportQuoteImage(buttonLay, homeLayout, h(),
                            ShareMode.DOWNLOAD_ONLY);
                }
                return false;

            default:
                return false;
        }

    }

    @Override
    public boolean onQueryTextChange(String query) {


        return false;
    }

    /**
     * Filters the adapter with the submitted text; the returned false leaves SearchView's default
     * submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String newText) {
        // filter recycler view with the query
        quoteAdapter.quoteFilter.filter(newText);
        return false;
    }

    /**
     * Builds the screen in a fixed order: swipe handling, the search list and adapter, the static
     * toggle and counter, background and fonts, animations and text views, then the first quote
     * and the button listeners. The toggle must exist before the first fetch, and the text views
     * before the first quote is drawn.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.a(savedInstanceState);

        rootView = inflater.inflate(R.layout.homequotes_fragment, container, false);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scroll_verses);
        final Context context = h();
        // A right swipe steps back and a left swipe steps forward, matching the buttons; up and
        // down are overridden empty because the base methods throw.
        scrollView.setOnTouchListener(new SwipeTouchListener(context) {
            public void onSwipeRight() {
                HomeQuotesFragment.showPreviousQuote(HomeQuotesFragment.this);

            }

            public void onSwipeLeft() {
                HomeQuotesFragment.showNextQuote(HomeQuotesFragment.this, false);
            }

            public void onSwipeUp() {
            }

            public void onSwipeDown() {

            }
        });
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutHome);

        quotesRecycler = rootView.findViewById(R.id.recyclerViewHomeQuotes);
        quotesRecycler.setHasFixedSize(true);
        e();
        layoutManager = new LinearLayoutManager
                (e(), LinearLayoutManager.VERTICAL, false);
        TextView textView = (TextView) rootView.findViewById(R.id
                .textViewSearchResultsCount);

        AppSettings.quoteList = new ArrayList<>();
        AppSettings.quoteList.clear();
        // The fragment, AppSettings and the adapter all hold this one list object, so a change
        // made through any of them is seen by the others.
        quoteList = AppSettings.quoteList;

        // Set CustomAdapter as the adapter for RecyclerView.
        quoteAdapter = new QuoteAdapter
                (h(), quoteList, new QuoteListViews(quotesRecycler, textView));

            /* Recycler View - Setting LayoutManager */
        quotesRecycler.setLayoutManager(layoutManager);

        quotesRecycler.setAdapter(quoteAdapter);
        // Gives the adapter an item listener that holds this fragment.
        QuoteListener listener = new QuoteListener(this);
        quoteAdapter.itemListener = listener;

        // create the objects
        toggle = new QuoteToggle();

        counter = new QuoteCounter();

        // register the listener
        toggle.listener = new QuoteToggle.ToggleListener() {
            public void onChanged() {
                boolean enabled = toggle.enabled;
            }
        };

        // setEnabled also calls the listener just registered, and the first quote lookup below
        // passes false.
        toggle.setEnabled(false);

        AppSettings.applyBackground(QuoteEvent.INITIALIZE, h(), homeLayout);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(h());
        PreferenceManager.getDefaultSharedPreferences(h());
        mPrefs.getInt("numberofLaunches", 1);
        homeLayout.setBackgroundResource(R.drawable.appbg1);
        ((TextView)rootView.findViewById(R.id.textViewAuthor)).setTypeface(Typeface.createFromAsset
                (h().getAssets(), "fonts/" + "garamondeb.ttf"));
        ((TextView)rootView.findViewById(R.id.textViewQuote)).setTypeface(Typeface.createFromAsset
                (h().getAssets(), "fonts/" + "garamondeb.ttf"));
        // Each fade lasts 1200 ms and keeps its final alpha once it ends.
        fadeInAnimation = new AlphaAnimation(0, 1);            // fade in
        fadeInAnimation.setDuration(1200);
        fadeInAnimation.setFillAfter(true);
  /* fade out animation */
        fadeOutAnimation = new AlphaAnimation(1, 0);        // fade out
        fadeOutAnimation.setDuration(1200);
        fadeOutAnimation.setFillAfter(true);
              quoteTextView = (TextView) rootView.findViewById(R.id.textViewQuote);
        previousQuoteView = new TextView(e());
        previousQuoteView = quoteTextView;
        authorTextView = (TextView) rootView.findViewById(R.id.textViewAuthor);

        // Each text change, from the first quote and from every updateQuoteView, passes the new
        // text with quoteTextView and previousQuoteView to AppSettings.adjustQuoteText.
        quoteTextView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged (Editable s){}
            public void beforeTextChanged (CharSequence s, int start, int count, int
                    after){}
            public void onTextChanged(CharSequence quote, int start, int before, int
                    count) {
                 h();
                 AppSettings.adjustQuoteText(quote, quoteTextView, previousQuoteView);
            }
        });

        prevButton = (ImageView) rootView.findViewById(R.id.btnImgPrev);
        nextButton = (ImageView) rootView.findViewById(R.id.btnImgNext);
        shareButton = (ImageView) rootView.findViewById(R.id.btnImgShare);
        favoriteButton = (ImageView) rootView.findViewById(R.id.btnImgFavorite);
        shareImageButton = (ImageView) rootView.findViewById(R.id.btnImgShareImage);
        QuoteDatabase quoteDbHelper2 = QuoteDatabase.getInstance(e().getApplicationContext());
        quoteDbHelper2.open();
        // A specificQuoteId of 5 fetches quote 5 with SPECIFIC_QUOTE; the default 0 fetches a
        // RANDOM_QUOTE with 0 as the id argument.
        if(specificQuoteId > 0){
            currentQuote = quoteDbHelper2.fetchQuote(specificQuoteId, QuoteSelection.SPECIFIC_QUOTE,
                    toggle.enabled, FilterMode.NO_FILTER, "");
        }else {
            currentQuote = quoteDbHelper2.fetchQuote(0, QuoteSelection.RANDOM_QUOTE,
                    toggle.enabled, FilterMode.NO_FILTER,"");
        }
        // Draws like updateQuoteView, except that the background set above is kept rather than
        // changed at random.
        quoteTextView.setText((String)  currentQuote[1]);
        quoteTextView.startAnimation(fadeInAnimation);
        // An author "Anon" in index 4 is shown as " ~ Anon".
        authorTextView.setText(new StringBuilder(" ~ ").append((String)
                currentQuote[4]).toString());
        authorTextView.startAnimation(fadeInAnimation);
        updateFavoriteIcon();
        OnClickListener prevListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                HomeQuotesFragment.showPreviousQuote(HomeQuotesFragment.this);
            }

        };

        OnClickListener nextListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                HomeQuotesFragment.showNextQuote(HomeQuotesFragment.this, false);
            }

        };

        OnClickListener shareListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads currentQuote on each click, so it shares the text and author of whatever
                // quote is on screen at that moment.
                AppSettings.shareQuote((String) currentQuote[1], (String)
                        currentQuote[4], h());
            }
        };

        // Shows the icon for the new state, lets the database toggle the row while its flag still
        // holds the old value, then flips the flag in memory. A row flagged "1" gets the outline
        // icon, is toggled, and ends flagged ""; a row flagged "" gets the filled icon and ends
        // with "1".
        OnClickListener favoriteListener = new OnClickListener()
        {


            @Override
            public void onClick(View v) {
                if(((String)  currentQuote[3]).contains("1")){
                    favoriteButton.setImageResource(R.mipmap.favorite);
                    favoriteButton.setTag(R.mipmap.favorite);
                }else{
                    favoriteButton.setImageResource(R.mipmap.favoritefill);
                    favoriteButton.setTag(R.mipmap.favoritefill);
                }
                QuoteDatabase quoteDbHelper2 = QuoteDatabase.getInstance(e()
                        .getApplicationContext());
                quoteDbHelper2.open();
                quoteDbHelper2.toggleFavorite(currentQuote);
                if(((String)  currentQuote[3]).contains("1")){
                    currentQuote[3] = "";
                }else{
                    currentQuote[3] = "1";
                }
            }
        };

        // Exports in SHARE_ONLY mode, unlike the menu path, which uses DOWNLOAD_ONLY and first
        // checks the storage permission.
        OnClickListener shareImageListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout buttonLay = (LinearLayout) e().findViewById(R.id.controls);
                AppSettings.exportQuoteImage(buttonLay, homeLayout, h(),
                        ShareMode.SHARE_ONLY);
            }

        };
        shareImageButton.setOnClickListener(shareImageListener);
        prevButton.setOnClickListener(prevListener);
        nextButton.setOnClickListener(nextListener);
        shareButton.setOnClickListener(shareListener);
        favoriteButton.setOnClickListener(favoriteListener);
        // Closes the database opened above; the navigation helpers and the favorite listener each
        // open it again when used.
        quoteDbHelper2.close();
        return rootView;
    }

    /**
     * Redraws for the current row: quote and author text with the fade-in, the favorite icon, then
     * a random background change; each navigation helper calls it after fetching.
     */
    public final void updateQuoteView() {
        quoteTextView.setText((String)  currentQuote[1]);
        quoteTextView.startAnimation(fadeInAnimation);
        authorTextView.setText(new StringBuilder(" ~ ").append((String)
                currentQuote[4]).toString());
        authorTextView.startAnimation(fadeInAnimation);
        updateFavoriteIcon();
        AppSettings.applyBackground(QuoteEvent.CHANGE_RANDOM, h(), homeLayout);

    }

    /**
     * A flag containing "1" shows the filled icon and anything else, such as "", the outline; the
     * tag gets the same resource id.
     */
    public final void updateFavoriteIcon() {
        if(((String)  currentQuote[3]).contains("1")){
            favoriteButton.setImageResource(R.mipmap.favoritefill);
            favoriteButton.setTag(R.mipmap.favoritefill);
        }else{
            favoriteButton.setImageResource(R.mipmap.favorite);
            favoriteButton.setTag(R.mipmap.favorite);
        }
    }

}
