package b.a.k;

import androidx.appcompat.app.AppCompatActivity;

import b.k.a.j;

/**
 * Stand-in for the shrunk name of androidx AppCompatActivity: e() hands out the fragment manager.
 */
public class k extends AppCompatActivity {

    public j e() {
        return new j(getSupportFragmentManager());
    }
}
