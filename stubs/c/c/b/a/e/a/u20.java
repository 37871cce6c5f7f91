package c.c.b.a.e.a;

import android.content.Context;

/**
 * Ads stand-in (no ad service here): the shrunk name of the ads SDK's initialiser. Initialising
 * only records the app id.
 */
public class u20 {
    public static final u20 instance = new u20();
    public String appId;

    public static u20 a() {
        return instance;
    }

    public void a(Context context, String appId) {
        this.appId = appId;
    }
}
