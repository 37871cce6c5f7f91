/*
 * Supplies the About screen: a Fragment whose view is inflated from the about_fragment layout but
 * not attached to the container, because the fragment manager attaches it itself.
 */
package app.quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pribera.confuciusquotes.R;

/**
 * Shows the app's name and a line about it.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_fragment, container, false);
    }
}
