/*
 * Lists locations for the phase view in a RecyclerView backed by LocationListAdapter2, sorted by
 * name. If a parent location was given through setLocation, it shows that location's children;
 * otherwise it shows every location of stage "5". The host activity serves as
 * LocationSelectListener, which goes to the adapter, and as ToggleListener for the toolbar title.
 * As RefreshListener and FilterActionListener, it rebuilds the list on refresh and forwards flag
 * and text filters to the current adapter.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AbstractPhaseListBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationSelectListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.dashboard.locations.LocationListAdapter2;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhaseFragment extends Fragment implements View.OnClickListener, RefreshListener,
        FilterActionListener {

    private LocationSelectListener listener;
    private AbstractPhaseListBinding binding;
    /**
     * Parent whose children are listed; null selects the stage-wide list.
     */
    private Location location;
    private ToggleListener toolbarCallback;
    private ArrayList<Location> locations;
    private LocationListAdapter2 adapter;
    private boolean canExpand;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ClassCastException is thrown here if the host does not implement both contracts.
        listener = (LocationSelectListener) context;
        toolbarCallback = (ToggleListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null && !canExpand) {
            canExpand = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.phase_fragment_layout, container, false);
        // loadPhases runs on every view creation, so the data is queried again whenever the view
        // is rebuilt.
        loadPhases();
        return binding.getRoot();
    }

    /**
     * loadPhases reads this only when it runs. It must be set before the view is created, or be
     * followed by onRefresh, to take effect.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    private void loadPhases() {
        LocalDataStore localDataStore = new LocalDataStore();
        List<ChartTemplate> chartTemplates = localDataStore.getChartTemplatesToDisplay(getContext());
        List<Location> locationsForPhase;
        if (location != null) {
            // Children are fetched by the parent's key id.
            locationsForPhase = localDataStore.getLocations(getContext(), location.getKeyId());
        } else {
            locationsForPhase = localDataStore.getLocationsByStage(getContext(), "5");
        }
        // Copied into an ArrayList so it can be sorted in place and handed to the adapter.
        locations = new ArrayList<>(locationsForPhase);
        // String.compareTo is case-sensitive, so "Zone" sorts before "annex".
        Collections.sort(locations, (l1, l2) -> (l1.getLocationName().compareTo(l2.getLocationName())));
        updateTitle();
        if (locations != null) {
            adapter = new LocationListAdapter2(getContext(), locations, chartTemplates, listener);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.placeholder.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            binding.recyclerView.setAdapter(adapter);

        } else {
            binding.placeholder.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the toggle off and sets the title. With a parent named "Block A" the title becomes
     * "Phase View(Block A)"; without a parent it is just "Phase View".
     */
    private void updateTitle() {
        if (toolbarCallback != null) {
            toolbarCallback.onToggle(false);
            String caption = "";
            if (location != null) {
                caption = "(" + location.getLocationName() + ")";
            }
            toolbarCallback.onNameChanged("Phase View" + caption);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Builds a new adapter from fresh data, so state held by the previous adapter, such as an
        // applied text filter, is replaced.
        loadPhases();
    }

    @Override
    public void onFilterFlag(boolean challenged) {
        // Forwards the challenged flag only when the current adapter implements FlagListener;
        // otherwise the call does nothing.
        if (binding != null && binding.recyclerView.getAdapter() != null && binding.recyclerView.getAdapter() instanceof FlagListener) {
            FlagListener adapter = (FlagListener) binding.recyclerView.getAdapter();
            adapter.onFlagChanged(challenged);
        }

    }

    @Override
    public void onFilterText(String text) {
        if (binding != null && binding.recyclerView.getAdapter() != null) {
            // The cast matches the adapter type that loadPhases installs, the only place this
            // class sets an adapter.
            LocationListAdapter2 adapter = (LocationListAdapter2) binding.recyclerView.getAdapter();
            adapter.getFilter().filter(text);
        }
    }

    @Override
    public void onFilterReset() {

    }
}
