package c.d.a;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

/**
 * Rate-prompt stand-in: "Later" counts the days and launches again from now.
 */
public class c_2 implements DialogInterface.OnClickListener {
    public final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        g.preferences(context).edit().putLong(g.INSTALL_DATE, new Date().getTime())
                .putInt(g.LAUNCH_TIMES, 0).apply();
    }
}
