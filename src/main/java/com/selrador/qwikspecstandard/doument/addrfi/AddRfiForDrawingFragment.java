/*
 * Lets a user raise an RFI against a drawing by moving through a chain of pickers. An activity (a
 * Stage) decides the tower and drawing lists, a tower decides the floors, and the chosen floors
 * decide the assets. Picking an activity, a tower or a set of floors empties the asset selection,
 * and an activity pick also empties the tower, drawing and floor picks. Picking a drawing opens a
 * fresh copy of its active revision's file in the app named by ADOBE_READER_PACKAGE_NAME; when
 * that app returns OK, the copy is stamped and its path is kept. Submit validates the picks, then
 * writes an RfiItem through LocalDataStore. If a file path is held, it also writes an Image row,
 * and then it asks the host to reset.
 */
package com.selrador.qwikspecstandard.doument.addrfi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.doument.DocumentDashboard;
import com.selrador.qwikspecstandard.rfi.fragment.FloorFilterDialogFragment;
import com.selrador.qwikspecstandard.rfi.fragment.SelectAssetsDialogFragment;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Document;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.domain.Stage;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The host activity must be a DocumentDashboard that also implements RfiResetListener, and the
 * fragment must be given an arguments bundle, because readArguments calls getArguments without a
 * null check.
 */
public class AddRfiForDrawingFragment extends Fragment {
    private com.selrador.qwikspecstandard.binding.ToolbarHolderBinding binding;
    /**
     * Created in setupTextWatchers. loadActivities, loadTowers and loadFloorLocations all read
     * through it, so setupTextWatchers must run before any of them.
     */
    private com.selrador.qwikspecstandard.xlsys.dao.TaskRepository taskRepository;
    /**
     * Kept in repository order while towerNames is sorted, so tower key ids are found by name in
     * getTowerKeyId rather than by list position.
     */
    private List<Location> towerLocations;
    private User currentUser;
    private List<Stage> stages;
    private List<Document> documents;
    /**
     * Holds the children of every selected floor, sorted in loadAssets; the asset dialog picks
     * from this list.
     */
    private ArrayList<Location> assets = new ArrayList<>();
    private final List<Location> locationCache = new ArrayList<>();
    private String selectedActivity;
    private String selectedTower;
    private String selectedFloor;
    private String selectedDrawing;
    private final List<String> selectedKeys = new ArrayList<>();
    private String companyId;
    /**
     * Read from the arguments. When non-empty, it is the only tower offered, it is used directly
     * as the floor parent, and it is the single entry of the tower id list saved on submit.
     */
    private String locationKeyId;
    private final ArrayList<String> selectedIds = new ArrayList<>();
    private Document selectedDocument;
    /**
     * Set only by an activity pick whose name matches a stage; submit reads its name and stage key
     * id.
     */
    private Stage selectedStage;
    private List<Activity> activities = new ArrayList<>();
    /**
     * Path of the current drawing copy, set by showPdfPreview or showEditedPdf. A non-empty value
     * lets the pdf controls reopen it and makes submit add an Image row.
     */
    private String pdfPath;
    /**
     * The latest copy made by copyToEditedFile in openInAdobeReader; stampEditedPdfImage writes
     * onto this file.
     */
    private File pdfFile;

    /**
     * These lists are handed to the adapters as they are, so each must stay an ArrayList for the
     * casts in the dropdown setup methods to succeed.
     */
    private final List<String> activityNames = new ArrayList<>();
    private final List<String> towerNames = new ArrayList<>();
    private final List<String> floorNames = new ArrayList<>();
    private final List<String> assetNames = new ArrayList<>();
    private final List<String> drawingTitles = new ArrayList<>();

    private com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter activityAdapter, towerAdapter, drawingAdapter;
    /*
     * Location lists to save locations as java objects
     * */
    private List<Location> floorLocations;
    private TextWatcher activityWatcher;
    private TextWatcher towerWatcher;
    private TextWatcher drawingWatcher;
    /**
     * Cast from the host in onAttach; submit calls onReset on it after saving.
     */
    private com.selrador.qwikspecstandard.doument.contracts.RfiResetListener callback;
    private RfiItem rfiItem;
    /**
     * Null until the matching public setter runs. The setters store the caller's set itself, so
     * clear() in this class empties that same set object.
     */
    private Set<String> selectedAssetIds;
    private Set<String> selectedFloorIds;

    /**
     * The cast throws ClassCastException at attach time unless the host activity implements
     * RfiResetListener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (com.selrador.qwikspecstandard.doument.contracts.RfiResetListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The order of setup matters here. setupTextWatchers creates taskRepository, which
     * loadActivities needs, and loadActivities fills activityNames before setupActivityDropdown
     * sorts it and builds the adapter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_add_rfi_for_drawing, container, false);
        setupToolbar();
        setupTextWatchers();
        readArguments();
        setupClickListeners();
        loadActivities();
        setupActivityDropdown();
        // On a first creation floorLocations is still null, so clearFloorSelection does nothing.
        // When the view is recreated and the fields have survived, these two calls drop the
        // earlier floor and asset picks.
        clearFloorSelection();
        clearAssetSelection();
        return binding.getRoot();
    }

    /**
     * Detaches the watchers added in setupTextWatchers; a recreated view gets new ones when
     * onCreateView runs again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.includedLayout.activityInput.removeTextChangedListener(activityWatcher);
        binding.includedLayout.towerInput.removeTextChangedListener(towerWatcher);
        binding.includedLayout.drawingInput.removeTextChangedListener(drawingWatcher);
    }

    private void setupToolbar() {
        binding.includedLayout.toolbar.setTitle(getString(R.string.add_rfi).toUpperCase());
        binding.includedLayout.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.includedLayout.toolbar.setNavigationOnClickListener(this::navigateBack);
    }

    /**
     * Assumes the host is a DocumentDashboard; with any other host the cast throws.
     */
    private void navigateBack(View view) {
        ((DocumentDashboard) getContext()).onBackPressed();
    }

    /**
     * Besides the watchers, this creates taskRepository and loads currentUser by the
     * loggedInUserId preference. Both are needed by later steps, so it must run first in
     * onCreateView.
     */
    private void setupTextWatchers() {
        taskRepository = new LocalDataStore();
        currentUser = new LocalDataStore().getUserByEmail(getContext(), AppUtils.getStringPref(getContext(), "loggedInUserId"));
        binding.includedLayout.activityInput.setThreshold(0);
        binding.includedLayout.towerInput.setThreshold(0);
        binding.includedLayout.drawingInput.setThreshold(0);

        // Each watcher shows its field's clear button only while the text is non-empty. The
        // setText("") calls elsewhere hide the button again through this callback, and setText
        // with a name shows it.
        activityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.includedLayout.clearActivityButton.setVisibility(View.INVISIBLE);
                } else {
                    binding.includedLayout.clearActivityButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        towerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.includedLayout.clearTowerButton.setVisibility(View.INVISIBLE);
                } else {
                    binding.includedLayout.clearTowerButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        drawingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    binding.includedLayout.clearDrawingButton.setVisibility(View.INVISIBLE);
                } else {
                    binding.includedLayout.clearDrawingButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        binding.includedLayout.activityInput.addTextChangedListener(activityWatcher);
        binding.includedLayout.towerInput.addTextChangedListener(towerWatcher);
        binding.includedLayout.drawingInput.addTextChangedListener(drawingWatcher);
    }

    /**
     * Sorts activityNames in place. onActivitySelected reads the chosen name from the adapter and
     * then matches stages by name, so sorting cannot misalign names and stages.
     */
    private void setupActivityDropdown() {
        if (activityNames != null && !activityNames.isEmpty()) {
            Collections.sort(activityNames);
        }
        activityAdapter = new com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, (ArrayList<String>) activityNames);
        binding.includedLayout.activityInput.setAdapter(activityAdapter);
    }

    /**
     * With no locationKeyId, every location from the repository's stage "6" query is offered.
     * Otherwise, the single location for locationKeyId is the only tower. towerNames is cleared
     * and refilled on each call.
     */
    private void loadTowers() {
        towerNames.clear();
        if (TextUtils.isEmpty(locationKeyId)) {
            towerLocations = taskRepository.getLocationsByStage(getContext(), "6");
            if (towerLocations != null) {
                for (Location location : towerLocations) {
                    towerNames.add(location.getLocationName());
                }
            }
        } else {
            Location location = taskRepository.getLocation2(getContext(), locationKeyId);
            towerLocations = new ArrayList<>();
            towerLocations.add(location);
            towerNames.add(location.getLocationName());
        }
    }

    /**
     * Re-enables towerInput, which resetTowerSelection disables, and rebuilds the adapter over the
     * newly sorted towerNames.
     */
    private void setupTowerDropdown(String selectedActivity) {
        loadTowers();
        binding.includedLayout.towerInput.setEnabled(true);
        if (towerNames != null && !towerNames.isEmpty()) {
            Collections.sort(towerNames);
        }
        towerAdapter = new com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, (ArrayList<String>) towerNames);
        binding.includedLayout.towerInput.setAdapter(towerAdapter);
    }

    private void refreshFloors(String selectedTower) {
        loadFloorLocations(selectedTower);
    }

    /**
     * Only the title list is sorted; documents keeps repository order, so onDrawingSelected finds
     * the document by title rather than by position.
     */
    private void setupDrawingDropdown(String activityName) {
        loadDrawings(activityName);
        if (drawingTitles != null && !drawingTitles.isEmpty()) {
            Collections.sort(drawingTitles);
        }
        drawingAdapter = new com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, (ArrayList<String>) drawingTitles);
        binding.includedLayout.drawingInput.setAdapter(drawingAdapter);
    }

    /**
     * Either key may be absent, which leaves the field null. For locationKeyId, TextUtils.isEmpty
     * treats null as empty, so loadTowers then offers all towers.
     */
    private void readArguments() {
        companyId = getArguments().getString("companyId");
        locationKeyId = getArguments().getString("locationKeyId");
    }

    private void setupClickListeners() {
        binding.includedLayout.pdfIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this icon and pdfOpenButton reopen the current copy. openInAdobeReader
                // copies it again, so each reopen creates a new file and moves pdfFile to it.
                if (!TextUtils.isEmpty(pdfPath)) {
                    openInAdobeReader(pdfPath);
                }
            }
        });
        binding.includedLayout.activityInput.setOnItemClickListener(this::onActivitySelected);
        // The show handlers open the list on tap only while the field is empty, so the user sees
        // every choice without typing.
        binding.includedLayout.activityInput.setOnClickListener(this::showActivityDropdown);
        binding.includedLayout.clearActivityButton.setOnClickListener(this::resetSelection);
        binding.includedLayout.towerInput.setOnItemClickListener(this::onTowerSelected);
        binding.includedLayout.towerInput.setOnClickListener(this::showTowerDropdown);
        binding.includedLayout.clearTowerButton.setOnClickListener(this::clearTowerField);
        binding.includedLayout.selectFloorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's static isShowing flag stops a second dialog from opening; while it
                // is set, the else branch still shows the empty-list toast. floorLocations fills
                // only after a tower pick.
                if (floorLocations != null && floorLocations.size() > 0 && !FloorFilterDialogFragment.isShowing) {
                    FloorFilterDialogFragment fragment = new FloorFilterDialogFragment();
                    fragment.setLocations(floorLocations);
                    fragment.setSelectedKeys(selectedFloorIds);
                    fragment.show(getChildFragmentManager(), null);
                } else {
                    Toaster.showHtml(getContext(), "No floors in the list");
                }
            }
        });
        binding.includedLayout.selectAssetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // assets fills only through setSelectedFloorIds, so floors must be chosen first;
                // the current asset set is passed in as the preselection.
                if (assets != null && assets.size() > 0 && !SelectAssetsDialogFragment.isShowing) {
                    SelectAssetsDialogFragment fragment = new SelectAssetsDialogFragment();
                    fragment.setLocations(assets);
                    fragment.setSelectedKeys(selectedAssetIds);
                    fragment.show(getChildFragmentManager(), null);
                } else {
                    Toaster.showHtml(getContext(), "No asset in the list");
                }
            }
        });
        binding.includedLayout.drawingInput.setOnClickListener(this::showDrawingDropdown);
        binding.includedLayout.clearDrawingButton.setOnClickListener(this::clearDrawingField);
        binding.includedLayout.pdfOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(pdfPath)) {
                    openInAdobeReader(pdfPath);
                }
            }
        });

        binding.includedLayout.drawingInput.setOnItemClickListener(this::onDrawingSelected);
        binding.includedLayout.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity, not only this fragment.
                getActivity().finish();
            }
        });

        binding.includedLayout.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm checks the picks only. The document and stage used below come from
                // the last drawing and activity picks.
                if (validateForm()) {
                    rfiItem = new RfiItem();
                    // The sets are copied into lists so Gson can write them with the List<String>
                    // type token; for example, floor ids f1 and f2 become ["f1","f2"] in the set's
                    // iteration order.
                    ArrayList<String> finalArrayForSelectedAssets = new ArrayList<>(selectedAssetIds);
                    ArrayList<String> finalArrayForSelectedFloors = new ArrayList<>(selectedFloorIds);
                    List<String> finalArrayForLocationLevel6 = new ArrayList<>();
                    finalArrayForLocationLevel6.add(locationKeyId);
                    // The pattern yyyyMMdd-HHmm uses the default locale. For example, project
                    // Alpha and drawing A-101 give "Alpha-A-101-" followed by 13 characters of
                    // date and time, so two submits for one drawing in the same minute get equal
                    // numbers.
                    String timestamp = new SimpleDateFormat("yyyyMMdd-HHmm").format(new Date());
                    String rfiNumber = selectedDocument.getProjectName() + "-" + selectedDocument.getDrawingNumber() + "-" + timestamp;
                    // One random UUID serves as id, client id and key id; the Image row written
                    // after saving is linked by this key id.
                    rfiItem.setId(java.util.UUID.randomUUID().toString());
                    rfiItem.setClientId(rfiItem.getId());
                    rfiItem.setRfiNumber(rfiNumber);
                    rfiItem.setIsEdited("1");
                    rfiItem.setProjectKeyId(selectedDocument.getProjectKeyId());
                    rfiItem.setTowerKeyId(getTowerKeyId(selectedTower));
                    rfiItem.setFloortKeyId(getFloorKeyId(selectedFloor));
                    rfiItem.setParentQwikDocumentKeyId(selectedDocument.getKeyId());
                    rfiItem.setKeyId(rfiItem.getClientId());
                    rfiItem.setType(1);
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    String rfiAssetLocationIds = new Gson().toJson(finalArrayForSelectedAssets, listType);
                    String rfiFloorsLocationIds = new Gson().toJson(finalArrayForSelectedFloors, listType);
                    String rfiTowerLocationIds = new Gson().toJson(finalArrayForLocationLevel6, listType);
                    rfiItem.setJsonLocationKeyIdList(rfiAssetLocationIds);
                    rfiItem.setJsonlocationLevel7KeyIdList(rfiFloorsLocationIds);
                    rfiItem.setJsonlocationLevel6KeyIdList(rfiTowerLocationIds);
                    rfiItem.setNextStatusList(rfiItem.getNextStatusList());
                    rfiItem.setComment(binding.includedLayout.commentInput.getText().toString());
                    rfiItem.setProjectName(selectedDocument.getProjectName());
                    // The creation date is stored as epoch milliseconds in a long, and the
                    // modified date as the same kind of value inside a string.
                    rfiItem.setDocCreationDate(new Date().getTime());
                    // the RFI list sorts by it
                    rfiItem.setModifiedDate("" + new Date().getTime());
                    // Stores an empty string when the document has no active revision.
                    rfiItem.setParentQwikDocumentRevisionKeyId(selectedDocument.getActiveQwikDocumentRevision() != null ? selectedDocument.getActiveQwikDocumentRevision().getKeyId() : "");
                    rfiItem.setStatus("OPEN");
                    rfiItem.setCurrentStatus("OPEN");
                    rfiItem.setStageName(selectedStage.getName());
                    rfiItem.setStageKeyId(selectedStage.getStageKeyId());
                    rfiItem.setDrawingNumber(selectedDocument.getDrawingNumber());
                    // The RFI is saved before its Image row, and onReset runs only after both, so
                    // the host resets after the record exists.
                    new LocalDataStore().saveRfiItem(getContext(), rfiItem);
                    if (!TextUtils.isEmpty(pdfPath)) {
                        addRfiImage(pdfPath);
                    }
                    Toaster.showHtml(getContext(), "Successfully added RFI");
                    callback.onReset();
                }
            }
        });
    }

    /**
     * Picking an activity empties the tower and drawing picks and fields and the floor and asset
     * picks, rebuilds both dropdowns, then takes the stage whose name matches case-insensitively.
     * With several matches the last one wins. With none, selectedStage keeps its earlier value.
     */
    private void onActivitySelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectedActivity = activityAdapter.getItem(i);
        if (!TextUtils.isEmpty(selectedActivity)) {
            selectedTower = "";
            selectedDrawing = "";
            binding.includedLayout.towerInput.setText("");
            binding.includedLayout.drawingInput.setText("");
            binding.includedLayout.activityInput.setText(selectedActivity);
            setupTowerDropdown(selectedActivity);
            setupDrawingDropdown(selectedActivity);
            clearFloorSelection();
            clearAssetSelection();
            for (Stage stage : stages) {
                if (stage.getName().equalsIgnoreCase(selectedActivity)) {
                    selectedStage = stage;
                }
            }
        }
    }

    private void showActivityDropdown(View view) {
        if (TextUtils.isEmpty(binding.includedLayout.activityInput.getText())) {
            binding.includedLayout.activityInput.showDropDown();
        }
    }

    /**
     * Clears state before text. resetTowerSelection disables towerInput and removes its adapter,
     * and clearDrawingSelection empties drawingTitles, so both lists return only with the next
     * activity pick. The setText calls hide all three clear buttons through the watchers.
     */
    private void resetSelection(View view) {
        selectedActivity = "";
        resetTowerSelection();
        clearFloorSelection();
        clearAssetSelection();
        clearDrawingSelection();
        binding.includedLayout.drawingInput.setText("");
        binding.includedLayout.towerInput.setText("");
        binding.includedLayout.activityInput.setText("");
    }

    /**
     * This acts only while selectedTower is empty, so a second pick is ignored until
     * clearTowerField, resetSelection or an activity pick empties it. i indexes towerNames, the
     * same sorted list the tower adapter was built over.
     */
    private void onTowerSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (TextUtils.isEmpty(selectedTower)) {
            // This pick clears the asset ids and the drawing text. Floor ids are left as they
            // were, while refreshFloors replaces floorLocations with the new tower's floors.
            selectedTower = towerNames.get(i);
            binding.includedLayout.drawingInput.setText("");
            binding.includedLayout.towerInput.setText(selectedTower);
            refreshFloors(selectedTower);
            clearAssetSelection();
        }
    }

    private void showTowerDropdown(View view) {
        if (TextUtils.isEmpty(binding.includedLayout.towerInput.getText())) {
            binding.includedLayout.towerInput.showDropDown();
        }
    }

    /**
     * Leaves selectedDrawing and the activity unchanged; only the drawing text is emptied.
     * clearFloorSelection also clears assets, but only when floorLocations is non-null.
     */
    private void clearTowerField(View view) {
        selectedTower = "";
        clearFloorSelection();
        binding.includedLayout.drawingInput.setText("");
        binding.includedLayout.towerInput.setText("");
    }

    private void showDrawingDropdown(View view) {
        if (TextUtils.isEmpty(binding.includedLayout.drawingInput.getText())) {
            binding.includedLayout.drawingInput.showDropDown();
        }
    }

    /**
     * selectedDocument is kept; only a new drawing pick replaces it.
     */
    private void clearDrawingField(View view) {
        binding.includedLayout.drawingInput.setText("");
        selectedDrawing = "";
    }

    /**
     * Every document whose title matches case-insensitively is handled in turn. With duplicate
     * titles, the last one becomes selectedDocument, and each one that has a file is downloaded
     * and opened. A document without an active revision or file is selected without opening
     * anything.
     */
    private void onDrawingSelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectedDrawing = drawingAdapter.getItem(i);
        if (!TextUtils.isEmpty(selectedDrawing)) {
            for (Document doc : documents) {
                if (doc.getTitle().equalsIgnoreCase(selectedDrawing)) {
                    selectedDocument = doc;
                    Toaster.showHtml(getContext(), "" + (doc.getActiveQwikDocumentRevision() != null && doc.getActiveQwikDocumentRevision().getFile() != null));
                    if (selectedDocument.getActiveQwikDocumentRevision() != null && selectedDocument.getActiveQwikDocumentRevision().getFile() != null) {
                        Toaster.showHtml(getContext(), "Starting downloading");
                        LoadingDialog.showWithMessage(getContext(), "Downloading drawing");
                        // The local path is read from the file record right after this call
                        // returns and passed to openInAdobeReader, which opens a copy of it and
                        // not the file itself.
                        AppUtils.downloadFileRecord(getContext(), "", companyId, "", "", "", "", "", doc.getActiveQwikDocumentRevision().getFile(), new HashMap<>(), null, doc.getActiveQwikDocumentRevision().getKeyId());
                        File file = new File(doc.getActiveQwikDocumentRevision().getFile().getLocalFileURL());
                        Toaster.showHtml(getContext(), file.getAbsolutePath() + "");
                        openInAdobeReader(file.getAbsolutePath());
                        LoadingDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Case-insensitive, and the first match wins. Returns an empty string when no floor name
     * matches; floorLocations must be non-null.
     */
    private String getFloorKeyId(String floorName) {
        for (Location location : floorLocations) {
            if (location.getLocationName().equalsIgnoreCase(floorName)) {
                return location.getKeyId();
            }
        }
        return "";
    }

    /**
     * Same lookup over towerLocations: the first case-insensitive name match gives the key id,
     * otherwise the result is an empty string.
     */
    private String getTowerKeyId(String towerName) {
        for (Location location : towerLocations) {
            if (location.getLocationName().equalsIgnoreCase(towerName)) {
                return location.getKeyId();
            }
        }
        return "";
    }

    /**
     * Checks the picks in chain order and stops at the first gap, so only one toast appears. For
     * example, with activity and tower set but no floors, the user sees "Please select floor" even
     * if the drawing is also missing.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(selectedActivity)) {
            Toaster.showHtml(getContext(), "Please select activity");
            return false;
        }
        if (TextUtils.isEmpty(selectedTower)) {
            Toaster.showHtml(getContext(), "Please select tower");
            return false;
        }
        if (selectedFloorIds == null || selectedFloorIds.size() == 0) {
            Toaster.showHtml(getContext(), "Please select floor");
            return false;
        }
        if (selectedAssetIds == null || selectedAssetIds.size() == 0) {
            Toaster.showHtml(getContext(), "Please select units");
            return false;
        }
        if (TextUtils.isEmpty(selectedDrawing)) {
            Toaster.showHtml(getContext(), "Please select drawing");
            return false;
        }
        return true;
    }

    /**
     * The field stays disabled until setupTowerDropdown re-enables it on the next activity pick.
     */
    private void resetTowerSelection() {
        selectedTower = "";
        binding.includedLayout.towerInput.setEnabled(false);
        binding.includedLayout.towerInput.setAdapter(null);
    }

    /**
     * The set is cleared in place, so the label always resets to "Select Assets"; a null set stays
     * null and the label is not touched.
     */
    private void clearAssetSelection() {
        if (selectedAssetIds != null) {
            selectedAssetIds.clear();
            binding.includedLayout.selectAssetsButton.setText(selectedAssetIds != null && selectedAssetIds.size() > 0 ? "Asset Selected (" + selectedAssetIds.size() + ")" : "Select Assets");
        }
    }

    /**
     * Does nothing while floorLocations is null, even if floor ids are held. Otherwise, it empties
     * floorLocations in place, so the floor dialog has nothing to show until the next tower pick,
     * and it also drops the assets and asset ids.
     */
    private void clearFloorSelection() {
        if (floorLocations != null) {
            floorLocations.clear();
            if (selectedFloorIds != null) {
                selectedFloorIds.clear();
            }
            binding.includedLayout.selectFloorsButton.setText("Select Floors");

            if (assets != null) {
                assets.clear();
            }
            if (selectedAssetIds != null) {
                selectedAssetIds.clear();
                setSelectedAssetIds(selectedAssetIds);
            }
        }
    }

    /**
     * Rebuilds the drawing adapter over the now-empty list, so no drawing can be picked until
     * setupDrawingDropdown runs again; selectedDocument is kept.
     */
    private void clearDrawingSelection() {
        selectedDrawing = "";
        drawingTitles.clear();
        if (drawingTitles != null && !drawingTitles.isEmpty()) {
            Collections.sort(drawingTitles);
        }
        drawingAdapter = new com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter(getContext(), R.layout.simple_spinner_item, (ArrayList<String>) drawingTitles);
        binding.includedLayout.drawingInput.setAdapter(drawingAdapter);
    }

    /**
     * activityNames follows stages in order until setupActivityDropdown sorts it. A null result
     * becomes an empty stage list plus the single name "Default Activity", which matches no stage.
     * Picking it leaves selectedStage unchanged and loads documents for an empty stage id.
     */
    private void loadActivities() {
        stages = taskRepository.getStages(getContext());
        activityNames.clear();
        if (stages != null) {
            for (Stage stage : stages) {
                activityNames.add(stage.getName());
            }
        } else {
            stages = new ArrayList<>();
            activityNames.add("Default Activity");
        }
    }

    /**
     * Writes a new file in QwikSpec1 under external storage. createTempFile adds its own random
     * part between "edited<millis>" and ".pdf", so repeated calls never overwrite each other. On
     * IOException the trace is printed, any created file is deleted, and the result is null.
     */
    private File copyToEditedFile(File pdfFile) {
        String tempFileName = "edited" + new Date().getTime();
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/QwikSpec1");
        File tempFile = null;
        try {
            // The result of mkdirs is not checked; a missing directory shows up as the IOException
            // from createTempFile and is handled by the catch.
            storageDir.mkdirs();
            tempFile = File.createTempFile(tempFileName, ".pdf", storageDir);
            AppUtils.copyFile(pdfFile, tempFile);
        } catch (IOException e) {
            e.printStackTrace();
            if (tempFile != null) {
                tempFile.delete();
            }
            tempFile = null;
        }
        return tempFile;
    }

    /**
     * An empty tower name changes nothing. Without locationKeyId, the name is matched
     * case-insensitively against towerLocations and the last match wins; with it, that key is the
     * parent whatever the name. If no id results, floorLocations keeps its previous list.
     */
    private void loadFloorLocations(String selectedTower) {
        if (!TextUtils.isEmpty(selectedTower)) {
            String selectedTowerId = "";
            floorNames.clear();
            if (TextUtils.isEmpty(locationKeyId) && towerLocations != null) {
                for (Location tower : towerLocations) {
                    if (tower.getLocationName().equalsIgnoreCase(selectedTower)) {
                        selectedTowerId = tower.getKeyId();
                    }
                }
            } else {
                selectedTowerId = locationKeyId;
            }
            if (!TextUtils.isEmpty(selectedTowerId)) {
                floorLocations = taskRepository.getLocations(getContext(), selectedTowerId);
                if (floorLocations != null) {
                    for (Location floor : floorLocations) {
                        floorNames.add(floor.getLocationName());
                    }
                    // Sorted by name with String.compareTo, which is case-sensitive and not
                    // numeric: "Floor 10" comes before "Floor 2", and "B" before "a". floorNames
                    // was filled before this sort and keeps repository order.
                    Collections.sort(floorLocations, new Comparator<Location>() {
                        @Override
                        public int compare(Location o1, Location o2) {
                            return compareLocations(o1,o2);
                        }

                        public int compareLocations(Location myObject1, Location myObject2) {
                            return myObject1.getLocationName().compareTo(myObject2.getLocationName());
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilt from scratch on each call as the children of all selected floors together. With no
     * floor ids, assets is left empty.
     */
    private void loadAssets() {
        if (assets != null) {
            assets.clear();
        } else {
            assets = new ArrayList<>();
        }

        if (selectedFloorIds != null && selectedFloorIds.size() > 0) {
            for (String selectedFloor : selectedFloorIds) {
                ArrayList<Location> entityLocations = (ArrayList<Location>) new LocalDataStore().findLocationsByParent(getContext(), selectedFloor);
                if (entityLocations != null && entityLocations.size() > 0) {
                    assets.addAll(entityLocations);
                }
            }
            // Ordered by the natural compareTo order of each location's serial number, so the
            // asset dialog lists them in that order.
            Collections.sort(assets, new Comparator<Location>() {
                @Override
                public int compare(Location o1, Location o2) {
                    return compareBySerial(o1,o2);

                }

                public int compareBySerial(Location myObject1, Location myObject2) {
                    return myObject1.getSerialNumber().compareTo(myObject2.getSerialNumber());
                }
            });
        }
    }


    /**
     * Takes the first stage whose name matches, while onActivitySelected keeps the last match.
     * With no match, stageId stays empty and the repository is asked for that empty id.
     */
    private void loadDrawings(String activityName) {
        String stageId = "";
        drawingTitles.clear();
        for (int i = 0; i < stages.size(); i++) {
            if (stages.get(i).getName().equalsIgnoreCase(activityName)) {
                stageId = stages.get(i).getKeyId();
                break;
            }
        }
        documents = new LocalDataStore().findDocumentsByStage(getContext(), stageId);
        if (documents != null) {
            for (Document document : documents) {
                // The placeholder is written into the Document itself, so onDrawingSelected
                // compares against the same text the list shows.
                if (document.getTitle() == null) {
                    document.setTitle("Valid title in Doc table please");
                }
                String title = document.getTitle() != null ? document.getTitle() : "Empty title";
                drawingTitles.add(title);
            }
        }
    }

    /**
     * Records the drawing copy as an image of the RFI, with an id of the form "<path>-<key id>".
     * The flags mark it as present on the device, not yet on the server, and not uploaded.
     */
    private void addRfiImage(String pdfPath) {
        Image imageEntity = new Image();
        imageEntity.setId(pdfPath + "-" + rfiItem.getKeyId());
        imageEntity.setRfiId(rfiItem.getKeyId());
        imageEntity.setPath(pdfPath);
        imageEntity.setUploadedStatus("0");
        imageEntity.setImage_client_availability("1");
        imageEntity.setImage_server_availability("0");
        imageEntity.setCreatedDate(System.currentTimeMillis());
        imageEntity.setModifiedDate(System.currentTimeMillis());
        new LocalDataStore().saveImage(getContext(), imageEntity);
    }

    /**
     * Only request code 5, which openInAdobeReader uses to start the viewer, together with
     * RESULT_OK, leads to stamping the copy; other results change nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == 5) {
                showEditedPdf();
            }
        } else if (requestCode == 42) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (data != null) {
                    Log.i("TAG", "Uri: " + data.getData().toString());
                }
            }
        }
    }

    /**
     * pdfPath becomes the path of the stamped copy, and the name label shows pdfFile's name
     * because stampEditedPdfImage works on pdfFile.
     */
    private void showEditedPdf() {
        pdfPath = stampEditedPdfImage();
        if (!TextUtils.isEmpty(pdfPath)) {
            binding.includedLayout.pdfIcon.setVisibility(View.VISIBLE);
            binding.includedLayout.pdfFileName.setText(pdfFile.getName());
            binding.includedLayout.pdfOpenButton.setVisibility(View.VISIBLE);
            binding.includedLayout.pdfFileName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs right after the copy is made and before the viewer starts, so the reopen controls
     * appear even if the viewer never returns OK.
     */
    private void showPdfPreview() {
        pdfPath = pdfFile.getAbsolutePath();
        if (!TextUtils.isEmpty(pdfPath)) {
            binding.includedLayout.pdfIcon.setVisibility(View.VISIBLE);
            binding.includedLayout.pdfOpenButton.setVisibility(View.VISIBLE);
            binding.includedLayout.pdfFileName.setVisibility(View.VISIBLE);
        }
    }

    // Draws the file's last-modified time onto the image and writes it back as JPEG.
    private String stampEditedPdfImage() {
        File file = null;
        if (pdfFile != null) {
            file = pdfFile;
            // inMutable makes the decoded bitmap writable, which the Canvas below needs in order
            // to draw text onto it.
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inMutable = true;
            Bitmap bm = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // A PDF does not decode to a bitmap, so it is kept as it is, unstamped.
            if (bm == null) {
                return file.getAbsolutePath();
            }
            Canvas canvas = new Canvas(bm);
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // The text is the copy's last-modified time in the default locale, as 19 characters in
            // the pattern yyyy-MM-dd HH:mm:ss.
            String dateTime = sdf.format(pdfFile.lastModified());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            paint.setTextSize(20);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(2f, 2f, 2f, Color.BLACK);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            Rect textRect = new Rect();
            paint.getTextBounds(dateTime, 0, dateTime.length(), textRect);
            int x = 0;
            int y = canvas.getWidth() / 2;
            // The baseline sits 10 px above the bottom edge at x 0, so the 20 px red text with its
            // shadow lands in the lower left corner.
            y = canvas.getHeight() - 10;
            canvas.drawBitmap(bm, 0, 0, null);
            canvas.drawText(dateTime, x, y, paint);
            try {
                // Overwrites the same file with the stamped image as JPEG at quality 100. A write
                // failure is only printed, and the path is still returned.
                FileOutputStream writer = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, writer);
                writer.flush();
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();

    }

    /**
     * With the app installed, the given file is copied first, and the copy is handed over and
     * tracked as pdfFile; a failed copy stops with a toast. Without the app, the store page is
     * opened through the market scheme, falling back to the web page when no app handles that
     * scheme.
     */
    public void openInAdobeReader(String pdfFilePath) {
        String ADOBE_READER_PACKAGE_NAME = "com.adobe.reader";
        if (isPackageInstalled(ADOBE_READER_PACKAGE_NAME)) {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(ADOBE_READER_PACKAGE_NAME);
            intent.setPackage(ADOBE_READER_PACKAGE_NAME);
            File copy = copyToEditedFile(new File(pdfFilePath));
            if (copy == null) {
                Toaster.showHtml(getContext(), "Unable to open document");
                return;
            }
            pdfFile = copy;
            intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
            showPdfPreview();
            startActivityForResult(intent, 5);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ADOBE_READER_PACKAGE_NAME)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ADOBE_READER_PACKAGE_NAME)));
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Label example: three ids give "Asset Selected (3)", while null or an empty set gives "Select
     * Assets". It uses binding, so it must not be called before onCreateView.
     */
    public void setSelectedAssetIds(Set<String> selectedAssetIds) {
        this.selectedAssetIds = selectedAssetIds;
        binding.includedLayout.selectAssetsButton.setText(selectedAssetIds != null && selectedAssetIds.size() > 0 ? "Asset Selected (" + selectedAssetIds.size() + ")" : "Select Assets");

    }

    /**
     * Labels the button, for example "Floor Selected (2)" for two ids, then reloads assets for the
     * new floors. It then empties the asset set in place, so an asset pick must follow every floor
     * change.
     */
    public void setSelectedFloorIds(Set<String> selectedFloorIds) {
        this.selectedFloorIds = selectedFloorIds;
        binding.includedLayout.selectFloorsButton.setText(selectedFloorIds != null && selectedFloorIds.size() > 0 ? "Floor Selected (" + selectedFloorIds.size() + ")" : "Select Floors");
        loadAssets();
        if (selectedAssetIds != null) {
            selectedAssetIds.clear();
            setSelectedAssetIds(selectedAssetIds);
        }
    }


}
