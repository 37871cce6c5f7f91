package app.quotes;

// which quote the database lookup should return
public enum QuoteSelection { PREVIOUS_QUOTE, NEXT_QUOTE, RANDOM_QUOTE,SPECIFIC_QUOTE, FIRST_QUOTE }
