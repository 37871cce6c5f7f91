package app.quotes;

// The screen that Back acts on.
public enum QuoteScreen { FAVORITES_RECYCLERVIEW, FAVORITE_FULLSCREEN, NONE }
