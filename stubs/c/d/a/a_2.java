package c.d.a;

import com.pribera.confuciusquotes.R;

/**
 * Rate-prompt stand-in: the default string ids, the app's own texts.
 */
public class a_2 {
    public static final int rta_dialog_title = R.string.rate_dialog_title;
    public static final int rta_dialog_message = R.string.rate_dialog_message;
    public static final int rta_dialog_cancel = R.string.rate_dialog_cancel;
    public static final int rta_dialog_no = R.string.rate_dialog_no;
    public static final int rta_dialog_ok = R.string.rate_dialog_ok;
}
