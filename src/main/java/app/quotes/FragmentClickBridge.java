/*
 * Carries a QuotesFragment so the adapter's card buttons can reach its list and views.
 */
package app.quotes;

public class FragmentClickBridge implements QuoteAdapter.QuoteClickListener {

    public final QuotesFragment fragment;

    public FragmentClickBridge(QuotesFragment fragment) {
        this.fragment = fragment;
    }

}
