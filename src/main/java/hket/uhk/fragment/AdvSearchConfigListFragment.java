/*
 * A fragment that only inflates the advanced search configuration list layout; it adds no
 * behaviour, and onActivityCreated just calls the superclass.
 */
package hket.uhk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hket.uhk.R;

public class AdvSearchConfigListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false stops the inflater from attaching the view; the fragment manager adds it
        // to the container.
        return inflater.inflate(R.layout.fragment_adv_search_config_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
