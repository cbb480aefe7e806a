/*
 * Supplies the About tab's page: a factory makes a new fragment with no arguments, and its view
 * comes from the about layout.
 */
package me.garbero.util.mw.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.garbero.util.mw.R;

/**
 * The About tab: a page that says what the app is.
 */
public class AboutFragment extends Fragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False leaves the inflated view unattached, because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
