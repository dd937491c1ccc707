/*
 * Runs a step-by-step form for creating a WIR/RFI. The user picks a phase, then a floor under the
 * location passed in the intent, then a task type and an asset type, and finally ticks assets in a
 * list. Each pick fills the next dropdown from LocalDataStore. Each text watcher clears the fields
 * below its own, so the state fields (selectedPhase, selectedFloorKeyId, selectedActivity,
 * taskTypeKeyId, selectedAssetActivity and the selectedActivities list shared with
 * AssetListAdapter) always describe the visible choices. The create button checks those fields and
 * asks for confirmation. createRfi then builds a Schedule, and CreateRfiTask creates tasks for
 * each selected asset in the background before returning RESULT_OK. A phase equal to SNAGGING1
 * takes its own path: the floor pick loads assets directly, with no task type step, and exactly
 * one asset must be selected.
 */
package com.selrador.qwikspecstandard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.AssetListAdapter;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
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

public class AddRFIMultiAssetActivityVersion2 extends AppCompatActivity {
    /**
     * Filled from the intent by readIntentExtras. locationKeyId is the parent whose floors
     * loadFloors lists, and it is also the value returned as "towerKeyId" when the activity
     * finishes.
     */
    String locationKeyId, companyId, assetStatus;
    User currentUser;
    LocalDataStore dataRepository;
    Button cancelButton, createButton;
    AutoCompleteTextView floorView;
    AutoCompleteTextView taskTypeView;
    String taskTypeKeyId;
    TaskTypeState taskTypeState;
    private CheckBox selectAllCheckBox;
    RecyclerView assetRecyclerView;
    private AutoCompleteTextView subLocationView;
    ArrayList<String> subAssetNameList = new ArrayList<>();
    List<String> selectedSerialNumbers = new ArrayList<>();
    Activity selectedActivity;
    private TextWatcher taskTypeWatcher;
    private AppCompatImageView clearTaskTypeButton;
    private boolean taskTypeReset;
    /**
     * Elapsed-realtime milliseconds of the last create tap that got past the 3000 ms check in
     * confirmCreateWir; it starts at 0.
     */
    private long lastClickTime;
    private RelativeLayout activitySelectorLayout;
    private AutoCompleteTextView phaseView;
    private String selectedPhase;
    private AppCompatImageView clearPhaseButton;
    private TextWatcher phaseWatcher;
    private AppCompatImageView clearFloorButton;
    private TextWatcher floorWatcher;
    private CustomAutoCompleteView assetTypeView;
    private AppCompatImageView clearAssetTypeButton;
    private TextWatcher assetTypeWatcher;
    String userKeyId;
    List<Location> locationList = new ArrayList<>();
    List<Location> otherLocations = new ArrayList<>();
    List<String> tempNames = new ArrayList<>();
    Spinner assetSpinner;
    public ArrayList<String> selectedLabels = new ArrayList<>();
    String subAssetName, subAssetId;
    int hasSubAssets;
    TreeSet<String> uniqueNames = new TreeSet<>();
    List<Activity> filteredActivities = new ArrayList<>();
    List<Activity> selectedActivities = new ArrayList<>();
    Activity matchedActivity;
    List<Activity> assetTypeActivities = new ArrayList<>();
    ArrayList<String> assetTypeNames = new ArrayList<>();
    ArrayList<String> assetTypeLabels = new ArrayList<>();
    /**
     * Maps each asset type label, such as "Door (3)", to the first activity found with that asset
     * type name. The asset type item click reads it to set selectedAssetActivity.
     */
    Map<String, Activity> activityByAssetLabel = new HashMap<>();
    List<Location> floorLocations = new ArrayList<>();
    List<String> floorLabels = new ArrayList<>();
    /**
     * Maps a floor label, such as "Level 1 (5)", to its Location. loadFloors writes it and the
     * floor item click reads it, so the label shown in the dropdown must be exactly the key stored
     * here.
     */
    Map<String, Location> locationByLabel = new HashMap<>();
    /**
     * Key id of the chosen floor. The floor watcher nulls it on every text change, and the floor
     * item click sets it again afterwards.
     */
    String selectedFloorKeyId;
    private String towerName;
    List<String> taskTypeNames = new ArrayList<>();
    List<String> taskTypeLabels = new ArrayList<>();
    /**
     * Kept index-aligned with taskTypeNames: entry i here is the label for name i there, and the
     * task type item click depends on that alignment.
     */
    List<String> taskTypeLabelsWithCount = new ArrayList<>();
    List<Activity> activitiesByTaskType = new ArrayList<>();
    List<Activity> allActivities = new ArrayList<>();
    /**
     * First activity seen for each task type name, used only to drop duplicate task types in
     * loadTaskTypes.
     */
    Map<String, Activity> activityByTaskTypeName = new HashMap<>();
    /**
     * Sub-asset names per activity, shared by reference with AssetListAdapter. It is created on
     * the first asset load and cleared on later loads. createTasksForSchedule reads it for
     * activities that have multiple tasks.
     */
    Map<Activity, List<String>> subAssetsByActivity;
    List<String> pendingLabels = new ArrayList<>();
    List<String> selectedSubAssetNames = new ArrayList<>();
    List<String> selectedSubAssetIds = new ArrayList<>();
    List<SubAssetType> subAssetTypes = new ArrayList<>();
    private EditText contactPersonInput;
    private EditText drawingNumberInput;
    private String contractorName;
    private String drawingNumber;
    String unitKeyId;
    String taskTypeName;
    /**
     * True only while updateSelectAllState calls setChecked, so the checkbox listener can tell a
     * programmatic change from a user tap.
     */
    private boolean updatingSelectAll;
    /**
     * Representative activity of the chosen asset type. Its getAssetTypeId filters the asset list,
     * and a null value makes both list loaders produce an empty list.
     */
    private Activity selectedAssetActivity;
    String towerKeyId, stageKeyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: readIntentExtras runs before setupToolbar because the subtitle uses
        // towerName, and bindViews runs before updateFieldVisibility and setupListeners because
        // both use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_rfimulti_asset_version_2);
        readIntentExtras();
        setupToolbar();
        dataRepository = new LocalDataStore();
        bindViews();
        updateFieldVisibility();
        setupListeners();
        // Only the phase field is filled at start. The floor, task type and asset type dropdowns
        // are filled later by the item clicks one level above them.
        populatePhaseSpinner();
        // The current user is looked up by the email stored under the "loggedInUserId" preference.
        currentUser = new LocalDataStore().getUserByEmail(AddRFIMultiAssetActivityVersion2.this, AppUtils.getStringPref(AddRFIMultiAssetActivityVersion2.this, "loggedInUserId"));

    }

    /**
     * Shows or hides each optional input from the AppConfig flags. createRfi and confirmCreateWir
     * check the same flags, so a hidden input always counts as the empty string.
     */
    private void updateFieldVisibility() {
        if (AppConfig.load(this).getAddRfiScreen().isContractorNameShown(this)) {
            contactPersonInput.setVisibility(View.VISIBLE);
        } else {
            contactPersonInput.setVisibility(View.GONE);
        }
        if (AppConfig.load(this).getAddRfiScreen().isDrawingNumberShown(this)) {
            drawingNumberInput.setVisibility(View.VISIBLE);
        } else {
            drawingNumberInput.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the add_wir string in upper case, and the subtitle is the "towername"
        // extra.
        toolbar.setTitle(getString(R.string.add_wir).toUpperCase());
        toolbar.setSubtitle(towerName);
        setSupportActionBar(toolbar);
    }

    /**
     * Binds subAssetNameList to the sub-location field. The adapter wraps the same list object
     * that the asset spinner listener refills just before calling this.
     */
    private void populateSubAssetSpinner() {
        ArrayAdapter<String> subAssetAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subAssetNameList);
        subAssetAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        subLocationView.setAdapter(subAssetAdapter);
    }

    /**
     * Adds phases in a fixed order (STRUCTURE, FINISHES, SNAGGING), each one only when its
     * AppConfig flag is on. If every flag is off the dropdown is empty and no later step can
     * start.
     */
    private void populatePhaseSpinner() {
        phaseView.setEnabled(true);
        ArrayList<String> phaseList = new ArrayList<>();
        if (AppConfig.load(this).getAddRfiScreen().isStructurePhaseVisible(this)) {
            phaseList.add("STRUCTURE");
        }
        if (AppConfig.load(this).getAddRfiScreen().isFinishesPhaseVisible(this)) {
            phaseList.add("FINISHES");
        }
        if (AppConfig.load(this).getAddRfiScreen().isSnaggingPhaseVisible(this)) {
            phaseList.add("SNAGGING");
        }
        SuggestionSpinnerAdapter spinnerAdapter = new SuggestionSpinnerAdapter(this, android.R.layout.simple_spinner_item, phaseList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phaseView.setAdapter(spinnerAdapter);
    }

    /**
     * Fills the asset type dropdown for one task type key and floor. Each asset type name appears
     * once, labelled with its count from the data store and mapped to its first activity.
     */
    private void loadAssetTypes(String taskType, String floorId) {
        // The three collections are cleared together so that labels, names and the label map
        // always describe the same query.
        assetTypeNames.clear();
        assetTypeLabels.clear();
        activityByAssetLabel.clear();
        assetTypeView.setEnabled(true);
        assetTypeActivities = new LocalDataStore().getActivitiesByTaskTypeAndLocation(this, taskType, floorId);
        for (Activity assetTypeActivity : assetTypeActivities) {
            // Duplicate check on the name list. For example, activities for Door, Door, Window
            // give two labels, "Door (n)" and "Window (m)", where n and m come from
            // countActivitiesByLocationTypeAndAssetType.
            if (!assetTypeNames.contains(assetTypeActivity.getAssetTypeName())) {
                assetTypeNames.add(assetTypeActivity.getAssetTypeName());
                long count = dataRepository.countActivitiesByLocationTypeAndAssetType(this, floorId, taskType, assetTypeActivity.getAssetTypeName());
                String label = assetTypeActivity.getAssetTypeName() + " (" + count + ")";
                assetTypeLabels.add(label);
                activityByAssetLabel.put(label, assetTypeActivity);
            }
        }
        // Sorting the full label text also orders by asset type name, because the name is the
        // start of every label.
        Collections.sort(assetTypeLabels);
        SuggestionSpinnerAdapter spinnerAdapter = new SuggestionSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, assetTypeLabels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        assetTypeView.setAdapter(spinnerAdapter);
    }

    /**
     * Any missing extra is left null. A null companyId or locationKeyId is reported later by
     * createRfi with a toast, and a null towerName leaves the toolbar without a subtitle.
     */
    private void readIntentExtras() {
        assetStatus = getIntent().getStringExtra("assetStatus");
        companyId = getIntent().getStringExtra("companyId");
        locationKeyId = getIntent().getStringExtra("locationKeyId");
        towerName = getIntent().getStringExtra("towername");
    }

    /**
     * Finds every view. The four text watchers are attached last because they reference the clear
     * buttons and other fields, which must be bound first.
     */
    private void bindViews() {
        contactPersonInput = (EditText) findViewById(R.id.et_contactPerson);
        drawingNumberInput = (EditText) findViewById(R.id.et_drawingNumber);
        floorView = findViewById(R.id.spinner_Floor);
        taskTypeView = findViewById(R.id.spinner_tasktype);
        phaseView = findViewById(R.id.spinner_phase);
        createButton = findViewById(R.id.btn_create);
        cancelButton = findViewById(R.id.btn_cancel);
        assetSpinner = findViewById(R.id.spinner_asset);
        selectAllCheckBox = findViewById(R.id.checkbox_select_all);
        assetRecyclerView = findViewById(R.id.rv_Asset);
        // Nested scrolling is turned off on the asset list, and a vertical LinearLayoutManager is
        // set before any adapter is attached.
        assetRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        assetRecyclerView.setLayoutManager(layoutManager);
        subLocationView = findViewById(R.id.actv_sub_location);
        clearTaskTypeButton = findViewById(R.id.btn_clear_task_type);
        activitySelectorLayout = findViewById(R.id.rl_activity_selector);
        clearPhaseButton = findViewById(R.id.btn_clear_phase);
        clearFloorButton = findViewById(R.id.btn_clear_floor);
        assetTypeView = findViewById(R.id.cacv_asset_type);
        clearAssetTypeButton = findViewById(R.id.btn_clear_asset_type);
        setupTaskTypeWatcher();
        setupPhaseWatcher();
        setupFloorWatcher();
        setupAssetTypeWatcher();
    }

    /**
     * Any change to the floor text, whether typed, set by code or written by a dropdown pick,
     * drops the floor key and the task type choice.
     */
    private void setupFloorWatcher() {
        floorWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout, so the
                // field does not resize as text comes and goes.
                if (TextUtils.isEmpty(s)) {
                    clearFloorButton.setVisibility(View.INVISIBLE);
                } else {
                    clearFloorButton.setVisibility(View.VISIBLE);
                }
                // The dropdown writes the chosen label into the field before the item click
                // listener runs, so this reset happens first and the listener then sets
                // selectedFloorKeyId again.
                selectedActivity = null;
                taskTypeName = null;
                taskTypeKeyId = null;
                selectedFloorKeyId = null;
                clearTaskTypeSelection();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        floorView.addTextChangedListener(floorWatcher);
    }

    /**
     * Clearing the phase starts a chain. clearFloorSelection empties the floor text, which fires
     * the floor watcher. clearTaskTypeSelection empties the task type text, which fires the task
     * type watcher and clears the asset type.
     */
    private void setupPhaseWatcher() {
        phaseWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearPhaseButton.setVisibility(View.INVISIBLE);
                } else {
                    clearPhaseButton.setVisibility(View.VISIBLE);
                }
                // Typing into the phase field invalidates the phase; only a dropdown pick sets
                // selectedPhase again.
                selectedPhase = null;
                selectedActivity = null;
                taskTypeName = null;
                taskTypeKeyId = null;
                clearTaskTypeSelection();
                clearFloorSelection();
                // The task type and asset type section stays hidden until the phase item click
                // decides whether to show it.
                activitySelectorLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phaseView.addTextChangedListener(phaseWatcher);
    }

    /**
     * Any change to the task type text drops the chosen task type and empties the asset type
     * field. The asset list itself is cleared only by the clear button.
     */
    private void setupTaskTypeWatcher() {
        taskTypeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearTaskTypeButton.setVisibility(View.INVISIBLE);
                } else {
                    clearTaskTypeButton.setVisibility(View.VISIBLE);
                }
                taskTypeReset = true;
                selectedActivity = null;
                taskTypeName = null;
                taskTypeKeyId = null;
                // Setting the asset type text to "" fires the asset type watcher. With
                // selectedActivity now null, that watcher does not reload the list outside
                // SNAGGING1.
                clearAssetTypeSelection();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        taskTypeView.addTextChangedListener(taskTypeWatcher);
    }

    /**
     * On every asset type text change the list is reloaded with selectedAssetActivity set to null,
     * which gives an empty list. On a dropdown pick, the item click listener then reloads it with
     * the real asset type.
     */
    private void setupAssetTypeWatcher() {
        assetTypeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearAssetTypeButton.setVisibility(View.INVISIBLE);
                } else {
                    clearAssetTypeButton.setVisibility(View.VISIBLE);
                }
                // Nulled before reloading, so a partly typed asset type never filters the list.
                selectedAssetActivity = null;
                // The same branch appears in the asset type click and its clear button: SNAGGING1
                // filters by floor only, and any other phase also needs the task type chosen in
                // selectedActivity.
                if("SNAGGING1".equalsIgnoreCase(selectedPhase)){
                    loadSnaggingActivities(selectedFloorKeyId);
                }else{
                    if(selectedActivity != null){
                        loadActivities(selectedActivity.getTaskTypeKeyId(), selectedFloorKeyId);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        assetTypeView.addTextChangedListener(assetTypeWatcher);
    }

    /**
     * Lists the floors under locationKeyId, labelled with counts for the current phase. For
     * example, a floor named "L2" with a count of 4 becomes "L2 (4)".
     */
    private void loadFloors() {
        floorLocations = dataRepository.getLocations(this, locationKeyId);
        floorLabels.clear();
        // A null or empty result leaves the dropdown empty but still enabled.
        if (floorLocations != null && floorLocations.size() > 0) {
            for (Location location : floorLocations) {
                // The count is per floor key and the current selectedPhase, so labels must be
                // rebuilt whenever the phase changes.
                long fromCount = dataRepository.countActiveActivitiesByLocationAndAcronym(this, location.getKeyId(), selectedPhase);
                String label = location.getLocationName() + " (" + fromCount + ")";
                floorLabels.add(label);
                locationByLabel.put(label, location);
            }
        }
        // Sorting the labels orders floors by name, because the name comes first in each label.
        Collections.sort(floorLabels);
        floorView.setEnabled(true);
        // The raw ArrayList cast works only because floorLabels was created as an ArrayList and is
        // never reassigned.
        SuggestionSpinnerAdapter spinnerAdapter = new SuggestionSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, (ArrayList) floorLabels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        floorView.setAdapter(spinnerAdapter);
    }

    /**
     * Fills the task type dropdown for a floor, keeping only task types that belong to the current
     * phase. It needs selectedPhase to be non-null, because toUpperCase is called on it; the floor
     * click that calls this only happens after a phase is picked.
     */
    private void loadTaskTypes(String floorKeyId) {
        taskTypeNames.clear();
        taskTypeLabels.clear();
        taskTypeLabelsWithCount.clear();
        // taskTypeNames and taskTypeLabels are cleared above so that the loop below can append to
        // them in a matching order.
        List<Activity> activities = dataRepository.getActivitiesByLocation(this, floorKeyId);
        activityByTaskTypeName.clear();
        activitiesByTaskType.clear();
        // Keeps the first activity for each task type name. For example, task types Plaster,
        // Paint, Plaster give the two entries Plaster and Paint.
        for (Activity activity : activities) {
            if (!activityByTaskTypeName.containsKey(activity.getTaskTypeName())) {
                activityByTaskTypeName.put(activity.getTaskTypeName(), activity);
                activitiesByTaskType.add(activity);
            }
        }
        // Sorted by task type name, so the labels built next come out in alphabetical order
        // without a separate sort.
        Collections.sort(activitiesByTaskType, new Comparator<Activity>() {
            @Override
            public int compare(Activity o1, Activity o2) {
                return o1.getTaskTypeName().compareTo(o2.getTaskTypeName());
            }
        });
        // The phase's task type names, such as those for FINISHES, form an allow-list for the
        // floor's task types.
        List<TaskType> allTaskTypes = dataRepository.getTaskTypesByAcronym(this, selectedPhase.toUpperCase());
        // This local list shadows the field of the same name. The field is written below through
        // this.taskTypeNames.
        List<String> taskTypeNames = new ArrayList<>();
        for (TaskType taskType : allTaskTypes) {
            taskTypeNames.add(taskType.getName());
        }
        // Continuing the example, if the phase allows only Paint, the field lists become ["Paint"]
        // and ["Paint (k)"] at the same index, where k is the active count for that floor.
        for (Activity activity : activitiesByTaskType) {
            if (taskTypeNames.contains(activity.getTaskTypeName())) {
                String taskTypeName = activity.getTaskTypeName();
                long unitCount = dataRepository.countActiveActivitiesByLocationAndType(this, floorKeyId, taskTypeName);
                this.taskTypeNames.add(activity.getTaskTypeName());
                taskTypeLabels.add(activity.getTaskTypeName() + " (" + unitCount + ")");
                taskTypeLabelsWithCount.add(activity.getTaskTypeName() + " (" + unitCount + ")");
            }
        }
        // The old adapter is removed before the text is reset. setText("") fires the task type
        // watcher, which clears the asset type field.
        taskTypeView.setAdapter(null);
        SuggestionSpinnerAdapter spinnerAdapter = new SuggestionSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, (ArrayList) taskTypeLabels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskTypeView.setEnabled(true);
        taskTypeView.setText("");
        taskTypeView.setAdapter(spinnerAdapter);
    }


    /**
     * Loads the assets of the given floor for the selected asset type, keeping only the task types of the selected phase.
     */
    public void loadSnaggingActivities(String floorId) {
        // Asset list loader for the SNAGGING1 path. The local allActivities shadows the field, and
        // it stays empty when no asset type is chosen.
        List<Activity> allActivities = new ArrayList<>();
        filteredActivities = new ArrayList<>();
        // Every activity on the floor with the chosen asset type id is fetched; the phase filter
        // is applied further down.
        if (selectedAssetActivity != null) {
            allActivities = new LocalDataStore().getActivitiesByLocationAndAssetType(this, floorId, selectedAssetActivity.getAssetTypeId());
        }

        assetSpinner.setVisibility(View.GONE);
        subLocationView.setVisibility(View.GONE);
        assetRecyclerView.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        selectedActivities.clear();
        // Sorting by serial number ignores case, and it needs every activity in the list to have a
        // non-null serial number.
        Collections.sort(allActivities, (o1, o2) -> o1.getAssetSerialNumber().compareToIgnoreCase(o2.getAssetSerialNumber()));
        // selectedPhase must be non-null here because toUpperCase is called on it.
        List<TaskType> allTaskTypes = dataRepository.getTaskTypesByAcronym(this, selectedPhase.toUpperCase());
        List<String> taskTypeNames = new ArrayList<>();
        for (TaskType taskType : allTaskTypes) {
            taskTypeNames.add(taskType.getName());
        }

        // Keeps only activities whose task type belongs to the phase, which stands in for the task
        // type step that this path skips.
        for (Activity activity : allActivities) {
            if (taskTypeNames.contains(activity.getTaskTypeName())) {
                filteredActivities.add(activity);
            }
        }

        // The map object is kept and cleared rather than replaced, so the adapter created next and
        // any earlier references share one instance.
        if (subAssetsByActivity == null) {
            subAssetsByActivity = new HashMap<>();
        } else {
            subAssetsByActivity.clear();
        }
        // The adapter receives the live filteredActivities, selectedActivities and
        // subAssetsByActivity objects, so whatever it stores in them is what createRfi and
        // createTasksForSchedule read.
        AssetListAdapter assetListAdapter = new AssetListAdapter(this, filteredActivities, selectedActivities, subAssetsByActivity);
        assetRecyclerView.setAdapter(assetListAdapter);
        // Select-all is offered only for a non-empty list outside SNAGGING1.
        if (!filteredActivities.isEmpty() && filteredActivities.size() > 0 && !"SNAGGING1".equalsIgnoreCase(selectedPhase)) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectAllCheckBox.setVisibility(View.GONE);
        }
        // One activity with multiple tasks is enough to hide select-all for the whole list.
        boolean isMultipleTask = false;
        for (Activity activity : filteredActivities) {
            if (activity.isMultipleTask()) {
                isMultipleTask = true;
                break;
            }
        }
        if (isMultipleTask) {
            selectAllCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the assets for the given task type and floor, filtered by the selected asset type.
     */
    public void loadActivities(String taskTypeKeyId, String locationKeyId) {
        // Asset list loader for the task type path. It fetches activities matching the task type
        // key, floor and asset type id; with no asset type chosen the current list is emptied in
        // place.
        if (selectedAssetActivity != null) {
            filteredActivities = new LocalDataStore().getActivitiesByTaskTypeLocationAssetType(this, taskTypeKeyId, locationKeyId, selectedAssetActivity.getAssetTypeId());
        } else {
            filteredActivities.clear();
        }

        assetSpinner.setVisibility(View.GONE);
        subLocationView.setVisibility(View.GONE);
        assetRecyclerView.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        selectedActivities.clear();
        // Sorting by serial number ignores case and needs a non-null serial number on every entry.
        Collections.sort(filteredActivities, (o1, o2) -> o1.getAssetSerialNumber().compareToIgnoreCase(o2.getAssetSerialNumber()));
        if (subAssetsByActivity == null) {
            subAssetsByActivity = new HashMap<>();
        } else {
            subAssetsByActivity.clear();
        }
        AssetListAdapter assetListAdapter = new AssetListAdapter(this, filteredActivities, selectedActivities, subAssetsByActivity);
        assetRecyclerView.setAdapter(assetListAdapter);
        // Select-all is shown for any non-empty list, then hidden again below if any activity has
        // multiple tasks.
        if (!filteredActivities.isEmpty() && filteredActivities.size() > 0) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectAllCheckBox.setVisibility(View.GONE);
        }
        boolean isMultipleTask = false;
        for (Activity activity : filteredActivities) {
            if (activity.isMultipleTask()) {
                isMultipleTask = true;
                break;
            }
        }
        if (isMultipleTask) {
            selectAllCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Besides emptying the floor, this disables the field and removes its adapter. loadFloors is
     * what turns it back on.
     */
    private void clearFloorSelection() {
        selectedFloorKeyId = null;
        floorView.setText("");
        floorView.setEnabled(false);
        floorView.setAdapter(null);
    }

    /**
     * Also nulls unitKeyId and towerKeyId, both of which later go into buildSchedule.
     */
    private void clearTaskTypeSelection() {
        unitKeyId = null;
        towerKeyId = null;
        selectedActivity = null;
        taskTypeName = null;
        taskTypeKeyId = null;
        taskTypeView.setText("");
        taskTypeView.setEnabled(false);
        taskTypeView.setAdapter(null);
    }

    /**
     * Empties and disables the asset type field. The setText("") call fires the asset type
     * watcher, which reloads the list with no asset type.
     */
    private void clearAssetTypeSelection() {
        selectedAssetActivity = null;
        assetTypeView.setText("");
        assetTypeView.setEnabled(false);
        assetTypeView.setAdapter(null);
    }

    /**
     * Empties the visible asset list and the shared selection state. The null checks cover
     * subAssetsByActivity, which exists only after the first list load.
     */
    private void clearUnitSelection() {
        selectAllCheckBox.setVisibility(View.GONE);
        if (selectedActivities != null)
            selectedActivities.clear();
        if (subAssetsByActivity != null)
            subAssetsByActivity.clear();
        // Removing the adapter also makes the select-all checkbox listener skip its
        // notifyDataSetChanged call.
        assetRecyclerView.setAdapter(null);
    }

    /**
     * Wires each step of the form. Item clicks fill the next dropdown, the clear buttons reset
     * their level and those below it, and a tap on an empty field opens its dropdown.
     */
    private void setupListeners() {
        // Floor pick: the label from the dropdown is looked up in locationByLabel, which must
        // contain it because both come from the same loadFloors call.
        floorView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(AddRFIMultiAssetActivityVersion2.this);
                // If the checkbox was checked, this change runs its listener, which may clear
                // selectedActivities.
                selectAllCheckBox.setChecked(false);
                String selectedText = (String) parent.getItemAtPosition(position);
                Location location = locationByLabel.get(selectedText);
                selectedFloorKeyId = location.getKeyId();
                // SNAGGING1 goes straight to the asset list; every other phase fills the task type
                // dropdown next.
                if ("SNAGGING1".equalsIgnoreCase(selectedPhase)) {
                    loadSnaggingActivities(selectedFloorKeyId);
                } else {
                    loadTaskTypes(selectedFloorKeyId);
                }
            }
        });
        // Task type pick: the label is turned back into a task type name, and the first activity
        // with that name becomes selectedActivity.
        taskTypeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.hideKeyboard(AddRFIMultiAssetActivityVersion2.this);
                selectAllCheckBox.setChecked(false);
                taskTypeReset = true;
                assetRecyclerView.setVisibility(View.VISIBLE);
                // The field already holds the chosen label, for example "Paint (4)". Its index in
                // taskTypeLabelsWithCount, here 0, gives "Paint" at the same index in
                // taskTypeNames.
                String s = taskTypeView.getText() + "";
                int i = taskTypeLabelsWithCount.indexOf(s);
                String taskTypeName = taskTypeNames.get(i);
                // Matching ignores case and stops at the first hit. The lookup below assumes a
                // match was found.
                for (Activity activity : activitiesByTaskType) {
                    if (activity.getTaskTypeName().equalsIgnoreCase(taskTypeName)) {
                        selectedActivity = activity;
                        break;
                    }
                }
                // The outer-class prefix is needed because the local taskTypeName shadows the
                // field.
                AddRFIMultiAssetActivityVersion2.this.taskTypeName = selectedActivity.getTaskTypeName();
                taskTypeKeyId = selectedActivity.getTaskTypeKeyId();
                loadAssetTypes(taskTypeKeyId, selectedFloorKeyId);
            }
        });
        // Asset spinner selection: finds the activity whose serial number and task type match the
        // selected item, then loads the sub-asset type names of that asset's type into the
        // sub-location field.
        assetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // There is no break, so the last matching activity wins. If nothing matches,
                // matchedActivity keeps its value from an earlier selection.
                for (Activity activity : filteredActivities) {
                    if (activity.getAssetSerialNumber().equalsIgnoreCase(assetSpinner.getSelectedItem() + "") && activity.getTaskTypeName()
                            .equalsIgnoreCase(taskTypeName + "")) {
                        matchedActivity = activity;
                    }
                }
                if (matchedActivity != null) {
                    // The first Location returned for the asset key supplies the asset type whose
                    // sub-asset types are listed.
                    List<Location> assetList = new LocalDataStore().listLocationsByKeyId(AddRFIMultiAssetActivityVersion2.this, matchedActivity.getAssetKeyId());
                    if (assetList != null && assetList.size() > 0) {
                        Location asset = assetList.get(0);
                        // subAssetTypes is replaced, and subAssetNameList is cleared and refilled
                        // in place, so the adapter built next shows only the current names.
                        subAssetTypes = new LocalDataStore().getSubAssetTypes(AddRFIMultiAssetActivityVersion2.this, asset.getAssetType().getKeyId());
                        subAssetNameList.clear();
                        for (SubAssetType subAssetType : subAssetTypes) {
                            subAssetNameList.add(subAssetType.getName());
                        }
                        populateSubAssetSpinner();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Phase pick: the phase watcher has already reset everything below the phase before this
        // stores the new value and reloads the floors.
        phaseView.setOnItemClickListener((parent, view, position, id) -> {
            selectedPhase = (String) parent.getItemAtPosition(position);
            AppUtils.hideKeyboard(this);
            loadFloors();
            // The task type and asset type section is shown for every phase except SNAGGING1.
            if (!"SNAGGING1".equalsIgnoreCase(selectedPhase)) {
                activitySelectorLayout.setVisibility(View.VISIBLE);
            } else {
                activitySelectorLayout.setVisibility(View.GONE);
            }
        });
        // Asset type pick: selectedAssetActivity is restored from the label map after the watcher
        // has nulled it, and the asset list is loaded again with the real filter.
        assetTypeView.setOnItemClickListener((parent, view, position, id) -> {
            String selectedText = (String) parent.getItemAtPosition(position);
            AppUtils.hideKeyboard(AddRFIMultiAssetActivityVersion2.this);
            selectedAssetActivity = activityByAssetLabel.get(selectedText);
            if("SNAGGING1".equalsIgnoreCase(selectedPhase)){
                loadSnaggingActivities(selectedFloorKeyId);
            }else {
                if(selectedActivity != null){
                    loadActivities(selectedActivity.getTaskTypeKeyId(), selectedFloorKeyId);
                }

            }
        });
        cancelButton.setOnClickListener(this::onCancelClicked);
        createButton.setOnClickListener(this::onCreateClicked);
        // Select-all handling. Checking it copies every listed activity into selectedActivities,
        // unchecking it empties the list, and the adapter is then told to redraw.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Appending "" turns a null phase into the string "null", so a missing phase takes
                // this non-snagging branch.
                if (!"SNAGGING1".equalsIgnoreCase(selectedPhase + "")) {
                    if (selectedActivity == null) {
                        return;
                    }
                    // The stage of selectedActivity decides this. For a multiple-task stage an
                    // alert is shown and the selection is left unchanged, although the checkbox
                    // keeps its new state.
                    boolean isMultipleTask = dataRepository.getStageByKeyId(AddRFIMultiAssetActivityVersion2.this, selectedActivity.getStageKeyId()).isMultipleTask();
                    if (isMultipleTask) {
                        AppUtils.showAlertDialog(AddRFIMultiAssetActivityVersion2.this, getString(R.string.alert), "This option is not available for the selected activity");
                        return;
                    }
                    // Programmatic changes from updateSelectAllState stop here, so syncing the
                    // checkbox never rewrites the selection.
                    if (updatingSelectAll) {
                        return;
                    }
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // holds this same list object.
                    selectedActivities.clear();
                    if (isChecked) {
                        selectedActivities.addAll(filteredActivities);
                    }
                    if (assetRecyclerView.getAdapter() != null)
                        assetRecyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // Clearing the task type also clears the asset type and the asset list, but keeps the
        // phase and floor so a new task type can be picked.
        clearTaskTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskTypeReset = true;
                selectedActivity = null;
                taskTypeName = null;
                taskTypeKeyId = null;
                // This setText also fires the task type watcher, which repeats the resets above
                // and empties the asset type field.
                taskTypeView.setText("");
                clearAssetTypeSelection();
                clearUnitSelection();
            }
        });
        // Resets the whole form back to the first step. Only the phase dropdown stays filled and
        // enabled.
        clearPhaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPhase = null;
                phaseView.setText("");
                clearFloorSelection();
                clearTaskTypeSelection();
                clearUnitSelection();
                activitySelectorLayout.setVisibility(View.GONE);
            }
        });
        // Clear buttons for the floor and asset type use the method handlers below.
        clearFloorButton.setOnClickListener((View view) -> this.onClearFloorClicked(view));
        clearAssetTypeButton.setOnClickListener((View view) -> this.onClearAssetTypeClicked(view));
        // Tapping a field opens its dropdown only when the field is empty; see the handlers below.
        taskTypeView.setOnClickListener((View view) -> this.onTaskTypeClicked(view));
        phaseView.setOnClickListener((View view) -> this.onPhaseClicked(view));
        floorView.setOnClickListener((View view) -> this.onFloorClicked(view));
        assetTypeView.setOnClickListener((View view) -> this.onAssetTypeClicked(view));
    }

    /**
     * Cancelling closes the screen without setting a result.
     */
    private void onCancelClicked(View view) {
        finish();
    }

    private void onCreateClicked(View view) {
        confirmCreateWir();
    }

    /**
     * Unlike clearFloorSelection, this keeps the floor field enabled with its adapter, so another
     * floor can be picked right away.
     */
    private void onClearFloorClicked(View view) {
        selectedFloorKeyId = null;
        floorView.setText("");
        clearTaskTypeSelection();
        clearUnitSelection();
    }

    /**
     * Removes the asset type filter and reloads the list, which then comes back empty on the task
     * type path because selectedAssetActivity is null.
     */
    private void onClearAssetTypeClicked(View view) {
        selectedAssetActivity = null;
        // This setText already reloads the list through the watcher; the branch below loads it
        // once more with the same null filter.
        assetTypeView.setText("");
        if("SNAGGING1".equalsIgnoreCase(selectedPhase)){
            loadSnaggingActivities(selectedFloorKeyId);
        }else{
            if(selectedActivity != null){
                loadActivities(selectedActivity.getTaskTypeKeyId(), selectedFloorKeyId);
            }
        }
    }

    /**
     * With text present, a tap behaves like a normal edit instead of reopening the list.
     */
    private void onTaskTypeClicked(View view) {
        if (TextUtils.isEmpty(taskTypeView.getText())) {
            taskTypeView.showDropDown();
        }
    }

    private void onPhaseClicked(View view) {
        if (TextUtils.isEmpty(phaseView.getText())) {
            phaseView.showDropDown();
        }
    }

    private void onFloorClicked(View view) {
        if (TextUtils.isEmpty(floorView.getText())) {
            floorView.showDropDown();
        }
    }

    private void onAssetTypeClicked(View view) {
        if (TextUtils.isEmpty(assetTypeView.getText())) {
            assetTypeView.showDropDown();
        }
    }

    /**
     * Runs after the confirm dialog. It recomputes the contractor and drawing values, checks the
     * selection again for the current path, builds a Schedule through LocalDataStore, and starts
     * CreateRfiTask when a Schedule comes back.
     */
    private void createRfi() {
        // Normalisation used by both create methods: empty text becomes null, and null becomes ""
        // unless the field is mandatory, so a null value here means the field is shown, mandatory
        // and empty.
        if (AppConfig.load(this).getAddRfiScreen().isContractorNameShown(this)) {
            contractorName = contactPersonInput.getText().toString();
            // For example, a shown, mandatory, empty contractor field stays null and blocks
            // creation, while the same field when optional becomes "".
            if (TextUtils.isEmpty(contractorName)) {
                contractorName = null;
            }

            if (!AppConfig.load(this).getAddRfiScreen().isContractorNameMandatory(this) && contractorName == null) {
                contractorName = "";
            }
        } else {
            contractorName = "";
        }
        // Same three cases as the contractor name: hidden gives "", optional and empty gives "",
        // and mandatory and empty gives null.
        if (AppConfig.load(this).getAddRfiScreen().isDrawingNumberShown(this)) {
            drawingNumber = drawingNumberInput.getText().toString();
            if (TextUtils.isEmpty(drawingNumber)) {
                drawingNumber = null;
            }

            if (!AppConfig.load(this).getAddRfiScreen().isDrawingNumberMandatory(this) && drawingNumber == null) {
                drawingNumber = "";
            }
        } else {
            drawingNumber = "";
        }
        // SNAGGING1 path: there is no task type step, so the task type is taken from the single
        // selected asset.
        if ("SNAGGING1".equalsIgnoreCase(selectedPhase + "")) {
            // The size checks (<= 0 or >= 2) mean exactly one asset must be selected on this path.
            if (companyId == null || locationKeyId == null || selectedPhase == null || selectedFloorKeyId == null || selectedAssetActivity == null || selectedActivities == null || selectedActivities.size() <= 0 || selectedActivities.size() >= 2 || contractorName == null || drawingNumber == null) {
                // The company and location toasts can both appear, each on its own check; after
                // them only the first failing check of the else-if chain is reported.
                if (companyId == null) {
                    Toast.makeText(this, R.string.Company_Id_is_null_cannot_create_RFI, Toast.LENGTH_LONG).show();
                }
                if (locationKeyId == null) {
                    Toast.makeText(this, R.string.locationKeyId_is_null_cannot_create_RFI, Toast.LENGTH_LONG).show();
                }
                if (selectedPhase == null) {
                    AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_phase));
                } else if (selectedFloorKeyId == null) {
                    AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_floor));
                } else if (selectedAssetActivity == null) {
                    Toast.makeText(this, R.string.please_select_assettype_to_proceed, Toast.LENGTH_LONG).show();
                } else if (selectedActivities == null || selectedActivities.size() == 0) {
                    Toast.makeText(this, R.string.please_select_units_to_proceed, Toast.LENGTH_LONG).show();
                } else if (selectedActivities.size() > 1) {
                    Toast.makeText(this, R.string.please_select_ony_one_units, Toast.LENGTH_LONG).show();
                } else if (contractorName == null) {
                    Toast.makeText(this, "Contractor name is empty cannot create RFI", Toast.LENGTH_LONG).show();
                } else if (drawingNumber == null) {
                    Toast.makeText(this, "Drawing number is empty cannot create RFI", Toast.LENGTH_LONG).show();
                }
            } else {
                // hasSubAssets is 1 when any sub-asset id was selected and 0 otherwise, and the
                // ids and names are sent to buildSchedule as comma-joined strings.
                if (selectedSubAssetIds != null && selectedSubAssetIds.size() > 0) {
                    hasSubAssets = 1;
                } else {
                    hasSubAssets = 0;
                }
                // TextUtils.join on an empty list gives "", so a Schedule with no sub-assets gets
                // empty id and name strings.
                String subAssetsIds = TextUtils.join(",", selectedSubAssetIds);
                String subAssetNames = TextUtils.join(",", selectedSubAssetNames);
                String assetTypeName = "";
                // The asset type name comes from the first Location for the selected asset's key.
                // It stays "" when no Location is found or the Location has no asset type.
                List<Location> filteredAssets = new LocalDataStore().listLocationsByKeyId(AddRFIMultiAssetActivityVersion2.this, selectedActivities.get(0).getAssetKeyId());
                if (filteredAssets != null && filteredAssets.size() > 0) {
                    assetTypeName = filteredAssets.get(0).getAssetType() != null ? filteredAssets.get(0).getAssetType().getName() : "";
                }
                // These fields are overwritten from the single selected asset so that
                // buildSchedule and createTasksForSchedule use its task type.
                taskTypeKeyId = selectedActivities.get(0).getTaskTypeKeyId();
                taskTypeName = selectedActivities.get(0).getTaskTypeName();
                selectedActivity = selectedActivities.get(0);
                Schedule schedule = new LocalDataStore().buildSchedule(AddRFIMultiAssetActivityVersion2.this, userKeyId, "", companyId, locationKeyId, towerKeyId, taskTypeKeyId, unitKeyId, subAssetName, subAssetId, taskTypeName, "", "", subAssetNames,
                        subAssetsIds, hasSubAssets, taskTypeName, selectedActivity.getParentLocationLevelScheduleStatusKeyId(), selectedActivity.getParentScheduleStatusKeyId(), assetTypeName, selectedActivities, false, contractorName, drawingNumber);
                if (schedule != null) {
                    // The task runs on the AsyncTask thread pool; the other path uses the default
                    // execute.
                    new CreateRfiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, schedule);
                } else {
                    // A null Schedule creates nothing and leaves the screen open.
                    Toast.makeText(this, R.string.rfi_creation_failed, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Task type path: a non-empty taskTypeName is set only by the task type item click.
            // Without it, the else-if branches at the end report the first missing step.
            if (taskTypeName != null && !TextUtils.isEmpty(taskTypeName)) {
                // Same checks as the SNAGGING1 path, but any number of selected assets is allowed.
                if (companyId == null || locationKeyId == null || selectedPhase == null || selectedFloorKeyId == null || selectedAssetActivity == null || selectedActivities == null || selectedActivities.size() <= 0 || contractorName == null || drawingNumber == null) {
                    if (companyId == null) {
                        Toast.makeText(this, "Company Id is null cannot create RFI", Toast.LENGTH_LONG).show();
                    }
                    if (locationKeyId == null) {
                        Toast.makeText(this, "locationKeyId is null cannot create RFI", Toast.LENGTH_LONG).show();
                    }
                    if (selectedPhase == null) {
                        AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_phase));
                    } else if (selectedFloorKeyId == null) {
                        AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_floor));
                    } else if (selectedAssetActivity == null) {
                        Toast.makeText(this, R.string.please_select_assettype_to_proceed, Toast.LENGTH_LONG).show();
                    } else if (selectedActivities == null || selectedActivities.size() == 0) {
                        Toast.makeText(this, R.string.please_select_units_to_proceed, Toast.LENGTH_LONG).show();
                    } else if (taskTypeKeyId == null) {
                        Toast.makeText(this, "TaskTypeKeyId is null cannot create RFI", Toast.LENGTH_LONG).show();

                    } else if (contractorName == null) {
                        Toast.makeText(this, "Contractor name is empty cannot create RFI", Toast.LENGTH_LONG).show();
                    } else if (drawingNumber == null) {
                        Toast.makeText(this, "Drawing number is empty cannot create RFI", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Sub-asset flag and comma-joined lists are built the same way as on the
                    // SNAGGING1 path.
                    if (selectedSubAssetIds != null && selectedSubAssetIds.size() > 0) {
                        hasSubAssets = 1;
                    } else {
                        hasSubAssets = 0;
                    }
                    String subAssetsIds = TextUtils.join(",", selectedSubAssetIds);
                    String subAssetNames = TextUtils.join(",", selectedSubAssetNames);
                    String assetTypeName = "";
                    List<Location> filteredAssets = new LocalDataStore().listLocationsByKeyId(AddRFIMultiAssetActivityVersion2.this, selectedActivities.get(0).getAssetKeyId());
                    if (filteredAssets != null && filteredAssets.size() > 0) {
                        assetTypeName = filteredAssets.get(0).getAssetType() != null ? filteredAssets.get(0).getAssetType().getName() : "";
                    }
                    // The Schedule is marked as multiple-task when any selected asset has that
                    // flag.
                    boolean isMultipleTask = false;
                    for (Activity activity : selectedActivities) {
                        if (activity.isMultipleTask()) {
                            isMultipleTask = true;
                        }
                    }
                    // selectedActivity here is the activity chosen by the task type pick; it
                    // supplies the parent schedule status keys.
                    Schedule schedule = new LocalDataStore().buildSchedule(AddRFIMultiAssetActivityVersion2.this, userKeyId, "", companyId, locationKeyId,
                            towerKeyId, taskTypeKeyId, unitKeyId, subAssetName, subAssetId, taskTypeName, "", "", subAssetNames,
                            subAssetsIds, hasSubAssets, taskTypeName, selectedActivity.getParentLocationLevelScheduleStatusKeyId(), selectedActivity.getParentScheduleStatusKeyId(), assetTypeName, selectedActivities,
                            isMultipleTask, contactPersonInput.getText() + "", drawingNumberInput.getText() + "");
                    if (schedule != null) {
                        // Here the task runs through the default AsyncTask execute.
                        new CreateRfiTask().execute(schedule);
                    } else {
                        Toast.makeText(this, R.string.rfi_creation_failed, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (selectedPhase == null) {
                // Reached when no task type is set. Phase and floor are checked first, so the
                // activity message appears only when both are present.
                AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_phase));
            } else if (selectedFloorKeyId == null) {
                AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_floor));
            } else {
                AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_valid_activity));
            }
        }
    }

    /**
     * Checks the form before showing the confirm dialog, and drops repeated taps that come within
     * 3000 ms.
     */
    private void confirmCreateWir() {
        // Ignore repeated taps within 3 seconds
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 3000) {
            return;
        }
        // Same normalisation as createRfi, run here so that an empty mandatory field is reported
        // before the dialog opens.
        if (AppConfig.load(this).getAddRfiScreen().isContractorNameShown(this)) {
            contractorName = contactPersonInput.getText().toString();
            if (TextUtils.isEmpty(contractorName)) {
                contractorName = null;
            }

            if (!AppConfig.load(this).getAddRfiScreen().isContractorNameMandatory(this) && contractorName == null) {
                contractorName = "";
            }
        } else {
            contractorName = "";
        }

        if (AppConfig.load(this).getAddRfiScreen().isDrawingNumberShown(this)) {
            drawingNumber = drawingNumberInput.getText().toString();
            if (TextUtils.isEmpty(drawingNumber)) {
                drawingNumber = null;
            }
            if (!AppConfig.load(this).getAddRfiScreen().isDrawingNumberMandatory(this) && drawingNumber == null) {
                drawingNumber = "";
            }
        } else {
            drawingNumber = "";
        }
        // The time is stored after the tap passes the check, even if validation then fails. For
        // example, a tap at 10,000 ms is accepted, one at 11,500 ms is dropped (1,500 < 3,000),
        // and one at 13,100 ms is accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        // Checks follow the form order: phase, floor, task type (except for SNAGGING1), asset
        // type, assets, contractor name, drawing number. Only the first failure is shown.
        if (selectedPhase == null) {
            AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_phase));
        } else if (selectedFloorKeyId == null) {
            AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_a_floor));
        } else if (!"SNAGGING1".equalsIgnoreCase(selectedPhase) && taskTypeKeyId == null) {
            AppUtils.showAlertDialog(this, getString(R.string.alert), getString(R.string.please_select_valid_activity));
        } else if (selectedAssetActivity == null) {
            Toast.makeText(this, R.string.please_select_assettype_to_proceed, Toast.LENGTH_LONG).show();
        } else if (selectedActivities == null || selectedActivities.size() == 0) {
            Toast.makeText(this, R.string.please_select_units_to_proceed, Toast.LENGTH_LONG).show();
        } else if (contractorName == null) {
            Toast.makeText(this, "Contractor name should not be empty", Toast.LENGTH_LONG).show();
        } else if (drawingNumber == null) {
            Toast.makeText(this, "Drawing number should not be empty", Toast.LENGTH_LONG).show();
        } else {
            // The dialog only asks for confirmation; createRfi runs its own checks again when
            // Create is pressed.
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage(R.string.do_you_want_to_create_wir);
            builder.setTitle(R.string.create_wir);
            builder.setPositiveButton(R.string.create, (dialog, which) -> this.onConfirmCreate(dialog, which));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelDialog(dialog, which));
            builder.create().show();
        }
    }

    /**
     * The positive button starts the real creation.
     */
    private void onConfirmCreate(DialogInterface dialog, int which) {
        createRfi();
    }

    /**
     * The negative button only dismisses the dialog, and the form keeps its state.
     */
    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs on the background thread of CreateRfiTask. It creates tasks under the new Schedule for
     * every selected asset, then marks each of those activities with status "0" and saves it.
     */
    private void createTasksForSchedule(Schedule schedule) {
        // Each createTask call below gets a one-element list holding the current asset.
        for (int i = 0; i < selectedActivities.size(); i++) {
            List<Activity> activities = new ArrayList<>();
            activities.add(selectedActivities.get(i));
            //creation of task
            if (!"SNAGGING1".equalsIgnoreCase(selectedPhase + "")) {
                // Multiple-task assets get one task and one SubLocation for each sub-asset name
                // stored for them in subAssetsByActivity; that entry must exist for every such
                // asset.
                if (selectedActivities.get(i).isMultipleTask()) {
                    List<String> subAssetsTemp = subAssetsByActivity.get(selectedActivities.get(i));
                    for (String tempSa : subAssetsTemp) {
                        // The sub-asset name goes into the task, whose id is then stored on the
                        // SubLocation below.
                        Task task = new LocalDataStore().createTask(this, companyId, schedule.getId(), stageKeyId, null, false, taskTypeKeyId, null, taskTypeState, activities, tempSa);
                        // The id starts as the current time in milliseconds and is replaced by the
                        // sub-asset type id whose name matches tempSa, ignoring case, when one is
                        // found.
                        String subAssetId = System.currentTimeMillis() + "";
                        List<Location> assetList = new LocalDataStore().listLocationsByKeyId(AddRFIMultiAssetActivityVersion2.this, selectedActivities.get(i).getAssetKeyId());
                        if (assetList != null && assetList.size() > 0) {
                            Location asset = assetList.get(0);
                            // The sub-asset types are looked up through the asset's first
                            // Location, the same way as in the asset spinner listener.
                            List<SubAssetType> filteredSubAssets = new LocalDataStore().getSubAssetTypes(AddRFIMultiAssetActivityVersion2.this, asset.getAssetType().getKeyId());
                            if (filteredSubAssets != null && filteredSubAssets.size() > 0) {
                                for (SubAssetType subAssetType : filteredSubAssets) {
                                    String subAssetName = subAssetType.getName();
                                    if (subAssetName.equalsIgnoreCase(tempSa)) {
                                        subAssetId = subAssetType.getId();
                                        break;
                                    }
                                }
                            }
                        }
                        SubLocation subLocation = new SubLocation();
                        subLocation.setId(subAssetId);
                        subLocation.setScheduleId(schedule.getId());
                        subLocation.setAssetKeyId(selectedActivities.get(i).getAssetKeyId());
                        subLocation.setAssetSerialNumber(selectedActivities.get(i).getAssetSerialNumber());
                        subLocation.setSubAssetName(tempSa);
                        subLocation.setTaskId(task.getId());
                        subLocation.setActivityId(selectedActivities.get(i).getId());
                        // Stores the part of taskTypeKeyId after the first "-". For example,
                        // "TT-42" gives "42"; the key must contain a hyphen.
                        subLocation.setTaskTypeId(taskTypeKeyId.split("-")[1]);
                        // The result of the save is only printed to standard output and does not
                        // affect the loop.
                        boolean isInserted = new LocalDataStore().saveSubLocation(this, subLocation);
                        System.out.println(isInserted + "");
                    }
                } else {
                    // Single-task assets get one task with an empty sub-asset name.
                    new LocalDataStore().createTask(this, companyId, schedule.getId(), stageKeyId, null, false, taskTypeKeyId, null, taskTypeState, activities, "");
                }
            } else {
                // Each asset on the SNAGGING1 path also gets one task, using the taskTypeKeyId
                // that createRfi copied from the selected asset.
                new LocalDataStore().createTask(this, companyId, schedule.getId(), stageKeyId, null, false, taskTypeKeyId, null, taskTypeState, activities, "");
            }
        }

        /*
         * Set the status of the selected activities to "0" and save them locally.
         * */
        for (Activity activity : selectedActivities) {
            // Runs after every task is created, and saves each activity with status "0".
            activity.setActivityStatus("0");
            new LocalDataStore().saveActivity(this, activity);
        }
    }

    /**
     * Syncs the select-all checkbox with the current selection: checked when the counts of
     * selected and listed activities are equal. For example, 5 of 5 selected checks it and 4 of 5
     * unchecks it. Nothing happens while the checkbox is hidden.
     */
    public void updateSelectAllState() {
        // Set before setChecked and reset after it, so the checkbox listener returns before
        // changing selectedActivities.
        updatingSelectAll = true;
        if (selectAllCheckBox.getVisibility() == View.VISIBLE) {
            // Only the counts are compared, not which activities they are.
            if (selectedActivities.size() == filteredActivities.size()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        }
        updatingSelectAll = false;
    }


    /**
     * Removes the text watchers from the task type, phase and floor fields when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskTypeView.removeTextChangedListener(taskTypeWatcher);
        phaseView.removeTextChangedListener(phaseWatcher);
        floorView.removeTextChangedListener(floorWatcher);
    }

    /**
     * Shows a loading dialog, creates the tasks off the main thread, then reports success and
     * returns RESULT_OK with the location key.
     */
    private class CreateRfiTask extends AsyncTask<Schedule, Integer, Void> {
        @Override
        protected Void doInBackground(Schedule... rfi) {
            // Only the first Schedule passed in is used.
            Schedule schedule = rfi[0];
            createTasksForSchedule(schedule);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs after doInBackground finishes, so the success toast and result come only
            // after every task and activity has been saved.
            Toast.makeText(AddRFIMultiAssetActivityVersion2.this, R.string.WIR_created_successfully, Toast.LENGTH_LONG).show();
            // The current sub-asset name and id are stored as string preferences under
            // "subAssetName" and "subAssetId".
            AppUtils.putStringPref(AddRFIMultiAssetActivityVersion2.this, "subAssetName", AddRFIMultiAssetActivityVersion2.this.subAssetName);
            AppUtils.putStringPref(AddRFIMultiAssetActivityVersion2.this, "subAssetId", AddRFIMultiAssetActivityVersion2.this.subAssetId);
            LoadingDialog.dismiss();
            Intent returnIntent = new Intent();
            // The caller gets the original locationKeyId under the "towerKeyId" key.
            returnIntent.putExtra("towerKeyId", locationKeyId);
            setResult(RESULT_OK, returnIntent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so the loading dialog is on
            // screen while tasks are created.
            LoadingDialog.showWithMessage(AddRFIMultiAssetActivityVersion2.this, getString(R.string.creating_wir));
        }
    }
}
