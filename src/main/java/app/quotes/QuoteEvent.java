package app.quotes;

// What AppSettings.applyBackground does to a quote screen's background.
public enum QuoteEvent { INITIALIZE, CHANGE, CHANGE_RANDOM }
