/*
 * Displays the support contact layout, sets the host's title to the support string with a false
 * toggle, and hides the search, sync and sort actions while it is shown.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ContactBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;

public class SupportFragment extends Fragment {

    private ContactBaseBinding binding;

    private ToggleListener host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ToggleListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the actions
        // below would stay visible.
        setHasOptionsMenu(true);
        if(host != null) {
            host.onNameChanged(getString(R.string.support));
            host.onToggle(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.support_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for ids absent from the menu, so these three items must already
        // have been inflated by the host.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.action_sort).setVisible(false);
        }
}
