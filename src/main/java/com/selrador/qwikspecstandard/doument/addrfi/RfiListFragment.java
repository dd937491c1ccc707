/*
 * Lists the RFI items stored for one location key id and lets the user search, toggle the sort
 * order, clear the list, or add an item through the host's RfiActionListener. Each load builds a
 * fresh filteredRfis list and a new RfiListAdapter over it. For that reason searchQuery,
 * sortAscending and sortChanged live on the fragment, and onResume applies them again to each new
 * adapter. The toolbar becomes the host's action bar, so the search and sort menu items appear on
 * it.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RfiListBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.doument.adapters.RfiListAdapter;
import com.selrador.qwikspecstandard.doument.contracts.RfiActionListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

import java.util.ArrayList;
import java.util.List;

public class RfiListFragment
        extends Fragment
        implements View.OnClickListener {

    private RfiListBinding binding;
    private List<RfiItem> rfis = new ArrayList<>();
    /**
     * The list the current adapter holds; populateList refills it from rfis and onClearClicked
     * empties it in place.
     */
    private List<RfiItem> filteredRfis;
    private RfiActionListener listener;
    /**
     * Starts false, so the first sort press sends true.
     */
    private boolean sortAscending;
    private String locationKeyId;
    private String searchQuery;
    /**
     * Stays true once sort has been toggled, so onResume passes the flag to every rebuilt adapter.
     */
    private boolean sortChanged;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement RfiActionListener; the adapter and the add button report to it.
        listener = (RfiActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.activity_rft_list,
                container,
                false
        );

        binding.setListener(this);
        // A rebuilt view gets a new, empty search box, so no earlier query is applied to it.
        searchQuery = null;

        // readArguments must run first, since loadRfis queries by locationKeyId.
        readArguments();
        loadRfis();
        setupToolbar();
        populateList();
        setupClickListeners();

        return binding.getRoot();
    }

    private void readArguments() {
        if (getArguments() != null) {
            locationKeyId = getArguments().getString("locationKeyId");
        }
    }

    /**
     * Reloading here and building a new adapter shows revisions saved in the edit screen. The new
     * adapter is given the current sort flag and search text.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadRfis();
        populateList();
        // Sort is reapplied before the search filter.
        if (sortChanged && binding.rfiList.getAdapter() instanceof FlagListener) {
            ((FlagListener) binding.rfiList.getAdapter()).onFlagChanged(sortAscending);
        }
        if (searchQuery != null && !searchQuery.isEmpty()) {
            ((RfiListAdapter) binding.rfiList.getAdapter()).getFilter().filter(searchQuery);
        }
    }

    private void loadRfis() {
        // A new list rather than a cleared one, so the adapter from the last populateList keeps
        // its own list until it is replaced.
        filteredRfis = new ArrayList<>();
        rfis = new LocalDataStore().getRfiItemsByType(getContext(), locationKeyId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_rfi, menu);

        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                // Stored even when no adapter exists yet, so onResume can apply it later.
                searchQuery = newText;
                if (binding.rfiList != null &&
                        binding.rfiList.getAdapter() != null) {
                    ((RfiListAdapter) binding.rfiList.getAdapter()).getFilter().filter(newText);
                }

                // Returning false lets the SearchView run its default handling too.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_sort) {
            // Each press flips the order; the adapter reacts only if it implements FlagListener.
            sortAscending = !sortAscending;
            sortChanged = true;
            if (binding.rfiList.getAdapter() instanceof FlagListener) {
                ((FlagListener) binding.rfiList.getAdapter()).onFlagChanged(sortAscending);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        // Setting the toolbar as the support action bar is what shows menu_rfi on it, and it
        // requires the host to be a DocumentDashboard.
        binding.toolbar.setTitle(getString(R.string.rif_list).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(view -> {
            onToolbarNavigationClick(view);
        });

        ((DocumentDashboard) getActivity()).setSupportActionBar(binding.toolbar);
    }

    private void onToolbarNavigationClick(View v) {
        ((DocumentDashboard) getContext()).onBackPressed();
    }

    private void populateList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        binding.rfiList.setLayoutManager(linearLayoutManager);

        filteredRfis.clear();
        filteredRfis.addAll(rfis);
        // The "all" radio is checked on every rebuild, matching the unfiltered list.
        binding.radioAll.setChecked(true);

        RfiListAdapter adapter = new RfiListAdapter(getContext(), filteredRfis, listener);
        binding.rfiList.setAdapter(adapter);
    }

    @SuppressLint("StringFormatInvalid")
    private void setupClickListeners() {
        binding.addRfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding an item is handed to the host through onDone.
                listener.onDone();
            }
        });

        binding.clear.setOnClickListener(view -> {
            onClearClicked(view);
        });
    }

    private void onClearClicked(View view) {
        binding.cacvRoom.setText("");
        // Empty rather than null; in either case onResume applies no search.
        searchQuery = "";
        binding.radioAll.setChecked(true);
        // The adapter still holds filteredRfis, so emptying that list and notifying clears the
        // rows. The items come back when onResume reloads them.
        rfis = new ArrayList<>();
        filteredRfis.clear();
        filteredRfis.addAll(rfis);
        if (binding.rfiList.getAdapter() != null) {
            binding.rfiList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Required so binding.setListener can take this fragment; no view id is handled here.
     */
    @Override
    public void onClick(View view) {
    }
}
