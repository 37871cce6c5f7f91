/*
 * Keeps a reference to its fragment and serves as that fragment's quote adapter item listener.
 */
package app.quotes;

public class QuoteListener implements QuoteAdapter.ItemListener {

    public final HomeQuotesFragment fragment;

    public QuoteListener(HomeQuotesFragment fragment) {
        this.fragment = fragment;
    }


}
