/*
 * Shows a name-sorted list of tower locations in a RecyclerView backed by LocationAdapter2, or a
 * placeholder when none are found. loadTowers picks the source: a filter location set through
 * setFilterLocation first, then a "projectLocation" argument, then all locations of stage "6". The
 * adapter reports back through this fragment's listener interfaces: the index it reports is kept
 * so that row is rebound on resume, refresh requests reload the data, and text and flag filters
 * are passed on to the adapter. A main-thread Handler reveals the list after a delay.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.TowerListBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationMenuListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.IndexListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.dashboard.locations.LocationAdapter2;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.sync.SyncManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TowerFragment extends Fragment implements View.OnClickListener, RefreshListener, IndexListener, FilterActionListener {
    private TowerListBaseBinding binding;

    private LocationMenuListener towerHost;
    private ToggleListener host;
    private LocationAdapter2 adapter;
    private ArrayList<Location> locations;
    private Location filterLocation;
    private Handler handler;
    private SyncManager chartService;
    private LocalDataStore locationDao;
    /**
     * Last index reported through onIndexChanged; starts at 0.
     */
    private int scrollPosition;
    private Location projectLocation;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The same host activity must implement both LocationMenuListener and ToggleListener, or a
        // cast throws ClassCastException.
        towerHost = (LocationMenuListener) context;
        host = (ToggleListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tower_fragment_layout, container, false);
        readArguments();
        loadTowers();
        updateTitle();
        return binding.getRoot();
    }
    private void readArguments() {
        if(getArguments() != null) {
            // Read with get() and cast, so the stored extra must be a Location.
            projectLocation = (Location) getArguments().get("projectLocation");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The item-count check keeps the notify in range when the list shrank after the index was
        // stored, e.g. a stored position 5 against 3 items is skipped.
        if(binding.towerList.getAdapter() != null && binding.towerList.getAdapter().getItemCount() > scrollPosition) {
            binding.towerList.getAdapter().notifyItemChanged(scrollPosition);
        }


    }
    private void loadTowers() {
        locationDao = new LocalDataStore();
        chartService = new SyncManager();
        // Source priority: locations for filterLocation's key id, else towers of projectLocation,
        // else every location at stage "6".
        List<Location> towers = filterLocation != null ? locationDao.getLocations(getContext(), filterLocation.getKeyId())
                : projectLocation != null ? locationDao.listTowersByProject(getContext(), projectLocation.getKeyId())
                : locationDao.getLocationsByStage(getContext(), "6");
        List<ChartTemplate> chartTemplates = locationDao.getChartTemplatesToDisplay(getContext());
        // Sorting a fresh ArrayList leaves the list returned by the store untouched.
        locations = new ArrayList<>(towers);
        Collections.sort(locations, TowerFragment::compareByName);
        if (locations != null && !locations.isEmpty()) {
            adapter = new LocationAdapter2(getContext(), locations, chartTemplates, towerHost, this);
            binding.towerList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.towerList.setAdapter(adapter);
            binding.placeholder.setVisibility(View.GONE);
            // reveal the list shortly after the adapter is attached
            handler.postDelayed(showRecyclerRunnable, 500L);
        } else {
            // An empty result hides the list and shows the placeholder; no delayed reveal is
            // posted.
            binding.towerList.setVisibility(View.GONE);
            binding.placeholder.setVisibility(View.VISIBLE);
        }
    }
    private static int compareByName(Location outer, Location inner) {
        // String.compareTo is case-sensitive, so "Tower B" sorts before "tower A" because 'T'
        // precedes 't'.
        return outer.getLocationName().compareTo(inner.getLocationName());
    }

    @Override
    public void onClick(View v) {

    }

    private void updateTitle() {
        // The title is the towers string followed directly by "(name)" when a filter is set, e.g.
        // a filter named "North" appends "(North)" with no space.
        if(host != null) {
            host.onToggle(false);
        String suffix = "";
        if(filterLocation != null) {
            String name = filterLocation.getLocationName();
            suffix = '(' + name + ')';
        }
        String title = getString(R.string.towers) + suffix;
        host.onNameChanged(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks so the delayed reveal cannot touch the view after the fragment
        // is destroyed.
        handler.removeCallbacks(hideProgressRunnable);
        handler.removeCallbacks(showRecyclerRunnable);
    }

    private final Runnable hideProgressRunnable = LoadingDialog::dismiss;

    @Override
    public void onRefresh() {
        // Reloads with the current filter and project and builds a new adapter; the title is not
        // recomputed.
        loadTowers();
    }

    public void setFilterLocation(Location location) {
        // Read only by loadTowers and updateTitle, so set it before the view is created, or follow
        // it with onRefresh for the list.
        this.filterLocation = location;
    }

    @Override
    public void onFilterReset() {

    }

    @Override
    public void onFilterFlag(boolean restoreFlag) {
        if(binding != null && binding.towerList.getAdapter() != null) {
            // Flag filtering is forwarded only when the adapter implements FlagListener; otherwise
            // the call does nothing.
            if(binding.towerList.getAdapter() instanceof FlagListener) {
                ((FlagListener)binding.towerList.getAdapter()).onFlagChanged(restoreFlag);
            }
        }
    }

    @Override
    public void onFilterText(String filter) {
        // Text filtering goes through the adapter's Filter, which filters off the main thread and
        // publishes the results back.
        if(binding != null && binding.towerList.getAdapter() != null) {
            ((LocationAdapter2) binding.towerList.getAdapter()).getFilter().filter(filter);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        this.scrollPosition = position;
    }



    /**
     * Posted 500 ms after an adapter is attached; it reads binding when it runs.
     */
    private final Runnable showRecyclerRunnable = new Runnable() {
        @Override
        public void run() {
            binding.towerList.setVisibility(View.VISIBLE);
        }
    };



}
