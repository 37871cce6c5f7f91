/*
 * Keeps the quotes in one SQLite table and answers lookups for the screens. getInstance hands out
 * the one shared helper. open() must run before fetchQuote, listQuotes, toggleFavorite or
 * saveQuote, because they use the handle it stores; the first open also builds the table through
 * onCreate. fetchQuote resolves a selection through find, which runs one or two single-row queries
 * via first, and both favourite methods write through storeFavorite.
 */
package app.quotes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The quotes, kept in SQLite and filled from the asset quotes.txt ("text|book|author" a line) on
 * first open. A looked-up quote is {Integer id, text, book, favourite flag, author}; the flag is
 * "1" for a favourite.
 */
public class QuoteDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "quotes";
    private static final String[] COLUMNS = {"_id", "quote", "book", "favorite", "author"};
    private static QuoteDatabase instance;
    private final Context context;
    private SQLiteDatabase database;

    private QuoteDatabase(Context context) {
        super(context, "quotes.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so that two threads can't build two helpers. The helper keeps the application
     * context, so it holds no Activity alive.
     */
    public static synchronized QuoteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new QuoteDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The rows inserted below leave favorite unset, so each one starts at '0'. Ids start at 1
        // and follow the asset's line order.
        db.execSQL("CREATE TABLE quotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, quote TEXT, book TEXT,"
                + " favorite TEXT NOT NULL DEFAULT '0', author TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("quotes.txt"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // The bar is escaped because split takes a regex. A line with fewer than three
                // fields throws ArrayIndexOutOfBoundsException and aborts the create.
                String[] fields = line.split("\\|");
                ContentValues values = new ContentValues();
                values.put("quote", fields[0]);
                values.put("book", fields[1]);
                values.put("author", fields[2]);
                db.insert(TABLE, null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException("quotes.txt cannot be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public void refresh() {
        close();
        open();
    }

    /**
     * With favouritesOnly the quote is looked up among the favourites, and among all quotes when
     * no favourite fits. Next and previous wrap around.
     */
    public Object[] fetchQuote(int id, QuoteSelection selection, boolean favouritesOnly,
                               FilterMode filterMode, String query) {
        // The pattern '1' matches only favourites. '%' is a LIKE pattern that matches any flag, so
        // the second call searches all quotes.
        Object[] quote = find(id, selection, favouritesOnly ? "1" : "%");
        return quote != null ? quote : find(id, selection, "%");
    }

    private Object[] find(int id, QuoteSelection selection, String favorite) {
        switch (selection) {
            case SPECIFIC_QUOTE:
                return first("=", id, "_id", favorite);
            case NEXT_QUOTE: {
                // Example with ids 1–20: NEXT from 20 finds no id above 20, so the retry from 0
                // returns 1.
                Object[] quote = first(">", id, "_id", favorite);
                return quote != null ? quote : first(">", 0, "_id", favorite);
            }
            case PREVIOUS_QUOTE: {
                // Descending order makes the single row the nearest lower id. From 1, the retry
                // below Integer.MAX_VALUE returns the highest id.
                Object[] quote = first("<", id, "_id DESC", favorite);
                return quote != null ? quote : first("<", Integer.MAX_VALUE, "_id DESC", favorite);
            }
            case RANDOM_QUOTE:
                return first(">", 0, "RANDOM()", favorite);
            default:
                return first(">", 0, "_id", favorite);
        }
    }

    private Object[] first(String comparison, int id, String order, String favorite) {
        // comparison and order are pasted into the SQL, so only the constant strings from find
        // belong there. The favourite pattern and the id go in as bound arguments, and the limit
        // '1' returns at most one row.
        try (Cursor cursor = database.query(TABLE, COLUMNS, "favorite LIKE ? AND _id " + comparison + " ?",
                new String[]{favorite, String.valueOf(id)}, null, null, order, "1")) {
            // Returns {Integer id, quote, book, favorite, author} in COLUMNS order, or null when
            // no row matches.
            return cursor.moveToFirst() ? new Object[]{cursor.getInt(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3), cursor.getString(4)} : null;
        }
    }

    /** NO_FILTER lists all quotes, BY_AUTHOR those whose text or author holds the query. */
    public ArrayList<Quote> listQuotes(FilterMode filterMode, String query) {
        String where = null;
        String[] args = null;
        // The query is wrapped in %, so LIKE finds it anywhere in the text or the author, ignoring
        // ASCII case; 'CONFUCIUS' matches 'Confucius'.
        if (filterMode == FilterMode.BY_AUTHOR) {
            where = "quote LIKE ? OR author LIKE ?";
            args = new String[]{"%" + query + "%", "%" + query + "%"};
        } else if (filterMode == FilterMode.FAVORITES_ONLY) {
            where = "favorite = ?";
            args = new String[]{"1"};
        }
        ArrayList<Quote> quotes = new ArrayList<>();
        try (Cursor cursor = database.query(TABLE, COLUMNS, where, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                // Quote's constructor stores its third argument as author and its fifth as
                // favorite, so the author column goes third and the flag fifth. The book passed
                // fourth is not kept.
                quotes.add(new Quote(cursor.getInt(0), cursor.getString(1), cursor.getString(4),
                        cursor.getString(2), cursor.getString(3)));
            }
        }
        return quotes;
    }

    /** Flips the stored flag of the quote {id, text, book, flag, author} from the flag it holds. */
    public void toggleFavorite(Object[] quote) {
        storeFavorite((Integer) quote[0], (String) quote[3]);
    }

    public void saveQuote(Quote quote) {
        storeFavorite(quote.id, quote.favorite);
    }

    private void storeFavorite(int id, String favorite) {
        ContentValues values = new ContentValues();
        // '1' becomes '0'; any other value, null included, becomes '1'.
        values.put("favorite", "1".equals(favorite) ? "0" : "1");
        database.update(TABLE, values, "_id = ?", new String[]{String.valueOf(id)});
    }
}
