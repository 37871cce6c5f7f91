package app.quotes;

/**
 * Item listener for the adapter; it only keeps the fragment it was created for.
 */
public class QuoteListener implements QuotesAdapter.ItemListener {

    public final HomeQuotesFragment fragment;

    public QuoteListener(HomeQuotesFragment fragment) {
        this.fragment = fragment;
    }


}
