/*
 * Counts navigation steps in a static total that new instances share, notifying a single static
 * listener after each increment.
 */
package app.quotes;

public class QuoteCounter {
    public interface CounterListener {
        void onChanged();
    }

    public static Integer count = 0;
    public static CounterListener listener;

    public static void increment() {
        count = count + 1;
        if (listener != null) {
            listener.onChanged();
        }
    }
}
