/*
 * Holds state and helpers that the screens share through static members. The options menu, the
 * quote list and the current screen sit in static fields that outlive any one activity, and the
 * background index carries over between calls to applyBackground. Each remaining method handles
 * one request: building share intents, writing a PNG of the quote, reading notification
 * preferences, or reaching QuoteDatabase through its singleton.
 */
package app.util;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.quotes.FilterMode;
import app.quotes.MenuAction;
import app.quotes.Quote;
import app.quotes.QuoteDatabase;
import app.quotes.QuoteEvent;
import app.quotes.QuoteScreen;
import app.quotes.SearchLabel;
import app.quotes.ShareMode;

import com.pribera.confuciusquotes.NotifyService;
import com.pribera.confuciusquotes.QtdReceiver;
import com.pribera.confuciusquotes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * What the screens share: the options menu, the backgrounds, the quote text size, sharing, the
 * quote lists and the daily notification's settings.
 */
public class AppSettings {
    /**
     * Must be set before setMenuAction can change anything; while it is null, that method returns
     * at once.
     */
    public static Menu optionsMenu;
    public static ArrayList<Quote> quoteList;
    public static QuoteScreen currentScreen = QuoteScreen.NONE;
    public static SharedPreferences.Editor preferencesEditor;

    public static final int[] BACKGROUNDS = {R.drawable.appbg1, R.drawable.appbg2, R.drawable.appbg3,
            R.drawable.appbg4};
    /**
     * Index into BACKGROUNDS of the background applied last.
     */
    public static int background;
    private static final Random random = new Random();

    public static void setMenuAction(MenuAction action) {
        if (optionsMenu == null || optionsMenu.findItem(R.id.search_id) == null) {
            return;
        }
        boolean search = optionsMenu.findItem(R.id.search_id).isVisible();
        // The background item and the image item share one visibility, read from
        // change_background. An action that sets only one flag keeps the other flag's current
        // value.
        boolean overflow = optionsMenu.findItem(R.id.change_background).isVisible();
        switch (action) {
            case HIDE_ALL: search = false; overflow = false; break;
            case SHOW_ALL: search = true; overflow = true; break;
            case HIDE_SEARCH: search = false; break;
            case HIDE_ACTION_OVERFLOW: overflow = false; break;
            case SHOW_ACTION_OVERFLOW: overflow = true; break;
        }
        optionsMenu.findItem(R.id.search_id).setVisible(search);
        optionsMenu.findItem(R.id.change_background).setVisible(overflow);
        optionsMenu.findItem(R.id.quote_as_image).setVisible(overflow);
    }

    /** INITIALIZE starts at appbg1, CHANGE steps to the next background, CHANGE_RANDOM to another. */
    public static void applyBackground(QuoteEvent event, Context context, RelativeLayout layout) {
        switch (event) {
            case INITIALIZE:
                // Only resets the index and leaves the layout as it is, so the next CHANGE applies
                // appbg2.
                background = 0;
                return;
            case CHANGE:
                background = (background + 1) % BACKGROUNDS.length;
                break;
            case CHANGE_RANDOM:
                // Adds between 1 and length−1 steps, so the new index always differs from the old
                // one. From 2 with four backgrounds, nextInt(3) gives 0–2 and the index becomes 3,
                // 0 or 1. At least two backgrounds are needed, since nextInt(0) throws.
                background = (background + 1 + random.nextInt(BACKGROUNDS.length - 1)) % BACKGROUNDS.length;
                break;
        }
        layout.setBackgroundResource(BACKGROUNDS[background]);
    }

    /** The longer the quote, the smaller its text. */
    public static void adjustQuoteText(CharSequence quote, TextView quoteView, TextView previousView) {
        // Example: 100 characters lies between 80 and 159, so the text gets 24sp; under 80 gets
        // 30sp, and 160 or more gets 20sp.
        quoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, quote.length() < 80 ? 30 : quote.length() < 160 ? 24 : 20);
    }

    /**
     * Draws the quote layout, without its controls, to a PNG: DOWNLOAD_ONLY keeps it in the
     * device's Pictures, SHARE_ONLY hands it to a share chooser.
     */
    public static void exportQuoteImage(LinearLayout controls, RelativeLayout layout, Context context,
                                        ShareMode mode) {
        // Hidden before drawing so the picture leaves the buttons out, then shown again right
        // after.
        controls.setVisibility(View.INVISIBLE);
        // Uses the layout's current size, so the layout must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        controls.setVisibility(View.VISIBLE);
        File folder = mode == ShareMode.DOWNLOAD_ONLY
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getCacheDir();
        File file = new File(folder, "quote_" + System.currentTimeMillis() + ".png");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write shows a toast and ends the export, and no file is handed on.
            Toast.makeText(context, "Quote image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == ShareMode.DOWNLOAD_ONLY) {
            Toast.makeText(context, "Quote image saved in " + file.getPath(), Toast.LENGTH_LONG).show();
        } else {
            // A content URI with the read-grant flag lets the receiving app open a file in this
            // app's private cache.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(send, "Share via"));
        }
    }

    public static void shareQuote(String text, String author, Context context) {
        // Joins text and author with ' ~ ', the same form copyQuote puts on the clipboard.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text + " ~ " + author);
        context.startActivity(Intent.createChooser(send, "Share via"));
    }

    public static void copyQuote(String text, String author, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("quote", text + " ~ " + author));
        Toast.makeText(context, "Quote copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the shared database before querying, so callers need not call open(). The argument
     * order differs from QuoteDatabase.listQuotes.
     */
    public static ArrayList<Quote> listQuotes(Context context, String query, FilterMode filterMode) {
        QuoteDatabase database = QuoteDatabase.getInstance(context);
        database.open();
        return database.listQuotes(filterMode, query);
    }

    public static String labelText(SearchLabel label) {
        // Returns the same text for any label.
        return "No quotes to show: type a word from a quote or its author";
    }

    /** Whole hours since the daily notification was last posted. */
    public static long hoursSinceNotification(Context context) {
        long fired = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong("pref_notification_fired_time", 0);
        // Integer division truncates, so 5,400,000 ms gives 1. With no stored time, the default 0
        // counts the hours since the epoch.
        return (System.currentTimeMillis() - fired) / (60 * 60 * 1000);
    }

    /** The daily notification's time, "H:mm". */
    public static String notificationTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_confuciusquotes_notifications_time", "10:00");
    }

    /**
     * Has QtdReceiver set the daily alarm, and leaves the broadcast PendingIntent that tells
     * MainActivity it is set.
     */
    public static void setNotifications(Context context, Boolean flag) {
        context.sendBroadcast(new Intent(context, QtdReceiver.class));
        // The PendingIntent is created but not kept. Creating it registers it with the system,
        // where a later lookup with an equal intent (same action, data and class) can find it.
        PendingIntent.getBroadcast(context, 0, new Intent("com.pribera.confuciusquotes.CONFUCIUS_QOTF",
                Uri.parse(""), context, NotifyService.class), 0);
    }
}
