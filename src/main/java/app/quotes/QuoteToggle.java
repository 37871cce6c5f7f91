/*
 * Holds one boolean and calls its single listener after every setEnabled, even when the value is
 * unchanged.
 */
package app.quotes;

public class QuoteToggle {
    public interface ToggleListener {
        void onChanged();
    }
    public boolean enabled = false;
    public ToggleListener listener;

    public void setEnabled(boolean newValue) {
        enabled = newValue;
        if (listener != null) {
            listener.onChanged();
        }
    }
}
