package app.quotes;

// What AppSettings.exportQuoteImage does with the quote picture.
public enum ShareMode { DOWNLOAD_ONLY, SHARE_ONLY }
