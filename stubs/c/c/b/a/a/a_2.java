package c.c.b.a.a;

/**
 * Ads stand-in (no ad service here): the ad listener; a() is called when the ad is closed.
 */
public class a_2 {

    public void a() {
    }
}
