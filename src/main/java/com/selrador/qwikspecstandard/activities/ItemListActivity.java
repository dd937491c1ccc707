/*
 * Lists the checkpoint items of a schedule's tasks, narrowed by cascading spinners: a task, then a
 * section, then an optional sub-section, plus a unit spinner that changes the edited/total counts
 * shown in the section labels. Each selection listener rebuilds the lists the next spinner depends
 * on and stores the chosen task, section and spot ids in fields. Later queries, item adapters and
 * outgoing intents all read those fields. Items are read from LocalDataStore into `items`, and a
 * filtered copy, `displayedItems`, backs the recycler so the toolbar search can narrow it without
 * a new query. Submitting can first write PASS observations for unedited items on a background
 * thread before opening sign-off. Menu actions mark a section PASS or N/A, open issues, or start a
 * manual sync whose callbacks reload the task list.
 */
package com.selrador.qwikspecstandard.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.ColoredSpinnerAdapter;
import com.selrador.qwikspecstandard.adapters.ItemListAdapter;
import com.selrador.qwikspecstandard.adapters.SpinnerAdapter;
import com.selrador.qwikspecstandard.binding.AppBarContentBinding;
import com.selrador.qwikspecstandard.callback.PageListener;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.issues.IssuesActivity;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.services.UploadIntentService;
import com.selrador.qwikspecstandard.sync.ResultCallback;
import com.selrador.qwikspecstandard.sync.SyncManager;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.AssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ItemListActivity extends AppCompatActivity implements PageListener, ResultCallback {
    /**
     * The same list instance is handed to every ItemListAdapter built here, so clearing and
     * refilling it and then notifying the adapter is enough to change the shown rows.
     */
    private final List<Item> displayedItems = new ArrayList<>();
    /**
     * Unfiltered items of the current section; the search filter copies from it into
     * displayedItems, and the section mark actions walk it.
     */
    private List<Item> items = new ArrayList<>();
    private List<SubAssetType> subAssetTypes;
    private Toolbar toolbar;
    /**
     * The root section names and ids describe the chosen top section and, when present, the chosen
     * sub-section. They are passed to each item adapter and to the sample screen.
     */
    private String path, rootSectionOneName, rootSectionTwoName, rootSectionOneId, rootSectionTwoId, sectionName, roomId, assetName;
    private String companyId;
    private String scheduleId;
    private String sectionKeyId;
    private String sectionId;
    private String locationName;
    private ArrayAdapter itemNameAdapter;
    private SearchView searchView;
    private TextWatcher searchWatcher;
    private boolean showIssues;
    private LocalDataStore repository;
    /**
     * taskNames and taskLabels run in parallel: spinner position i shows taskLabels.get(i), while
     * taskNames.get(i) is the key into taskByName. Index 0 in both is the "select" prompt.
     */
    private ArrayList<String> sectionLabels, taskLabels, taskNames, subAssetLabels, subSectionLabels;
    private ColoredSpinnerAdapter sectionAdapter, taskAdapter, subAssetAdapter;
    /**
     * sectionByLabel is keyed by the full label including its count suffix, so a lookup must use
     * the exact string held in sectionLabels. subSectionByName is keyed by the plain name.
     */
    private HashMap<String, Section> sectionByLabel, subSectionByName;
    private HashMap<String, Task> taskByName;
    private List<Section> sections, subSections;
    private ItemListAdapter itemAdapter;

    private List<Task> tasks;
    private int totalItems = 0;
    /**
     * Value of SystemClock.elapsedRealtime at the last manual sync that passed the debounce in
     * syncNow.
     */
    private long lastSyncTime;
    private String taskId;
    private String taskKeyId;
    private int selectedPosition;
    private AppBarContentBinding binding;
    /**
     * An empty spotId means no unit is chosen; section counts then use the "all units" marker
     * instead of a spot id.
     */
    public String spotId = "";
    public String spotName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the extras supply scheduleId and companyId for loadTasks,
        // setupToolbar assigns the toolbar that loadSubtitle writes to, and the listeners are
        // attached before loadTaskSpinner may preselect the only task.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_item_list);
        repository = new LocalDataStore();
        readIntentExtras();
        loadTasks();
        setupToolbar();
        setupRecycler();
        loadSubtitle();
        setupListeners();
        loadTaskSpinner();
    }

    /**
     * Rebuilds the section spinner for the current taskId. Each label carries edited/total counts
     * for the chosen unit, for example "Walls  -  3/10" when 3 of the section's 10 items are
     * edited.
     */
    private void loadSections() {
        sections = repository.findChildSections(ItemListActivity.this, taskId, "-100", "section", 1);
        sectionLabels = new ArrayList<>();
        sectionByLabel = new HashMap<>();
        // Position 0 is a prompt, so the section at spinner position p is sections.get(p - 1); the
        // section listener relies on this offset.
        sectionLabels.add(getString(R.string.select_sub_checklist));
        for (Section s : sections) {
            String suffix;
            // With a unit chosen, edited items are counted for that spot; otherwise they are
            // counted against the "all units" marker string.
            if(!TextUtils.isEmpty(spotId)){
                long sectionCount = repository.countItems(this,s.getId(),taskId);
                long filteredCount = repository.countEditedItems(this,s.getId(),taskId,spotId);
                suffix = "  -  " + filteredCount +"/"+ sectionCount;
            }else{
                long sectionCount = repository.countItems(this,s.getId(),taskId);
                long filteredCount = repository.countEditedItems(this,s.getId(),taskId,getString(R.string.all_units));
                suffix = "  -  " +filteredCount +"/"+ sectionCount;
            }
            sectionLabels.add(s.getName() + suffix);
            sectionByLabel.put(s.getName() + suffix, s);
        }
        sectionAdapter = new ColoredSpinnerAdapter(this, android.R.layout.simple_spinner_item, sectionLabels, true);
        binding.content.sectionSpinner.setAdapter(sectionAdapter);
        // A size of 2 means the prompt plus a single section, which is then selected
        // automatically.
        if (sectionLabels.size() == 2) binding.content.sectionSpinner.setSelection(1);
    }

    /**
     * Fills the sub-section spinner from the subSections field with plain names, so sub-section
     * labels carry no counts and match subSectionByName keys directly.
     */
    private void loadSubSections(List<Section> sections) {
        subSectionLabels = new ArrayList<>();
        subSectionByName = new HashMap<>();
        subSectionLabels.add(getString(R.string.select_sub_checklist));
        for (Section s : subSections) {
            subSectionLabels.add(s.getName());
            subSectionByName.put(s.getName(), s);
        }
        SpinnerAdapter subSectionAdapter = new SpinnerAdapter(ItemListActivity.this, android.R.layout.simple_spinner_item, subSectionLabels, true);
        binding.content.subSectionSpinner.setAdapter(subSectionAdapter);
        // Auto-selects the entry when there is only one sub-section after the prompt.
        if (subSectionLabels.size() == 2) binding.content.subSectionSpinner.setSelection(1);
    }

    /**
     * Uses its own LocalDataStore; it is called with the task's key id each time a task is chosen
     * in the task spinner.
     */
    private void resetTaskSignOff(String taskId) {
        LocalDataStore repository = new LocalDataStore();
        repository.resetSignOff(this, taskId);
    }

    /**
     * Builds the unit spinner for one task. It resets any chosen spot first, so every task
     * selection starts at the "all units" entry.
     */
    private void loadSubAssetTypes(String subAssetTypeKey, int totalItems, String taskId) {
        spotId = ""; spotName = "";
        subAssetTypes = new LocalDataStore().getSubAssetTypes(this, subAssetTypeKey);
        // The spinner is only made visible here, never hidden, so it stays shown after a task
        // without unit types.
        if(subAssetTypes.size() > 0){
            binding.content.subAssetSpinner.setVisibility(View.VISIBLE);
        }
        subAssetLabels = new ArrayList<>();
        for (SubAssetType subAssetType : subAssetTypes) {
            String suffix;
            // Denominator is the task's total item count, so a unit with 2 edited of a 12-item
            // task reads "Name  -  2/12".
            int filteredCount = (int) new LocalDataStore().countEditedItemsBySpot(this, taskId, subAssetType.getId());
            suffix = "  -  " + filteredCount +"/"+ totalItems;
            subAssetLabels.add(subAssetType.getName() + suffix);
            // The exact label is stored on the type because the listener finds the selected type
            // by matching this string; after sorting, label positions no longer match list
            // positions.
            subAssetType.setNameWithCount(subAssetType.getName() + suffix);
        }
        // The labels are sorted alphabetically, then the "all units" entry is inserted at index 0.
        // That way position 0 always means no spot filter, which is what the unit listener checks
        // with i > 0.
        Collections.sort(subAssetLabels);
        int newCount;
        String newSuffix;
        newCount = (int) new LocalDataStore().countEditedItemsBySpot(this, taskId, getString(R.string.all_units));
        newSuffix = "  -  " + newCount +"/"+ totalItems;
        subAssetLabels.add(0,getString(R.string.all_units)+newSuffix);
        subAssetAdapter = new ColoredSpinnerAdapter(this, R.layout.simple_spinner_item, subAssetLabels, false);
        binding.content.subAssetSpinner.setAdapter(subAssetAdapter);
    }

    private void setupListeners() {
        // Clicking the empty search box opens its suggestion drop-down; choosing a suggestion sets
        // locationName and possibly the spot.
        binding.content.searchText.setOnClickListener(this::onSearchClick);
        binding.content.searchText.setOnItemClickListener(this::onSuggestionSelected);
        // Changing the unit updates spotId and spotName, rebuilds the section labels with that
        // unit's counts, and reloads items only when a full section path is already chosen.
        binding.content.subAssetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the "all units" entry; other entries are matched by their label with
                // counts. If two types share a label, the last match in the list wins.
                if(i > 0){
                    String selectedsubAssetLabel = (String) adapterView.getSelectedItem();
                    for(SubAssetType subAssetType : subAssetTypes){
                        if(subAssetType.getNameWithCount().equalsIgnoreCase(selectedsubAssetLabel)){
                            spotId = subAssetType.getId();
                            spotName = subAssetType.getName();
                        }
                    }
                }else{
                    spotId = "";
                    spotName = "";
                }
                // Rebuilding the sections gives them a new adapter, so the section spinner's
                // selection can change and fire its own listener.
                loadSections();
                // Items are reloaded when one of these holds: the section spinner is hidden; a
                // section is chosen and there is no visible sub-section spinner; or a sub-section
                // is also chosen.
                if (binding.content.sectionSpinner.getVisibility() == View.VISIBLE) {
                    if (binding.content.sectionSpinner.getSelectedItemPosition() > 0) {
                        if(binding.content.subSectionSpinner.getVisibility() == View.VISIBLE){
                            if(binding.content.subSectionSpinner.getSelectedItemPosition() > 0){
                                loadItems();
                            }
                        }else{
                            loadItems();
                        }
                    }
                }else {
                    loadItems();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        binding.content.clearButton.setOnClickListener(this::onSearchCleared);
        binding.content.searchText.clearFocus();
        // The clear button is shown only while the search box holds text.
        searchWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.content.clearButton.setVisibility(View.INVISIBLE);
                } else {
                    binding.content.clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.content.searchText.addTextChangedListener(searchWatcher);
        // Choosing a task sets taskId and taskKeyId, shows its date and sections, resets its
        // sign-off, and builds its unit spinner. Choosing the prompt hides the task controls and
        // empties the lists.
        binding.content.taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    // The spinner shows taskLabels, but the map key comes from taskNames at the
                    // same index.
                    String selectedTaskLabel = taskNames.get(i);
                    taskId = taskByName.get(selectedTaskLabel).getId();
                    taskKeyId = taskByName.get(selectedTaskLabel).getKeyId();
                    // Users allowed for the task get the submit button and a scroll listener that
                    // can bring the add button back; others get a listener that only hides it.
                    if (AppUtils.isRoleAllowed(ItemListActivity.this, taskId)) {
                        binding.submitButton.setVisibility(View.VISIBLE);
                        binding.scrollView.setOnScrollChangeListener(scrollListener);
                    }else{
                        binding.scrollView.setOnScrollChangeListener(hideFabListener);
                        binding.submitButton.setVisibility(View.GONE);
                    }
                    // The asset serial number becomes assetName, which the item adapters and the
                    // sample screen use as a title.
                    assetName = taskByName.get(selectedTaskLabel).getAsset().getSerialNumber();
                    showScheduledDate();
                    loadSections();
                    updateIssueVisibility(true, selectedTaskLabel);
                    // The sign-off is reset on each selection, including when the same task is
                    // picked again.
                    if (taskByName.get(selectedTaskLabel) != null && taskByName.get(selectedTaskLabel).getKeyId() != null) {
                        resetTaskSignOff(taskByName.get(selectedTaskLabel).getKeyId());
                    }
                    // totalItems is updated only when the asset type has a key id, though the unit
                    // spinner below always receives the task's own total.
                    if(taskByName.get(selectedTaskLabel).getAsset() != null && taskByName.get(selectedTaskLabel).getAsset().getAssettype() != null && taskByName.get(selectedTaskLabel).getAsset().getAssettype().getKeyId() != null){
                        totalItems = taskByName.get(selectedTaskLabel).getTotalItems();
                    }
                    AssetType assetType = taskByName.get(selectedTaskLabel).getAsset().getAssettype();
                    // A null asset type passes a null key to getSubAssetTypes.
                    loadSubAssetTypes(assetType != null ? assetType.getKeyId() : null, taskByName.get(selectedTaskLabel).getTotalItems(), taskByName.get(selectedTaskLabel).getId());
                } else {
                    binding.fab.setVisibility(View.GONE);
                    binding.submitButton.setVisibility(View.GONE);
                    binding.content.taskInfoLayout.setVisibility(View.GONE);
                    // Rebuilding with taskId unchanged and then selecting position 0 makes the
                    // section listener clear the item list and hide the add button.
                    loadSections();
                    binding.content.sectionSpinner.setSelection(0);
                    updateIssueVisibility(false, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Picks a top section. If it has sub-sections, the item list is emptied and the
        // sub-section spinner is shown. Otherwise the section's items are loaded directly. Every
        // branch requires a task to be chosen first.
        binding.content.sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (binding.content.taskSpinner.getSelectedItemPosition() != 0) {
                    if (pos != 0) {
                        // Spinner positions are offset by the prompt, so position 1 is
                        // sections.get(0).
                        sectionId = sections.get(pos - 1).getId();
                        subSections = repository.findChildSections(ItemListActivity.this, taskId, sections.get(pos - 1).getId(), "section", 1);
                        rootSectionOneName = sectionByLabel.get(sectionLabels.get(pos)).getName();
                        rootSectionOneId = sectionByLabel.get(sectionLabels.get(pos)).getKeyId();
                        // A section with children shows no rows itself; its rows appear only after
                        // a sub-section is chosen.
                        if (subSections.size() > 0) {
                            if (items != null) {
                                items.clear();
                                displayedItems.clear();
                                if (binding.content.itemsRecycler.getAdapter() != null) {
                                    binding.content.itemsRecycler.getAdapter().notifyDataSetChanged();
                                }
                            }
                            binding.content.subSectionSpinner.setVisibility(View.VISIBLE);
                            loadSubSections(subSections);
                        } else {
                            // This is a leaf section, so it becomes the item section and the
                            // second root level is cleared.
                            showSectionFab();
                            binding.content.subSectionSpinner.setVisibility(View.GONE);
                            rootSectionTwoName = null;
                            rootSectionTwoId = null;
                            String label = sectionLabels.get(pos);
                            sectionId = sectionByLabel.get(label).getId();
                            sectionKeyId = sectionByLabel.get(label).getKeyId();
                            sectionName = sectionByLabel.get(label).getName();
                            // The trailing 1 is the scope argument that every item query in this
                            // class passes.
                            items = repository.listItemsByTaskSectionAndScope(ItemListActivity.this, taskId, sectionKeyId, 1);
                            if (items == null) items = new ArrayList<>();
                            displayedItems.clear();
                            displayedItems.addAll(items);
                            // A new adapter carries the current section context, which its rows
                            // need when they open or edit an item.
                            itemAdapter = new ItemListAdapter(ItemListActivity.this, displayedItems, companyId, scheduleId, taskId, sectionKeyId, sectionId, locationName, roomId, assetName, sectionName, ItemListActivity.this,rootSectionOneName,rootSectionTwoName,rootSectionOneId,rootSectionTwoId);
                            binding.content.itemsRecycler.setAdapter(itemAdapter);
                        }
                    } else {
                        // Back at the prompt: the sub-section choices are reduced to one blank
                        // entry and the shown rows are emptied.
                        binding.fab.setVisibility(View.GONE);
                        if (subSectionLabels != null) {
                            subSectionLabels.clear();
                            subSectionLabels.add("");
                            binding.content.subSectionSpinner.setSelection(0);
                        }
                        if (items != null) {
                            items.clear();
                            displayedItems.clear();
                            if (binding.content.itemsRecycler.getAdapter() != null) {
                                binding.content.itemsRecycler.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    // No task is chosen, so the same clearing as for the section prompt applies.
                    binding.fab.setVisibility(View.GONE);
                    if (subSectionLabels != null) {
                        subSectionLabels.clear();
                        subSectionLabels.add("");
                        binding.content.subSectionSpinner.setSelection(0);
                    }
                    if (items != null) {
                        items.clear();
                        displayedItems.clear();
                        if (binding.content.itemsRecycler.getAdapter() != null) {
                            binding.content.itemsRecycler.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Picks a sub-section under the chosen top section and loads its items. Position 0 or no
        // chosen task empties the list instead.
        binding.content.subSectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (binding.content.taskSpinner.getSelectedItemPosition() != 0) {
                    if (i != 0) {
                        showSectionFab();
                        // For a sub-section the label is the plain name, so it serves as
                        // rootSectionTwoName and sectionName unchanged.
                        rootSectionTwoName = subSectionLabels.get(i);
                        String label = subSectionLabels.get(i);
                        sectionId = subSectionByName.get(label).getId();
                        sectionKeyId = subSectionByName.get(label).getKeyId();
                        rootSectionTwoId = sectionKeyId;
                        sectionName = label;
                        // Same load path as a leaf top section, except that the sub-section
                        // supplies sectionId and sectionKeyId.
                        items = repository.listItemsByTaskSectionAndScope(ItemListActivity.this, taskId, sectionKeyId, 1);
                        if (items == null) items = new ArrayList<>();
                        displayedItems.clear();
                        displayedItems.addAll(items);
                        itemAdapter = new ItemListAdapter(ItemListActivity.this, displayedItems, companyId, scheduleId, taskId, sectionKeyId, sectionId, locationName, roomId, assetName, sectionName, ItemListActivity.this,rootSectionOneName,rootSectionTwoName,rootSectionOneId,rootSectionTwoId);
                        binding.content.itemsRecycler.setAdapter(itemAdapter);
                    } else {
                        binding.fab.setVisibility(View.GONE);
                        if (items != null) {
                            items.clear();
                            displayedItems.clear();
                            if (binding.content.itemsRecycler.getAdapter() != null) {
                                binding.content.itemsRecycler.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }else {
                    binding.fab.setVisibility(View.GONE);
                    if (items != null) {
                        items.clear();
                        displayedItems.clear();
                        if (binding.content.itemsRecycler.getAdapter() != null) {
                            binding.content.itemsRecycler.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Submitting first counts the task's unaddressed checkpoints and asks how to handle them.
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubmitDialog();
            }
        });
    }

    /**
     * The drop-down opens only while the box is empty; once text is typed, the usual filtering
     * shows matches.
     */
    private void onSearchClick(View view) {
        if (TextUtils.isEmpty(binding.content.searchText.getText())) {
            binding.content.searchText.showDropDown();
        }
    }

    /**
     * Sets locationName from the chosen suggestion. When a unit type has the same name (ignoring
     * case), spotId and spotName follow it; without a match the previous spot is kept.
     */
    private void onSuggestionSelected(AdapterView adapterView, View view, int i, long l) {
        locationName = (String) itemNameAdapter.getItem(i);
        binding.content.searchText.setText(locationName);
        for(SubAssetType subAssetType : subAssetTypes){
            if(subAssetType.getName().equalsIgnoreCase(locationName)){
                spotId = subAssetType.getId();
                spotName = subAssetType.getName();
            }
        }
    }

    /**
     * Clearing the search also drops the location and spot filter values that later adapters and
     * intents read.
     */
    private void onSearchCleared(View view) {
        binding.content.searchText.setText("");
        locationName = "";
        spotId = "";
        spotName = "";
    }

    /**
     * Reloads the current section's items into both lists and attaches a new adapter. It relies on
     * taskId and sectionKeyId already being set by the spinners.
     */
    private void loadItems() {
        items = repository.listItemsByTaskSectionAndScope(this, taskId, sectionKeyId, 1);
        if (items == null) items = new ArrayList<>();
        displayedItems.clear();
        displayedItems.addAll(items);
        itemAdapter = new ItemListAdapter(this, displayedItems, companyId, scheduleId, taskId, sectionKeyId, sectionId, locationName, roomId, assetName, sectionName, this,rootSectionOneName,rootSectionTwoName,rootSectionOneId,rootSectionTwoId);
        binding.content.itemsRecycler.setAdapter(itemAdapter);
    }

    /**
     * Runs after setupToolbar and replaces the location subtitle set there with the schedule
     * location's name.
     */
    private void loadSubtitle() {
        Schedule schedule = new LocalDataStore().getSchedule(this, scheduleId, companyId);
        toolbar.setSubtitle(schedule.getLocation().getLocationName());
    }

    /**
     * Counts are for the whole task, not only the shown section. For example, 4 unaddressed of 20
     * puts "4" and "20" into the message.
     */
    private void showSubmitDialog() {
        long totalSamples = repository.countItemsForTask(ItemListActivity.this, taskId);
        long unaddressed = repository.countUneditedItemsForTask(ItemListActivity.this, taskId);
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        // With unaddressed items, "Skip" opens sign-off and leaves them as they are, while "Yes"
        // first passes them on a background task.
        if (unaddressed > 0) {
            alertDialog.setMessage(getString(R.string.all_un_addressed_checkpoints_are_moved_to_pass, String.valueOf(unaddressed), String.valueOf(totalSamples))).setTitle(R.string.task_submit);
            alertDialog.setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openTaskSignOff();
                }
            });
            alertDialog.setNeutralButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new MoveToPassTask().execute();
                }
            });
            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dismissOnCancel(dialog, which));
        } else {
            // All items are addressed, so there is only a confirm button and a cancel button.
            alertDialog.setMessage(getString(R.string.all_checkpoints_are_addressed, String.valueOf(unaddressed), String.valueOf(totalSamples))).setTitle(R.string.task_submit);
            alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openTaskSignOff();
                }
            });
            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        }
        alertDialog.create().show();
    }

    /**
     * Static helpers for the cancel buttons; each only dismisses the dialog.
     */
    private static void dismissOnCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Called on MoveToPassTask's worker thread. It covers every item of the task across all
     * sections and gives each unedited item a PASS observation.
     */
    private void markUnaddressedAsPass() {
        List<Item> items = repository.getItemsByTask(this, taskId);
        if (items != null) {
            for (Item item : items) {
                // Items already edited keep their existing result.
                if (!item.getIsEdited()) {
                    createObservation(item, "PASS", "PASS");
                }
            }
        }
    }

    /**
     * Builds and stores one observation for an item, marks the item edited and saves it. It also
     * moves an "Open" task to "Ongoing".
     */
    private void createObservation(Item item, String resultId, String result) {
        Observation observation = new Observation();
        // One generated id serves as the observation id, its created and modified date strings,
        // and the suffix of its key.
        String id = "" + IdGenerator.nextId();
        // For example, an item key "K7" and id "123" give the key "K7-123", and a section key "S2"
        // then gives the chain "S2-K7-123".
        String itemKeyId = item.getKeyId() + "-" + id;
        // The item's own section, and above it the parent section when it is a sub-section: items
        // of other sections of the task are passed here too.
        Section itemSection = repository.getSection(this, item.getParentSectionId());
        Section parentSection = null;
        // Scans every section of the task for the item section's parent; if several match, the
        // last one wins.
        for (Section candidate : repository.getSectionsByTask(this, taskId)) {
            if (candidate.getId().equals(itemSection.getParentSectionId())) {
                parentSection = candidate;
            }
        }
        // A top-level item section becomes root one with no root two; for a sub-section, the
        // parent is root one and the sub-section is root two.
        Section rootSectionOne = parentSection != null ? parentSection : itemSection;
        Section rootSectionTwo = parentSection != null ? itemSection : null;
        String parentIdsChain = itemSection.getKeyId() + "-" + itemKeyId;
        String sbcName = "";
        String sbcId = "";
        // Only the first sub-location of the task is used; with none, the sub-asset name and id
        // stay empty strings.
        List<SubLocation> subLocations = new LocalDataStore().getSubLocationsByTaskId(this, taskId);
        if (subLocations != null && subLocations.size() > 0) {
            sbcName = subLocations.get(0).getSubAssetName();
            sbcId = subLocations.get(0).getId();
        }
        observation.setId(id + "");
        observation.setCreatedDate(id + "");
        observation.setCompanyId(companyId);
        observation.setScheduleId(scheduleId);
        observation.setTaskId(taskId);
        observation.setSectionId(itemSection.getId());
        observation.setSectionKeyId(itemSection.getKeyId());
        observation.setSectionName(itemSection.getName());
        observation.setRootSectionOneId(rootSectionOne.getKeyId());
        observation.setRootSectionTwoId(rootSectionTwo != null ? rootSectionTwo.getKeyId() : null);
        observation.setRootSectionOneName(rootSectionOne.getName());
        observation.setRootSectionTwoName(rootSectionTwo != null ? rootSectionTwo.getName() : null);
        observation.setItemId(item.getId());
        observation.setItemKeyId(item.getKeyId());
        observation.setItemName(item.getName());
        observation.setKeyId(itemKeyId);
        observation.setComment("");
        observation.setFaultGroup("");
        observation.setFaultCategeory("");
        observation.setParentIdsChain(parentIdsChain);
        observation.setModifiedDate(id + "");
        observation.setObservationType(1);
        observation.setObservationSubType("1");
        observation.setIsServerObservation("0");
        observation.setRating(result);
        observation.setResult(result);
        observation.setResultKey(resultId);
        observation.setSubAssetName(sbcName);
        observation.setSubAssetId(sbcId);
        observation.setSpotName("");
        observation.setSpotId("");
        observation.setResolution("2");
        observation.setLocationKeyId(taskKeyId);

        // Marking the item edited removes it from the unaddressed count on the next submit.
        item.setIsEdited(true);

        // The task is read again for each observation, so a status change saved by an earlier call
        // is visible to the later ones.
        Task task = new LocalDataStore().getTask(this, taskKeyId);
        // Replaces the location key set above with the key of the task's asset.
        observation.setLocationKeyId(task.getAsset().getKeyId());

        observation.setTaskKeyId(task.getKeyId());
        observation.setTaskTypeName(task.getTaskType().getName());
        observation.setTaskTypeId(task.getTaskType().getId());
        observation.setTaskTypeKeyId(task.getTaskType().getKeyId());
        // Only "Open" moves to "Ongoing" (ignoring case); any other status is left unchanged.
        if (task.getTaskStatus().equalsIgnoreCase("Open")) {
            task.setTaskStatus("Ongoing");
            new LocalDataStore().saveTask(this, task);
        }

        // The "all units" marker is appended to an existing spot id that lacks it, with an
        // underscore between them. An empty spot id becomes just the marker.
        if(!TextUtils.isEmpty(item.getSpotId())){
            if(!item.hasSpotSegment(getString(R.string.all_units))) {
                String spotId = item.getSpotId() + "_" + getString(R.string.all_units);
                item.setSpotId(spotId);
            }
        }else{
            item.setSpotId(getString(R.string.all_units));
        }
        new LocalDataStore().saveItem(this, item);

        /*   Building the result data string   */
        AppUtils appUtil = new AppUtils();
        // The JSON is built after every field is set, including the task fields, so it reflects
        // the complete observation.
        String compatibalResultData = appUtil.observationToJson(observation, task);
        observation.setResultDataString(compatibalResultData);
        /*   Add the observation to database  */
        new LocalDataStore().saveObservation(this, observation);
    }

    /**
     * Both branches leave showIssues false, and invalidateOptionsMenu rebuilds the menu through
     * onCreateOptionsMenu, which then hides the issues action.
     */
    private void updateIssueVisibility(boolean taskSelected, String taskName) {
        if (taskName != null && taskByName.get(taskName).isParallelTask()) {
            showIssues = false;
        } else {
            showIssues = false;
        }
        invalidateOptionsMenu();
    }

    /**
     * Reads the schedule's tasks and builds the task spinner's labels, keys and map. It also
     * caches each task's item total for the later unit and count labels.
     */
    private void loadTasks() {
        tasks = new LocalDataStore().getTasks(this, scheduleId, companyId);
        taskByName = new HashMap<>();
        taskNames = new ArrayList<>();
        taskLabels = new ArrayList<>();
        // Index 0 of both lists is the prompt, which has no map entry.
        taskNames.add(getString(R.string.select_units));
        taskLabels.add(getString(R.string.select_units));
        // Each task costs two item queries; the label suffix is edited/total, for example "  -
        // 3/10".
        for (Task task : tasks) {
            List<Item> items = new LocalDataStore().getItemsByTask(this, task.getId());
            if (items == null) items = new ArrayList<>();
            List<Item> editedItems = new LocalDataStore().listEditedItemsByTaskAndScope(this, task.getId(), 1);
            String suffix;
            if (editedItems != null) suffix = "  -  " + editedItems.size() + "/" + items.size();
            else suffix = "  -  " + "0" + "/" + items.size();
            task.setTotalItems(items.size());
            // A named task is keyed by its full name. The label drops the last "_" segment and
            // reworks the rest with the task type name.
            if (!TextUtils.isEmpty(task.getTaskName())) {
                taskNames.add(task.getTaskName());
                if (task.getTaskName().lastIndexOf("_") != -1) {
                    String taskSubName = task.getTaskName().substring(0, task.getTaskName().lastIndexOf("_"));
                    if ((!taskSubName.contains(task.getTaskName()))) {
                        try {
                            // With the type named "Check", "T1_F2_W_17" becomes "T1_F2_W", which
                            // splits into 3 parts and gives "T1_F2_Check". A prefix "T1_F2" gives
                            // "T1_Check".
                            String[] tasksubNameSplit = taskSubName.split("_");
                            if (tasksubNameSplit.length == 3) {
                                taskSubName = tasksubNameSplit[0] + "_" + tasksubNameSplit[1] + "_" + task.getTaskType().getName();
                            } else {
                                // Any part count other than 3 keeps only the first part. If the
                                // type is missing, the exception leaves the prefix as the label.
                                taskSubName = tasksubNameSplit[0] + "_" + task.getTaskType().getName();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    taskLabels.add(taskSubName + suffix);
                } else {
                    taskLabels.add(task.getTaskName() + suffix);
                }
                // Tasks with the same name share one map entry, the later task replacing the
                // earlier, while both stay in the lists.
                taskByName.put(task.getTaskName(), task);
            } else {
                // An unnamed task shows serial and type name but is keyed with its created date as
                // well, so two such tasks with the same asset and type keep separate map entries.
                String taskName = task.getAsset().getSerialNumber() + "_" + task.getTaskTypeName();
                String taskId = task.getAsset().getSerialNumber() + "_" + task.getTaskTypeName() + "_" +task.getCreatedDate();
                taskNames.add(taskId);
                taskLabels.add(taskName + suffix);
                taskByName.put(taskId, task);
            }
        }
    }

    /**
     * A fresh adapter resets the spinner to the prompt unless exactly one task exists, in which
     * case that task is selected.
     */
    private void loadTaskSpinner() {
        taskAdapter = new ColoredSpinnerAdapter(this, R.layout.simple_spinner_item, taskLabels, true);
        binding.content.taskSpinner.setAdapter(taskAdapter);
        if (taskLabels.size() == 2) binding.content.taskSpinner.setSelection(1);
    }

    /**
     * Used when the user may not add items: scrolling only ever hides the add button.
     */
    private NestedScrollView.OnScrollChangeListener hideFabListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int i, int y, int i2, int oldScrollY) {
            binding.fab.hide();
        }
    };

    /**
     * The add button needs both the screen configuration and the user's role for the current task.
     */
    private void showSectionFab() {
        if (AppConfig.load(ItemListActivity.this).getItemListScreen().canShowAddItemButton(ItemListActivity.this) && AppUtils.isRoleAllowed(ItemListActivity.this, taskId)) {
            binding.fab.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecycler() {
        // With nested scrolling off, the recycler scrolls as part of the enclosing
        // NestedScrollView, whose scroll listener drives the add button.
        binding.content.itemsRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.content.itemsRecycler.setLayoutManager(layoutManager);
        FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.fab);
        fabButton.setOnClickListener(this::onAddItemClick);
    }

    /**
     * The role is checked again on click. The new item comes back through onActivityResult under
     * request code 300.
     */
    private void onAddItemClick(View view) {
        if (AppUtils.isRoleAllowed(this, taskId)) {
            Intent addSample = new Intent(this, AddItem.class);
            addSample.putExtra("taskId", taskId);
            addSample.putExtra("scheduleId", scheduleId);
            addSample.putExtra("companyId", companyId);
            addSample.putExtra("parentSectionKeyId", sectionKeyId);
            startActivityForResult(addSample, 300);
        } else {
            Toaster.show(ItemListActivity.this, R.string.you_are_not_allowed_to_add_question_for_this_task);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.checklist).toUpperCase());
        // locationName comes from the intent extras read earlier; loadSubtitle later overwrites
        // this subtitle.
        toolbar.setSubtitle(locationName);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Code 300 is the add-item screen, 1 is task sign-off, and 2 is the sample screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an item is added, the counts are refreshed and the sample screen opens for the
        // returned item, with the full current section list and context.
        if (requestCode == 300) {
            if (resultCode == Activity.RESULT_OK) {
                refreshLists();
                String subAssetName = "";
                String subAssetId = "";
                // Looked up by taskKeyId to find the task's first sub-location for the sample
                // screen.
                Task taskNew = new LocalDataStore().getTask(ItemListActivity.this, taskKeyId);
                List<SubLocation> subLocations = new LocalDataStore().getSubLocationsByTaskId(this, taskNew.getId());
                if (subLocations != null && subLocations.size() > 0) {
                    subAssetName = subLocations.get(0).getSubAssetName();
                    subAssetId = subLocations.get(0).getId();
                }
                // moving to sample
                Item item = (Item) data.getExtras().getSerializable("item");
                Intent sample = new Intent(ItemListActivity.this, SampleActivity.class);
                sample.putExtra("item", item);
                sample.putExtra("companyId", companyId);
                sample.putExtra("scheduleId", scheduleId);
                sample.putExtra("taskId", taskId);
                sample.putExtra("sectionId", sectionId);
                sample.putExtra("sectionKeyId", sectionKeyId);
                sample.putExtra("location", locationName);
                sample.putExtra("roomId", roomId);
                sample.putExtra("title", assetName);
                sample.putExtra("SectionName", sectionName);
                // The item list is queried again so it includes the item just added.
                sample.putExtra("item_list", (Serializable) new LocalDataStore().listItemsByTaskAndSection(this, taskId, sectionKeyId));
                // Passes the count of the currently loaded items list.
                sample.putExtra("position", items.size());
                sample.putExtra("subAssetName", subAssetName);
                sample.putExtra("subAssetId", subAssetId);
                sample.putExtra("rootSectionOneName",rootSectionOneName);
                sample.putExtra("rootSectionTwoName",rootSectionTwoName);
                sample.putExtra("rootSectionOneId",rootSectionOneId);
                sample.putExtra("rootSectionTwoId",rootSectionTwoId);
                sample.putExtra("spotId",spotId);
                sample.putExtra("spotName",spotName);
                startActivityForResult(sample, 2);

            }
        } else if (requestCode == 1) {
            // A completed sign-off closes this screen; anything else reloads the tasks and resets
            // the task spinner.
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else {
                loadTasks();
                loadTaskSpinner();
            }
        } else if (requestCode == 2) {
            // Returning from a sample: the section is reloaded, and the existing adapter is reused
            // when present because it already holds displayedItems.
            items = repository.listItemsByTaskSectionAndScope(ItemListActivity.this, taskId, sectionKeyId, 1);
            if (items == null) items = new ArrayList<>();
            displayedItems.clear();
            displayedItems.addAll(items);
            if (binding.content.itemsRecycler.getAdapter() != null) {
                binding.content.itemsRecycler.getAdapter().notifyDataSetChanged();
            } else {
                itemAdapter = new ItemListAdapter(ItemListActivity.this, displayedItems, companyId, scheduleId, taskId, sectionKeyId, sectionId, locationName, roomId, assetName, sectionName, ItemListActivity.this,rootSectionOneName,rootSectionTwoName,rootSectionOneId,rootSectionTwoId);
                binding.content.itemsRecycler.setAdapter(itemAdapter);
            }
            refreshLists();
        }
    }

    /**
     * Rebuilds task, unit and section labels in place with new counts. The adapters keep their
     * lists and current selections, and notify their spinners.
     */
    private void refreshLists() {
        // Clearing and refilling the same lists keeps the adapters pointing at them, unlike
        // loadTasks, which builds new lists.
        taskNames.clear();
        taskLabels.clear();
        taskByName.clear();
        taskNames.add(getString(R.string.select_units));
        taskLabels.add(getString(R.string.select_units));
        // Loops over the tasks already loaded rather than querying them again; the labels follow
        // the same rules as loadTasks.
        for (Task task : tasks) {
            List<Item> items = new LocalDataStore().getItemsByTask(this, task.getId());
            if (items == null) items = new ArrayList<>();
            List<Item> editedItems = new LocalDataStore().listEditedItemsByTaskAndScope(this, task.getId(), 1);
            String suffix;
            if (editedItems != null) suffix = "  -  " + editedItems.size() + "/" + items.size();
            else suffix = "  -  " + "0" + "/" + items.size();
            task.setTotalItems(items.size());
            if (!TextUtils.isEmpty(task.getTaskName())) {
                taskNames.add(task.getTaskName());
                if (task.getTaskName().lastIndexOf("_") != -1) {
                    String taskSubName = task.getTaskName().substring(0, task.getTaskName().lastIndexOf("_"));
                    if ((!taskSubName.contains(task.getTaskName()))) {
                        try {
                            String[] tasksubNameSplit = taskSubName.split("_");
                            if (tasksubNameSplit.length == 3) {
                                taskSubName = tasksubNameSplit[0] + "_" + tasksubNameSplit[1] + "_" + task.getTaskType().getName();
                            } else {
                                taskSubName = tasksubNameSplit[0] + "_" + task.getTaskType().getName();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    taskLabels.add(taskSubName + suffix);
                } else {
                    taskLabels.add(task.getTaskName() + suffix);
                }

                taskByName.put(task.getTaskName(), task);
            } else {
                String taskName = task.getAsset().getSerialNumber() + "_" + task.getTaskTypeName();
                String taskId = task.getAsset().getSerialNumber() + "_" + task.getTaskTypeName() + "_" +task.getCreatedDate();
                taskNames.add(taskId);
                taskLabels.add(taskName + suffix);
                taskByName.put(taskId, task);
            }
        }
        taskAdapter.notifyDataSetChanged();
        // Expects a task to be selected, since the selected key, the unit types and the sections
        // below all come from that selection.
        int pos = binding.content.taskSpinner.getSelectedItemPosition();
        String selectedTaskLabel = taskNames.get(pos);
        totalItems = taskByName.get(selectedTaskLabel).getTotalItems();
        // Same label rules as loadSubAssetTypes, including the stored name-with-count that the
        // unit listener matches against.
        subAssetLabels.clear();
        for (SubAssetType subAssetType : subAssetTypes) {
            String suffix;
            int filteredCount = (int) new LocalDataStore().countEditedItemsBySpot(this, taskId, subAssetType.getId());
            suffix = "  -  " + filteredCount +"/"+ totalItems;
            subAssetLabels.add(subAssetType.getName() + suffix);
            subAssetType.setNameWithCount(subAssetType.getName() + suffix);
        }
        Collections.sort(subAssetLabels);
        int newCount;
        String newSuffix;
        newCount = (int) new LocalDataStore().countEditedItemsBySpot(this, taskId, getString(R.string.all_units));
        newSuffix = "  -  " + newCount +"/"+ totalItems;
        subAssetLabels.add(0,getString(R.string.all_units)+newSuffix);
        subAssetAdapter.notifyDataSetChanged();

        // The map is rebuilt together with the labels, because its keys include the counts that
        // just changed.
        sectionLabels.clear();
        sectionByLabel.clear();
        sectionLabels.add(getString(R.string.select_sub_checklist));
        for (Section s : sections) {
            String suffix;
            if(!TextUtils.isEmpty(spotId)){
                long sectionCount = repository.countItems(this,s.getId(),taskId);
                long filteredCount = repository.countEditedItems(this,s.getId(),taskId,spotId);
                suffix = "  -  " + filteredCount +"/"+ sectionCount;
            }else{
                long sectionCount = repository.countItems(this,s.getId(),taskId);
                long filteredCount = repository.countEditedItems(this,s.getId(),taskId,getString(R.string.all_units));
                suffix = "  -  " +filteredCount +"/"+ sectionCount;
            }
            sectionLabels.add(s.getName() + suffix);
            sectionByLabel.put(s.getName() + suffix, s);
        }
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the chosen task's scheduled date, looked up by taskKeyId; nothing is shown if the task
     * is not found.
     */
    private void showScheduledDate() {
        Task task = repository.getTask(this, taskKeyId);
        if (task != null) {
            binding.content.scheduledDateText.setVisibility(View.VISIBLE);
            // A null date becomes the text "null", which is not empty and still goes to
            // formatTimestampString.
            String value = task.getScheduledDate() + "";
            if (!TextUtils.isEmpty(value)) value = AppUtils.formatTimestampString(value);
            binding.content.scheduledDateText.setText("" + value);
        }
    }

    /**
     * Static, as the framework requires of a shown fragment; the OK button starts SectionMarkTask
     * on the hosting activity.
     */
    @SuppressLint("ValidFragment")
    public static class SectionNaDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("SECTION N/A");
            builder.setMessage(R.string.all_samples_result_will_be_changed_to_na);
            builder.setPositiveButton("Ok", (dialog, id) -> onPositiveClick(dialog, id));
            builder.setNegativeButton("Cancel", (dialog, id) -> onNegativeClick(dialog, id));
            return builder.create();
        }

        /**
         * Needs the hosting activity to create the inner SectionMarkTask, so the dialog must be
         * shown from an ItemListActivity.
         */
        private void onPositiveClick(DialogInterface dialog, int which) {
            ((ItemListActivity) getActivity()).new SectionMarkTask("na").execute();
        }

        private void onNegativeClick(DialogInterface dialog, int which) {
            dismiss();
        }
    }

    /**
     * Same as SectionNaDialog, but its OK button starts a PASS mark.
     */
    @SuppressLint("ValidFragment")
    public static class SectionPassDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle bundle) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("SECTION PASS");
            builder.setMessage(R.string.all_samples_result_will_be_changed_to_pass);
            builder.setPositiveButton("Ok", (dialog, id) -> onPositiveClick(dialog, id));
            builder.setNegativeButton("Cancel", (dialog, id) -> onNegativeClick(dialog, id));
            return builder.create();
        }

        /**
         * "PASS" is compared ignoring case in SectionMarkTask and applyResultToItems.
         */
        private void onPositiveClick(DialogInterface dialog, int which) {
            ((ItemListActivity) getActivity()).new SectionMarkTask("PASS").execute();
        }

        private void onNegativeClick(DialogInterface dialog, int which) {
            dismiss();
        }
    }

    /**
     * Any extra that is missing leaves its field null.
     */
    private void readIntentExtras() {
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        sectionKeyId = getIntent().getStringExtra("sectionKeyId");
        sectionId = getIntent().getStringExtra("sectionId");
        locationName = getIntent().getStringExtra("location");
        path = getIntent().getStringExtra("path");
        sectionName = getIntent().getStringExtra("SectionName");
        roomId = getIntent().getStringExtra("roomId");
        assetName = getIntent().getStringExtra("assetName");
    }

    /**
     * Empties the search view without submitting, so returning to the screen does not keep an
     * earlier query in the box.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_itemlist, menu);
        // showIssues is read each time the menu is built, so updateIssueVisibility takes effect
        // through invalidateOptionsMenu.
        if (!showIssues) {
            MenuItem issueItem = menu.findItem(R.id.action_issues);
            issueItem.setVisible(false);
        }
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Filtering runs on every keystroke over the current section's items. Submitting only
        // collapses the search view.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                searchItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Matching is a case-insensitive substring test in the default locale, so "door"
                // matches "Front Door Frame".
                final String query = s.toLowerCase(Locale.getDefault());

                displayedItems.clear();
                // An empty query restores every loaded item.
                if (query.isEmpty()) {
                    displayedItems.addAll(items);
                } else {
                    for (Item item : items) {
                        if (item.getName().toLowerCase(Locale.getDefault())
                                .contains(query)) {
                            displayedItems.add(item);
                        }
                    }
                }
                if (itemAdapter != null) itemAdapter.notifyDataSetChanged();
                return false;
            }
        });
        return true;
    }

    /**
     * The N/A and PASS actions confirm through a dialog fragment; issues and sync also fall
     * through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_allNa) {
            FragmentManager fm = getFragmentManager();
            SectionNaDialog newPaSectionTypeDialog = new SectionNaDialog();
            newPaSectionTypeDialog.show(fm, "");
            return true;
        } else if (id == R.id.action_allPass) {
            FragmentManager fm = getFragmentManager();
            SectionPassDialog newPaSectionTypeDialog = new SectionPassDialog();
            newPaSectionTypeDialog.show(fm, "");
            return true;
        }
        if (id == R.id.action_issues) {
            openIssues();
        }
        if (id == R.id.action_sync) {
            syncNow();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Manual sync with two guards: a 3-second debounce and a shared counter in preferences, so
     * only the first queued request starts the sync.
     */
    private void syncNow() {
        // A tap within 3000 ms of the last accepted tap is ignored without any message.
        if (SystemClock.elapsedRealtime() - lastSyncTime < DateUtils.SECOND_IN_MILLIS * 3) {
            return;
        }
        lastSyncTime = SystemClock.elapsedRealtime();
        if (AppUtils.isNetworkConnected(this)) {
            if (AppUtils.isServiceRunning(this, UploadIntentService.class)) {
                Toaster.show(this, R.string.backgroud_sync_running_warning);
            } else {
                AppUtils.putStringPref(this, "manual_sync", "1");
                // The counter starts from the stored value. 0 becomes 1 and starts the sync, while
                // a later request before onDismiss or onReject clears it becomes 2 and only gets a
                // warning.
                int count = AppUtils.getIntPref(getApplicationContext(), "syncTaskQueue");
                count++;
                AppUtils.putIntPref(getApplicationContext(), "syncTaskQueue", count);
                if (count == 1) {
                    LoadingDialog.show(this);
                    SyncManager.getInstance().startSync(this, true, false);
                } else {
                    Toaster.show(this, R.string.backgroud_sync_running_warning);
                }
            }
        } else {
            Toaster.show(this, R.string.no_internet_connection);
        }
    }

    /**
     * Opens issues for the schedule location and the current task; nothing happens when the
     * schedule is not found.
     */
    private void openIssues() {
        Schedule schedule = new LocalDataStore().getSchedule(this, scheduleId, companyId);
        if (schedule != null) {
            Intent issues = new Intent(this, IssuesActivity.class);
            issues.putExtra("towerId", schedule.getLocation().getId());
            issues.putExtra("taskId", taskId);
            startActivity(issues);
        }
    }

    /**
     * Runs on SectionMarkTask's worker thread over the current section's loaded items. It creates
     * a sample for an item without one, or updates all of the item's existing samples for this
     * location.
     */
    private void applyResultToItems(String result) {
        for (Item item : items) {
            // Samples are looked up by item key and the current locationName.
            List<Sample> Samples = repository.getSamplesByItemAndSpot(getApplicationContext(), item.getKeyId(), locationName);
            if (Samples == null || Samples.isEmpty()) {
                Sample sample = new Sample();

                // The id is the current time in milliseconds, and it also forms the new sample's
                // key suffix.
                String id = String.valueOf(System.currentTimeMillis());
                sample.setCreatedDate(System.currentTimeMillis());
                sample.setCompanyId(companyId);
                sample.setScheduleId(scheduleId);
                sample.setTaskId(taskId);
                sample.setSectionId(sectionKeyId);
                sample.setItemId(item.getKeyId());
                sample.setKeyId(item.getKeyId() + "-" + id);
                sample.setId(id);
                sample.setComment("");
                sample.setFaultGroup("");
                sample.setFaultCategeory("");
                // The chain is section key, item key and sample key; for example, section "S2",
                // item "K7" and id "123" give "S2-K7-K7-123".
                sample.setParentIdsChain(sectionKeyId + "-" + item.getKeyId() + "-" + sample.getKeyId());


                sample.setModifiedDate(0L);
                sample.setSpotName(locationName);

                // "na" stores "N/A" and "PASS" stores "PASS"; any other value leaves the result
                // unset.
                if (result.equalsIgnoreCase("na")) {
                    sample.setResult("N/A");
                    sample.setResultKey("N/A");
                } else if (result.equalsIgnoreCase("PASS")) {
                    sample.setResult("PASS");
                    sample.setResultKey("PASS");
                }
                repository.saveSample(this, sample);
            } else {

                // Existing samples also get their rating and a new modified time.
                for (Sample sample : Samples) {
                    sample.setModifiedDate(System.currentTimeMillis());

                    if(result.equalsIgnoreCase("na")){
                        sample.setRating("N/A");
                        sample.setResult("N/A");
                        sample.setResultKey("N/A");
                    } else if(result.equalsIgnoreCase("PASS")) {
                        sample.setRating("PASS");
                        sample.setResult("PASS");
                        sample.setResultKey("PASS");
                    }
                    repository.saveSample(this, sample);
                }
            }
        }
    }

    /**
     * Used when the user may add items: scrolling down hides the add button, and scrolling up
     * shows it again if the configuration and role still allow it.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int i, int y, int i2, int oldScrollY) {
            Log.d("Rowan","Getting the callbak");
            // A positive dy means the scroll position grew, that is, the content scrolled down;
            // zero changes nothing.
            int dy = y - oldScrollY;

            if (dy > 0) { //check for scroll down
                if (binding.fab.getVisibility() == View.VISIBLE) {
                    binding.fab.hide();
                }
            }
            else if (dy < 0) { //check for scroll up
                if (binding.fab.getVisibility() != View.VISIBLE) {
                    if (AppConfig.load(ItemListActivity.this).getItemListScreen().canShowAddItemButton(ItemListActivity.this) && AppUtils.isRoleAllowed(ItemListActivity.this, taskId)) {
                        binding.fab.show();
                    }
                }
            }
        }
    };

    /**
     * Records the page position reported by the page listener.
     */
    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
    }

    /**
     * Refreshes the label counts when the listener reports it has finished.
     */
    @Override
    public void onFinish() {
        refreshLists();
    }

    /**
     * Rebinds only the row at the given position of the current adapter.
     */
    @Override
    public void onPageRemoved(int position) {
        binding.content.itemsRecycler.getAdapter().notifyItemChanged(position);
    }

    /**
     * Sync callbacks post their work to the UI thread because they change the loading dialog and
     * views.
     */
    @Override
    public void onAccept(String tableName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.updateMessage(ItemListActivity.this, tableName);
            }
        });
    }

    /**
     * On success, the queue counter is removed so the next manual sync can start, and then the
     * task list is rebuilt.
     */
    @Override
    public void onDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.removePref(getApplicationContext(), "syncTaskQueue");
                LoadingDialog.dismiss();
                Toaster.show(ItemListActivity.this, R.string.sync_success_title);
                AppUtils.putStringPref(ItemListActivity.this, "manual_sync", "0");
                reloadAfterSync();
            }
        });
    }

    /**
     * Queries the tasks again and installs a new spinner adapter, which returns the task selection
     * to the prompt unless there is only one task.
     */
    private void reloadAfterSync() {
        loadTasks();
        loadTaskSpinner();
    }

    /**
     * On failure, the counter and sync flag are reset as on success, but the lists are not
     * reloaded.
     */
    @Override
    public void onReject(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.removePref(getApplicationContext(), "syncTaskQueue");
                LoadingDialog.dismiss();
                AppUtils.showAlertDialog(ItemListActivity.this, getString(R.string.sync_fail_title), message);
                AppUtils.putStringPref(ItemListActivity.this, "manual_sync", "0");
            }
        });
    }

    /**
     * Sign-off returns under request code 1, which either finishes this screen or reloads the
     * tasks.
     */
    private void openTaskSignOff() {
        Intent taskSignoffIntent = new Intent(this, TaskSignOff.class);
        taskSignoffIntent.putExtra("companyId", companyId);
        taskSignoffIntent.putExtra("scheduleId", scheduleId);
        taskSignoffIntent.putExtra("taskId", taskId);
        taskSignoffIntent.putExtra("locationName", locationName);
        taskSignoffIntent.putExtra("fromActivity", "AssetListActivity");
        taskSignoffIntent.putExtra("iscompleted", "1");
        startActivityForResult(taskSignoffIntent, 1);
    }

    /**
     * Applies PASS or N/A to the current section's items off the UI thread. It shows a
     * non-cancelable progress dialog meanwhile and rebuilds the item adapter afterwards.
     */
    private class SectionMarkTask extends AsyncTask<String, String, String> {


        private final ProgressDialog progressDialog = new ProgressDialog(ItemListActivity.this);
        final String markType;

        public SectionMarkTask(String type) {
            markType = type;
        }

        /**
         * Any exception while saving is turned into "fail", which shows an error toast instead of
         * crashing the worker thread.
         */
        protected String runMarkAll(String... int1) {
            try {

                if (markType.equalsIgnoreCase("PASS")) {
                    applyResultToItems("PASS");
                } else if (markType.equalsIgnoreCase("na")) {
                    applyResultToItems("na");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "fail";
            }
            return "success";
        }

        /**
         * The message depends on the mark type compared ignoring case.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            if (markType.equalsIgnoreCase("PASS")) {
                progressDialog.setMessage(getString(R.string.making_section_pass));
            } else if (markType.equalsIgnoreCase("na")) {
                progressDialog.setMessage(getString(R.string.making_section_na));
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        /**
         * A new adapter over displayedItems makes every row rebind with the results just saved.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);

            if (result.equalsIgnoreCase("success")) {
                itemAdapter = new ItemListAdapter(ItemListActivity.this, displayedItems, companyId, scheduleId, taskId, sectionKeyId, sectionId, locationName, roomId, assetName, sectionName, ItemListActivity.this,rootSectionOneName,rootSectionTwoName,rootSectionOneId,rootSectionTwoId);
                binding.content.itemsRecycler.setAdapter(itemAdapter);
                progressDialog.dismiss();
                if (markType.equalsIgnoreCase("PASS")) {
                    Toast.makeText(ItemListActivity.this, R.string.section_pass_applied_successfully, Toast.LENGTH_LONG).show();
                } else if (markType.equalsIgnoreCase("na")) {
                    Toast.makeText(ItemListActivity.this, R.string.section_na_applied_successfully, Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(ItemListActivity.this, R.string.something_went_wrong_please_try_again, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Delegates to runMarkAll on the worker thread; onPostExecute passes its result to
         * showResult on the UI thread.
         */
        @Override
        protected String doInBackground(String... strings) {
            return runMarkAll(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }
    }

    /**
     * Passes all unaddressed items of the task on a worker thread behind a loading dialog, then
     * opens sign-off.
     */
    private class MoveToPassTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(ItemListActivity.this, getString(R.string.moving_unaddressed_checkpoints_to_pass));
        }

        /**
         * Runs on the worker thread and returns nothing for the UI step to read.
         */
        protected Void moveUnaddressedToPass(Void... samples) {
            markUnaddressedAsPass();
            return null;
        }

        @Override
        protected void onPostExecute(Void samples) {
            onMoveComplete(samples);
        }

        /**
         * Dismisses the loading dialog and opens sign-off once the move has run.
         */
        protected void onMoveComplete(Void response) {
            super.onPostExecute(response);
            LoadingDialog.dismiss();
            openTaskSignOff();
        }

        /**
         * Delegates to moveUnaddressedToPass; onPostExecute then hands over to onMoveComplete on
         * the UI thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            return moveUnaddressedToPass(voids);
        }
    }
}
