package b.k.a;

import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the shrunk name of the androidx fragment manager.
 */
public class j {
    public final FragmentManager manager;

    public j(FragmentManager manager) {
        this.manager = manager;
    }
}
