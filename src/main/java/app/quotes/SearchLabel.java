package app.quotes;

// The texts of the search results label.
public enum SearchLabel { INITIAL_LABEL }
