/*
 * Lists all stage "4" locations as projects in a RecyclerView backed by LocationAdapter, sorted by
 * name. The list is built only when the chart-template query returns non-null, and those templates
 * go to the adapter with the projects. The host activity must implement LocationActionListener,
 * which the adapter receives, and ToggleListener for the toolbar. A refresh reloads the whole
 * list, and flag and text filters are passed on to the current adapter.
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
import com.selrador.qwikspecstandard.binding.AbstractProjectListBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.dashboard.locations.LocationAdapter;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.ChartTemplate;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectFragment extends Fragment implements View.OnClickListener, RefreshListener,
        FilterActionListener {

    private LocationActionListener listener;
    private AbstractProjectListBinding binding;
    private ToggleListener toolbarCallback;
    private ArrayList<Location> projects;
    private LocationAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host lacks either contract, these casts throw ClassCastException.
        listener = (LocationActionListener) context;
        toolbarCallback = (ToggleListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.project_fragment_layout, container, false);
        // The projects are queried again on every view creation.
        loadProjects();
        return binding.getRoot();
    }

    private void loadProjects() {
        LocalDataStore localDataStore = new LocalDataStore();
        List<Location> locationsForPhase = localDataStore.getLocationsByStage(getContext(), "4");
        List<ChartTemplate> chartTemplates = localDataStore.getChartTemplatesToDisplay(getContext());
        // When the template query returns null, nothing below runs. The toolbar keeps its title
        // and the views keep their inflated visibility.
        if (chartTemplates != null) {
            projects = new ArrayList<>(locationsForPhase);
            // Sorted with case-sensitive String.compareTo.
            Collections.sort(projects, (l1, l2) -> (l1.getLocationName().compareTo(l2.getLocationName())));
            if (toolbarCallback != null) {
                toolbarCallback.onToggle(false);
                // The title comes from the projects string resource, and the toggle is turned off
                // first.
                toolbarCallback.onNameChanged(getString(R.string.projects));
            }
            if (projects != null) {
                // A new adapter is built on every load, so a refresh replaces any filter state
                // held by the old one.
                adapter = new LocationAdapter(getContext(), projects, chartTemplates, listener);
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
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Reruns the same query and rebuild as onCreateView.
        loadProjects();
    }

    @Override
    public void onFilterFlag(boolean challenged) {
        // Only an adapter that implements FlagListener receives the flag; any other adapter is
        // left alone.
        if (binding != null && binding.recyclerView.getAdapter() != null && binding.recyclerView.getAdapter() instanceof FlagListener) {
            FlagListener adapter = (FlagListener) binding.recyclerView.getAdapter();
            adapter.onFlagChanged(challenged);
        }

    }

    @Override
    public void onFilterText(String text) {
        if (binding != null && binding.recyclerView.getAdapter() != null) {
            // The cast matches the LocationAdapter that loadProjects installs, the only adapter
            // this class sets.
            LocationAdapter adapter = (LocationAdapter) binding.recyclerView.getAdapter();
            adapter.getFilter().filter(text);
        }
    }

    @Override
    public void onFilterReset() {

    }
}
