/*
 * Edits a single inspection observation for one item, shown as one page within a section's list of
 * items. The host activity must implement both SyncCallback and FlagCallback. onCreate reads the
 * argument bundle into fields, and onCreateView inflates the data binding and builds every widget
 * from those fields. Each onResume reloads the section name and the observation's images. The
 * radio buttons write the chosen value and key into the shared result and resultKey fields, and
 * the submit paths read those fields when they validate and save to LocalDataStore. Photos come
 * back through onActivityResult and go to the host through onFileSavedDetailed, or are stored
 * directly as Image records.
 */
package com.selrador.qwikspecstandard.sample.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.SpinnerAdapter;
import com.selrador.qwikspecstandard.binding.ObservationBindingBase;
import com.selrador.qwikspecstandard.rfi.callback.DoneCallback;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.sample.adapters.SampleImageListAdapter;
import com.selrador.qwikspecstandard.sample.callback.FlagCallback;
import com.selrador.qwikspecstandard.sample.callback.ImageHandler;
import com.selrador.qwikspecstandard.sample.callback.SyncCallback;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class EditObservationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, DoneCallback, ImageHandler {
    /**
     * The Sample.
     */
    private Observation observation;

    /**
     * Request codes for the gallery pick and the camera capture; onActivityResult matches them
     * along with the literal codes 100, 200 and 5.
     */
    private static final int RESULT_LOAD_IMG = 1, REQUEST_IMAGE_CAPTURE = 2;

    private ObservationBindingBase binding;

    /**
     * position is the zero-based index of this item in the section and totalSize is the number of
     * items; every label adds an offset to turn position into a one-based number.
     */
    private int position, totalSize;

    /**
     * These flags decide whether the previous and next buttons are enabled, and how they are
     * coloured and labelled.
     */
    private boolean hasNextQuestion, hasPrevQuestion;

    /**
     * result and resultKey hold the value and key of the chosen radio button and are the only
     * result source the save methods read; obsResultKey and obsResultValue come from the arguments
     * and override the stored result when the icon group is first filled; comment is captured by
     * onDone.
     */
    private String location, companyId, scheduleId, taskId, sectionKeyId, sampleId, resultKey, result, comment, obsResultValue, obsResultKey, subAssetName, subAssetId;


    /**
     * Assets passed in the arguments; saving matches the chosen serial number against this list to
     * pick the observation's location key.
     */
    List<Location> assetList = new ArrayList<>();
    private String roomId;
    private String title;
    private String itemName;
    /**
     * Built from assetList in the same order and shown by the serial spinner; an asset with a null
     * serial number adds a null entry.
     */
    List<String> serialNumbers = new ArrayList<>();
    private String sectionName;

    private String rootSectionOneName;
    private String rootSectionTwoName;

    private String rootSectionOneId;
    private String rootSectionTwoId;

    private String spotId;
    private String spotName;

    /**
     * The host activity seen as a SyncCallback; the save-button path and the image results report
     * through it.
     */
    private SyncCallback navigator;

    /**
     * The host activity seen as a FlagCallback; the previous/next path reports through
     * onStateChanged.
     */
    private FlagCallback flowListener;

    /**
     * Images of this observation shown in the horizontal strip; saveImageRecord and
     * updateImageRecord change this list in place and then notify the strip's adapter, while
     * onImageReady replaces it and builds a new adapter.
     */
    private List<Image> images;

    private String sectionId;

    private File photoFile;

    private Item item;

    /**
     * Target file of the running camera capture; it is kept in a field because the camera result
     * arrives in onActivityResult, after captureImage has returned.
     */
    private File imageFile;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host does not implement these interfaces, so
        // a host must implement both.
        navigator = (SyncCallback) context;
        flowListener = (FlagCallback) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be in fields before onCreateView, because every setup step reads item,
        // observation, taskId and the other values taken from the bundle.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // The binding must be assigned before setupToolbar and setupViews, since both write only
        // through it.
        binding = (ObservationBindingBase) DataBindingUtil.inflate(inflater, R.layout.fragment_sample_edit, container, false);
        setupToolbar();
        setupViews();
        return binding.getRoot();
    }

    /**
     * Order matters: bindObservation creates the observation when none was passed, and the later
     * steps call getters on it. On first display images is still null when setupObservationList
     * runs; onResume loads it and builds the adapter again.
     */
    private void setupViews() {
        setupPreviousButton();
        setupNextButton();
        updatePositionLabel();
        bindObservation();
        updateItemCount();
        setupFeatureVisibility();
        setupImageList();
        setupObservationList();
        setupResultGroups();
        setupSerialSpinner();
        setupFailCategorySpinner();
        setupNaSpinner();
    }

    /**
     * Perform UI work for Fail category spinner
     */
    private void setupFailCategorySpinner() {
        // Index 0 is a placeholder; the submit checks treat position 0 as "no category chosen",
        // and the save methods store null when this exact text is selected.
        ArrayList<String> failCategories = new ArrayList<>();
        failCategories.add("Select Fail Category");
        failCategories.add("Workmanship");
        failCategories.add("Material");
        failCategories.add("Design");
        final SpinnerAdapter failCategoryAdapter = new SpinnerAdapter(getContext(), R.layout.simple_spinner_item, failCategories, true);
        failCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.failedCategorySpinner.setAdapter(failCategoryAdapter);

        // A stored category is restored only when it exactly matches an entry; a new observation
        // stores "" and so stays on the placeholder.
        if (observation.getFaultCategeory() != null && failCategories.contains(observation.getFaultCategeory())) {
            binding.failedCategorySpinner.setSelection(failCategories.indexOf(observation.getFaultCategeory()));
        }
    }

    /**
     * Perform UI work for Na spinner
     */

    private void setupNaSpinner() {
        // Index 0 is again a placeholder; saveNaObservation writes the NA category only when the
        // selection is not position 0.
        ArrayList<String> naCategories = new ArrayList<>();
        naCategories.add("Select NA category");
        naCategories.add("Not in Specification");
        naCategories.add("Not in Drawing");
        final SpinnerAdapter naCategoryAdapter = new SpinnerAdapter(getContext(), R.layout.simple_spinner_item, naCategories, true);
        naCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The NA categories are shown by the view bound as assetSpinner, and every N/A visibility
        // switch in this class toggles that view.
        binding.assetSpinner.setAdapter(naCategoryAdapter);

        if (observation.getNaCategory() != null && naCategories.contains(observation.getNaCategory())) {
            binding.assetSpinner.setSelection(naCategories.indexOf(observation.getNaCategory()));
        }
    }

    /**
     * Each config check can only make its button visible; when the config denies it, the button
     * keeps whatever visibility the layout gives it.
     */
    private void setupFeatureVisibility() {
        if (AppConfig.load(getContext()).getAddImage().isCameraButtonVisible(getContext()))
            binding.leftArrowButton.setVisibility(View.VISIBLE);

        if (AppConfig.load(getContext()).getAddImage().isGalleryButtonVisible(getContext()))
            binding.rightArrowButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the fragment, including after the camera or gallery, so the strip
        // shows images stored while the fragment was paused.
        loadSectionData();
        setupObservationList();
    }

    private void setupSerialSpinner() {
        // Creating adapter for spinner
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, serialNumbers);
        // Drop down layout style
        serialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // With no assets the list is empty, so the selected item read at save time is null and the
        // concatenation there turns it into the text "null".
        binding.naGroupSpinner.setAdapter(serialAdapter);
    }

    private void setupResultGroups() {
        // "None" and "IconGroup" both fill the radio buttons; any other type, or a null type,
        // leaves the radio group untouched.
        if (item.getItemResultType() != null) {
            switch (item.getItemResultType()) {
                case "None":
                    populateIconGroups();
                    break;
                case "IconGroup":
                    populateIconGroups();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Populates and injects given icon groups
     */
    private void populateIconGroups() {

        binding.iconRadioGroup.setVisibility(View.VISIBLE);
        // The icon group is looked up by the item's result type id; when none is found, only the
        // visibility of the strength box can change below.
        IconGroup group = new LocalDataStore().getIconGroup(getContext(), item.getResultTypeId());

        // Start from the stored result; values passed in the arguments replace it, so the page can
        // open with a result that is not saved yet.
        resultKey = observation.getResultKey();
        result = observation.getResult();

        if (obsResultKey != null) {
            resultKey = obsResultKey;
        }

        if (obsResultValue != null) {
            result = obsResultValue;
        }

        // The strength box is shown at start only for a PASS result and only when the edit-screen
        // config allows it.
        if (result != null && "PASS".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isStrengthShown(getContext())) {
            binding.strengthCheckBox.setVisibility(View.VISIBLE);
        }



        // Group slots 1 to 5 map to radioThree, radioFive, radioFour, radioTwo and radioOne. Each
        // button keeps its slot's value and name as tags, which onClick reads back. Slots are
        // visited in order 1 to 5.
        if (group != null) {
            // A slot with a null or empty name keeps its button hidden and is never compared.
            if (group.getName1() != null && !TextUtils.isEmpty(group.getName1())) {
                binding.radioThree.setVisibility(View.VISIBLE);
                binding.radioThree.setText(group.getName1());
                binding.radioThree.setTag(R.id.icon_group_value, group.getValue1());
                binding.radioThree.setTag(R.id.icon_group_key, group.getName1());



                // First test: the stored result key matches this slot by name alone. It then
                // resets result and resultKey to the stored pair, so any argument override is
                // dropped from this slot on. For example, an override matching slot 1 checks
                // radioThree, but a stored key matching slot 2 then checks radioFive and restores
                // the stored result.
                if (observation != null && observation.getResultKey() != null && observation.getResultKey().equalsIgnoreCase(group.getName1())) {
                    binding.radioThree.setChecked(true);
                    resultKey = observation.getResultKey();
                    result = observation.getResult();

                    // A FAIL result shows the fault-category spinner, and also the NCR checkbox
                    // when the config allows it; an N/A result shows the NA-category spinner.
                    if (resultKey != null && "FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if (resultKey != null && "N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }

                // Second test: the current pair, which may come from the arguments, must match
                // both this slot's name and its value, ignoring case.
                if (resultKey != null && result != null && resultKey.equalsIgnoreCase(group.getName1()) && result.equalsIgnoreCase(group.getValue1())) {
                    binding.radioThree.setChecked(true);

                    if ("FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if ("N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Slot 2 follows the same two tests as slot 1, on radioFive.
            if (group.getName2() != null && !TextUtils.isEmpty(group.getName2())) {
                binding.radioFive.setVisibility(View.VISIBLE);
                binding.radioFive.setText(group.getName2());
                binding.radioFive.setTag(R.id.icon_group_value, group.getValue2());
                binding.radioFive.setTag(R.id.icon_group_key, group.getName2());

                if (observation != null && observation.getResultKey() != null && observation.getResultKey().equalsIgnoreCase(group.getName2())) {
                    binding.radioFive.setChecked(true);
                    resultKey = observation.getResultKey();
                    result = observation.getResult();

                    if (resultKey != null && "FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if (resultKey != null && "N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }

                if (resultKey != null && result != null && resultKey.equalsIgnoreCase(group.getName2()) && result.equalsIgnoreCase(group.getValue2())) {
                    binding.radioFive.setChecked(true);

                    if ("FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if ("N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Slot 3 follows the same two tests, on radioFour.
            if (group.getName3() != null && !TextUtils.isEmpty(group.getName3())) {
                binding.radioFour.setVisibility(View.VISIBLE);
                binding.radioFour.setText(group.getName3());
                binding.radioFour.setTag(R.id.icon_group_value, group.getValue3());
                binding.radioFour.setTag(R.id.icon_group_key, group.getName3());

                if (observation != null && observation.getResultKey() != null && observation.getResultKey().equalsIgnoreCase(group.getName3())) {
                    binding.radioFour.setChecked(true);
                    resultKey = observation.getResultKey();
                    result = observation.getResult();

                    if (resultKey != null && "FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if (resultKey != null && "N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);

                    }
                }

                if (resultKey != null && result != null && resultKey.equalsIgnoreCase(group.getName3()) && result.equalsIgnoreCase(group.getValue3())) {
                    binding.radioFour.setChecked(true);

                    if ("FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if ("N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Slot 4 follows the same two tests, on radioTwo.
            if (group.getName4() != null && !TextUtils.isEmpty(group.getName4())) {
                binding.radioTwo.setVisibility(View.VISIBLE);
                binding.radioTwo.setText(group.getName4());
                binding.radioTwo.setTag(R.id.icon_group_value, group.getValue4());
                binding.radioTwo.setTag(R.id.icon_group_key, group.getName4());

                if (observation != null && observation.getResultKey() != null && observation.getResultKey().equalsIgnoreCase(group.getName4())) {
                    binding.radioTwo.setChecked(true);
                    resultKey = observation.getResultKey();
                    result = observation.getResult();

                    if (resultKey != null && "FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if (resultKey != null && "N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);

                    }
                }

                if (resultKey != null && result != null && resultKey.equalsIgnoreCase(group.getName4()) && result.equalsIgnoreCase(group.getValue4())) {
                    binding.radioTwo.setChecked(true);

                    if ("FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if ("N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Slot 5 follows the same two tests, on radioOne.
            if (group.getName5() != null && !TextUtils.isEmpty(group.getName5())) {
                binding.radioOne.setVisibility(View.VISIBLE);
                binding.radioOne.setText(group.getName5());
                binding.radioOne.setTag(R.id.icon_group_value, group.getValue5());
                binding.radioOne.setTag(R.id.icon_group_key, group.getName5());

                if (observation != null && observation.getResultKey() != null && observation.getResultKey().equalsIgnoreCase(group.getName5())) {
                    binding.radioOne.setChecked(true);
                    resultKey = observation.getResultKey();
                    result = observation.getResult();

                    if (resultKey != null && "FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if (resultKey != null && "N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }

                if (resultKey != null && result != null && resultKey.equalsIgnoreCase(group.getName5()) && result.equalsIgnoreCase(group.getValue5())) {
                    binding.radioOne.setChecked(true);

                    if ("FAIL".equalsIgnoreCase(result)) {
                        binding.failedCategorySpinner.setVisibility(View.VISIBLE);

                        if (AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                            binding.pointCheckBox.setVisibility(View.VISIBLE);
                    } else if ("N/A".equalsIgnoreCase(result)) {
                        binding.assetSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void setupImageList() {
        // Images scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.recentImageList.setLayoutManager(layoutManager);
    }

    private void setupObservationList() {
        // The boolean is true unless the observation is flagged "1" in isServerObservation; a new
        // observation has no flag, so it gets true.
        final SampleImageListAdapter adapter = new SampleImageListAdapter(getContext(), images,
                navigator, this, !"1".equalsIgnoreCase(observation.getIsServerObservation()), this);

        // A new adapter is set each time, so a replaced images list is picked up; saveImageRecord
        // and updateImageRecord instead change the list the current adapter was given.
        binding.recentImageList.setAdapter(adapter);
    }

    /**
     * Load data from back store
     */
    private void loadSectionData() {
        LocalDataStore is = new LocalDataStore();
        // If the section is not found, the name from the arguments stays in place.
        Section section = is.getSection(getContext(), sectionKeyId);
        if (section != null) {
            sectionName = section.getName();
        }
        // Images are looked up by sampleId. For a new observation, bindObservation has already
        // generated that id during onCreateView, so the lookup finds only images taken for it.
        images = is.getImages(getContext(), sampleId);
    }

    private void bindObservation() {

        // The task must exist for taskId; its type and asset are used when a new observation is
        // built.
        Task task = new LocalDataStore().getTaskById(getContext(), taskId);

        // No observation came in the arguments, so a new one is built from the fragment's context
        // fields and the item.
        if (observation == null) {

            observation = new Observation();
            // sampleId and clientId are two separate IdGenerator values; sampleId becomes the
            // observation id and is also the key its images are stored under.
            sampleId = IdGenerator.nextId() + "";

            observation.setCreatedDate(System.currentTimeMillis() + "");
            observation.setTaskTypeName(task.getTaskType().getName());
            observation.setTaskTypeId(task.getTaskType().getId());
            observation.setTaskTypeKeyId(task.getTaskType().getKeyId());

            String clientId = IdGenerator.nextId() + "";
            observation.setClientId(clientId);

            observation.setOpenDate(observation.getCreatedDate());
            observation.setRootSectionOneId(rootSectionOneId);
            observation.setRootSectionOneName(rootSectionOneName);
            observation.setRootSectionTwoId(rootSectionTwoId);
            observation.setRootSectionTwoName(rootSectionTwoName);
            observation.setCompanyId(companyId);
            observation.setSpotName(location);
            observation.setSpotId(roomId);
            observation.setLocationId(null);
            observation.setLocationKeyId(task.getAsset().getKeyId());
            observation.setScheduleId(scheduleId);
            observation.setTaskId(taskId);
            observation.setTaskKeyId(task.getKeyId());
            observation.setSectionId(sectionId);
            observation.setSectionKeyId(sectionKeyId);
            observation.setSectionName(sectionName);
            observation.setItemId(item.getId());
            observation.setItemKeyId(item.getKeyId());
            observation.setItemName(item.getName());
            // Key ids chain parent keys with dashes: item key "K7" and sampleId "123" give keyId
            // "K7-123", and section key "S1" then gives parent chain "S1-K7-123".
            observation.setKeyId(item.getKeyId() + "-" + sampleId);
            observation.setId(sampleId);
            observation.setFaultGroup("");
            observation.setFaultCategeory("");
            observation.setParentIdsChain(sectionKeyId + "-" + observation.getKeyId());
            // A modified date of "0" marks a record that has not been saved yet; the save methods
            // set the current time.
            observation.setModifiedDate("0");
        }

        // A comment captured by onDone replaces the stored one when the view is rebuilt, so typed
        // text survives the view being rebuilt.
        if (!TextUtils.isEmpty(comment)) {
            observation.setComment(comment);
        }

        binding.setItemName(sectionName);
        binding.setFooterText(item.getName());
        binding.setObservation(observation);
        binding.setClickHandler(this);
        binding.setHint(title);
        binding.setUnitLabel(rootSectionOneName);
        binding.setHeaderText(rootSectionTwoName);
        // With no spot name the remarks fall back to the all_units string, the same text the save
        // methods use for an item that has no spot.
        if (!TextUtils.isEmpty(spotName))
            binding.setRemarks(spotName);
        else
            binding.setRemarks(getActivity().getResources().getString(R.string.all_units));
    }

    /**
     * Read arguments from passed bundle
     */
    private void readArguments() {
        // Without arguments every field stays null, and the setup steps that dereference item or
        // look up taskId would then fail, so callers must always pass a bundle.
        if (getArguments() != null) {
            observation = (Observation) getArguments().getSerializable("sample");
            position = getArguments().getInt("position");
            totalSize = getArguments().getInt("size");
            hasNextQuestion = getArguments().getBoolean("nextQuestion");
            hasPrevQuestion = getArguments().getBoolean("prevQuestion");
            position = getArguments().getInt("position");
            location = getArguments().getString("location");
            item = (Item) getArguments().getSerializable("item");
            companyId = getArguments().getString("companyId");
            scheduleId = getArguments().getString("scheduleId");
            taskId = getArguments().getString("taskId");
            sectionKeyId = getArguments().getString("sectionKeyId");
            sampleId = getArguments().getString("sampleId");
            sectionId = getArguments().getString("sectionId");
            roomId = getArguments().getString("roomId");
            title = getArguments().getString("title");
            itemName = getArguments().getString("itemname");
            assetList = (List<Location>) getArguments().getSerializable("assetlist");
            obsResultKey = getArguments().getString("obsResultKey");
            obsResultValue = getArguments().getString("obsResultValue");
            // serialNumbers is only ever added to, once per onCreate, in the same order as the
            // assets.
            if (assetList != null) {
                for (Location asset : assetList)
                    serialNumbers.add(asset.getSerialNumber());
            }

            subAssetName = getArguments().getString("subAssetName");
            subAssetId = getArguments().getString("subAssetId");

            // The section name is read under the key "SectionName" with a capital S, unlike the
            // other keys.
            sectionName = getArguments().getString("SectionName");

            rootSectionOneName = getArguments().getString("rootSectionOneName");
            rootSectionTwoName = getArguments().getString("rootSectionTwoName");
            rootSectionOneId = getArguments().getString("rootSectionOneId");
            rootSectionTwoId = getArguments().getString("rootSectionTwoId");

            spotId = getArguments().getString("spotId");
            spotName = getArguments().getString("spotName");
        }
    }

    private void setupToolbar() {
        // The subtitle set next is replaced by setToolbarSubtitle with the schedule's location
        // name.
        binding.toolbar.setTitle(getString(R.string.edit_observation).toUpperCase());
        binding.toolbar.setSubtitle(location);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        setToolbarSubtitle();
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    private void onNavigateBack(View view) {
        ((SampleActivity) getContext()).onBackPressed();
    }

    private void setToolbarSubtitle() {
        // The schedule must exist for scheduleId; its location name becomes the subtitle.
        Schedule schedule = new LocalDataStore().findScheduleById(getContext(), scheduleId);
        binding.toolbar.setSubtitle(schedule.getLocation().getLocationName());
    }

    @Override
    public void onClick(View v) {
        // The previous/next buttons go through trySubmitObservation and end in saveObservation
        // with a flowListener callback. The save buttons go through submitObservation and end in
        // saveNaObservation with a navigator callback.
        switch (v.getId()) {
            case R.id.acb_prev_question:
                trySubmitObservation(false);
                break;
            case R.id.acb_next_question:
                trySubmitObservation(true);
                break;
            case R.id.acb_save_sample:
                submitObservation(false);
                break;
            case R.id.acb_save_and_next_sample:
                submitObservation(true);
                break;
            case R.id.acrb_button_one:
                // The tags hold the slot value and name written by populateIconGroups. Appending
                // "" turns a missing tag into the text "null", so result is never null after a
                // click.
                result = binding.radioThree.getTag(R.id.icon_group_value) + "";
                resultKey = binding.radioThree.getTag(R.id.icon_group_key) + "";

                // N/A hides both checkboxes and shows the NA spinner; any other value hides the NA
                // spinner.
                if ("N/A".equalsIgnoreCase(result)) {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.assetSpinner.setVisibility(View.VISIBLE);
                } else
                    binding.assetSpinner.setVisibility(View.GONE);

                // When hidden, the NCR box is also unchecked, because the save methods read
                // isChecked whether or not the box is visible, and a stale tick would still set
                // observation type 3.
                if ("FAIL".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                    binding.pointCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.pointCheckBox.setChecked(false);
                }

                // The strength box is likewise unchecked when hidden, since the save methods copy
                // isChecked straight into the observation's strength.
                if ("PASS".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isStrengthShown(getContext()))
                    binding.strengthCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setChecked(false);
                }

                if ("FAIL".equalsIgnoreCase(result)) {
                    binding.failedCategorySpinner.setVisibility(View.VISIBLE);
                } else {
                    binding.failedCategorySpinner.setVisibility(View.GONE);
                }
                break;
            case R.id.acrb_button_two:
                // Same rules as the first button, using radioFive's tags.
                result = binding.radioFive.getTag(R.id.icon_group_value) + "";
                resultKey = binding.radioFive.getTag(R.id.icon_group_key) + "";

                if ("N/A".equalsIgnoreCase(result)) {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.assetSpinner.setVisibility(View.VISIBLE);
                } else
                    binding.assetSpinner.setVisibility(View.GONE);

                if ("FAIL".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                    binding.pointCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.pointCheckBox.setChecked(false);
                }

                if ("PASS".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isStrengthShown(getContext()))
                    binding.strengthCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setChecked(false);
                }

                if ("FAIL".equalsIgnoreCase(result)) {
                    binding.failedCategorySpinner.setVisibility(View.VISIBLE);
                } else {
                    binding.failedCategorySpinner.setVisibility(View.GONE);
                }
                break;
            case R.id.acrb_button_three:
                // Same rules, using radioFour's tags.
                result = binding.radioFour.getTag(R.id.icon_group_value) + "";
                resultKey = binding.radioFour.getTag(R.id.icon_group_key) + "";

                if ("N/A".equalsIgnoreCase(result)) {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.assetSpinner.setVisibility(View.VISIBLE);
                } else
                    binding.assetSpinner.setVisibility(View.GONE);

                if ("FAIL".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                    binding.pointCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.pointCheckBox.setChecked(false);
                }

                if ("PASS".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isStrengthShown(getContext()))
                    binding.strengthCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setChecked(false);
                }

                if ("FAIL".equalsIgnoreCase(result)) {
                    binding.failedCategorySpinner.setVisibility(View.VISIBLE);
                } else {
                    binding.failedCategorySpinner.setVisibility(View.GONE);
                }
                break;
            case R.id.acrb_button_four:
                // Same rules, using radioTwo's tags.
                result = binding.radioTwo.getTag(R.id.icon_group_value) + "";
                resultKey = binding.radioTwo.getTag(R.id.icon_group_key) + "";

                if ("N/A".equalsIgnoreCase(result)) {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.assetSpinner.setVisibility(View.VISIBLE);
                } else
                    binding.assetSpinner.setVisibility(View.GONE);

                if ("FAIL".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                    binding.pointCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.pointCheckBox.setChecked(false);
                }
                if ("PASS".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isStrengthShown(getContext()))
                    binding.strengthCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setChecked(false);
                }
                if ("FAIL".equalsIgnoreCase(result)) {
                    binding.failedCategorySpinner.setVisibility(View.VISIBLE);
                } else {
                    binding.failedCategorySpinner.setVisibility(View.GONE);
                }
                break;
            case R.id.acrb_button_five:

                // Same rules, using radioOne's tags.
                result = binding.radioOne.getTag(R.id.icon_group_value) + "";
                resultKey = binding.radioOne.getTag(R.id.icon_group_key) + "";

                if ("N/A".equalsIgnoreCase(result)) {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.assetSpinner.setVisibility(View.VISIBLE);
                } else
                    binding.assetSpinner.setVisibility(View.GONE);

                if ("FAIL".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isNcrShown(getContext()))
                    binding.pointCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.pointCheckBox.setVisibility(View.GONE);
                    binding.pointCheckBox.setChecked(false);
                }

                if ("PASS".equalsIgnoreCase(result) && AppConfig.load(getContext()).getSampleEditScreen().isStrengthShown(getContext()))
                    binding.strengthCheckBox.setVisibility(View.VISIBLE);
                else {
                    binding.strengthCheckBox.setVisibility(View.GONE);
                    binding.strengthCheckBox.setChecked(false);
                }
                if ("FAIL".equalsIgnoreCase(result)) {
                    binding.failedCategorySpinner.setVisibility(View.VISIBLE);
                } else {
                    binding.failedCategorySpinner.setVisibility(View.GONE);
                }
                break;
            case R.id.acib_choose_image:
                // Any failure to start the picker is printed and otherwise ignored, leaving the
                // screen unchanged.
                try {
                    pickImageFromGallery();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.acib_add_image:
                try {
                    // The same handling applies to the camera: errors, including a missing temp
                    // file path, are only printed.
                    captureImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void updateItemCount() {
        // Counts edited items for this task and section with scope 1; with 3 edited out of 10 the
        // label reads "3/10 done". A null list leaves the text unchanged.
        List items = new LocalDataStore().listEditedItemsByTaskSectionAndScope(getContext(), taskId, sectionKeyId, 1);
        if (items != null)
            binding.attendedCountText.setText((items.size() + "/" + totalSize + " done"));
    }

    private void updatePositionLabel() {
        List items = new LocalDataStore().listEditedItemsByTaskSectionAndScope(getContext(), taskId, sectionKeyId, 1);

        // The shown number is one-based: position 2 with totalSize 10 and 3 edited items gives
        // "3/10 (3 done)".
        if (items != null && (position >= 0) && ((position - 1) <= totalSize))
            binding.currentPositionButton.setText((position + 1) + "/" + totalSize + " (" + items.size() + " done" + ")");
    }

    private void setupPreviousButton() {
        // The button is disabled and greyed when there is no previous item.
        binding.secondButton.setEnabled(hasPrevQuestion);

        if (!hasPrevQuestion) {
            binding.secondButton.setBackgroundColor(getContext().getResources().getColor(R.color.color_66000000));
        } else {
            // Because position is zero-based, position itself is the one-based number of the
            // previous item: position 4 shows the less_than text, a space, and 4.
            binding.secondButton.setText(getString(R.string.less_than) + " " + position);
            binding.secondButton.setBackgroundColor(getContext().getResources().getColor(R.color.color_129fdd));
        }
    }

    private void setupNextButton() {
        // The next button mirrors the previous one, enabled only when a next item exists.
        binding.firstButton.setEnabled(hasNextQuestion);

        if (!hasNextQuestion) {
            binding.firstButton.setBackgroundColor(getContext().getResources().getColor(R.color.color_66000000));
        } else {
            // position + 2 is the one-based number of the next item: position 4 shows "6" followed
            // by the greter_than text.
            binding.firstButton.setText((position + 2) + " " + getString(R.string.greter_than));
            binding.firstButton.setBackgroundColor(getContext().getResources().getColor(R.color.color_129fdd));
        }
    }

    private void saveObservation(boolean shouldNext) {

        // The task must exist; its type, asset and status are read below. result must be non-null
        // here, and trySubmitObservation calls this method only when result is FAIL or non-empty.
        Task task = new LocalDataStore().getTaskById(getContext(), taskId);
        LocalDataStore is = new LocalDataStore();
        String comment = binding.commentEdit.getText().toString();

        // A null selection becomes "null"; if no asset serial matches, the task's own asset key is
        // used further down.
        String serialNumber = binding.naGroupSpinner.getSelectedItem() + "";
        String locationKey = null;
        for (Location asset : assetList) {
            if (asset.getSerialNumber().equalsIgnoreCase(serialNumber)) {
                locationKey = asset.getKeyId();
                break;
            }
        }

        // A ticked NCR box gives type 3 with subtype "1". Otherwise a FAIL on a task whose type
        // acronym is "snagging" gives 5, any other FAIL gives 9, and every other result gives 1.
        if (binding.pointCheckBox.isChecked()) {
            if ("safety".equalsIgnoreCase(task.getTaskType().getName()))
                observation.setObservationType(3);
            else
                observation.setObservationType(3);
            observation.setObservationSubType("1");
        } else {
            if ("snagging".equalsIgnoreCase(task.getTaskType().getAcronymCode()) && result.equalsIgnoreCase("FAIL"))
                observation.setObservationType(5);
            else if (result.equalsIgnoreCase("FAIL"))
                observation.setObservationType(9);
            else
                observation.setObservationType(1);
        }

        boolean strength = binding.strengthCheckBox.isChecked();
        List<SubLocation> subLocationList = new LocalDataStore().getSubLocationsByTaskId(getContext(), taskId);
        // Takes the first sub-location's name when the task has any; setSpotName is called again
        // below with the spotName argument.
        if (subLocationList != null && subLocationList.size() > 0) {
            observation.setSpotName(subLocationList.get(0).getSubAssetName());
        }

        observation.setStrength(strength);
        observation.setObservationSubType("1");
        // The matched asset's key wins over the task's asset key.
        observation.setLocationKeyId(locationKey == null ? task.getAsset().getKeyId() : locationKey);

        // Marks the observation as local; setupObservationList reads this flag.
        observation.setIsServerObservation("0");
        observation.setComment(comment);
        // Rating and result both receive the same value.
        observation.setRating(result);
        observation.setResult(result);
        observation.setResultKey(resultKey);
        observation.setAssetSerialNumber(serialNumber);
        observation.setModifiedDate(String.valueOf(System.currentTimeMillis()));
        observation.setSubAssetName(subAssetName);

        String faultCategory = null;
        // The placeholder text maps to a null fault category, so clearing the choice clears any
        // stored category.
        if (!binding.failedCategorySpinner.getSelectedItem().toString().equalsIgnoreCase("Select Fail Category"))
            faultCategory = binding.failedCategorySpinner.getSelectedItem().toString();
        observation.setFaultCategeory(faultCategory);
        observation.setSubAssetId(subAssetId);

        observation.setSpotId(spotId);
        observation.setSpotName(spotName);
        observation.setResolution("2");

         /*
        below line to set task type name
         */
        observation.setTaskTypeName(task.getTaskType().getName());
        observation.setTaskTypeId(task.getTaskType().getId());
        observation.setTaskTypeKeyId(task.getTaskType().getKeyId());

        //set edit mark
        item.setIsEdited(true);

        // The first save on an open task moves it to Ongoing and saves the task.
        if (task.getTaskStatus().equalsIgnoreCase("Open")) {
            task.setTaskStatus("Ongoing");
            new LocalDataStore().saveTask(getContext(), task);
        }

        //set item spot id to all units if no spot id is attached
        if (!TextUtils.isEmpty(item.getSpotId())) {
            if (!TextUtils.isEmpty(spotId)) {
                if (!item.hasSpotSegment(spotId))
                    item.setSpotId(item.getSpotId() + "_" + spotId);
            } else if (!item.hasSpotSegment(getActivity().getString(R.string.all_units)))
                item.setSpotId(item.getSpotId() + "_" + getActivity().getString(R.string.all_units));
        } else {
            if (!TextUtils.isEmpty(spotId))
                item.setSpotId(spotId);
            else
                item.setSpotId(getActivity().getString(R.string.all_units));
        }

        // The item is saved with its edit mark and spot list before the observation.
        is.saveItem(getContext(), item);

        // The JSON is built after every field is set, so it describes the values that are about to
        // be saved.
        observation.setResultDataString(new AppUtils().observationToJson(observation, task));

        is.saveObservation(getContext(), observation);
        Toaster.showText(getContext(), R.string.observation_save_success);
        // The toast is shown before the host is told to move on, with shouldNext saying which way.
        flowListener.onStateChanged(shouldNext);
    }

    /**
     * Used by the save buttons. It is the same as saveObservation, plus the NA category.
     * Afterwards it calls the SyncCallback: onFinish with a toast when shouldNext is true,
     * onCloseRequested otherwise.
     */
    private void saveNaObservation(boolean shouldNext) {

        // Mirrors saveObservation up to the save, so the observation-type and location-key rules
        // are the same as there.
        Task task = new LocalDataStore().getTaskById(getContext(), taskId);
        LocalDataStore is = new LocalDataStore();
        String comment = binding.commentEdit.getText().toString();

        String serialNumber = binding.naGroupSpinner.getSelectedItem() + "";
        String locationKey = null;
        for (Location asset : assetList) {
            if (asset.getSerialNumber().equalsIgnoreCase(serialNumber)) {
                locationKey = asset.getKeyId();
                break;
            }
        }

        if (binding.pointCheckBox.isChecked()) {
            if ("safety".equalsIgnoreCase(task.getTaskType().getName()))
                observation.setObservationType(3);
            else
                observation.setObservationType(3);
            observation.setObservationSubType("1");
        } else {
            if ("snagging".equalsIgnoreCase(task.getTaskType().getAcronymCode()) && result.equalsIgnoreCase("FAIL"))
                observation.setObservationType(5);
            else if (result.equalsIgnoreCase("FAIL"))
                observation.setObservationType(9);
            else
                observation.setObservationType(1);
        }

        boolean strength = binding.strengthCheckBox.isChecked();
        List<SubLocation> subLocationList = new LocalDataStore().getSubLocationsByTaskId(getContext(), taskId);
        if (subLocationList != null && subLocationList.size() > 0) {
            observation.setSpotName(subLocationList.get(0).getSubAssetName());
        }

        observation.setStrength(strength);
        observation.setObservationSubType("1");
        observation.setLocationKeyId(locationKey == null ? task.getAsset().getKeyId() : locationKey);

        observation.setIsServerObservation("0");
        observation.setComment(comment);
        observation.setRating(result);
        observation.setResult(result);
        observation.setResultKey(resultKey);
        observation.setAssetSerialNumber(serialNumber);
        observation.setModifiedDate(String.valueOf(System.currentTimeMillis()));
        observation.setSubAssetName(subAssetName);

        String faultCategory = null;
        if (!binding.failedCategorySpinner.getSelectedItem().toString().equalsIgnoreCase("Select Fail Category"))
            faultCategory = binding.failedCategorySpinner.getSelectedItem().toString();
        observation.setFaultCategeory(faultCategory);

        // Only a real choice is written; with the placeholder selected, any NA category stored
        // earlier is kept.
        if (binding.assetSpinner.getSelectedItemPosition() != 0)
            observation.setNaCategory(binding.assetSpinner.getSelectedItem().toString());


        observation.setSubAssetId(subAssetId);

        observation.setSpotId(spotId);
        observation.setSpotName(spotName);
        observation.setResolution("2");

        //set edit mark
        item.setIsEdited(true);

        // The Open-to-Ongoing step is the same as in saveObservation.
        if (task.getTaskStatus().equalsIgnoreCase("Open")) {
            task.setTaskStatus("Ongoing");
            new LocalDataStore().saveTask(getContext(), task);
        }

        //set item spot id to all units if no spot id is attached
        if (!TextUtils.isEmpty(item.getSpotId())) {
            if (!TextUtils.isEmpty(spotId)) {
                if (!item.hasSpotSegment(spotId))
                    item.setSpotId(item.getSpotId() + "_" + spotId);
            } else if (!item.hasSpotSegment(getActivity().getString(R.string.all_units)))
                item.setSpotId(item.getSpotId() + "_" + getActivity().getString(R.string.all_units));
        } else {
            if (!TextUtils.isEmpty(spotId))
                item.setSpotId(spotId);
            else
                item.setSpotId(getActivity().getString(R.string.all_units));
        }

        is.saveItem(getContext(), item);

        // As in saveObservation, the JSON is built last so it matches the saved record.
        observation.setResultDataString(new AppUtils().observationToJson(observation, task));

        is.saveObservation(getContext(), observation);

        // The success toast is shown only on the finish path; closing shows none.
        if (shouldNext) {
            Toaster.showText(getContext(), R.string.observation_save_success);
            navigator.onFinish();
        } else {
            navigator.onCloseRequested();
        }
    }

    private void captureImage() throws Exception {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The file must exist before the camera starts, because the camera writes straight into
        // the URI passed as EXTRA_OUTPUT.
        imageFile = createImageFile();
        if (imageFile == null) {
            Toaster.showText(getContext(), R.string.please_try_different_image);
            return;
        }
        // The file is exposed through the app's FileProvider authority, which only works if the
        // photo directory is covered by that provider's paths.
        Uri mPhotoURI = FileProvider.getUriForFile(getContext(), "com.selrador.qwikspecstandard", imageFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoURI);

        // From Lollipop on, the write-grant flag is enough. On Jelly Bean to KitKat the URI is
        // also put in ClipData so the grant reaches the camera app. Older versions get no grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clip = ClipData.newUri(getContext().getContentResolver(), "A photo", mPhotoURI);
                takePictureIntent.setClipData(clip);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        // Without an app that can handle the capture intent, nothing is launched and no result
        // arrives.
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    private void pickImageFromGallery() throws Exception {

        // The picked image comes back as a content URI, which onActivityResult turns into a file
        // path.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, RESULT_LOAD_IMG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    try {
                        if (data != null) {
                            // Code 100 carries the image path, whether it came from the camera,
                            // and an edit option that handleImageOption acts on.
                            String imagePath = data.getExtras().getString("imagePath");
                            boolean isFromCamera = data.getExtras().getBoolean("isFromCamera");
                            int imageEditOption = data.getExtras().getInt("imageEditOption");
                            handleImageOption(imagePath, isFromCamera, imageEditOption);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                case 200:
                    try {
                        if (data != null) {
                            // Code 200 carries a new path for an existing image id, which
                            // updateImageRecord stores.
                            String imagePath = data.getExtras().getString("imagePath");
                            String imageId = data.getExtras().getString("imageId");
                            updateImageRecord(imagePath, imageId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;

                case 5:
                    try {
                        // The stamped path is not used here; a failure, including the
                        // UncheckedIOException from compressImage, shows a toast.
                        stampPhoto();
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                case REQUEST_IMAGE_CAPTURE:
                    try {
                        // The photo is already written to imageFile, so only its path and the
                        // observation id go to the host; all three flags are true for a camera
                        // shot.
                        if (imageFile != null) {
                            navigator.onFileSavedDetailed(imageFile.getAbsolutePath(), observation.getId(), true, true, true);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }

                    break;
                case RESULT_LOAD_IMG:
                    try {
                        Uri selectedImage = data.getData();
                        // The DATA column gives the picked image's file path.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        assert cursor != null;
                        String picturePath;
                        try {
                            // The cursor is closed in finally, whether or not the path read
                            // succeeds.
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        File imageFromGallery = new File(picturePath);
                        // The picked file is copied into a new temp file in the photo directory,
                        // so the record points at a copy the app owns.
                        final File externalFileWithCopy = createImageFile();
                        AppUtils.copyFileQuietly(imageFromGallery, externalFileWithCopy);

                        boolean isExternal, isExternalThumbUrl;
                        // A source path containing "QwikSpec" is one already in the app's folder
                        // and is flagged as not external; any other source is flagged external for
                        // both image and thumbnail.
                        if (imageFromGallery.getAbsolutePath().contains("QwikSpec")) {
                            isExternal = false;
                            isExternalThumbUrl = false;
                        } else {
                            isExternal = true;
                            isExternalThumbUrl = true;
                        }

                        navigator.onFileSavedDetailed(externalFileWithCopy.getAbsolutePath(), this.observation.getId(),
                                false, isExternal, isExternalThumbUrl);

                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                        Toaster.showText(getContext(), R.string.please_try_different_image);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void handleImageOption(String imagePath, boolean isFromCamera, int imageEditOption) throws Exception {
        // Options 1 and 2 just store the record. Option 3 stores it and at once starts another
        // capture from the same source, camera or gallery. Any other option does nothing.
        switch (imageEditOption) {
            case 1:
                saveImageRecord(imagePath);
                break;
            case 2:
                saveImageRecord(imagePath);
                break;
            case 3:
                saveImageRecord(imagePath);
                if (isFromCamera) {
                    captureImage();
                } else {
                    pickImageFromGallery();
                }
                break;
            default:
                break;
        }
    }

    private String stampPhoto() {

        File stampedPhotoFile = null;
        // With no photoFile nothing is stamped and null is returned.
        if (photoFile != null) {
            // The compressed copy is written to the photo directory, and the stamp is drawn on
            // that copy while the source file stays as it was.
            stampedPhotoFile = compressImage(photoFile);
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bitmap must be mutable, because a Canvas cannot draw on an immutable bitmap.
            options.inMutable = true;
            bitmap = BitmapFactory.decodeFile(stampedPhotoFile.getAbsolutePath(), options);

            Canvas canvas = new Canvas(bitmap);

            Calendar myCalendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // The stamp is the source file's last-modified time in the yyyy-MM-dd HH:mm:ss pattern
            // of the default locale.
            String text = sdf.format(photoFile.lastModified());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            // Red text of size 20 with a black shadow, so the stamp stays readable on both light
            // and dark photos.
            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int x = (canvas.getWidth() / 2);
            // The baseline sits 10 pixels above the bottom edge; on a 380-pixel-high image the
            // text is drawn at y 370, starting at x 0.
            int y = (canvas.getHeight() - 10);

            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawText(text, 0f, y, paint);

            OutputStream os;
            try {

                // The compressed file is overwritten at JPEG quality 100. A write error is only
                // printed, and the path is still returned.
                os = new FileOutputStream(stampedPhotoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.flush();
                os.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return stampedPhotoFile != null ? stampedPhotoFile.getAbsolutePath() : null;
    }

    private void saveImageRecord(String path) throws Exception {

        Image image = new Image();
        // The id joins path and observation id with a dash and is also used as the defect id, so
        // the same path saved twice for one observation gives the same id.
        String id = path + "-" + observation.getId();
        image.setId(id);
        image.setComment("");
        image.setFileType("image");
        image.setCompanyId(companyId);
        image.setDefectId(id);
        image.setFaultCategory("");
        image.setFaultGroup("");
        image.setItemId(item.getId());
        image.setPath(path);
        image.setScheduleId(scheduleId);
        image.setSampleId(observation.getId());
        image.setObservationId(observation.getId());
        image.setSectionId(sectionId);
        image.setTaskId(taskId);
        // Upload status "0", client availability "1" and server availability "0" are the values a
        // new local image starts with.
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setCreatedDate(System.currentTimeMillis());
        image.setModifiedDate(System.currentTimeMillis());

        // The image joins the strip only when the store reports the save succeeded.
        if (new LocalDataStore().saveImage(getContext(), image)) {
            images.add(image);
            binding.recentImageList.getAdapter().notifyDataSetChanged();
        }
    }

    private void updateImageRecord(String path, String imageId) throws Exception {

        // The image must exist for imageId; it is loaded, changed and saved back under the same
        // id.
        Image image = new LocalDataStore().loadImage(getContext(), imageId);
        // The upload flags go back to the values a new local image has, since its file path
        // changes.
        image.setUploadedStatus("0");
        image.setImage_client_availability("1");
        image.setImage_server_availability("0");
        image.setPath(path);
        image.setModifiedDate(System.currentTimeMillis());

        if (new LocalDataStore().saveImage(getContext(), image)) {
            // The first image with a matching id is swapped for the updated one; with no match the
            // list is unchanged, but the adapter is still notified.
            for (int i = 0; i < images.size(); i++) {
                if (TextUtils.equals(images.get(i).getId(), imageId)) {
                    images.set(i, image);
                    break;
                }
            }
            binding.recentImageList.getAdapter().notifyDataSetChanged();
        }
    }

    private File createImageFile() {
        // The name is "image" plus a yyyyMMdd_HHmmss timestamp; createTempFile adds random digits
        // before ".jpg", so two calls in the same second still give different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "image" + timeStamp;
        File storageDir = getPhotoDirectory();
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // null means the file could not be created; captureImage checks for this and shows a
        // toast.
        return image;
    }

    private File getPhotoDirectory() {
        // A single "QwikSpec" folder at the root of external storage, created on first use; the
        // mkdir result is not checked.
        File imgs = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");
        if (!imgs.exists())
            imgs.mkdir();
        return imgs;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private File compressImage(File photoFile) {
        try {
            // Scales the photo to fit within 540 by 380 pixels at JPEG quality 70, into the same
            // QwikSpec folder.
            return new Compressor(getContext())
                    .setMaxWidth(540)
                    .setMaxHeight(380)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setDestinationDirectoryPath(Environment.getExternalStorageDirectory() + "/QwikSpec")
                    .compressToFile(photoFile);
        } catch (java.io.IOException e) {
            // The checked IOException is wrapped so that stampPhoto needs no throws clause; the
            // catch in onActivityResult still turns it into a toast.
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override
    public void onImageReady(Image image) {

        // The record and the file are both deleted, but the list is reloaded only when the record
        // deletion reports success.
        boolean isDeleted = new LocalDataStore().deleteImage(getContext(), image.getId());
        new AppUtils().deleteFile(getContext(), new File(image.getPath()));

        if (isDeleted) {
            // The list is reloaded by observation id and a new adapter is built, replacing the one
            // that showed the deleted image.
            images = new LocalDataStore().getImages(getContext(), observation.getId());
            setupObservationList();
        }
    }

    private void submitObservation(boolean shouldNext) {

        // No result chosen means nothing is saved and an alert is shown.
        if (TextUtils.isEmpty(result)) {
            AppUtils.showAlertDialog(getContext(), getString(R.string.error), getString(R.string.please_add_result));
        } else {
            // Only FAIL needs more input. If the config makes the fault category mandatory it must
            // be chosen first; then a ticked NCR box requires a comment, and an unticked one
            // requires a comment or at least one image. For example, FAIL with a category, no NCR,
            // no comment and one image is saved.
            if ("FAIL".equalsIgnoreCase(result)) {
                if (AppConfig.load(getContext()).getSampleEditScreen().isFaultCategoryMandatory(getContext())) {
                    if (binding.failedCategorySpinner.getSelectedItemPosition() == 0) {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_fault_category_to_proceed));
                    } else {
                        if (binding.pointCheckBox.isChecked()) {
                            if (TextUtils.isEmpty(binding.commentEdit.getText().toString())) {
                                AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.comment_is_mandatory_for_nc));
                            } else {
                                saveNaObservation(shouldNext);
                            }
                        } else {
                            // An empty comment passes when at least one image is in the list.
                            if (TextUtils.isEmpty(binding.commentEdit.getText().toString()) && (images == null || images.size() == 0)) {
                                AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_comment_or_photo_to_proceed));
                            } else {
                                saveNaObservation(shouldNext);
                            }
                        }
                    }
                } else {
                    if (binding.pointCheckBox.isChecked()) {
                        if (TextUtils.isEmpty(binding.commentEdit.getText().toString())) {
                            AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.comment_is_mandatory_for_nc));
                        } else {
                            saveNaObservation(shouldNext);
                        }
                    } else {
                        if (TextUtils.isEmpty(binding.commentEdit.getText().toString()) && (images == null || images.size() == 0)) {
                            AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_comment_or_photo_to_proceed));
                        } else {
                            saveNaObservation(shouldNext);
                        }
                    }
                }
            } else {

                // Every non-FAIL result, such as PASS or N/A, saves at once.
                saveNaObservation(shouldNext);
            }
        }
    }

    /**
     * Applies the same FAIL checks as submitObservation but saves through saveObservation. It
     * returns true only when the observation was saved.
     */
    private boolean trySubmitObservation(boolean shouldNext) {

        if ("FAIL".equalsIgnoreCase(result)) {
            if (AppConfig.load(getContext()).getSampleEditScreen().isFaultCategoryMandatory(getContext())) {
                if (binding.failedCategorySpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_fault_category_to_proceed));
                    return false;
                } else {
                    if (binding.pointCheckBox.isChecked()) {
                        if (TextUtils.isEmpty(binding.commentEdit.getText().toString())) {
                            AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.comment_is_mandatory_for_nc));
                            return false;
                        } else {
                            saveObservation(shouldNext);
                            return true;
                        }
                    } else {
                        if (TextUtils.isEmpty(binding.commentEdit.getText().toString()) && (images == null || images.size() == 0)) {
                            AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_comment_or_photo_to_proceed));
                            return false;
                        } else {
                            saveObservation(shouldNext);
                            return true;
                        }
                    }
                }
            } else {
                if (binding.pointCheckBox.isChecked()) {
                    if (TextUtils.isEmpty(binding.commentEdit.getText().toString())) {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.comment_is_mandatory_for_nc));
                        return false;
                    } else {
                        saveObservation(shouldNext);
                        return true;
                    }
                } else {
                    if (TextUtils.isEmpty(binding.commentEdit.getText().toString()) && (images == null || images.size() == 0)) {
                        AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_comment_or_photo_to_proceed));
                        return false;
                    } else {
                        saveObservation(shouldNext);
                        return true;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(result)) {
            saveObservation(shouldNext);
            return true;
        } else {
            // With no result chosen, nothing is saved. The observation's image files and records
            // are deleted, and the host is still told to move on in the requested direction.
            List<Image> imageList = new LocalDataStore().findImagesByObservation(getContext(), observation.getId());
            for (Image img : imageList) {
                new AppUtils().deleteFile(getContext(), new File(img.getPath()));
            }
            new LocalDataStore().deleteImagesByObservation(getContext(), observation.getId());
            flowListener.onStateChanged(shouldNext);
            return false;
        }
    }

    @Override
    public void onDone() {
        // The comment text is kept so that bindObservation can restore it the next time the view
        // is built.
        this.comment = binding.commentEdit.getText().toString();
    }
}
