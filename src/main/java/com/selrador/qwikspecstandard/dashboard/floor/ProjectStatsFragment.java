/*
 * Lists stage "4" locations in a RecyclerView backed by LocationStatsAdapter, sorted by name.
 * onCreate seeds the project list from a serialized "location" argument. loadProjects runs from
 * onCreateView and onRefresh and rebuilds the list from LocalDataStore whenever chart templates
 * are returned. The host activity must implement LocationEditListener, which goes to the adapter,
 * and ToggleListener, which gets the "Project View" title. Flag and text filters from the host are
 * passed to the current adapter.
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
import com.selrador.qwikspecstandard.binding.AbstractRecyclerBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationEditListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.dashboard.locations.LocationStatsAdapter;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectStatsFragment extends Fragment implements RefreshListener,
        FilterActionListener {

    private LocationEditListener listener;
    private AbstractRecyclerBinding binding;
    private ToggleListener toolbarCallback;
    private ArrayList<Location> projects;
    private LocationStatsAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each cast throws ClassCastException if the host lacks the matching contract.
        listener = (LocationEditListener) context;
        toolbarCallback = (ToggleListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With arguments present, projects starts as a one-item list holding the serialized
        // location. The caller must have stored a Location under "location".
        if (getArguments() != null) {
            Location location = (Location) getArguments().getSerializable("location");
            projects = new ArrayList<>();
            projects.add(location);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.project_stats_fragment_layout, container, false);
        // loadProjects runs after onCreate, so when templates are non-null the seeded list is
        // replaced by the full stage "4" list.
        loadProjects();
        return binding.getRoot();
    }

    private void loadProjects() {
        LocalDataStore localDataStore = new LocalDataStore();
        List<Location> locationsForPhase = localDataStore.getLocationsByStage(getContext(), "4");
        List<ChartTemplate> chartTemplates = localDataStore.getChartTemplatesToDisplay(getContext());
        // A null template list skips everything below, leaving the seeded list, the title and the
        // view visibility unchanged.
        if (chartTemplates != null) {
            projects = new ArrayList<>(locationsForPhase);
            // Ordered by case-sensitive String.compareTo on location names.
            Collections.sort(projects, (l1, l2) -> (l1.getLocationName().compareTo(l2.getLocationName())));
            if (toolbarCallback != null) {
                toolbarCallback.onToggle(false);
                toolbarCallback.onNameChanged("Project View");
            }
            if (projects != null) {
                // The adapter receives the templates alongside the projects, plus the host's edit
                // listener.
                adapter = new LocationStatsAdapter(getContext(), projects, chartTemplates, listener);
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.placeholder.setVisibility(View.GONE);
                binding.recyclerView.setAdapter(adapter);

            } else {
                binding.placeholder.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Repeats the query and builds a fresh adapter, replacing any filter state the old one
        // held.
        loadProjects();
    }

    @Override
    public void onFilterFlag(boolean challenged) {
        // The flag reaches the adapter only when it implements FlagListener.
        if (binding != null && binding.recyclerView.getAdapter() != null && binding.recyclerView.getAdapter() instanceof FlagListener) {
            FlagListener adapter = (FlagListener) binding.recyclerView.getAdapter();
            adapter.onFlagChanged(challenged);
        }
    }

    @Override
    public void onFilterText(String text) {
        if (binding != null && binding.recyclerView.getAdapter() != null) {
            // The cast matches the only adapter type this class installs.
            LocationStatsAdapter adapter = (LocationStatsAdapter) binding.recyclerView.getAdapter();
            adapter.getFilter().filter(text);
        }
    }

    @Override
    public void onFilterReset() {

    }
}
