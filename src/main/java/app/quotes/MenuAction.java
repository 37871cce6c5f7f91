package app.quotes;

// Which options-menu items AppSettings.setMenuAction shows or hides.
public enum MenuAction { HIDE_ALL, SHOW_ALL, HIDE_SEARCH, HIDE_ACTION_OVERFLOW, SHOW_ACTION_OVERFLOW }
