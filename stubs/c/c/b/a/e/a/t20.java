package c.c.b.a.e.a;

import android.os.RemoteException;

/**
 * Ads stand-in (no ad service here): the interstitial's manager; e is the ad that the last load
 * request brought, null before any request.
 */
public class t20 {
    public LoadedAd e;

    public static class LoadedAd {
        public boolean shown;

        public boolean u0() throws RemoteException {
            return !shown;
        }
    }
}
