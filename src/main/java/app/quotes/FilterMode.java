/*
 * Chooses how a quote lookup filters rows; HomeQuotesFragment passes NO_FILTER on every lookup.
 */
package app.quotes;

public enum FilterMode {
    NO_FILTER,
    BY_AUTHOR,
    FAVORITES_ONLY
}
