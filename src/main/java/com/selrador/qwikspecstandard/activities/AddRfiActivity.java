/*
 * Shows a screen for creating an RFI schedule for chosen child locations of one location. onCreate
 * reads the asset status, company and location from the intent, then collects eligible child
 * locations sorted by serial number and a spinner of inspectors whose designation passes the
 * AppConfig checks for that status. Create asks for confirmation, then createRfi joins the
 * selected asset keys, maps the status to a task type and writes the schedule through
 * LocalDataStore. After a successful write it marks those locations ongoing, starts a sync and
 * finishes. selectedAssetKeys and selectedItems are public and only read here; nothing in this
 * class adds to them.
 */
package com.selrador.qwikspecstandard.activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.LocationAdapter;
import com.selrador.qwikspecstandard.adapters.StringSpinnerAdapter;
import com.selrador.qwikspecstandard.binding.ToolbarFabBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddRfiActivity extends AppCompatActivity {

    private ToolbarFabBinding binding;
    private LocalDataStore dataManager;
    /**
     * Full user list from the store, kept so the spinner listener can map a chosen name back to
     * the user's key id.
     */
    private List<User> users;
    private LocationAdapter locationAdapter;

    /**
     * Drives the location filter, the inspector filter and the task type; it must be non-null
     * because loadUsers and createRfi call equalsIgnoreCase on it.
     */
    private String assetStatus;
    private String companyId;
    private String locationKeyId;
    private String selectedUserName;
    private String locationId;
    private String selectedUserKeyId;
    private String taskTypeKeyId;
    private String inspectorKeyId;
    private String rfiId;
    private String assetIds;

    /**
     * Due date as epoch milliseconds; it starts at the current time and is sent to createSchedule
     * as its decimal string.
     */
    private long selectedDateMillis;
    /**
     * Set from the isSkipRFI extra; in this mode locations are looked up with status QUALITY and a
     * QUALITY RFI becomes a second inspection.
     */
    private boolean skipFirstRfi;

    /**
     * Key ids of the chosen locations: createRfi joins them into assetIds and marks the matching
     * available locations ongoing.
     */
    public final ArrayList<String> selectedAssetKeys = new ArrayList<>();
    /**
     * Labels joined into the skip-mode confirmation message.
     */
    public final ArrayList<String> selectedItems = new ArrayList<>();
    private final ArrayList<String> userNames = new ArrayList<>();
    private final List<Location> locations = new ArrayList<>();
    /**
     * Child locations that are not ongoing and have no discipline, the only ones the list shows
     * and the only ones createRfi can mark ongoing.
     */
    private final List<Location> availableLocations = new ArrayList<>();
    private final List<String> serialNumbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_rfi);

        // Must run first: setupToolbar reads skipFirstRfi, and the load steps use locationKeyId,
        // locationId and assetStatus.
        readIntentExtras();
        setupToolbar();

        // The store must exist before the two load steps, and each load must run before the setup
        // step that hands its filled list to an adapter.
        initDataManager();
        setupViews();
        loadLocations();
        loadUsers();
        setupLocationList();
        setupUserSpinner();
        setupListeners();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> showActionSnackbar(view));
    }

    private static void showActionSnackbar(View view) {
        Snackbar.make(view, R.string.replace_with_your_own_action, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    private void initDataManager() {
        dataManager = new LocalDataStore();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        // The title changes only in skip mode, and only when the layout's toolbar has produced an
        // action bar.
        if (skipFirstRfi && getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.skip_first_rfi);
    }

    private void readIntentExtras() {
        assetStatus = getIntent().getStringExtra("assetStatus");
        companyId = getIntent().getStringExtra("companyId");
        locationKeyId = getIntent().getStringExtra("locationKeyId");
        locationId = getIntent().getStringExtra("locationId");
        // Defaults to false when the extra is absent, giving the normal first-RFI flow.
        skipFirstRfi = getIntent().getBooleanExtra("isSkipRFI", false);
    }

    private void setupViews() {
        binding.includedAppBar.assetRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        binding.includedAppBar.assetRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The due date defaults to now, shown with two-digit day and month then the four-digit
        // year, separated by dashes.
        selectedDateMillis = new Date().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String today = dateFormat.format(selectedDateMillis);
        binding.includedAppBar.dueDateText.setText(today);
    }

    private void loadLocations() {
        List<Location> allParentLocations = dataManager.getLocations(this, locationKeyId);
        // With no parent locations, both lists stay empty and the screen shows no assets.
        if (allParentLocations == null || allParentLocations.isEmpty()) {
            return;
        }
        for (Location parent : allParentLocations) {
            List<Location> temp;
            // In skip mode the children are always searched with status QUALITY, whatever the
            // assetStatus extra holds.
            if (skipFirstRfi) {
                temp = dataManager.findLocationsByParentAndStatus(this,
                        parent.getKeyId(),
                        "QUALITY");
            } else {
                temp = dataManager.findLocationsByParentAndStatus(this,
                        parent.getKeyId(),
                        assetStatus);
            }
            if (temp != null) {
                locations.addAll(temp);
            }
        }

        for (Location l : locations) {
            // createRfi sets "ongoing" on the locations it requests, so they drop out of later
            // loads, and any location with a discipline is left out too.
            if (!"ongoing".equalsIgnoreCase(l.getLocalStatus()) && l.getDiscipline() == null) {
                availableLocations.add(l);
                serialNumbers.add(l.getSerialNumber());
            }
        }
    }

    private void loadUsers() {
        users = dataManager.findAllUsers(this);

        // With no users only the placeholder reaches the spinner, so the listener's loop over
        // users never runs.
        if (users != null && users.size() > 0) {

            for (User aUser : users) {

                if(aUser.getName() != null) {

                    // QUALITY and 1-QA-DONE accept a user through the designation list, or else
                    // through the location list when the user is assigned to one of the location
                    // ids. CCS accepts only through its designation list, and any other status
                    // adds no one.
                    if (assetStatus.equalsIgnoreCase("QUALITY")) {
                        if (AppConfig.load(this).getAddRfiScreen().isInQualityList(this, aUser.getDesignationName())) {
                            userNames.add(aUser.getName());
                        } else {
                            // The id list is rebuilt for each user. A user assigned to several of
                            // these ids is added once per match, so a name can appear more than
                            // once.
                            List<String> assignedLocations = getAssignedLocationIds();
                            for (int j = 0; j < assignedLocations.size(); j++) {
                                if (aUser.getAssignedLocations().contains(assignedLocations.get(j))) {
                                    if (AppConfig.load(this).getAddRfiScreen().isInLocationQualityList(this, aUser.getDesignationName())) {
                                        userNames.add(aUser.getName());
                                    }
                                }
                            }
                        }
                    } else if (assetStatus.equalsIgnoreCase("1-QA-DONE")) {
                        if (AppConfig.load(this).getAddRfiScreen().isInQaDoneList(this, aUser.getDesignationName())) {
                            userNames.add(aUser.getName());
                        } else {
                            List<String> assignedLocations = getAssignedLocationIds();
                            for (int j = 0; j < assignedLocations.size(); j++) {
                                if (aUser.getAssignedLocations().contains(assignedLocations.get(j))) {
                                    if (AppConfig.load(this).getAddRfiScreen().isInLocationQaDoneList(this, aUser.getDesignationName())) {
                                        userNames.add(aUser.getName());
                                    }
                                }
                            }
                        }
                    } else if (assetStatus.equalsIgnoreCase("CCS")) {
                        if (AppConfig.load(this).getAddRfiScreen().isInCcsList(this, aUser.getDesignationName())) {
                            userNames.add(aUser.getName());
                        }
                    }

                }
            }
        }
    }

    // Collects the location id together with the ids of its parent and grandparent.
    private List<String> getAssignedLocationIds() {

        // The lookup is by key id, yet the result starts from the locationId extra rather than
        // this location's own id.
        Location location1 = new LocalDataStore().getLocation2(this, locationKeyId);
        Location location2 = null;
        Location location3 = null;
        if (location1 != null) {
            location2 = new LocalDataStore().getLocation2(this, location1.getParentLocationKeyId());

            if (location2 != null) {
                location3 = new LocalDataStore().getLocation2(this, location2.getParentLocationKeyId());
            }
        }

        // Holds one to three ids: the extra, then the parent's and the grandparent's ids when
        // those lookups find them.
        List<String> locations = new ArrayList<>();
        locations.add(locationId);

        if (location2 != null) {
            locations.add(location2.getId());
        }
        if (location3 != null) {
            locations.add(location3.getId());
        }

        return locations;
    }

    private void setupUserSpinner() {
        // The placeholder sits at index 0, so the listener treats position 0 as no choice and
        // every real name moves down one place.
        userNames.add(0, getString(R.string.select_user));
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(this,
                R.layout.simple_spinner_item, userNames);
        binding.includedAppBar.userSpinner.setAdapter(spinnerAdapter);
    }

    private void setupListeners() {
        binding.includedAppBar.userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    // The name is matched back case-insensitively to the users list. When two
                    // users share a name, the later one's key id wins.
                    selectedUserName = binding.includedAppBar.userSpinner.getSelectedItem() + "";

                    for (User usr : users) {
                        if(usr.getName() != null) {
                            if (usr.getName().equalsIgnoreCase(selectedUserName)) {
                                selectedUserKeyId = usr.getKeyId();
                            }
                        }
                    }
                } else {
                    // Clearing the key makes createRfi fail its inspector check, unless
                    // canCreateRfi swaps in the session user.
                    selectedUserName = "";
                    selectedUserKeyId = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                /*Empty*/
            }
        });

        binding.includedAppBar.cancelButton.setOnClickListener(view -> onCancelClicked(view));

        binding.includedAppBar.createButton.setOnClickListener(view -> onSubmitClicked(view));

        binding.includedAppBar.scheduleDateButton.setOnClickListener(view -> showDatePicker((View) view));
    }

    private void onCancelClicked(View view) {
        finish();
    }

    private void onSubmitClicked(View view) {
        showConfirmDialog();
    }

    private void showDatePicker(View view) {
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(this, (datepicker, selectedyear, selectedmonth, selectedday) ->
                updateSelectedDate(datepicker, selectedyear, selectedmonth, selectedday), mYear, mMonth, mDay);
        // Days before today cannot be picked, and the dialog opens on today.
        mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        mDatePicker.show();
    }

    private void updateSelectedDate(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
        DecimalFormat df = new DecimalFormat("00");
        Calendar cal = Calendar.getInstance();
        // Only the date fields are set, so the stored millis keep the current time of day.
        cal.set(selectedyear, selectedmonth, selectedday);
        selectedDateMillis = cal.getTimeInMillis();
        // The picker's month is zero-based and is shown plus one; day 7 of month 0 displays as
        // "07-01-" followed by the year.
        String selectedDate = df.format(selectedday) + "-"
                + df.format(selectedmonth + 1) + "-"
                + df.format(selectedyear);
        binding.includedAppBar.dueDateText.setText(selectedDate);
    }

    private static int compareBySerialNumber(Location o1, Location o2) {
        // Serial numbers compare as strings, so "10" sorts before "9".
        return o1.getSerialNumber().compareTo(o2.getSerialNumber());
    }

    private void setupLocationList() {
        Collections.sort(availableLocations, (o1, o2) -> compareBySerialNumber(o1, o2));
        locationAdapter = new LocationAdapter(this, availableLocations);
        binding.includedAppBar.assetRecyclerView.setAdapter(locationAdapter);
    }

    private void createRfi() {
        // The inspector comes from the spinner, but the session user's key replaces it whenever
        // the config's canCreateRfi returns true.
        inspectorKeyId = selectedUserKeyId;

        if (AppConfig.load(this).getAddRfiScreen().canCreateRfi(this)) {
            inspectorKeyId = new LocalDataStore().getSession(this).getKeyId();
        }

        assetIds = null;
        // Keys A, B and C become "A,B,C". With nothing selected, assetIds stays null and the
        // missing-asset message is shown.
        for (String assetKey : selectedAssetKeys) {
            if (assetIds == null || assetIds.length() < 1) {
                assetIds = assetKey;
            } else {
                assetIds = assetIds + "," + assetKey;
            }
        }

        String taskTypeName = "";
        // Statuses map as follows: 1ST-QA becomes 1ST-INSPECTION, 2ND-QA and 1-QA-DONE become
        // 2ND-INSPECTION, and CCS becomes CCS-INSPECTION. QUALITY becomes 2ND-INSPECTION in skip
        // mode and 1ST-INSPECTION otherwise. The statuses differ, so at most one assignment
        // applies, and any other status looks up an empty name.
        if (assetStatus.equalsIgnoreCase("1ST-QA")) {
            taskTypeName = "1ST-INSPECTION";
        }
        if (assetStatus.equalsIgnoreCase("2ND-QA")) {
            taskTypeName = "2ND-INSPECTION";
        }
        if (assetStatus.equalsIgnoreCase("CCS")) {
            taskTypeName = "CCS-INSPECTION";
        } else if (assetStatus.equalsIgnoreCase("QUALITY")) {
            taskTypeName = skipFirstRfi ? "2ND-INSPECTION" : "1ST-INSPECTION";
        } else if (assetStatus.equalsIgnoreCase("1-QA-DONE")){
            taskTypeName = "2ND-INSPECTION";
        }

        List<TaskType> taskTypes = new LocalDataStore().listTaskTypesByName(this, taskTypeName);
        if (taskTypes != null && !taskTypes.isEmpty()) {
            // The first match's key id is used, or its id when the key id is null. As a field, a
            // value from an earlier attempt survives a lookup that finds nothing.
            taskTypeKeyId = taskTypes.get(0).getKeyId();
            if (taskTypeKeyId == null) {
                taskTypeKeyId = taskTypes.get(0).getId();
            }
        }

        // All five values are required. Failing any of them skips the write entirely.
        if (companyId != null && locationKeyId != null &&
                assetIds != null && taskTypeKeyId != null && inspectorKeyId != null) {

            String dueDate = String.valueOf(selectedDateMillis);
            // A non-null return from createSchedule counts as success.
            if (new LocalDataStore().createSchedule(AddRfiActivity.this,
                    rfiId,
                    companyId,
                    locationKeyId,
                    assetIds,
                    taskTypeKeyId,
                    inspectorKeyId,
                    dueDate) != null) {
                // Only available locations whose key was selected become ongoing and are saved,
                // which hides them on the next load.
                for (Location location : availableLocations) {
                    if (selectedAssetKeys.contains(location.getKeyId())) {
                        location.setLocalStatus("ongoing");
                        new LocalDataStore().saveLocation(this, location);
                    }
                }

                Toast.makeText(this, R.string.rfi_created_successfully, Toast.LENGTH_LONG).show();
                // Syncs after a successful write, then closes the screen.
                AppUtils.startSync(getApplicationContext(), false, true);
                finish();
            } else {
                Toast.makeText(this, R.string.rfi_creation_failed, Toast.LENGTH_LONG).show();
            }
        } else {
            // Only a missing asset or inspector gets a message; a missing company, location key or
            // task type fails without one.
            if (assetIds == null)
                Toast.makeText(this, R.string.no_asset_selected, Toast.LENGTH_LONG).show();
            if (inspectorKeyId == null) {
                Toast.makeText(this, R.string.no_inspector_selected, Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showConfirmDialog() {
        // Selected items X and Y give the message prefix followed by " X, Y ?". Only this branch
        // blocks an empty selection; the normal branch shows a count of zero and lets createRfi
        // report it.
        if (skipFirstRfi) {
            String msg = getString(R.string.do_you_want_to_skip_1st_rfi);
            for (int i = 0; i < selectedItems.size(); i++) {
                msg = msg + " " + selectedItems.get(i);
                if (i != selectedItems.size() - 1)
                    msg = msg + ",";
                else
                    msg = msg + " ?";
            }
            if (selectedAssetKeys.size() < 1) {
                Toast.makeText(this, R.string.no_asset_selected, Toast.LENGTH_LONG).show();
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.confirm_rfi_creation)
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm, (DialogInterface dialog, int which) -> {
                                    confirmSkipRfi(dialog, which);
                                }
                        )
                        .setNegativeButton(android.R.string.no, (DialogInterface dialog, int which) -> {
                                    dismissSkipDialog(dialog, which);
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm_rfi_creation)
                    .setMessage(String.format(getString(R.string.do_you_want_to_create_rfi), selectedAssetKeys.size()))
                    .setPositiveButton(R.string.confirm, (DialogInterface dialog, int which) -> {
                                confirmCreateRfi(dialog, which);
                            }
                    )
                    .setNegativeButton(android.R.string.no, (DialogInterface dialog, int which) -> {
                                dismissCreateDialog(dialog, which);
                            }
                    )
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Both confirm handlers call the same createRfi; the skip-specific task type comes from
     * skipFirstRfi inside it.
     */
    private void confirmSkipRfi(DialogInterface dialog, int which) {
        createRfi();
    }

    private static void dismissSkipDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void confirmCreateRfi(DialogInterface dialog, int which) {
        createRfi();
    }

    private static void dismissCreateDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
