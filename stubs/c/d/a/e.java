package c.d.a;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

/**
 * Rate-prompt stand-in: a cancelled prompt is asked again once the days have passed anew.
 */
public class e implements DialogInterface.OnCancelListener {
    public final Context context;

    public e(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        g.preferences(context).edit().putLong(g.ASK_LATER_DATE, new Date().getTime()).apply();
    }
}
