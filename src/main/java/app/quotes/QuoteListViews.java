/*
 * Groups a results list view with the text view that QuoteAdapter's search-list constructor uses
 * as its empty view.
 */
package app.quotes;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class QuoteListViews {

    public RecyclerView recyclerView;
    public TextView countView;

    public QuoteListViews(RecyclerView recyclerView, TextView countView) {
        this.recyclerView = recyclerView;
        this.countView = countView;
    }

}
