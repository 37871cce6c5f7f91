package c.d.a;

import android.content.DialogInterface;

/**
 * Rate-prompt stand-in: a dismissed prompt is no longer the open one.
 */
public class f implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        g.g = null;
    }
}
