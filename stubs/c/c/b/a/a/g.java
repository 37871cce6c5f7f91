package c.c.b.a.a;

import android.content.Context;

import c.c.b.a.e.a.t20;

/**
 * Ads stand-in (no ad service here): the interstitial ad. A load request makes an ad ready at
 * once; showing it marks it used and tells the listener that it was closed.
 */
public class g {
    public final t20 a = new t20();
    public a_2 listener;

    public g(Context context) {
    }

    public void a(String unitId) {
    }

    public void a(c_2 request) {
        a.e = new t20.LoadedAd();
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a() {
        if (a.e != null && !a.e.shown) {
            a.e.shown = true;
            if (listener != null) {
                listener.a();
            }
        }
    }
}
