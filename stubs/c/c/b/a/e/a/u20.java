package c.c.b.a.e.a;

import android.content.Context;

/**
 * Ads stand-in (no ad service here): the shrunk name of the ads SDK's initialiser. There is no
 * service to initialise.
 */
public class u20 {
    public static final u20 instance = new u20();

    public static u20 a() {
        return instance;
    }

    public void a(Context context, String appId) {
    }
}
