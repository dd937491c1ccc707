/*
 * Screen for choosing a floor under the location passed in the intent, then a task type on that
 * floor, then the assets of that type to act on. Picking a floor fills the task-type spinner, and
 * picking a task type loads that stage's activities into the asset list. The floor and task-type
 * spinners and the select-all checkbox share state through fields, chiefly selectedLocationKeyId,
 * taskTypeActivities and selectedAssets. The create button checks that a task type, company,
 * location and at least one selected asset are present, and lists by toast whichever are missing.
 */
package com.selrador.qwikspecstandard.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.AssetListAdapter;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.TaskTypeState;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AddRFIMultiAssetActivity extends AppCompatActivity {


    TextView taskTypeLabel;
    RecyclerView assetRecyclerView;
    Spinner floorSpinner, taskTypeSpinner;
    Button createButton, cancelButton;
    String assetStatus, companyId, locationKeyId, rfiCategory;

    List<String> floorIds = new ArrayList<>();
    List<Location> locations = new ArrayList<>(), filteredLocations = new ArrayList<>();
    List<String> selectedAssetIds = new ArrayList<>();
    public ArrayList<String> selectedKeys = new ArrayList<>();
    /**
     * Locations returned for the intent's locationKeyId, kept so a chosen floor name can be mapped
     * back to its key id.
     */
    List<Location> floorLocations = new ArrayList<>();
    List<String> floorNames = new ArrayList<>();
    List<String> taskTypeNames = new ArrayList<>();
    /**
     * Holds one Activity per distinct task type name, sorted by that name, in the same order as
     * taskTypeNames so a spinner position indexes straight into it.
     */
    List<Activity> taskTypeActivities = new ArrayList<>(), activityList = new ArrayList<>();
    /**
     * Tracks which task type names have already been seen while taskTypeActivities is built; it
     * keeps the first Activity found for each name.
     */
    Map<String, Activity> activityByTaskType = new HashMap<>();
    TreeSet<String> sortedNames = new TreeSet<>();
    /**
     * selectedAssets is never reassigned, only cleared and refilled, so the list handed to the
     * adapter and the one the select-all listener changes stay the same object.
     */
    List<Activity> availableAssets = new ArrayList<>(), selectedAssets = new ArrayList<>();

    List<String> selectedTaskIds = new ArrayList<>();
    List<String> selectedLocationIds = new ArrayList<>();
    User currentUser;
    String selectedLocationKeyId, taskTypeName, taskTypeKeyId;
    int hasSelectedTasks;
    List<TaskTypeState> taskTypeStates = new ArrayList<>();
    Activity selectedActivity;
    TaskTypeState taskTypeState;
    LocalDataStore repository;
    private CheckBox selectAllCheckBox;
    String assetId, assetCategory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before loadFloors because it queries by locationKeyId, and views are
        // bound before the listeners and adapters that use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rfimulti_asset);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        repository = new LocalDataStore();
        readIntentExtras();
        bindViews();
        setupListeners();
        loadFloors();

        // Looks up the user by the value saved under the "loggedInUserId" preference.
        currentUser = new LocalDataStore().getUserByEmail(this, AppUtils.getStringPref(AddRFIMultiAssetActivity.this, "loggedInUserId"));
    }

    private void readIntentExtras() {
        assetStatus = getIntent().getStringExtra("assetStatus");
        companyId = getIntent().getStringExtra("companyId");
        locationKeyId = getIntent().getStringExtra("locationKeyId");
    }

    private void bindViews() {
        assetRecyclerView = (RecyclerView) findViewById(R.id.rv_Asset);
        assetRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AddRFIMultiAssetActivity.this);
        assetRecyclerView.setLayoutManager(layoutManager);
        floorSpinner = (Spinner) findViewById(R.id.spinner_Floor);
        taskTypeSpinner = (Spinner) findViewById(R.id.spinner_tasktype);
        createButton = (Button) findViewById(R.id.btn_create);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        taskTypeLabel = (TextView) findViewById(R.id.tv_selectTaskType);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox_select_all);
    }

    /**
     * floorNames is only appended to, so this runs once from onCreate; names are sorted on their
     * own, which makes spinner positions unrelated to floorLocations order.
     */
    private void loadFloors() {
        floorLocations = repository.getLocations(this, locationKeyId);
        if (floorLocations != null && floorLocations.size() > 0) {
            for (Location l : floorLocations)
                floorNames.add(l.getLocationName());
        }
        Collections.sort(floorNames);
        ArrayAdapter<String> floorAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, floorNames);
        floorAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorSpinner.setAdapter(floorAdapter2);
    }

    //load task types of the selected floor
    private void loadTaskTypes(String selectedLocationKeyId) {
        // The task-type name list, map and list are cleared on every floor change so types from
        // the previous floor do not remain.
        taskTypeNames.clear();
        List<Activity> activityList = repository.getActivitiesByLocation(this, selectedLocationKeyId);

        activityByTaskType.clear();
        taskTypeActivities.clear();

        // Worked example: activities with task types "B", "A", "B" keep the first "B" and the "A";
        // after sorting, the spinner shows A then B.
        for (Activity activity : activityList) {
            if (!activityByTaskType.containsKey(activity.getTaskTypeName())) {
                activityByTaskType.put(activity.getTaskTypeName(), activity);
                taskTypeActivities.add(activity);
            }
        }

        Collections.sort(taskTypeActivities, new Comparator<Activity>() {
            @Override
            public int compare(Activity lhs, Activity rhs) {
                return lhs.getTaskTypeName().compareTo(rhs.getTaskTypeName());
            }
        });

        for (Activity activity : taskTypeActivities) {
            taskTypeNames.add(activity.getTaskTypeName());
        }

        // An empty floor resets the label to the plain prompt; otherwise the task-type listener
        // writes the stage name into it.
        if (taskTypeNames.size() == 0) {
            String selectTypeText = getString(R.string.select_type_);
            taskTypeLabel.setText(selectTypeText);
        }


        ArrayAdapter<String> taskAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, taskTypeNames);
        taskAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskTypeSpinner.setAdapter(taskAdapter2);
    }


    public void loadAssets(String groupName, String locationKeyId) {
        // A new adapter is built on each call, and the selection is emptied so no asset from the
        // previous stage stays selected.
        availableAssets = new LocalDataStore().getActivitiesByStage(this, groupName, locationKeyId);
        selectedAssets.clear();
        AssetListAdapter assetAdapter = new AssetListAdapter(this, availableAssets, selectedAssets, null);
        assetRecyclerView.setAdapter(assetAdapter);
    }


    private void setupListeners() {
        floorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Unchecking select-all fires its listener only when it was checked, which clears
                // selectedAssets for the new floor.
                selectAllCheckBox.setChecked(false);
                String selectedFloorName = "" + floorSpinner.getSelectedItem();
                // The floor is matched by name, ignoring case; if several locations share a name,
                // task types are loaded for each and the last match decides selectedLocationKeyId.
                for (Location location : floorLocations) {
                    if (location.getLocationName().equalsIgnoreCase(selectedFloorName)) {
                        selectedLocationKeyId = location.getKeyId();
                        loadTaskTypes(selectedLocationKeyId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectAllCheckBox.setChecked(false);
                // Position i lines up with taskTypeActivities because taskTypeNames was built from
                // that list in the same sorted order.
                selectedActivity = taskTypeActivities.get(i);
                taskTypeName = selectedActivity.getTaskTypeName();
                taskTypeKeyId = selectedActivity.getTaskTypeKeyId();
                String text = "Select Type: (" + selectedActivity.getStageName() + ")";
                taskTypeLabel.setText(text);
                // Assets are fetched by the stage name of the chosen task type, scoped to the
                // floor picked earlier.
                loadAssets(selectedActivity.getStageName(), selectedLocationKeyId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while the click is handled, and every branch below
                // enables it again.
                createButton.setEnabled(false);
                // A null category becomes "none" before it is used.
                if (rfiCategory == null)
                    rfiCategory = "none";
                String selectedTaskName = "";
                if (taskTypeSpinner.getSelectedItem() != null)
                    selectedTaskName = taskTypeSpinner.getSelectedItem().toString();
                // An empty task-type spinner (for example a floor with no activities) leads to the
                // task-type toast below.
                if (!TextUtils.isEmpty(selectedTaskName)) {

                    if (companyId != null && locationKeyId != null && selectedAssets != null && selectedAssets.size() > 0 && taskTypeKeyId != null) {
                        // Flag whether any locations were selected.
                        if (selectedLocationIds != null && selectedLocationIds.size() > 0)
                            hasSelectedTasks = 1;
                        else hasSelectedTasks = 0;
                        String locations = TextUtils.join(",", selectedLocationIds);
                        String tasks = TextUtils.join(",", selectedTaskIds);
                        String assetTypeName = "";
                        // The asset type name comes from the location found for the first selected
                        // asset's key only.
                        List<Location> locationList = new LocalDataStore().listLocationsByKeyId(AddRFIMultiAssetActivity.this, selectedAssets.get(0).getAssetKeyId());
                        if (locationList != null && locationList.size() > 0) {
                            if (locationList.get(0).getAssetType() != null)
                                assetTypeName = locationList.get(0).getAssetType().getName();
                        }
                        createButton.setEnabled(true);
                        Toast.makeText(AddRFIMultiAssetActivity.this, "RFI creation failed,Please try again", Toast.LENGTH_LONG).show();
                    } else {
                        createButton.setEnabled(true);
                        // Each missing value gets its own toast, so several can queue up from one
                        // click.
                        if (companyId == null)
                            Toast.makeText(AddRFIMultiAssetActivity.this, "Company Id is null cannot create RFI", Toast.LENGTH_LONG).show();
                        if (locationKeyId == null)
                            Toast.makeText(AddRFIMultiAssetActivity.this, "locationKeyId is null cannot create RFI", Toast.LENGTH_LONG).show();
                        if (selectedAssets == null || selectedAssets.size() == 0)
                            Toast.makeText(AddRFIMultiAssetActivity.this, "AssetKeyId is null cannot create RFI", Toast.LENGTH_LONG).show();
                        if (taskTypeKeyId == null)
                            Toast.makeText(AddRFIMultiAssetActivity.this, "TaskTypeKeyId is null cannot create RFI", Toast.LENGTH_LONG).show();
                    }
                } else {
                    createButton.setEnabled(true);
                    Toast.makeText(AddRFIMultiAssetActivity.this, "TaskTypeId is null cannot create RFI", Toast.LENGTH_LONG).show();
                }
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Clearing first means unchecking leaves nothing selected, while checking selects
                // every asset currently shown.
                selectedAssets.clear();
                if (b) {
                    // Select every asset in the list when checked.
                    selectedAssets.addAll(availableAssets);
                }
                // The adapter is null until a task type has been picked, so the refresh is skipped
                // before then.
                if (assetRecyclerView.getAdapter() != null)
                    assetRecyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

}
