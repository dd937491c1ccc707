/*
 * Shows the task summaries of one history RFI, read from LocalDataStore, optionally narrowed to
 * one asset chosen in a spinner. onCreate reads the intent extras first because historyRfiId,
 * chained, towerName and wirStatus feed every later step. loadTaskSummaries then builds
 * displayedItems, and updateList hands that list to a new TaskSummaryAdapter. When the "isChained"
 * extra is true, rows are grouped under a synthetic header entry per task name. Picking an asset
 * stores it as the filter, reloads the data and rebuilds the list.
 */
package com.selrador.qwikspecstandard.rfi;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.SpinnerAdapter;
import com.selrador.qwikspecstandard.binding.TaskSummaryBaseBinding;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TaskSummaryListActivity extends AppCompatActivity {
    private String historyRfiId;
    private String rfiName;
    private String towerName;
    private String taskName;
    private String assetNames;
    private List<TaskSummary> taskSummaries;
    private RecyclerView recyclerView;
    private List<TaskSummary> displayedItems;
    private TextView emptyListView;
    private TextView assetListView;
    private Spinner assetSpinner;
    private String wirStatus;
    private String selectedAsset;
    private boolean chained;
    private Spinner subAssetSpinner;
    private TaskSummaryBaseBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_task_summary_list);
        readIntentExtras();
        loadTaskSummaries();
        findViews();
        // This has to run after loadTaskSummaries, because taskName is only filled in from the
        // first loaded summary.
        bindHeader();
        // The returned list is discarded here; setupAssetSpinner computes it again for the
        // adapter.
        collectAssetNames();
        setupToolbar();
        setupAssetSpinner();
        updateList();
    }

    private void setupAssetSpinner() {
        List<String> items = collectAssetNames();
        // The cast holds because collectAssetNames always builds an ArrayList.
        SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.simple_spinner_item, (ArrayList<String>) items, true);
        assetSpinner.setAdapter(adapter);
        assetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position, including the placeholder at index 0, is stored as the filter text
                // and triggers a full reload.
                selectedAsset = (String) parent.getSelectedItem();
                loadTaskSummaries();
                updateList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A size of 2 means the placeholder plus exactly one real asset, so that asset is selected
        // automatically.
        if (items.size() == 2) {
            assetSpinner.setSelection(1);
        }
    }

    private void bindHeader() {
        binding.setSubAssetName(taskName);
        binding.setAssetName(towerName);
        binding.setSummaryText(wirStatus);
    }

    /**
     * Splits each summary's comma-separated asset names, keeps the first occurrence of each, sorts
     * them, then prepends the placeholder; for example "B,A" and "A,C" give [placeholder, A, B,
     * C]. Parts are not trimmed, so " A" and "A" count as different names.
     */
    private List<String> collectAssetNames() {
        List<String> assets = new ArrayList<>();
        for (TaskSummary taskSummary : taskSummaries) {
            if (taskSummary.getAssetNames() != null) {
                List<String> tempAssets = Arrays.asList(taskSummary.getAssetNames().split(","));
                if (tempAssets.size() > 0) {
                    for (String asset : tempAssets) {
                        if (!assets.contains(asset)) {
                            assets.add(asset);
                        }
                    }
                }
            }
        }
        Collections.sort(assets);
        if (assets.size() > 0) {
            // The placeholder is inserted after sorting so that it stays first, and only when at
            // least one asset exists; otherwise the list stays empty.
            assets.add(0, getString(R.string.select_unit));
        }
        return assets;
    }

    private void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_task_summary_list);
        emptyListView = (TextView) findViewById(R.id.tv_empty_list);
        assetListView = (TextView) findViewById(R.id.tv_asset_list);
        assetSpinner = (Spinner) findViewById(R.id.spinner_asset);
        subAssetSpinner = (Spinner) findViewById(R.id.spinner_sub_asset);
    }

    private void updateList() {
        // A null or empty display list shows the empty-state text instead of the list.
        if (displayedItems != null && !displayedItems.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            // A new layout manager and adapter are created on every call rather than notifying the
            // existing adapter.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            TaskSummaryAdapter adapter = new TaskSummaryAdapter(this, displayedItems);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadTaskSummaries() {
        // On the first call selectedAsset is still null; later calls pass the spinner text chosen
        // by the user.
        taskSummaries = new LocalDataStore().getTaskSummaries(this, historyRfiId, selectedAsset);
        displayedItems = new ArrayList<>();
        if (taskSummaries != null && taskSummaries.size() > 0) {
            // taskName and assetNames come from the first row only and keep their previous values
            // when the query returns nothing.
            taskName = taskSummaries.get(0).getTaskName();
            assetNames = taskSummaries.get(0).getAssetNames();
        }
        // For example, rows with task names [T1, T2, T1] become [header T1, row 1, row 3, header
        // T2, row 2], with headers ordered by first appearance.
        if (chained) {
            // Group the summaries under one section header per task name
            List<String> taskNames = new ArrayList<>();
            for (TaskSummary current : taskSummaries) {
                String name = current.getTaskName();
                if (!taskNames.contains(name)) {
                    taskNames.add(name);
                }
            }
            for (String item : taskNames) {
                TaskSummary summary = new TaskSummary();
                summary.setSectionHeaderName(item);
                summary.setSectionHeader(true);
                // The flag adds the header once, just before the first row matching that name; a
                // match always exists because the names were collected from the same list.
                boolean display = true;
                for (TaskSummary taskSummary : taskSummaries) {
                    if (taskSummary.getTaskName().equals(item)) {
                        if (display) {
                            displayedItems.add(summary);
                            display = false;
                        }
                        displayedItems.add(taskSummary);
                    }
                }
            }
        } else {
            // Without grouping, the rows are shown in store order with no headers.
            displayedItems.addAll(taskSummaries);
        }


    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            historyRfiId = getIntent().getStringExtra("historyRfiId");
            rfiName = getIntent().getStringExtra("rfiName");
            towerName = getIntent().getStringExtra("towerName");
            // The grouping flag defaults to false when the extra is absent.
            chained = getIntent().getBooleanExtra("isChained", false);
            wirStatus = getIntent().getStringExtra("wirStatus");
        }

    }
}
