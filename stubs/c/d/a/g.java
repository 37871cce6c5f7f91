package c.d.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Rate-prompt stand-in (no such library is served): the shrunk name of the prompt's state, kept in
 * the app's preferences. a is the install date, b the launch count, c_4 the opt-out, d the date of
 * the last "ask later"; e is the prompt's config and g the open dialog.
 */
public class g {
    static final String INSTALL_DATE = "rate_install_date";
    static final String LAUNCH_TIMES = "rate_launch_times";
    static final String OPT_OUT = "rate_opt_out";
    static final String ASK_LATER_DATE = "rate_ask_later_date";

    public static Date a;
    public static int b;
    public static boolean c_4;
    public static Date d;
    public static b_2 e;
    public static WeakReference<AlertDialog> g;

    /** The prompt's config: after b days or c launches; d..h string ids; i cancelable. */
    public static class b_2 {
        public int b;
        public int c;
        public int d, e, f, g, h;
        public boolean i = true;

        public b_2(int days, int launches) {
            this.b = days;
            this.c = launches;
        }
    }

    /** Records this launch: the install date on the first one, and one more launch. */
    public static void c(Activity activity) {
        SharedPreferences prefs = preferences(activity);
        if (!prefs.contains(INSTALL_DATE)) {
            prefs.edit().putLong(INSTALL_DATE, new Date().getTime()).apply();
        }
        prefs.edit().putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1).apply();
        a = new Date(prefs.getLong(INSTALL_DATE, 0));
        b = prefs.getInt(LAUNCH_TIMES, 0);
        c_4 = prefs.getBoolean(OPT_OUT, false);
        d = new Date(prefs.getLong(ASK_LATER_DATE, 0));
    }

    static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    static void optOut(Context context) {
        preferences(context).edit().putBoolean(OPT_OUT, true).apply();
    }
}
