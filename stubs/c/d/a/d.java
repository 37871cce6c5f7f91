/*
 * Any click only sets the prompt's opt-out flag.
 */
package c.d.a;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Rate-prompt stand-in: "No, thanks" asks no more.
 */
public class d implements DialogInterface.OnClickListener {
    public final Context context;

    public d(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        g.optOut(context);
    }
}
