/*
 * Shows one quote per roughly ten-hour window, with share, image-export and favorite controls. On
 * view creation it reads a saved timestamp and quote id from the default shared preferences. With
 * no timestamp, or more than ten whole hours since it, a random quote is drawn and its time and id
 * are saved; otherwise the saved id is fetched again. The quote is held as an Object array whose
 * text, favorite marker and author drive the views and buttons. Saving the image to storage first
 * asks for write permission and resumes in onRequestPermissionsResult.
 */
package app.quotes;

import android.Manifest;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util.AppSettings;

import com.pribera.confuciusquotes.R;

import java.util.Date;

public class TodaysQuoteFragment extends Fragment {

    /**
     * Static, so each call to onCreateView replaces the instances seen by every fragment.
     */
    public static QuoteCounter randomQuoteHelper;
    public static QuoteToggle favoriteState;
    /**
     * Index 0 holds the Integer id, 1 the quote text, 3 a marker string containing "1" for a
     * favorite, and 4 the author.
     */
    public Object[] currentQuote;

    public TextView quoteView, previousQuoteView, authorView;
    public ImageView shareButton, shareImageButton, favoriteButton;
    public Animation fadeInAnimation, fadeOutAnimation;
    public RelativeLayout quoteLayout;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu
        inflater.inflate(R.menu.menu, AppSettings.optionsMenu);

        AppSettings.setMenuAction(MenuAction.HIDE_SEARCH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View RootView = inflater.inflate(R.layout.todaysquote_fragment, container, false);

        quoteLayout = (RelativeLayout)RootView.findViewById(R.id.relative_layout_todays_quote);

        /*
         * Setting the favorite toggle.
         */
        favoriteState = new QuoteToggle();
        randomQuoteHelper = new QuoteCounter();

        favoriteState.listener = new QuoteToggle.ToggleListener() {
            @Override
            public void onChanged() {
                boolean enabled = favoriteState.enabled;
            }
        };

        // Starts disabled, so the fetchQuote calls below pass false for the favorite flag.
        favoriteState.setEnabled(false);

        AppSettings.applyBackground(QuoteEvent.INITIALIZE, getContext(), quoteLayout);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = prefs.edit();
        int numberLaunches = prefs.getInt("numberofLaunches", 1);


        // Runs after the INITIALIZE background step above, so this resource is what the layout
        // holds afterwards.
        quoteLayout.setBackgroundResource(R.drawable.appbg1);



        /**
         * Setup the fonts for the text
         */
        TextView authorTextView = (TextView) RootView.findViewById(R.id.textViewAuthor);
        authorTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/garamondeb.ttf"));

        TextView quoteTextView = (TextView) RootView.findViewById(R.id.textViewQuote);
        quoteTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/garamondeb.ttf"));

        /**
         * Need to setup animations.
         */

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        // Each fade lasts 1200 ms, and setFillAfter keeps the final alpha once it ends.
        fadeInAnimation.setDuration(1200);
        fadeInAnimation.setFillAfter(true);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(1200);
        fadeOutAnimation.setFillAfter(true);

        quoteView = (TextView) RootView.findViewById(R.id.textViewQuote);

        previousQuoteView = new TextView(getActivity());
        // From here on both fields refer to the same TextView from the layout.
        previousQuoteView = quoteView;

        authorView = (TextView) RootView.findViewById(R.id.textViewAuthor);


        // Listener to update the text values
        quoteView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getContext();
                // Fires on every text change, including each setText call made further down in
                // this method.
                AppSettings.adjustQuoteText(s, quoteView, previousQuoteView);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fetch buttons from layout
        shareButton = (ImageView) RootView.findViewById(R.id.btnImgShare);
        shareImageButton = (ImageView) RootView.findViewById(R.id.btnImgShareImage);
        favoriteButton = (ImageView) RootView.findViewById(R.id.btnImgFavorite);

        // The instance opened here is closed at the end of onCreateView, after every fetch in this
        // method.
        QuoteDatabase database = QuoteDatabase.getInstance(getActivity().getApplicationContext());

        database.open();

        // A stored value of 0, which is also the default, means no quote has been saved yet.
        Date timeInMillis = new Date(prefs.getLong("sh_pref_tq_date", 0));

        Date currentDate = new Date();


        if (timeInMillis.getTime() == 0)
        {
            currentQuote = loadRandomQuote(database, prefs);
        }
        else
        {
            long difference = currentDate.getTime() - timeInMillis.getTime();
            // Integer division truncates: saved 08:00 and now 18:30 gives 10, so the quote stays;
            // at 19:00 it gives 11 and a new one is drawn.
            long diffHours = difference / 1000 / 60 / 60;
            long diffDays = diffHours / 24;

            if (diffHours > 10) {
                currentQuote = loadRandomQuote(database, prefs);
            } else {
                // The id saved by loadRandomQuote, with 0 if it is missing.
                int quoteID = prefs.getInt("sh_pref_tq_quote_id", 0);
                currentQuote = database.fetchQuote(quoteID, QuoteSelection.SPECIFIC_QUOTE, favoriteState.enabled, FilterMode.NO_FILTER, "");
            }

            // The id is captured before currentQuote is replaced by the fetch below.
            final Integer thisQuoteID = (Integer) currentQuote[0];

            QuoteCounter.increment();

            // Same getInstance call as above, opened again before fetching.
            QuoteDatabase db = QuoteDatabase.getInstance(getActivity().getApplicationContext());
            db.open();

            currentQuote = db.fetchQuote(thisQuoteID, QuoteSelection.SPECIFIC_QUOTE, favoriteState.enabled, FilterMode.NO_FILTER, "");


            // Quote changed, so grab the new quote and display it.
            quoteView.setText((String) currentQuote[1]);
            quoteView.startAnimation(fadeInAnimation);
            authorView.setText(" ~ " + (String) currentQuote[4]);
            authorView.startAnimation(fadeInAnimation);

            updateFavoriteIcon();

            // The CHANGE_RANDOM background step runs only when a saved timestamp exists.
            AppSettings.applyBackground(QuoteEvent.CHANGE_RANDOM, getContext(), quoteLayout);
        }

        // Runs for both branches, so the first-launch quote is displayed too.
        quoteView.setText((String) currentQuote[1]);
        quoteView.startAnimation(fadeInAnimation);
        authorView.setText(" ~ " + (String) currentQuote[4]);
        authorView.startAnimation(fadeInAnimation);

        updateFavoriteIcon();


        View.OnClickListener btnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    // Reads currentQuote at click time, so it shares whichever quote is shown
                    // then.
                    AppSettings.shareQuote((String) currentQuote[1], (String) currentQuote[4], getContext());
            }
        };

        View.OnClickListener favoriteClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                // Toggle the favorite icon
                if ( ((String) currentQuote[3]).contains("1" ))
                {
                    favoriteButton.setImageResource((R.mipmap.favorite));
                    favoriteButton.setTag(R.mipmap.favorite);
                }
                else
                {
                    favoriteButton.setImageResource((R.mipmap.favoritefill));
                    favoriteButton.setTag(R.mipmap.favoritefill);
                }

                // Store the favorite change for this quote.
                QuoteDatabase database = QuoteDatabase.getInstance(getActivity().getApplicationContext());
                database.open();
                // toggleFavorite receives the array with its marker unchanged, because the flip below
                // runs afterwards. Swapping these steps would change what gets stored.
                database.toggleFavorite((Object[]) currentQuote);

                // Flips the local marker so later icon checks and toggles see the new state: "1"
                // becomes "" and anything else becomes "1".
                if (((String) currentQuote[3]).contains("1"))
                {
                    currentQuote[3] = "";
                }
                else
                {
                    currentQuote[3] = "1";
                }
            }
        };

        View.OnClickListener imageBtnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Make the share menu links visible.
                LinearLayout controlsView = (LinearLayout)getActivity().findViewById(R.id.controls);

                // SHARE_ONLY here, while the menu action uses DOWNLOAD_ONLY.
                AppSettings.exportQuoteImage(controlsView, quoteLayout, getContext(), ShareMode.SHARE_ONLY);
            }
        };


        shareImageButton.setOnClickListener(imageBtnClickListener);
        shareButton.setOnClickListener(btnClickListener);
        favoriteButton.setOnClickListener(favoriteClickListener);

        // The favorite listener opens its own handle on each click, so it does not rely on this
        // instance staying open.
        database.close();

        return RootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.change_background:
                AppSettings.applyBackground(QuoteEvent.CHANGE, getContext(), quoteLayout);

                break;
            case R.id.quote_as_image:

                // Without write permission the export is deferred; onRequestPermissionsResult runs
                // it once request code 112 is granted.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_DOWNLOAD);

                } else {
                    LinearLayout controlsView = (LinearLayout) getActivity().findViewById(R.id.controls);
                    AppSettings.exportQuoteImage(controlsView, quoteLayout, getContext(), ShareMode.DOWNLOAD_ONLY);
                }

                break;
        }
        // Returns false even for items handled above.
        return false;
    }

    /**
     * Request code matched in onRequestPermissionsResult to resume the image export.
     */
    private final static int MY_PERMISSIONS_REQUEST_DOWNLOAD = 112;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch(requestCode) {

            case MY_PERMISSIONS_REQUEST_DOWNLOAD:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Export repeats the menu path, with the same controls view and the same
                    // DOWNLOAD_ONLY mode.
                    LinearLayout controlsView = (LinearLayout) getActivity().findViewById(R.id.controls);
                    AppSettings.exportQuoteImage(controlsView, quoteLayout, getContext(), ShareMode.DOWNLOAD_ONLY);

                } else
                {
                    // Also shown when the arrays are empty, which happens when the request is
                    // cancelled.
                    Toast.makeText(getContext(), "Permission denied to create Quote image", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    public Object[] loadRandomQuote(QuoteDatabase database, SharedPreferences prefs)
    {
        // With RANDOM_QUOTE the id argument of 0 is passed, and the favorite flag is false.
        Object[] quoteObjects = database.fetchQuote(0, QuoteSelection.RANDOM_QUOTE, false, FilterMode.NO_FILTER, "");

        Date date = new Date();
        // The time and id are written in two separate edits; both must be present for the next
        // launch to reuse this quote.
        prefs.edit().putLong("sh_pref_tq_date", date.getTime()).apply();
        prefs.edit().putInt("sh_pref_tq_quote_id", (int) quoteObjects[0]).apply();

        return quoteObjects;
    }

    // Updates the view for the favorite icon
    public final void updateFavoriteIcon()
    {
        // Same marker test as the click listener, but here a marker containing "1" shows the
        // filled icon.
        if ( ((String) currentQuote[3]).contains("1" ))
        {
            favoriteButton.setImageResource((R.mipmap.favoritefill));
            favoriteButton.setTag(R.mipmap.favoritefill);

        }
        else
        {
            favoriteButton.setImageResource((R.mipmap.favorite));
            favoriteButton.setTag(R.mipmap.favorite);

        }
    }
}
