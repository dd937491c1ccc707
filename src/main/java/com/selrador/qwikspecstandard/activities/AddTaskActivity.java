/*
 * Adds one task to an existing schedule through three linked spinners: choosing a location loads
 * its PDI assets by serial number, and choosing an asset loads its asset type's task types. Create
 * writes a task for the asset whose serial number is selected. It then adds one to that location's
 * task count in the schedule's location task list, or adds a new entry with count 1. The list is
 * re-serialised into the schedule's other-details JSON, the inspector's task count goes up by one
 * and the schedule is saved. The static taskAdded flag records that a task was written.
 */
package com.selrador.qwikspecstandard.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.LocationTask;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.TaskTypeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddTaskActivity extends Activity {
    private Spinner assetSpinner, locationSpinner, taskTypeSpinner;
    private Button failButton, createButton;
    private String companyId, scheduleId, towerId;
    /**
     * Static, so it stays true for later instances in the same process; this class sets it but
     * never clears it.
     */
    public static boolean taskAdded = false;
    /**
     * Child locations of the selected location, replaced by each loadAssets; null until a location
     * is first selected.
     */
    List<Location> locations;
    List<Location> locationList = new ArrayList<>();
    List<String> serialNumbers;
    List<TaskTypeMap> taskTypeMaps = new ArrayList<>();
    List<String> taskTypeNames;
    Schedule schedule;
    Location selectedLocation;
    Location selectedAsset;
    List<String> locationNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
        readIntentExtras();
        // The schedule must be found, because loadLocations reads its location and onCreateTask
        // edits its task list.
        schedule = new LocalDataStore().getSchedule(this, scheduleId, companyId);
        bindViews();
        loadLocations();
        setupListeners();
    }

    private void readIntentExtras() {
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        towerId = getIntent().getStringExtra("towerId");

    }

    private void onCancel(View view) {
        finish();
    }

    private void setupListeners() {
        failButton.setOnClickListener(view -> onCancel(view));

        createButton.setOnClickListener(view -> onCreateTask(view));

        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedTowerName = locationSpinner.getSelectedItem().toString();
                // Matches by location name, case-insensitively; with duplicate names loadAssets
                // runs for each match and the last match stays selected.
                for (int a = 0; a < locationList.size(); a++) {
                    if (locationList.get(a).getLocationName().equalsIgnoreCase(selectedTowerName)) {
                        selectedLocation = locationList.get(a);
                        loadAssets();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                /*Empty*/
            }
        });

        assetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedAssetName = assetSpinner.getSelectedItem().toString();

                // The spinner holds only PDI serial numbers, but the search runs over all loaded
                // children.
                for (int a = 0; a < locations.size(); a++) {
                    if (locations.get(a).getSerialNumber().equalsIgnoreCase(selectedAssetName)) {
                        selectedAsset = locations.get(a);
                        loadTaskTypes();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                /*Empty*/
            }
        });
    }

    private void onCreateTask(View view) {
        // This local string shadows the field of the same name and holds the chosen serial number.
        String selectedAsset = (String) assetSpinner.getSelectedItem();
        String selectedTaskType = (String) taskTypeSpinner.getSelectedItem();
        TaskTypeMap taskTypeMap = null;
        // The last display name match wins. With no match the task is created with a null task
        // type id.
        for (int i = 0; i < taskTypeMaps.size(); i++) {
            if (taskTypeMaps.get(i).getDisplayName().equalsIgnoreCase(selectedTaskType)) {
                taskTypeMap = taskTypeMaps.get(i);
            }
        }

        boolean created = false;
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getSerialNumber().equals(selectedAsset)) {
                new LocalDataStore().createTask(this,
                        companyId,
                        scheduleId,
                        locations.get(i).getId(),
                        taskTypeMap != null ? taskTypeMap.getId() : null);
                created = true;
                break;
            }
        }

        // With no matching asset, for example on an empty asset spinner, nothing is written and no
        // counter changes.
        if (!created) {
            return;
        }

        taskAdded = true;

        LocationTask locationTask = null;

        List<LocationTask> locationTaskList = schedule.getLocationTaskList();
        for (LocationTask item : locationTaskList) {
            // Counts are kept per location name, compared case-insensitively.
            if (item.getName().equalsIgnoreCase(selectedLocation.getLocationName())) {
                item.setNumoftasks(item.getNumoftasks() + 1);
                locationTask = item;
                break;
            }
        }

        if (locationTask == null) {
            locationTask = new LocationTask();
            locationTask.setId(this.selectedLocation.getId());
            locationTask.setKeyId(this.selectedLocation.getKeyId());
            locationTask.setName(this.selectedLocation.getLocationName());
            locationTask.setNumoftasks(1);
            locationTaskList.add(locationTask);
        }

        // setLocationTaskList returns the serialised list, which is then stored as the schedule's
        // other-details JSON before saving.
        String metadata = schedule.setLocationTaskList(locationTaskList);
        schedule.setOtherDetailsJson(metadata);
        schedule.setNoOfTaskForInspector(schedule.getNoOfTaskForInspector() + 1);

        new LocalDataStore().saveSchedule(this, schedule);
        onTaskAdded();
    }

    private void onTaskAdded() {

    }

    public void loadAssets() {
        serialNumbers = new ArrayList<>();

        // An empty name is passed to the child lookup.
        locations = new LocalDataStore().listChildLocationsByParentAndName(AddTaskActivity.this, selectedLocation.getKeyId(),"");

        for (int i = 0; i < locations.size(); i++) {
            // Only assets whose status is PDI are offered.
            if (locations.get(i).getAssetStatus().equalsIgnoreCase("PDI"))
                serialNumbers.add(locations.get(i).getSerialNumber());
        }
        // Sorting changes the spinner order away from the locations list, which is why selections
        // are matched back by serial number.
        Collections.sort(serialNumbers);
        ArrayAdapter<String> serialNumberAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, serialNumbers);
        serialNumberAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assetSpinner.setAdapter(serialNumberAdapter);
    }

    public void loadTaskTypes() {
        taskTypeNames = new ArrayList<>();

        // Replaces the task type maps that onCreateTask searches by display name.
        taskTypeMaps = selectedAsset.getAssetType().getTaskTypeMap();

        for (int i = 0; i < taskTypeMaps.size(); i++) {
            taskTypeNames.add(taskTypeMaps.get(i).getDisplayName());
        }
        Collections.sort(taskTypeNames);

        ArrayAdapter<String> taskTypeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, taskTypeNames);
        taskTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskTypeSpinner.setAdapter(taskTypeAdapter);
    }

    private void loadLocations() {
        // The spinner shows sorted names, and its listener maps the chosen name back to this list.
        locationList = new LocalDataStore().getLocations(AddTaskActivity.this, schedule.getLocation().getKeyId());

        if (locationList != null) {
            for (int i = 0; i < locationList.size(); i++) {
                locationNames.add(locationList.get(i).getLocationName());
            }
            Collections.sort(locationNames);
            ArrayAdapter<String> locationAdapter = new ArrayAdapter<String>(AddTaskActivity.this,
                    android.R.layout.simple_spinner_item, locationNames);
            locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            locationSpinner.setAdapter(locationAdapter);
        }
    }

    private void bindViews() {
        assetSpinner = findViewById(R.id.asset_typeSp2);
        locationSpinner = findViewById(R.id.asset_typeSp1);
        taskTypeSpinner = findViewById(R.id.sp_task_type);
        failButton = findViewById(R.id.fail_bt);
        createButton = findViewById(R.id.crete_bt);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
