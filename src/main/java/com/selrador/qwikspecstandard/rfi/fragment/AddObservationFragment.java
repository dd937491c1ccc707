/*
 * Builds the form for recording an observation or non-conformance against one asset of a tower,
 * then saves the resulting task, item, images and observation to the local store. The screen has
 * two states chosen by whether a task exists. Without one, the user picks phase, floor, asset and
 * activity, and createTask stores a task. With one, the user picks section, type, optional
 * checkpoint and comment, attaches photos, and createObservation stores the record. Cascading text
 * watchers and item-click listeners keep the chosen model objects in step with the dropdown text.
 * Photos come back through onActivityResult and are keyed by one observationId made in onCreate,
 * and the host activity is told the outcome through its LocationCallback.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.AssetTaskBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.ColoredSpinnerAdapter;
import com.selrador.qwikspecstandard.rfi.adapter.RecentImageAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageCallback;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.rfi.callback.LocationCallback;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SettingCategory;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import id.zelory.compressor.Compressor;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LocationCallback} interface
 * to handle interaction events.
 */
public class AddObservationFragment extends Fragment
        implements View.OnClickListener, ImageCallback, ImageIndexCallback {

    /**
     * Location lists behind the floor and asset dropdowns. The adapters show sorted copies of
     * names or serial numbers, so listeners find the chosen object by matching text, not by
     * position. assets is replaced whenever a floor is chosen.
     */
    private List<Location> floors = new ArrayList<>();
    private List<Location> assets = new ArrayList<>();
    /**
     * Tower location loaded in onCreate from towerKeyId and handed back unchanged to the host in
     * finishWithResult.
     */
    Location towerLocation;

    private LocalDataStore dataService;

    private AssetTaskBinding binding;
    private String towerId;
    private String towerKeyId;
    private String companyId;
    private String scheduleId;
    private Schedule schedule;
    /**
     * Numeric observation kind passed in by newInstance. Value 7 picks the observation title, hint
     * and placeholder text. Value 3 enables the checkpoint selector. It also chooses which stored
     * type code createObservation writes.
     */
    private int observationType;

    /**
     * Task that the observation hangs off. While it is null updateFormState shows the
     * task-creation form, and once createTask stores one the same method switches to the
     * observation form.
     */
    private Task task;
    /**
     * Single id made per fragment instance. Every image saved here and the final observation share
     * it, and onResume reloads images by it.
     */
    private String observationId;
    /**
     * Backing list shared with RecentImageAdapter. It is cleared and refilled in place, so the
     * adapter built in refreshImageAdapter sees later additions after a notify call.
     */
    private List<Image> images = new ArrayList<>();

    /**
     * Target file handed to the camera app in captureImage. Its path is reported back when request
     * code 2 returns.
     */
    private File photoFile;
    /**
     * List passed to dataService.createTask. It is cleared and refilled with only the current
     * selectedAsset before each call.
     */
    private List<Location> selectedAssets = new ArrayList<>();
    private LocationCallback callback;
    /**
     * Due date chosen for the observation. setDefaultDueDate and the date picker write it, and
     * createObservation stores its millis as the plan date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Image selectedImage;
    private Location selectedFloor;
    private Location selectedAsset;
    private TaskType selectedTaskType;
    /**
     * Watchers are kept in fields so onDestroy can detach the same instances that setupListeners
     * attached.
     */
    private TextWatcher floorWatcher;
    private TextWatcher assetWatcher;
    private TextWatcher subAssetWatcher;
    private TextWatcher activityWatcher;
    private TextWatcher itemWatcher;
    private Location assetLocation;
    private Location floorLocation;
    /**
     * Sorted serial numbers of the assets under the chosen floor. It backs the dropdown built in
     * onLocationSelected and is reused across calls.
     */
    ArrayList<String> serialNumbers = new ArrayList<>();
    private List<SubAssetType> subAssetTypes = new ArrayList<>();
    private SubAssetType selectedSubAsset;
    private List<Section> sections;
    private Section selectedSection;
    private Item selectedItem;
    private List<TaskType> taskTypes;
    private List<Item> items;
    private Item currentItem;
    /**
     * Source image for the timestamp stamping done when request code 5 returns.
     */
    private File capturedFile;
    /**
     * Adapter position of the image being replaced, kept so the download task can refresh just
     * that row when it finishes.
     */
    private int imagePosition;

    public AddObservationFragment() {
        // Required empty public constructor
    }

    /**
     * Factory for the plain case, where the user must pick floor and asset themselves. The
     * arguments are read back under the same keys in onCreate.
     */
    public static AddObservationFragment newInstance(String towerId, String towerKeyId, String companyId, int observationType) {
        AddObservationFragment fragment = new AddObservationFragment();
        Bundle args = new Bundle();
        args.putString("towerId", towerId);
        args.putString("companyId", companyId);
        args.putString("towerKeyId", towerKeyId);
        args.putInt("observationType", observationType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory that also presets the asset and floor. bindInitialValues locks the asset field when
     * assetLocation is given, and applies floorLocation only when an asset was also given.
     */
    public static AddObservationFragment newInstance(String towerId, String towerKeyId, String companyId, int observationType, Location assetLocation, Location floorLocation) {
        AddObservationFragment fragment = new AddObservationFragment();
        Bundle args = new Bundle();
        args.putString("towerId", towerId);
        args.putString("companyId", companyId);
        args.putString("towerKeyId", towerKeyId);
        args.putInt("observationType", observationType);
        args.putSerializable("assetLocation", assetLocation);
        args.putSerializable("floorLocation", floorLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement LocationCallback; otherwise this cast throws
        // ClassCastException as soon as the fragment is attached.
        callback = (LocationCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // One store instance is kept for most lookups, though several methods create a fresh
        // LocalDataStore per call.
        dataService = new LocalDataStore();

        if (getArguments() != null) {
            this.companyId = getArguments().getString("companyId");
            this.towerId = getArguments().getString("towerId");
            this.towerKeyId = getArguments().getString("towerKeyId");
            this.observationType = getArguments().getInt("observationType");
            // The tower Location is resolved once here by its key id and kept for the result
            // callback.
            this.towerLocation = dataService.getLocation2(getContext(), towerKeyId);
            assetLocation = (Location) getArguments().getSerializable("assetLocation");
            floorLocation = (Location) getArguments().getSerializable("floorLocation");
        }
        // The schedule is looked up for the tower at level 4. setupToolbar reads
        // schedule.getLocation() with no null check, so the fragment expects a schedule to exist
        // for the tower.
        this.schedule = dataService.findScheduleByLocationAndLevel(this.getContext(), towerKeyId, 4);
        if (this.schedule != null) {
            this.scheduleId = schedule.getId();
        }
        // IdGenerator output is turned into a string by concatenating with an empty string.
        this.observationId = IdGenerator.nextId() + "";
        List<Task> tasks = new ArrayList<>();
        if (tasks.size() > 0) {
            task = tasks.get(0);
        }
        if (task != null && task.getAsset() != null) {
            selectedFloor = new LocalDataStore().getLocation2(getContext(), task.getAsset().getParentLocationKeyId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. bindInitialValues fills preset floor and asset text before
        // setupListeners attaches watchers, so that text does not trigger the clearing logic.
        // refreshImageAdapter needs setupImageList's layout manager. updateFormState decides which
        // form half is shown and loads its lists.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_ncr, container, false);
        setupToolbar();
        bindInitialValues();
        setupListeners();
        setupImageList();
        refreshImageAdapter();
        setupItemListeners();
        updateFeatureVisibility();
        updateFormState();
        setDefaultDueDate();
        return binding.getRoot();
    }

    /**
     * Each of the two buttons is only ever made visible when its AppConfig add-image flag is on.
     * Nothing here hides them, so the layout's default state applies when a flag is off.
     */
    private void updateFeatureVisibility() {
        if (AppConfig.load(getContext()).getAddImage().isCameraButtonVisible(getContext())) {
            binding.btnUnitBack.setVisibility(View.VISIBLE);
        }
        if (AppConfig.load(getContext()).getAddImage().isGalleryButtonVisible(getContext())) {
            binding.btnUnitForward.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the phase list from up to three config flags, in the fixed order STRUCTURE, FINISHES,
     * SNAGGING. loadActivities later matches the selected entry against task type acronym codes
     * case-insensitively.
     */
    private void loadCategorySpinner() {
        ArrayList<String> categories = new ArrayList<>();
        if (AppConfig.load(getActivity()).getAddRfiScreen().isStructurePhaseVisible(getActivity())) {
            categories.add("STRUCTURE");
        }
        if (AppConfig.load(getActivity()).getAddRfiScreen().isFinishesPhaseVisible(getActivity())) {
            categories.add("FINISHES");
        }
        if (AppConfig.load(getActivity()).getAddRfiScreen().isSnaggingPhaseVisible(getActivity())) {
            categories.add("SNAGGING");
        }
        SuggestionSpinnerAdapter adapter = new SuggestionSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, categories);
        binding.spinnerPhase.setAdapter(adapter);
    }

    private void setupListeners() {
        // Watcher for the activity field. Any edit toggles its clear icon and drops the chosen
        // TaskType, so typed text never stands in for a real selection.
        this.activityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(sequence)) {
                    binding.ivClose.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivClose.setVisibility(View.VISIBLE);
                }
                // Picking from the dropdown writes the text before the item-click listener runs,
                // so this reset happens first and the listener then sets the new TaskType.
                selectedTaskType = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        // Watcher for the checkpoint field. It toggles its icon on empty text and forgets
        // selectedItem on every edit, so a typed checkpoint is later treated as a new item by
        // createObservation.
        this.itemWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(sequence)) {
                    binding.ivMic.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivMic.setVisibility(View.VISIBLE);
                }
                selectedItem = null;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Watcher for the floor field. A floor change invalidates everything below it, so it
        // clears the floor, asset and activity selections and empties and disables the asset,
        // sub-asset and activity fields.
        this.floorWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.ivCamera.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivCamera.setVisibility(View.VISIBLE);
                }
                // Cleared before onFloorFieldClick or the item-click listener can set a new floor.
                // A floor picked from the dropdown is therefore restored by the listener that runs
                // after the text changes.
                selectedFloor = null;
                selectedAsset = null;
                selectedTaskType = null;
                resetAssetField();
                resetSubAssetField();
                resetActivityField();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Watcher for the asset field. Editing it clears the asset and activity and resets the two
        // fields that depend on the asset, but leaves the floor alone.
        this.assetWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.ivAttach.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivAttach.setVisibility(View.VISIBLE);
                }
                selectedAsset = null;
                selectedTaskType = null;
                resetActivityField();
                resetSubAssetField();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };


        // Watcher for the sub-asset field. It only toggles the clear icon, since free text there
        // is stored as is by createObservation.
        this.subAssetWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.ivGallery.setVisibility(View.INVISIBLE);
                } else {
                    binding.ivGallery.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Watchers are added only to fields that can be edited. When bindInitialValues preset a
        // floor or asset, that field is locked, and leaving it unwatched keeps the preset
        // selection from being cleared.
        binding.spinnerTaskType.addTextChangedListener(activityWatcher);
        if(this.selectedFloor == null) {
            binding.spinnerFloor.addTextChangedListener(this.floorWatcher);
        }
        if(selectedAsset == null) {
            binding.spinnerAsset.addTextChangedListener(this.assetWatcher);
        }
        // The checkpoint watcher is added here only if a task already exists. Otherwise
        // updateFormState adds it once a task is created and the type is 3.
        if (task != null) {
            binding.cacvItemSelector.addTextChangedListener(itemWatcher);
        }
        binding.etAddUnit.addTextChangedListener(this.subAssetWatcher);


        binding.spinnerTaskType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityDropDown();
            }
        });
        binding.cacvItemSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemDropDown();
            }
        });
        // Tapping a floor, asset or sub-asset field opens its suggestion list through the matching
        // show method.
        binding.spinnerFloor.setOnClickListener(this::onFloorFieldClick);

        binding.spinnerAsset.setOnClickListener(this::onAssetFieldClick);

        binding.etAddUnit.setOnClickListener(this::onSubAssetFieldClick);
    }

    private void onFloorFieldClick(View view) {
        showFloorDropDown();
    }
    private void onAssetFieldClick(View view) {
        showAssetDropDown();
    }

    private void onSubAssetFieldClick(View view) {
        showSubAssetDropDown();
    }

    /**
     * The list is opened by tap only when the field is empty. With text present, the field's own
     * filtering decides what is suggested.
     */
    private void showFloorDropDown() {
        if (TextUtils.isEmpty(binding.spinnerFloor.getText())) {
            binding.spinnerFloor.showDropDown();
        }
    }

    private void showItemDropDown() {
        if (TextUtils.isEmpty(binding.cacvItemSelector.getText())) {
            binding.cacvItemSelector.showDropDown();
        }
    }

    private void showAssetDropDown() {
        if (TextUtils.isEmpty(binding.spinnerAsset.getText())) {
            binding.spinnerAsset.showDropDown();
        }
    }

    private void showSubAssetDropDown() {
        if (TextUtils.isEmpty(binding.etAddUnit.getText())) {
            binding.etAddUnit.showDropDown();
        }
    }

    /**
     * Reloads this observation's images from the store on every resume and rebuilds the adapter,
     * so images saved through the host callback while another screen was in front show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.images.clear();
        this.images.addAll(new LocalDataStore().findImagesByObservation(getContext(), observationId));
        refreshImageAdapter();
    }

    /**
     * Sets up the fragment's own toolbar, with a title chosen by observationType, the schedule's
     * location name as subtitle, and a back arrow.
     */
    private void setupToolbar() {

        // The dashboard's own toolbar is hidden so only this fragment's toolbar shows.
        if (getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).toolbar.setVisibility(View.GONE);
        }
        // Type 7 uses the add_obs title and every other type uses add_nc. Both branches read the
        // schedule's location name.
        if (observationType == 7) {
            binding.toolbar.setTitle(getString(R.string.add_obs).toUpperCase());
            binding.toolbar.setSubtitle(schedule.getLocation().getLocationName());
            binding.toolbar.setSubtitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            binding.toolbar.setTitle(getString(R.string.add_nc).toUpperCase());
            binding.toolbar.setSubtitle(schedule.getLocation().getLocationName());
            binding.toolbar.setSubtitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

        }
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::onToolbarBack);

        // The back arrow is routed to onBackPressed of whichever host it finds, RfiActivity or
        // DashboardActivity. With any other host it does nothing.
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof RfiActivity) {
                    ((RfiActivity) getContext()).onBackPressed();
                } else if (getContext() instanceof DashboardActivity) {
                    ((DashboardActivity) getContext()).onBackPressed();
                }
            }
        });
    }

    private void onToolbarBack(View view) {
        ((RfiActivity) getContext()).onBackPressed();
    }

    /**
     * Switches the bound layout between the two form states. With no task it loads phases and,
     * unless a floor is already known, the floor list. With a task it hides the NCR floor and
     * asset pickers, loads sections, shows the type picker only if config allows, and shows the
     * checkpoint selector only for type 3.
     */
    private void updateFormState() {
        if (this.task == null) {
            binding.setVisible(true);
            binding.setShowNcr(false);
            loadCategorySpinner();
            if (selectedFloor == null) {
                loadFloors();
            }
        } else {
            binding.setVisible(false);
            binding.setShowNcr(true);
            binding.tvSelectFloorNcr.setVisibility(View.GONE);
            binding.spinnerSelectFloorNcr.setVisibility(View.GONE);
            binding.tvSelectTaskTypeNcr.setVisibility(View.GONE);
            binding.spinnerSelectAssetNcr.setVisibility(View.GONE);
            loadSections(task);
            // When the config denies this, the type spinner stays without an adapter, yet the
            // image buttons and createObservation still require a non-zero selected position.
            if (AppConfig.load(getContext()).getCreateNcrScreen().canAccessSafetyNcr(getContext())) {
                loadObservationTypes();
                binding.llNcrType.setVisibility(View.VISIBLE);
            } else {
                binding.llNcrType.setVisibility(View.GONE);
            }
            // Only type 3 asks for a checkpoint. For other types createItem names the item after
            // the comment text.
            if (observationType == 3) {
                binding.rlItemSelector.setVisibility(View.VISIBLE);
                binding.cacvItemSelector.addTextChangedListener(itemWatcher);
            } else {
                binding.rlItemSelector.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Registers this fragment as the layout's click listener, which routes every button id into
     * onClick. It also applies the type-7 hint and locks preset locations.
     */
    private void bindInitialValues() {
        binding.setClickListener(this);
        if (observationType == 7) {
            binding.etAddComment.setHint("Add Comment");
        }
        if (assetLocation != null) {
            binding.spinnerAsset.setEnabled(false);
            binding.spinnerAsset.setText(assetLocation.getLocationName());
            selectedAsset = assetLocation;
            // The preset floor is used only when an asset was also preset. A floor on its own is
            // ignored and the user picks floors normally.
            if (floorLocation != null) {
                binding.spinnerFloor.setEnabled(false);
                binding.spinnerFloor.setText(floorLocation.getLocationName());
                selectedFloor = floorLocation;
            }
        }
    }

    /**
     * Fills the due date with today plus seven days and syncs the calendar field, so an untouched
     * form still gets a plan date.
     */
    private void setDefaultDueDate() {
        Calendar cal = Calendar.getInstance();
        // The offset is 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int (maximum
        // about 2.147e9) before it is widened for the addition.
        cal.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        final DecimalFormat mFormat = new DecimalFormat("00");
        // Builds day-month-year with two-digit padding. For example, day 5 and Calendar month 2
        // give "05-03-" followed by the year. The year is printed in full because "00" only sets a
        // minimum digit count. Calendar months start at zero, hence month + 1.
        String dueDate = mFormat.format(Double.valueOf(day)) + "-"
                + mFormat.format(Double.valueOf(month + 1)) + "-" + mFormat.format(Double.valueOf(year));
        binding.actvDate.setText(dueDate);
        // Copies the same instant into the field that createObservation reads, so the shown text
        // and the stored plan date agree.
        calendar.setTimeInMillis(cal.getTimeInMillis());
    }

    private void setupItemListeners() {
        // A new phase empties the activity field and reloads activities filtered to that phase.
        binding.spinnerPhase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                resetActivityField();
                loadActivities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Resolves the chosen floor name back to its Location, then loads that floor's assets into
        // the task-form asset dropdown by passing "task" to onLocationSelected.
        binding.spinnerFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first floor whose name matches wins, so floors sharing a name resolve to the
                // earliest in the floors list.
                for (Location loc : floors) {
                    if (adapterView.getItemAtPosition(i).equals(loc.getLocationName())) {
                        selectedFloor = loc;
                        AppUtils.hideKeyboard(getActivity());
                        onLocationSelected(selectedFloor, "task");
                        break;
                    }
                }
            }
        });

        // Resolves the chosen activity name against taskTypes, which loadActivities filled. The
        // first name match wins.
        binding.spinnerTaskType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (TaskType taskType : taskTypes) {
                    if (adapterView.getItemAtPosition(i).equals(taskType.getName())) {
                        selectedTaskType = taskType;
                        AppUtils.hideKeyboard(getActivity());
                        break;
                    }
                }
            }
        });

        // Section 0 is the "Select Section" placeholder from loadSections, so the lookup finds
        // nothing for it and selectedSection keeps its previous value.
        binding.spinnerSection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                for (Section section : sections) {
                    if (adapterView.getSelectedItem().equals(section.getName())) {
                        selectedSection = section;
                        break;
                    }
                }
                // The placeholder disables and empties the checkpoint field. A real section loads
                // its items scoped to the task.
                if (i == 0) {
                    clearItemSelection();
                    binding.cacvItemSelector.setEnabled(false);
                } else {
                    loadItems(task);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Resolves the chosen checkpoint text to an Item from the list loaded by loadItems. The
        // first name match wins.
        binding.cacvItemSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (Item item : items) {
                    if (adapterView.getItemAtPosition(i).equals(item.getName())) {
                        selectedItem = item;
                        AppUtils.hideKeyboard(getActivity());
                        break;
                    }
                }
            }
        });

        // Assets are shown by serial number, so matching is on serial. Choosing one reloads the
        // phase's activities and loads sub-asset types for the asset's type key.
        binding.spinnerAsset.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (Location location : assets) {
                    if (adapterView.getItemAtPosition(i).equals(location.getSerialNumber())) {
                        selectedAsset = location;
                        AppUtils.hideKeyboard(getActivity());
                        loadActivities();
                        // Reads getAssetType() on the chosen asset without a null check, so assets
                        // listed here are expected to carry a type.
                        loadSubAssets(selectedAsset.getAssetType().getKeyId());
                        break;
                    }
                }
            }
        });

        // No break here, so when names repeat the last matching SubAssetType is kept. An empty or
        // null list leaves selectedSubAsset unchanged.
        binding.etAddUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (subAssetTypes != null && subAssetTypes.size() > 0) {
                    for (SubAssetType subAsset : subAssetTypes) {
                        if (adapterView.getItemAtPosition(i).equals(subAsset.getName())) {
                            selectedSubAsset = subAsset;
                        }
                    }
                }
            }
        });

        // NCR-form asset spinner, filled in onLocationSelected's non-"task" branch. The asset is
        // resolved by serial number on every selection, including the programmatic one made there.
        binding.spinnerSelectAssetNcr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                for (Location location : assets) {
                    if (adapterView.getSelectedItem().equals(location.getSerialNumber())) {
                        selectedAsset = location;
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // NCR-form floor spinner. Each selection resolves the floor by name and reloads the NCR
        // asset spinner, preselecting the task's asset.
        binding.spinnerSelectFloorNcr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                for (Location location : floors) {
                    if (adapterView.getSelectedItem().equals(location.getLocationName())) {
                        selectedFloor = location;
                        onLocationSelected(selectedFloor, "ncr");
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens a date picker starting at today. The picked date is shown as dd-MM-yyyy and stored
        // in calendar for the plan date.
        binding.dateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int year, int month,
                                          int day) {
                        final DecimalFormat mFormat = new DecimalFormat("00");
                        String dueDate = mFormat.format(Double.valueOf(day)) + "-"
                                + mFormat.format(Double.valueOf(month + 1)) + "-" + mFormat.format(Double.valueOf(year));
                        binding.actvDate.setText(dueDate);
                        // Sets the date with the time at 00:00:00, so the plan date is the start
                        // of the picked day.
                        calendar.set(year, month, day, 0, 0, 0);
                    }
                }, year, month, day);
                // The minimum is one second before now so that today itself stays selectable while
                // earlier days are blocked.
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                mDatePicker.show();
            }
        });

    }

    /**
     * Clears both the text and the resolved item, so createObservation sees no checkpoint at all.
     */
    private void clearItemSelection() {
        binding.cacvItemSelector.setText("");
        selectedItem = null;
    }

    /**
     * Enables the sub-asset field and fills it with sorted names of the sub-asset types for the
     * given asset type key. subAssetTypes keeps the unsorted objects for name lookup.
     */
    private void loadSubAssets(String keyId) {
        binding.etAddUnit.setEnabled(true);
        subAssetTypes = new LocalDataStore().getSubAssetTypes(getContext(), keyId);
        ArrayList<String> subAssetsTitles = new ArrayList<>();
        for (SubAssetType subAsset : subAssetTypes) {
            subAssetsTitles.add(subAsset.getName());
        }
        Collections.sort(subAssetsTitles);
        ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(getContext(), R.layout.simple_spinner_item, subAssetsTitles);
        binding.etAddUnit.setAdapter(adapter);
    }

    /**
     * Loads the tower's child locations as floors, sorts their names for display, and keeps the
     * Location list for lookup. A null result gives an empty dropdown.
     */
    private void loadFloors() {
        binding.spinnerFloor.setEnabled(true);
        ArrayList<String> floorNames = new ArrayList<>();
        floors = getFloors();
        if (floors != null) {
            for (Location loc : floors) {
                floorNames.add(loc.getLocationName());
            }
        }
        Collections.sort(floorNames);
        SuggestionSpinnerAdapter adapter = new SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, floorNames);
        binding.spinnerFloor.setAdapter(adapter);
    }

    /**
     * Rebuilds the activity dropdown from every stored task type whose acronym code equals the
     * selected phase, ignoring case. For example, phase "FINISHES" keeps types coded "finishes".
     * It needs spinnerPhase to have a selected item.
     */
    private void loadActivities() {
        binding.spinnerTaskType.setEnabled(true);
        ArrayList<String> activityNames = new ArrayList<>();
        taskTypes = dataService.listAllTaskTypes(getContext());
        if (taskTypes != null) {
            for (TaskType taskType : taskTypes) {
                // toString is called on the selected phase each loop pass, so an empty phase list
                // would fail here when there is a task type to test.
                if (binding.spinnerPhase.getSelectedItem().toString().equalsIgnoreCase(taskType.getAcronymCode())) {
                    activityNames.add(taskType.getName());
                }
            }
        }
        Collections.sort(activityNames);
        SuggestionSpinnerAdapter adapter = new SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, activityNames);
        binding.spinnerTaskType.setAdapter(adapter);
    }

    private List<Location> getFloors() {
        return dataService.getLocations(getContext(), towerKeyId);
    }

    /**
     * Central click handler for the buttons bound in bindInitialValues. Each case either validates
     * and proceeds, or clears a field together with everything that depends on it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_task:
                // Checks are reported in order floor, asset, activity. The generic message covers
                // the remaining cases, such as a missing schedule.
                if (selectedFloor == null || selectedAsset == null
                        || schedule == null || selectedAssets == null || selectedTaskType == null) {
                    if (selectedFloor == null) {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_a_floor));
                    } else if (selectedAsset == null) {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_units_to_proceed));
                    } else if (selectedTaskType == null) {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_valid_activity));
                    } else {
                        AppUtils.showAlertDialog(getContext(), "Alert", "Please make sure you have selected Asset and TaskType");
                    }
                } else {
                    confirmProceed();
                }
                break;
            case R.id.btn_create:
                createObservation();
                break;
            case R.id.btn_cancel:
                new LocalDataStore().countByStage(getContext(), task.getKeyId());
                finishWithResult();
                break;
            case R.id.acib_add_image:
                // Both image buttons require a real section and type first, because
                // saveImageForTask reads selectedSection when the returned picture is stored.
                if (binding.spinnerSection.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_section));
                } else if (binding.spinnerNcrType.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_nc_type));
                } else {
                    captureImage();
                }
                break;
            case R.id.acib_choose_image:
                if (binding.spinnerSection.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_section));
                } else if (binding.spinnerNcrType.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_nc_type));
                } else {
                    pickImageFromGallery();
                }
                break;
            // Clearing a parent field cascades: floor clears asset, activity and sub-asset, while
            // asset clears only activity and sub-asset.
            case R.id.btn_clear_floor:
                selectedFloor = null;
                binding.spinnerFloor.setText("");
                resetAssetField();
                resetActivityField();
                resetSubAssetField();
                break;
            case R.id.btn_clear_asset:
                selectedAsset = null;
                binding.spinnerAsset.setText("");
                resetActivityField();
                resetSubAssetField();
                break;
            case R.id.btn_clear_subasset:
                binding.etAddUnit.setText("");
                break;
            case R.id.btn_clear_activity:
                selectedTaskType = null;
                binding.spinnerTaskType.setText("");
                break;
            case R.id.btn_clear_item:
                clearItemSelection();
                break;
        }
    }

    /**
     * Each reset empties the text, removes the adapter and disables the field, so a dependent
     * field cannot be filled until its parent is chosen again.
     */
    private void resetAssetField() {
        binding.spinnerAsset.setText("");
        binding.spinnerAsset.setAdapter(null);
        binding.spinnerAsset.setEnabled(false);
        selectedAsset = null;
    }

    private void resetActivityField() {
        binding.spinnerTaskType.setText("");
        binding.spinnerTaskType.setAdapter(null);
        binding.spinnerTaskType.setEnabled(false);
        selectedTaskType = null;
    }

    private void resetSubAssetField() {
        binding.etAddUnit.setText("");
        binding.etAddUnit.setAdapter(null);
        binding.etAddUnit.setEnabled(false);
    }

    private void showActivityDropDown() {
        if (TextUtils.isEmpty(binding.spinnerTaskType.getText())) {
            binding.spinnerTaskType.showDropDown();
        }
    }



    /**
     * Asks for confirmation before creating the task. OK leads to createTask and Cancel just
     * dismisses the dialog.
     */
    private void confirmProceed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.do_you_want_to_proceed_next);
        builder.setTitle(R.string.save_and_add_details);
        builder.setPositiveButton(R.string.ok, this::onProceedConfirmed);
        builder.setNegativeButton(R.string.cancel, AddObservationFragment::onProceedCancelled);
        builder.create().show();
    }

    private void onProceedConfirmed(DialogInterface dialog, int which) {
        createTask();
    }

    private static void onProceedCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Repeats the onClick checks, since the selection may have changed while the dialog was open.
     * It then stores a task for the current schedule, task type and single asset.
     */
    private void createTask() {
        if (selectedFloor == null || selectedAsset == null
                || schedule == null || selectedAssets == null || selectedTaskType == null) {
            if (selectedFloor == null) {
                AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_a_floor));
            } else if (selectedAsset == null) {
                AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_units_to_proceed));
            } else if (selectedTaskType == null) {
                AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_valid_activity));
            } else {
                AppUtils.showAlertDialog(getContext(), "Alert", "Please make sure you have selected Asset and TaskType");
            }

        } else {
            // The store receives a one-element list holding only the currently selected asset.
            selectedAssets.clear();
            selectedAssets.add(this.selectedAsset);
            task = dataService.createTask(getContext(), companyId, schedule.getId(), false, selectedTaskType.getId(), selectedAssets);
            if (task != null) {
                // On success the form switches to the observation half, with sections and types
                // loaded for the new task. A null result shows an alert and leaves the form as it
                // was.
                updateFormState();
            } else {
                AppUtils.showAlertDialog(getContext(), getString(R.string.user_id), getString(R.string.alert_msg));
            }
        }
    }

    /**
     * Asks the media store picker for an image. The result returns under request code 1 with a
     * content Uri in data.
     */
    private void pickImageFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 1);
    }

    /**
     * Creates an empty file in the photo directory and asks a camera app to write into it through
     * a FileProvider Uri. The result returns under request code 2 and photoFile gives its path.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoFile = createImageFile();
        if (photoFile == null) {
            Toaster.showText(getContext(), R.string.please_try_different_image);
            return;
        }
        // FileProvider only resolves this authority when a provider with the same authority is
        // declared in the app manifest.
        Uri photoURI = FileProvider.getUriForFile(getContext(), "com.selrador.qwikspecstandard", photoFile);
        takePictureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoURI);
        // Grant permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the write grant flag covers the EXTRA_OUTPUT Uri. On Jelly Bean
            // through KitKat the Uri must also be put in ClipData for the grant to reach the
            // camera app.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The label "A photo" only names the clip entry; the grant comes from the Uri it
            // carries.
            takePictureIntent.setClipData(ClipData.newUri(getContext().getContentResolver(), "A photo", photoURI));
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // The camera is started only when some app can handle the capture intent. Otherwise
        // nothing happens and no result arrives.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 2);
        }

    }


    /**
     * Returns a new unique .jpg in the photo directory, or null if creation fails. Callers treat
     * null as "could not prepare a file".
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "image" + timeStamp;
        File storageDir = getPhotoDirectory();
        File image = null;
        try {
            // createTempFile adds random characters after the prefix, so two files made in the
            // same second still get distinct names.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Returns the QwikSpec folder at the root of external storage, creating that single level if
     * needed. mkdir's result is not checked.
     */
    private File getPhotoDirectory() {
        File storageDir = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        return storageDir;
    }

    /**
     * Dispatches returning activities by request code, and only when the result is RESULT_OK. Code
     * 1 is a gallery pick, 2 a camera capture, 100 an edited image, 200 a replaced image and 5 a
     * timestamp stamp.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    // Resolves the picked content Uri to a file path through the MediaStore DATA
                    // column, reading the first row of the cursor.
                    Uri uri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor myCursor =
                            getContext().getContentResolver().query(uri, projection, null, null, null);
                    assert myCursor != null;
                    myCursor.moveToFirst();
                    String imagePath = myCursor.getString(myCursor.getColumnIndex(projection[0]));
                    myCursor.close();
                    boolean isFromCamera = false;
                    boolean isSelected = true;
                    if (imagePath != null) {
                        File tempCurrentFile = new File(imagePath);
                        boolean isExternalCopy = true;
                        // The picked file is always copied into a new file in the photo directory,
                        // and the copy's path is what gets reported.
                        File temp = createImageFile();
                        if (temp == null) {
                            Toaster.showText(getContext(), R.string.actual_file_not_found__);
                            break;
                        }
                        // The check below runs on the original path, so a pick from inside the
                        // QwikSpec folder is still copied but reported with both flags false.
                        AppUtils.copyFileQuietly(tempCurrentFile, temp);
                        imagePath = temp.getAbsolutePath();
                        // Files already inside the app's photo directory are not marked as external copies
                        if (tempCurrentFile.getAbsolutePath().contains("QwikSpec")) {
                            isSelected = false;
                            isExternalCopy = false;
                        }
                        callback.onOptionsConfirmed(imagePath, observationId, isFromCamera, isSelected, isExternalCopy);
                    } else {
                        Toaster.showText(getContext(), R.string.actual_file_not_found__);
                    }
                    break;
                case 2:
                    // A camera result is reported with the camera flag and both other flags true,
                    // using the file prepared in captureImage.
                    isFromCamera = true;
                    isSelected = true;
                    boolean isExternalCopy = true;
                    if (photoFile != null) {
                        callback.onOptionsConfirmed(photoFile.getAbsolutePath(), observationId, isFromCamera, isSelected, isExternalCopy);
                    }
                    break;
                // Code 100 expects extras imagePath, isFromCamera and imageEditOption, which
                // onImageEdited uses to store the image and possibly start another capture.
                case 100:
                    if (data != null) {
                        onImageEdited(data.getExtras().getString("imagePath"), data.getExtras().getBoolean("isFromCamera"), data.getExtras().getInt("imageEditOption"));
                    }
                    break;
                // Code 200 expects extras imagePath and imageId, and updates the stored image
                // record in saveImage.
                case 200:
                    if (data != null) {
                        saveImage(data.getExtras().getString("imagePath"), data.getExtras().getString("imageId"));
                    }
                    break;
                // Code 5 stamps capturedFile with its timestamp and stores the result as a new
                // image for this task.
                case 5:
                    saveImageForTask(stampImageTimestamp());
                    break;
            }
        }
    }

    /**
     * Points an existing stored image at a new path and marks it as present on the client, not on
     * the server, and not uploaded. It reloads the list only when the save succeeds.
     */
    private void saveImage(String imagePath, String imageId) {
        Image image = new LocalDataStore().loadImage(getContext(), imageId);
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(imagePath);
        image.setModifiedDate(System.currentTimeMillis());
        if (new LocalDataStore().saveImage(getContext(), image)) {
            this.images.clear();
            this.images.addAll(new LocalDataStore().findImagesByObservation(this.getContext(), observationId));
            refreshImageAdapter();
        }
    }

    /**
     * Options 1 and 2 just store the edited image. Option 3 stores it and immediately starts
     * another capture from the same source. Any other value does nothing.
     */
    private void onImageEdited(String imagePath, boolean isFromCamera, int imageEditOption) {
        switch (imageEditOption) {
            case 1:
                saveImageForTask(imagePath);
                break;
            case 2:
                saveImageForTask(imagePath);
                break;
            case 3:
                saveImageForTask(imagePath);
                // The next image comes from the same source the edited one came from: camera or
                // gallery.
                if (isFromCamera) {
                    captureImage();
                } else {
                    pickImageFromGallery();
                }
                break;
        }
    }

    /**
     * Compresses capturedFile and draws its last-modified time onto the compressed copy, then
     * overwrites that copy and returns its path.
     */
    private String stampImageTimestamp() {
        File outputFile = null;
        if (capturedFile != null) {
            outputFile = compressImage(capturedFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A mutable bitmap is required here, because Canvas throws on an immutable bitmap.
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
            Canvas canvas = new Canvas(bitmap);
            Calendar calendar = Calendar.getInstance();
            // The stamp uses the file's last-modified time, not the current time, formatted as
            // yyyy-MM-dd HH:mm:ss in the device locale.
            String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(capturedFile.lastModified());
            Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            tPaint.setColor(Color.RED);
            tPaint.setTextSize(20.0f);

            tPaint.setStyle(Paint.Style.FILL);
            tPaint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            tPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Rect bounds = new Rect();
            tPaint.getTextBounds(stamp, 0, stamp.length(), bounds);

            int x = canvas.getWidth() / 2;
            int y = canvas.getHeight() - 10;
            canvas.drawBitmap(bitmap, 0, 0, null);
            // The text starts at the left edge with its baseline 10 pixels above the bottom, in
            // red 20-pixel type with a black shadow so it stays readable on light areas.
            canvas.drawText(stamp, 0, y, tPaint);
            try {
                FileOutputStream out = new FileOutputStream(outputFile);
                // The stamped bitmap is re-encoded at JPEG quality 100 over the compressed file,
                // so the size limits from compressImage still hold.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputFile.getAbsolutePath();
    }

    /**
     * Scales the image down to fit within 540 by 380 pixels at JPEG quality 70 and writes the copy
     * into the QwikSpec folder. If compression fails, the original file is returned.
     */
    private File compressImage(File file) {
        File imageFile;
        try {
            imageFile = new Compressor(getContext())
                    .setMaxWidth(540)
                    .setMaxHeight(380)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + "/QwikSpec")
                    .compressToFile(file);
        } catch (IOException e) {
            // Compressor 2.x throws where 1.x did not; the uncompressed file is stamped instead.
            e.printStackTrace();
            imageFile = file;
        }
        return imageFile;
    }

    /**
     * Stores a new image record for the current task, section and observation, and appends it to
     * the shown list. It needs both task and selectedSection to be set.
     */
    private void saveImageForTask(String imagePath) {
        Image image = new Image();
        // The id joins path and observation id. For example, path "/q/a.jpg" with observation "42"
        // gives "/q/a.jpg-42", so the same file added twice to one observation gets the same id.
        String imgId = imagePath + "-" + observationId;
        image.setId(imgId);
        image.setComment("");
        image.setFileType("image");
        image.setCompanyId(this.companyId);
        image.setDefectId(imgId);
        image.setFaultCategory("");
        image.setFaultGroup("");
        image.setObservationId(observationId);
        image.setPath(imagePath);
        image.setScheduleId(this.scheduleId);
        image.setSampleId(observationId);
        // selectedSection is read without a null check, which is why both image buttons first
        // require a section to be chosen.
        image.setSectionId(selectedSection.getId());
        image.setTaskId(this.task.getId());
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setCreatedDate(System.currentTimeMillis());
        image.setModifiedDate(System.currentTimeMillis());
        // The list and adapter change only when the store reports success, so a failed save shows
        // nothing new.
        if (new LocalDataStore().saveImage(getContext(), image)) {
            images.add(image);
            binding.rvRecentlyAdded.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A horizontal strip of recent images. This must be set before refreshImageAdapter attaches an
     * adapter.
     */
    private void setupImageList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.rvRecentlyAdded.setLayoutManager(layoutManager);
    }

    /**
     * Builds a new adapter over the shared images list each time, giving it the host callback and
     * passing this fragment in two argument slots, which implements both image callback
     * interfaces.
     */
    private void refreshImageAdapter() {
        RecentImageAdapter adapter = new RecentImageAdapter(getContext(), images, this.callback, this, this, null);
        binding.rvRecentlyAdded.setAdapter(adapter);
    }

    /**
     * Called from the adapter to remove an image. It finds the image by id ignoring case, and the
     * last match wins. It deletes the database row first and removes the file and list entry only
     * if that succeeds.
     */
    @Override
    public void onImageSelected(Image image) {
        Image imageToDelete = null;
        for (Image img : images) {
            if (img.getId().equalsIgnoreCase(image.getId())) {
                imageToDelete = img;
            }
        }
        if (imageToDelete != null) {
            // The file is deleted only after the record delete succeeds, so a failed delete leaves
            // both the record and the file in place.
            if (new LocalDataStore().deleteImage(getContext(), imageToDelete.getId())) {
                new AppUtils().deleteFile(getContext(), new File(imageToDelete.getPath()));
                this.images.remove(imageToDelete);
            } else {
                Toast.makeText(getContext(), "Please try again", Toast.LENGTH_LONG).show();
            }
        }
        refreshImageAdapter();
    }

    /**
     * Lists the assets under the given location by serial number, sorted. Mode "task" feeds the
     * task-form asset field. Any other mode feeds the NCR spinner and preselects the task's asset,
     * falling back to position 0 when its serial is not found.
     */
    private void onLocationSelected(Location childLocation, String ncr) {
        binding.spinnerAsset.setEnabled(true);
        binding.spinnerSelectAssetNcr.setVisibility(View.VISIBLE);
        binding.tvSelectTaskTypeNcr.setVisibility(View.VISIBLE);
        assets = dataService.findLocationsByParent(getContext(), childLocation.getKeyId());
        this.serialNumbers.clear();
        for (Location asset : assets) {
            serialNumbers.add(asset.getSerialNumber());
        }
        Collections.sort(serialNumbers);
        SuggestionSpinnerAdapter adapter = new SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, serialNumbers);
        // The non-"task" branch reads task.getAsset(), so it needs a task with an asset.
        if (!ncr.equalsIgnoreCase("task")) {
            binding.spinnerSelectAssetNcr.setAdapter(adapter);
            int position = 0;
            // The match ignores case. For example, serials ["A-1","A-2"] with the task asset "a-2"
            // select position 1.
            for (int i = 0; i < serialNumbers.size(); i++) {
                if (serialNumbers.get(i).equalsIgnoreCase(task.getAsset().getSerialNumber())) {
                    position = i;
                    break;
                }
            }
            binding.spinnerSelectAssetNcr.setSelection(position);
        } else {
            binding.spinnerAsset.setAdapter(adapter);
        }
    }

    /**
     * Fills the type spinner with the sorted descriptions of every stored setting category, behind
     * a placeholder at position 0 that other code treats as "nothing chosen".
     */
    private void loadObservationTypes() {

        ArrayList<String> observationTypes = new ArrayList<>();
        List<SettingCategory> settings = new LocalDataStore().getSettingCategories(getContext());
        for (SettingCategory setting : settings) {
            observationTypes.add(setting.getDescription());
        }
        Collections.sort(observationTypes);
        // Type 7 gets the "Select Obs Type" placeholder and every other type "Select NC Type".
        if (observationType == 7) {
            observationTypes.add(0, "Select Obs Type");
        } else {
            observationTypes.add(0, "Select NC Type");
        }

        ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(getContext(), R.layout.simple_spinner_item, observationTypes);
        binding.spinnerNcrType.setAdapter(adapter);
        // With exactly one real entry (list size 2) it is preselected. For example, ["Select NC
        // Type","Safety"] selects "Safety" at position 1.
        if (observationTypes.size() == 2) {
            binding.spinnerNcrType.setSelection(1);
        }
    }

    /**
     * Loads the task's top-level sections with the fixed arguments "-100", "section" and 1, sorts
     * their names, and puts the "Select Section" placeholder at position 0.
     */
    private void loadSections(Task task) {
        ArrayList<String> sectionNames = new ArrayList<>();
        sections = dataService.findChildSections(getContext(), task.getId(), "-100", "section", 1);
        for (Section section : sections) {
            sectionNames.add(section.getName());
        }
        Collections.sort(sectionNames);
        sectionNames.add(0, "Select Section");

        ColoredSpinnerAdapter adapter = new ColoredSpinnerAdapter(getContext(), R.layout.simple_spinner_item, sectionNames);
        binding.spinnerSection.setAdapter(adapter);
        // A single real section is auto-selected, which fires the section listener and loads its
        // items.
        if (sectionNames.size() == 2) {
            binding.spinnerSection.setSelection(1);
        }
    }

    /**
     * Enables the checkpoint field and loads the items under the selected section for this task
     * with scope 1. items keeps the objects for name lookup.
     */
    private void loadItems(Task task) {
        binding.cacvItemSelector.setEnabled(true);
        ArrayList<String> itemNames = new ArrayList<>();
        items = dataService.listItemsByTaskSectionAndScope(getContext(), task.getId(), selectedSection.getKeyId(), 1);
        for (Item item : items) {
            itemNames.add(item.getName());
        }
        Collections.sort(itemNames);
        SuggestionSpinnerAdapter adapter = new SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, itemNames);
        binding.cacvItemSelector.setAdapter(adapter);
    }

    /**
     * Creates and saves a new checklist item under the selected section. It returns the item, or
     * null when saveItem reports fewer than one row. The result is also left in currentItem.
     */
    private Item createItem() {
        currentItem = new Item();
        currentItem.setId(System.currentTimeMillis()+"");
        currentItem.setCompanyId(companyId);
        currentItem.setCreatedDate(System.currentTimeMillis());
        currentItem.setIsEdited(false);
        currentItem.setScheduleId(scheduleId);
        currentItem.setParentSectionId(selectedSection.getKeyId());
        currentItem.setTaskId(task.getId());
        // The key joins a time, the section key and the id. For example, a time of 1000 with
        // section "S1" and id "1000" gives "1000-S1-1000"; the two time reads can differ by a few
        // ms.
        currentItem.setKeyId(System.currentTimeMillis() + "-" + selectedSection.getKeyId() + "-" + currentItem.getId());
        currentItem.setScope(1);
            // Type 3 names the item from the checkpoint text the user typed. Other types use the
            // comment as the item name.
            if (observationType == 3) {
                currentItem.setName(binding.cacvItemSelector.getText().toString()+"");
            } else {
                currentItem.setName(binding.etAddComment.getText()+"");
            }

        // When icon groups exist, the item is given the icon-group result type tied to the first
        // group in the list. Otherwise no result type is set.
        List<IconGroup> iconGroups = dataService.getIconGroups(getContext());
        if (iconGroups != null && iconGroups.size() > 0) {
            currentItem.setItemResultType("icongroup");
            currentItem.setResultTypeId(iconGroups.get(0).getId());
        }
        // saveItem returns a row count here, and anything below 1 is treated as failure.
        if (dataService.saveItem(getContext(), currentItem) < 1) {
            currentItem = null;
        }
        return currentItem;
    }

    /**
     * Writes the item id onto every image in the shown list and saves each one, linking the
     * observation's photos to its item. Save failures are not checked.
     */
    private void setItemIdOnImages(String itemId) {
        LocalDataStore dataStore = new LocalDataStore();
        for (Image image : this.images) {
            image.setItemId(itemId);
            dataStore.saveImage(getContext(), image);
        }
    }

    /**
     * Checks the form, resolves or creates the item, links images, and stores one observation
     * before reporting back to the host. It returns true whenever no exception escapes, including
     * after a validation alert, and false only when an exception is caught.
     */
    private boolean createObservation() {
        try {
            if (task != null) {
                // Checks run in a fixed order: section, then checkpoint for type 3 only, then
                // type, then a non-empty comment. Only the first failure is reported.
                if (binding.spinnerSection.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_section));
                } else if (selectedItem == null && binding.cacvItemSelector.getText().length() < 1 && observationType == 3) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_checkpoint));
                } else if (binding.spinnerNcrType.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_nc_type));
                } else if (binding.etAddComment.getText().length() > 0) {
                    // Type 3 reuses a picked checkpoint item or creates one from the typed text.
                    // Other types always create a new item named after the comment.
                    if (observationType == 3) {

                        if (selectedItem == null) {
                            currentItem = createItem();
                        } else {
                            currentItem = selectedItem;
                        }
                    } else {
                        currentItem = createItem();
                    }
                    if (currentItem != null) {
                        // Appends the asset key to the task's comma-separated list and saves the
                        // task. If the list string is empty the result starts with a comma.
                        task.setAssetKeyIdList_String(task.getAssetKeyIdList_String() + "," + selectedAsset.getKeyId());
                        dataService.saveTask(getContext(), task);
                        // Images are linked before the observation is built, so they carry the
                        // item id even if a later step throws.
                        setItemIdOnImages(currentItem.getId());

                        Observation observation = new Observation();
                        observation.setCreatedDate(System.currentTimeMillis()+"");
                        observation.setCompanyId(companyId);
                        observation.setLocationId(null);
                        observation.setScheduleId(schedule.getId());
                        observation.setTowerId(schedule.getLocation().getId());
                        observation.setTaskId(task.getId());
                        observation.setTaskKeyId(task.getKeyId());
                        observation.setLocationKeyId(selectedAsset.getKeyId());
                        // The name is task type name, asset serial and a yyyyMMdd-HHmm time joined
                        // by underscores, for example "Plaster_A-101_" followed by the time.
                        observation.setName(task.getTaskType().getName() + "_" + selectedAsset.getSerialNumber() + "_" + new SimpleDateFormat("yyyyMMdd-HHmm").format(new Date()));
                        observation.setAssetSerialNumber(selectedAsset.getSerialNumber());
                        observation.setLocationName(selectedAsset.getSerialNumber());
                        observation.setSerialNumber(getString(R.string.serial_number));
                        observation.setUnitComment(binding.etAddUnit.getText()+"");
                        // With a resolved sub-asset type, its id fills the sub-asset and spot ids.
                        // Otherwise only the typed text is stored as serial and spot name.
                        if (selectedSubAsset != null) {
                            observation.setSubAssetName(binding.etAddUnit.getText()+"");
                            observation.setSubAssetId(selectedSubAsset.getId());
                            observation.setSubAssetSerialNumber(binding.etAddUnit.getText()+"");
                            observation.setSubAssetKeyId(selectedSubAsset.getId());
                            observation.setSpotName(binding.etAddUnit.getText()+"");
                            observation.setSpotId(selectedSubAsset.getId());

                        } else {
                            observation.setSubAssetSerialNumber(binding.etAddUnit.getText()+"");
                            observation.setSpotName(binding.etAddUnit.getText()+"");
                        }

                        // The stored type depends on the type picked in the spinner. For type 3,
                        // picking "SAFETY" (case and surrounding spaces ignored) stores 11, else
                        // 3. For type 7 it stores 13, else 7. Any other type leaves the field
                        // unset.
                        if (observationType == 3) {
                            if (binding.spinnerNcrType.getSelectedItem() != null &&
                                    (binding.spinnerNcrType.getSelectedItem()+"").trim().equalsIgnoreCase("SAFETY")) {
                                observation.setObservationType(11);
                            } else {
                                observation.setObservationType(3);
                            }

                        } else if (observationType == 7) {
                            if (binding.spinnerNcrType.getSelectedItem() != null &&
                                    (binding.spinnerNcrType.getSelectedItem()+"").trim().equalsIgnoreCase("SAFETY")) {
                                observation.setObservationType(13);
                            } else {
                                observation.setObservationType(7);
                            }
                        }

                        // The type description is stored only when a real entry, not the
                        // placeholder, is selected.
                        if (binding.spinnerNcrType.getSelectedItemPosition() != 0 &&
                                binding.spinnerNcrType.getSelectedItem() != null) {
                            observation.setNcrType(binding.spinnerNcrType.getSelectedItem()+"");
                        }
                        observation.setObservationSubType(2 + "");
                        observation.setCreateByUserKeyId("");
                        observation.setCreatedByUserName("");
                        observation.setSectionId(selectedSection.getId());
                        observation.setSectionKeyId(selectedSection.getKeyId());
                        observation.setSectionName(selectedSection.getName());
                        observation.setRootSectionOneId(selectedSection.getKeyId());
                        observation.setRootSectionOneName(selectedSection.getName());
                        observation.setItemId(currentItem.getId());
                        observation.setItemKeyId(currentItem.getKeyId());
                        observation.setItemName(currentItem.getName());
                        // The key joins the item key and the observation id, and the parent chain
                        // prefixes the section key to it. For example, item "K" with observation
                        // "42" gives key "K-42" and, with section "S1", chain "S1-K-42".
                        observation.setKeyId(currentItem.getKeyId() + "-" + observationId);
                        observation.setId(observationId);
                        observation.setComment(binding.etAddComment.getText()+"");
                        observation.setParentIdsChain(selectedSection.getKeyId() + "-" + observation.getKeyId());
                        observation.setModifiedDate("0");
                        observation.setCurrentStatus("");
                        observation.setView(false);
                        // The plan date is the due date held in calendar, from setDefaultDueDate
                        // or the date picker.
                        observation.setPlanDate(calendar.getTimeInMillis()+"");
                        observation.setResolution(2 + "");
                        observation.setIsServerObservation("0");
                        observation.setTaskTypeName(task.getTaskType().getName());
                        observation.setTaskTypeId(task.getTaskType().getId());
                        observation.setTaskTypeKeyId(task.getTaskType().getKeyId());
                        observation.setClientId(IdGenerator.nextId() + "");
                        observation.setOpenDate(System.currentTimeMillis()+"");
                        if (selectedFloor != null) {
                            observation.setLocationLevel7Name(selectedFloor.getLocationName());
                        }
                        // The JSON copy is built from the observation after every other field is
                        // set, so new fields must be set before this line to appear in it.
                        observation.setResultDataString(new AppUtils().observationToJson(observation, task));
                        dataService.saveObservation(getContext(), observation);
                        finishWithResult();
                    } else {
                        AppUtils.showAlertDialog(getContext(), "Alert", "Item is null,unble to create Observation");
                    }
                } else {
                    AppUtils.showAlertDialog(getContext(), "Alert", "Please add comment in comment box");
                }
            } else {
                AppUtils.showAlertDialog(getContext(), "Alert", "Task is null,unble to create Observation");
            }
            // Reached after both a saved observation and a shown alert.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showAlertDialog(getContext(), "Alert", "Unable to create Observation");
        }
        return false;
    }

    /**
     * Reports RESULT_OK to the host with the type, tower and the selected asset's name and key, or
     * nulls for both when no asset was chosen.
     */
    private void finishWithResult() {
        String locationName = null, locationKeyId = null;
        if (selectedAsset != null) {
            locationName = selectedAsset.getLocationName();
            locationKeyId = selectedAsset.getKeyId();
        }
        callback.onLocationSelected(Activity.RESULT_OK, observationType, towerLocation, locationName, locationKeyId, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Detaches the same watcher instances added in setupListeners and updateFormState. Removing
     * one that was never added has no effect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.spinnerTaskType.removeTextChangedListener(this.activityWatcher);
        binding.cacvItemSelector.removeTextChangedListener(this.itemWatcher);
        binding.spinnerAsset.removeTextChangedListener(this.assetWatcher);
        binding.spinnerFloor.removeTextChangedListener(this.floorWatcher);
        binding.etAddUnit.removeTextChangedListener(this.subAssetWatcher);
    }

    /**
     * Called from the adapter when an image is to be replaced. It remembers the image and its
     * position, then fetches the file in the background.
     */
    @Override
    public void onImageReplaced(int pos, Image image) {
            selectedImage = image;
            imagePosition = pos;
            downloadImage(pos);
    }

    /**
     * Copies the image's file type, blob key and file name into a QSFile when present, plus its
     * observation id, then shows a loading dialog and starts the download.
     */
    private void downloadImage(int pos) {

        QSFile qsFile = new QSFile();
        if (selectedImage.getFileType() != null) {
            qsFile.setFileType(selectedImage.getFileType());
        }
        if (selectedImage.getBlobKey() != null) {
            qsFile.setBlobKey(selectedImage.getBlobKey());
        }
        if (selectedImage.getFileName() != null) {
            qsFile.setFileName(selectedImage.getFileName());
        }
        qsFile.setObservationId(selectedImage.getObservationId());

        // The dialog stays up until onDownloadFinished dismisses it on the main thread.
        LoadingDialog.showWithMessage(getContext(), "Downloading Image");

        // The task runs on AsyncTask's default executor, so the download stays off the main
        // thread.
        new ImageDownloadTask().execute(new QSFile[]{qsFile});

    }

    /**
     * Raw AsyncTask that passes the QSFile array to downloadFile in the background and the Boolean
     * result to onDownloadFinished on the main thread.
     */
    public class ImageDownloadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadFile((QSFile[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((Boolean) o);
        }

        /**
         * Downloads the first file only, passing empty strings for most identifiers and an empty
         * map. It returns true whatever happened in the download call.
         */
        protected Boolean downloadFile(QSFile... files) {
            QSFile file = files[0];
            AppUtils.downloadFileRecord(getContext(), "", "", "", "", "", file.getObservationId(), "", file, new HashMap(), null, null);
            return true;
        }

        /**
         * Runs on the main thread from onPostExecute. It closes the loading dialog and refreshes
         * the row stored in imagePosition.
         */
        protected void onDownloadFinished(Boolean isDownloaded) {
            super.onPostExecute(isDownloaded);
            LoadingDialog.dismiss();
            // Only the replaced row is redrawn, using the position saved in onImageReplaced.
            binding.rvRecentlyAdded.getAdapter().notifyItemChanged(imagePosition);
        }
    }

}
