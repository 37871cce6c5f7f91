package app.quotes;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppSettings;

import com.pribera.confuciusquotes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders search-result cards and filters them; filter results are written back into the same list
 * object this adapter renders.
 */
public class QuoteAdapter extends RecyclerView.Adapter implements Filterable {

    public Context context;
    public ArrayList<Quote> quotes, allQuotes = new ArrayList<>();
    public ArrayList<Quote> filteredQuotes;
    public TextView emptyView;
    public String searchQuery;
    public QuoteClickListener clickListener;
    public ItemListener itemListener;

    public interface QuoteClickListener {
    }

    public interface ItemListener {
    }

    /**
     * For a search list: views.countView is its label, left as the layout has it.
     */
    public QuoteAdapter(Context context, ArrayList<Quote> quotes, QuoteListViews views) {
        this.context = context;
        this.quotes = quotes;
        this.emptyView = views.countView;
    }

    public QuoteAdapter(Context context, ArrayList<Quote> quotes, TextView emptyView) {
        this.context = context;
        // The caller's list is kept by reference and later cleared and refilled in place, so the
        // caller's own reference always shows the current results.
        this.quotes = quotes;
        AppSettings.quoteList = new ArrayList<>();
        AppSettings.quoteList.clear();
        // Starts as the same list object stored on the line above, until performFiltering assigns
        // a new list.
        filteredQuotes = AppSettings.quoteList;
        this.emptyView = emptyView;
        // The count view doubles as the empty view: shown with the favourites hint when the
        // initial list is empty, hidden otherwise with the search label for a later empty result.
        if (this.quotes.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("No favorite quote(s) found. Please mark the quote of your choice as favorite by clicking the heart icon (\u2665).");
        }
        else {
            this.emptyView.setVisibility(View.GONE);
            this.emptyView.setText(AppSettings.labelText(SearchLabel.INITIAL_LABEL));
        }
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {

        public TextView quoteText;
        public TextView authorText;
        public ImageView fullscreenButton;
        public ImageView copyButton;
        public ImageView shareButton;
        public ImageView favoriteIcon;


        /**
         * The listener is captured once here, so changing the adapter's clickListener later does
         * not reach holders already created.
         */
        public QuoteViewHolder(View view, final QuoteClickListener clickListener) {
            super(view);
            quoteText = view.findViewById(R.id.cardtxtviewQuote);
            authorText = view.findViewById(R.id.cardtxtviewAuthor);
            favoriteIcon = view.findViewById(R.id.id_favorite);
            copyButton = view.findViewById(R.id.id_copy);
            fullscreenButton = view.findViewById(R.id.id_fullscreen);
            shareButton = view.findViewById(R.id.id_share);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every handler ignores the click when there is no listener or the position is
                    // -1.
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        if (position != -1) {
                        }
                    }
                }
            });

            //Quote Full Screen Click Listener
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        if (position != -1) {
                            // Assumes the listener is a FragmentClickBridge; any other
                            // implementation throws ClassCastException here and in the other
                            // button handlers.
                            FragmentClickBridge bridge = (FragmentClickBridge) clickListener;
                            QuotesFragment fragment = bridge.fragment;
                            // The position is valid for fragment.quoteList because the adapter
                            // renders that same list object.
                            Integer quoteId = fragment.quoteList.get(position).id;
                            QuoteCounter.increment();
                            QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(fragment.e().getApplicationContext());
                            quoteDatabase.open();
                            // SPECIFIC_QUOTE loads the tapped card by id, so full-screen shows
                            // exactly that quote.
                            fragment.currentQuote = quoteDatabase.fetchQuote(quoteId, QuoteSelection.SPECIFIC_QUOTE, QuotesFragment.settings.enabled, fragment.searchMode, fragment.searchQuery);
                            fragment.refreshQuote();
                            AppSettings.setMenuAction(MenuAction.SHOW_ACTION_OVERFLOW);
                            // Only the favourites list switches to its full-screen mode; other
                            // modes keep their value.
                            if (AppSettings.currentScreen == QuoteScreen.FAVORITES_RECYCLERVIEW) {
                                AppSettings.currentScreen = QuoteScreen.FAVORITE_FULLSCREEN;
                            }
                            RelativeLayout mainContainer = (RelativeLayout) bridge.fragment.e().findViewById(R.id.relative_layout_homequote_container);
                            RecyclerView searchContainer = (RecyclerView) bridge.fragment.e().findViewById(R.id.recyclerViewQuotesNonaligned);
                            // The visibility lines below repeat the collapse listener's work, so
                            // the swap also happens when hideSearch left no listener installed.
                            bridge.fragment.searchMenuItem.collapseActionView();
                            searchContainer.setVisibility(View.GONE);
                            mainContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            //Quote Share Click Listener
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        if (position != -1) {
                            QuotesFragment fragment = ((FragmentClickBridge) clickListener).fragment;
                            AppSettings.shareQuote(fragment.quoteList.get(position).text, fragment.quoteList.get(position).author, fragment.h());
                        }
                    }
                }
            });

            //Quote Copy Click Listener
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        int position = getAdapterPosition();
                        if (position != -1) {
                            QuotesFragment fragment = ((FragmentClickBridge) clickListener).fragment;
                            AppSettings.copyQuote(fragment.quoteList.get(position).text, fragment.quoteList.get(position).author, fragment.h());
                        }
                    }
                }
            });

            //Save Favorite Icon Click Listener
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (clickListener != null) {
                                    int position = getAdapterPosition();
                                    if (position != -1) {
                                        QuotesFragment fragment = ((FragmentClickBridge) clickListener).fragment;
                                        QuoteDatabase quoteDatabase = QuoteDatabase.getInstance(fragment.e().getApplicationContext());
                                        quoteDatabase.open();
                                        // The quote is saved before its flag flips, so the
                                        // database call sees the old value.
                                        quoteDatabase.saveQuote(fragment.quoteList.get(position));
                                        Quote quote = fragment.quoteList.get(position);
                                        // The flag counts as favourite when it contains "1";
                                        // binding requires exactly "1".
                                        if (quote.favorite.contains("1")) {
                                            quote.favorite = "0";
                                        } else {
                                            quote.favorite = "1";
                                        }
                                        // notify the adapter's observers that this item changed
                                        fragment.quoteAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                }
                            }
                        });
        }
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here; the list view attaches it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.quotesnonaligned_card, parent, false);

        QuoteViewHolder gvh = new QuoteViewHolder(v,clickListener);
        return gvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        QuoteViewHolder holder = (QuoteViewHolder) viewHolder;

        Quote quote = quotes.get(position);
        if (quote.favorite.equals("1")){
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_filled);
        }
        else {
            holder.favoriteIcon.setImageResource(R.drawable.ic_favorite);
        }

        // Highlighting uses three literal, case-sensitive variants of the trimmed query. For "
        // love " they are "love", "LOVE" and "Love"; "lOve" in the text is not marked.
        boolean isEmptyQueryString = searchQuery == null || searchQuery.trim().isEmpty();
        String quoteText = quote.text;
        String authorText = quote.author;
        if (!isEmptyQueryString) {
            ArrayList<String> nativeQuoteWords = new ArrayList<String>();
            nativeQuoteWords.add(searchQuery.toLowerCase().trim());
            nativeQuoteWords.add(searchQuery.toUpperCase().trim());
            nativeQuoteWords.add(searchQuery.trim().substring(0, 1).toUpperCase() + searchQuery.trim().substring(1));

            for (int i = 0; i < nativeQuoteWords.size(); i++) {
                // Author and text get the same markup, so a match in either is highlighted. The
                // matches are marked with control characters first, so a later variant can't match
                // inside the markup that an earlier one put in.
                quoteText = quoteText.replace(nativeQuoteWords.get(i), "\u0001" + nativeQuoteWords.get(i) + "\u0002");
                authorText = authorText.replace(nativeQuoteWords.get(i), "\u0001" + nativeQuoteWords.get(i) + "\u0002");
            }
            quoteText = quoteText.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
            authorText = authorText.replace("\u0001", "<span style='background-color:#EFC3D4;'>").replace("\u0002", "</span>");
        }
        // The text is parsed as HTML so the inserted span shows its background colour.
        holder.quoteText.setText(Html.fromHtml(quoteText));
        holder.authorText.setText(Html.fromHtml(authorText));
    }

    @Override
    public int getItemCount() {
        return quotes.size();
    }

    @Override
    public Filter getFilter() {
        return quoteFilter;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults touches the rendered list.
     */
    public Filter quoteFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            List<Quote> filteredList = new ArrayList<>();
            {

                // Stored before results arrive, so the next binding highlights the new query; an
                // empty constraint turns highlighting off.
                searchQuery = constraint.toString();


                // An empty constraint copies allQuotes rather than querying.
                if (constraint.length() == 0) {
                    filteredList.addAll(allQuotes);
                } else {
                    String filterPattern = constraint.toString().toLowerCase().trim();

                    // The untrimmed query is passed, always with BY_AUTHOR.
                    filteredQuotes = AppSettings.listQuotes(context, searchQuery, FilterMode.BY_AUTHOR);
                    for (Quote quote : filteredQuotes) {
                        filteredList.add(quote);
                    }
                }

            }

            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Cleared and refilled instead of replaced, keeping the list shared with the fragment
            // valid.
            quotes.clear();
            quotes.addAll((List) results.values);
            // Zero results show the empty view.
            if (getItemCount() == 0)
                emptyView.setVisibility(View.VISIBLE);
            else
                emptyView.setVisibility(View.GONE);

            // notify the adapter's observers that the data changed
            notifyDataSetChanged();
        }
    };
}
