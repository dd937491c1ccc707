/*
 * Lists RFI entries for one tower, one entry per returned row, with add buttons whose visibility
 * follows the user's capabilities. The tower id and an optional task id come from the arguments.
 * loadObservations builds the entries from LocalDataStore, saves them, sorts them and copies them
 * into a list the adapter holds. setupAdapter either creates that adapter or tells it the list
 * changed. The reload runs on every resume, on onRefresh, and on any String event from the bus
 * that the fragment joins in onCreate and leaves in onDestroy.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AssetListBinding;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.issues.IssuesActivity;
import com.selrador.qwikspecstandard.issues.adapter.IssuesAdapter;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.IssueAssetAdapter;
import com.selrador.qwikspecstandard.rfi.callback.SelectionCallback;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RfiListFragment extends Fragment implements View.OnClickListener, RefreshListener, FilterActionListener {

    // Hides the add button while scrolling down and shows it again when scrolling up.
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A positive dy is a scroll down through the list, so the button hides. The visibility
            // checks keep hide and show from being called again on every scroll step in the same
            // direction.
            if (dy > 0 && binding.fabFirst.getVisibility() == View.VISIBLE) {
                binding.fabFirst.hide();
            } else if (dy < 0 && binding.fabFirst.getVisibility() != View.VISIBLE) {
                binding.fabFirst.show();
            }
        }
    };
    /**
     * Tower whose observations are listed; read from the arguments and passed to the adapter and
     * to both queries.
     */
    private String towerId;
    private SelectionCallback callback;
    /**
     * Read only by onCreateOptionsMenu to choose which host activity to cast for search info:
     * non-null means IssuesActivity, null means RfiActivity.
     */
    private String taskId;
    /**
     * Created once in onCreate and refilled in place, so the adapter built in setupAdapter keeps
     * seeing the latest entries.
     */
    private List<RfiEntry> observations;
    private AssetListBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SelectionCallback, or this cast throws ClassCastException.
        callback = (SelectionCallback) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the @Subscribe method below receive events; onDestroy undoes it,
        // matching this onCreate.
        ServiceLocator.getInstance().register(this);
        observations = new ArrayList<>();
        // With the options menu turned off, the framework does not call onCreateOptionsMenu for
        // this fragment.
        setHasOptionsMenu(false);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_asset_list, container, false);
        binding.setClickListener(this);
        bindListeners();
        return binding.getRoot();
    }

    private void bindListeners() {
        binding.rvAssetList.addOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, before setupAdapter, so the adapter always redraws
        // from fresh data.
        loadObservations();
        setupAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.snag_list, menu);

        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_search));
        // The host cast must match: a task id with a host that is not an IssuesActivity, or no
        // task id with a host that is not an RfiActivity, throws ClassCastException.
        if(taskId != null){
            searchView.setSearchableInfo(searchManager.getSearchableInfo(
                    ((IssuesActivity)getContext()).getComponentName()));
        }else {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(
                    ((RfiActivity) getContext()).getComponentName()));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                ((IssuesAdapter) binding.rvAssetList.getAdapter()).getFilter().filter(query);

                return false;
            }
        });

    }

    private void setupAdapter() {
        // The add controls show when either capability allows it.
        binding.setVisible(hasNcPermission() || hasObsPermission());
        // After the first call the adapter already holds the list that loadObservations refilled,
        // so a change notification is enough.
        if (binding.rvAssetList.getAdapter() != null) {
            binding.rvAssetList.getAdapter().notifyDataSetChanged();
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.rvAssetList.setLayoutManager(layoutManager);
            IssueAssetAdapter adapter = new IssueAssetAdapter(getContext(), observations, callback,
                    5, 9,
                    7, -1,
                    towerId);
            binding.rvAssetList.setAdapter(adapter);

        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            towerId = getArguments().getString("towerId");
            taskId = getArguments().getString("taskId");
        }
    }

    private boolean hasNcPermission() {
        // The capability is looked up for the user id stored in preferences under loggedInUserId.
        Capability capability = new LocalDataStore()
                .getCapabilityByUser(getContext(), AppUtils.getStringPref(getContext(), "loggedInUserId"));

        // With no stored capability the app configuration decides. hasObsPermission uses the same
        // fallback, so both methods give the same answer in that case.
        if (capability == null) {
            return AppConfig.load(getActivity()).getNcrListScreen().canAddFreeNcr(getActivity());
        } else if (capability != null) {
            return capability.isNcEnable();
        }
        return false;
    }

    private boolean hasObsPermission() {
        Capability capability = new LocalDataStore()
                .getCapabilityByUser(getContext(), AppUtils.getStringPref(getContext(), "loggedInUserId"));

        if (capability == null) {
            return AppConfig.load(getActivity()).getNcrListScreen().canAddFreeNcr(getActivity());
        } else if (capability != null) {
            return capability.isObsEnable();
        }
        return false;
    }

    /**
     * Replaces the entry's items with observations for this tower and this location.
     */
    private void attachObservation(RfiEntry entry, Observation observation) {
        LocalDataStore localDataStore = new LocalDataStore();
        // Overwrites the entry's items with observations filtered by this tower and by the
        // observation's location key.
        entry.setItems(localDataStore.getObservationsByFourTypes(getContext(),
                9, 5, -1,
                7, "3", towerId, observation.getLocationKeyId()));
    }

    private void loadObservations() {
        LocalDataStore localDataStore = new LocalDataStore();
        List<Observation> observations = localDataStore
                .getObservationsByTypesGrouped(getContext(), 5,
                        9, 7,
                        "3", "2", towerId);
        List<RfiEntry> filteredObservations = new ArrayList<>();

        if (observations != null && observations.size() > 0) {
            for (Observation observation : observations) {
                RfiEntry entry = new RfiEntry();
                entry.setLocationName(observation.getLocationName());
                entry.setLocationKeyId(observation.getLocationKeyId());
                // the adapter, sort and store read the entry's code and keyId: the asset's name and key
                entry.setCode(observation.getLocationName());
                entry.setKeyId(observation.getLocationKeyId());
                // Only entries the host activity reports as assigned to the user get their items
                // filled here. The cast requires the host to be an RfiActivity.
                if (((RfiActivity) getActivity()).isAssignedToMe(observation))
                    attachObservation(entry, observation);
                filteredObservations.add(entry);
            }


            LocalDataStore dbAdapter = new LocalDataStore();
            // Saved only when the query returned rows. A null or empty result saves nothing and
            // leaves the shown list empty.
            dbAdapter.saveRfiItems(getContext(), filteredObservations);
        }
        // Sorted by code, which holds the location name, using plain String.compareTo. That is
        // case-sensitive and goes character by character, so "Level 10" comes before "Level 2" and
        // "Z" before "a".
        Collections.sort(filteredObservations, new Comparator<RfiEntry>() {
            @Override
            public int compare(RfiEntry o1, RfiEntry o2) {

                return o1.getCode().compareTo(o2.getCode());
            }
        });
        // Clearing and refilling keeps the same list object that the adapter was built with.
        this.observations.clear();
        this.observations.addAll(filteredObservations);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both add buttons lead to the same position change; the number is passed to the host
            // as given.
            case R.id.fab_add_obs:
            case R.id.fam_add:
                callback.onPositionChanged(7);
                break;
            case R.id.fab_add_nc:
                callback.onPositionChanged(3);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void onFilterFlag(boolean flag) {

    }

    @Override
    public void onFilterText(String text) {
        // Before onCreateView, binding is null, so filter text sent that early is dropped.
        if (binding != null) {
            if (binding.rvAssetList.getAdapter() != null) {
                ((IssueAssetAdapter) binding.rvAssetList.getAdapter()).getFilter().filter(text);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Same reload and adapter refresh as onResume.
        loadObservations();
        setupAdapter();
    }

    @Override
    public void onFilterReset() {

    }

    @Subscribe
    public void imageUploadDone(String keyId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RfiListFragment.this.onRefresh();

            }
        });
    }
}
