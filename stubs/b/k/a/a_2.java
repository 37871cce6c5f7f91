package b.k.a;

/**
 * Stand-in for the shrunk name of the transaction that a fragment manager begins.
 */
public class a_2 extends q {

    public a_2(j manager) {
        super(manager.manager.beginTransaction());
    }
}
