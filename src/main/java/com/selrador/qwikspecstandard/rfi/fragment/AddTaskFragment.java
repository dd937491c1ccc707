/*
 * Adds a task under a chosen asset of a schedule, storing it through LocalDataStore. onCreate
 * reads the company and schedule ids from the arguments. onCreateView then fills the asset spinner
 * from the schedule's sub-locations, with one entry per distinct serial number after a
 * placeholder. Picking an asset copies its activity, asset key, serial number and task type into
 * fields, and loads that asset type's sub-asset names as suggestions. Create checks the input,
 * stores a Task and a matching SubLocation, and closes through the LocationCallback that the host
 * must implement.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.SpinnerAdapter;
import com.selrador.qwikspecstandard.binding.SubLocationBinding;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.callback.LocationCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AddTaskFragment extends Fragment implements View.OnClickListener {

    private LocationCallback listener;
    private SubLocationBinding binding;
    /**
     * scheduleId and companyId come from the arguments, and the other ids from the selected
     * sub-location; createTask passes all of them to the store.
     */
    String scheduleId;
    String taskTypeId;
    String activityId;
    String assetKeyId;
    String companyId;
    private Schedule schedule;
    private ArrayList<String> assetNames;
    /**
     * Maps each serial number to the first sub-location found with it; the spinner's selected text
     * is looked up here.
     */
    private HashMap<String, SubLocation> subLocationsByName;
    private List<String> subAssetNames = new ArrayList <>();
    private String assetSerialNumber;
    /**
     * Sub-asset types for the selected asset's type; createTask searches this list to reuse an
     * existing id when a name matches.
     */
    List<SubAssetType> subAssetTypes = new ArrayList <>();

    /**
     * Stores both ids as arguments so that onCreate can read them back.
     */
    public static AddTaskFragment newInstance(String companyId, String scheduleId) {
        AddTaskFragment fragment = new AddTaskFragment();
        Bundle args = new Bundle();
        args.putString("companyId", companyId);
        args.putString("scheduleId", scheduleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            companyId = getArguments().getString("companyId");
            scheduleId = getArguments().getString("scheduleId");
            schedule = new LocalDataStore().findScheduleById(getContext(),scheduleId);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_task, container, false);
        // loadSubLocations must fill assetNames before bindClickListeners builds the spinner
        // adapter from it.
        loadSubLocations();
        setupToolbar();
        bindClickListeners();
        setupSpinnerListener();
        return binding.getRoot();
    }

    private void loadSubLocations() {
        List<SubLocation> subLocationList = new LocalDataStore().getSubLocationsByScheduleId(getContext(),scheduleId);
        assetNames = new ArrayList <>();
        subLocationsByName = new HashMap <>();
        // Index 0 is the select_asset placeholder, so spinner position n shows assetNames.get(n).
        assetNames.add(getString(R.string.select_asset));
        for (SubLocation subLocation : subLocationList) {
            // Serial numbers already listed are skipped and the first sub-location is kept. For
            // example, serials A, B, A produce the entries placeholder, A, B.
            if (!assetNames.contains(subLocation.getAssetSerialNumber())) {
                assetNames.add(subLocation.getAssetSerialNumber());
                subLocationsByName.put(subLocation.getAssetSerialNumber(),subLocation);
            }
        }
    }

    private void setupSpinnerListener() {
        binding.spinnerAssetList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {
                // The placeholder changes nothing, so the fields keep whatever asset was picked
                // before.
                if (position == 0) {
                    // Default Item of Spinner
                } else {
                    String unitName = (String) binding.spinnerAssetList.getSelectedItem();
                    // Looks up by the displayed text, which works because assetNames and
                    // subLocationsByName are filled in the same loop.
                    SubLocation value  = subLocationsByName.get(unitName);
                    activityId = value.getActivityId();
                    assetKeyId= value.getAssetKeyId();
                    assetSerialNumber = value.getAssetSerialNumber();
                    taskTypeId = value.getTaskTypeId();
                    loadSubAssetTypes();
                }
            }

            @Override
            public void onNothingSelected(AdapterView <?> parent) {
                // do nothing
            }
        });
    }

    /**
     * Without an asset key, this disables save and shows a toast. Otherwise the first location
     * found for the key gives the asset type whose sub-asset names feed the auto-complete.
     */
    private void loadSubAssetTypes() {

        if(assetKeyId != null) {
            binding.btnSave.setEnabled(true);
            List<Location> locations = new LocalDataStore().listLocationsByKeyId(getContext(),assetKeyId);
            Location location = null;

            // A null or empty result leaves location null, and the suggestions become an empty
            // list.
            if(locations != null && locations.size() >0){
                location = locations.get(0);
            }
            subAssetTypes = location != null
                    ? new LocalDataStore().getSubAssetTypes(getContext(),location.getAssetType().getKeyId())
                    : new ArrayList<>();

            // Cleared before refilling so that names from an asset picked earlier do not remain.
            subAssetNames.clear();
            for(SubAssetType subAssetType :subAssetTypes){
                subAssetNames.add(subAssetType.getName());
            }

            ArrayAdapter <String> adapter = new ArrayAdapter <>(getContext(), android.R.layout.simple_spinner_item, subAssetNames);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            binding.actvSubLocation.setAdapter(adapter);
        }else {
            Toast.makeText(getContext(),"Unable to create task There is no sublocation attached to WIR ",Toast.LENGTH_LONG).show();
            binding.btnSave.setEnabled(false);
        }
    }

    private void bindClickListeners() {
        binding.setClickListener(this);
        populateUnitSpinner();
    }

    private void populateUnitSpinner() {
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(),
                R.layout.simple_spinner_item, Collections.list(Collections.enumeration((assetNames))), true);
        binding.spinnerAssetList.setAdapter(spinnerAdapter);
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getString(R.string.add_task).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(this::onNavigateBack);
    }

    /**
     * The host context must be an RfiActivity; any other host throws ClassCastException here.
     */
    private void onNavigateBack(View v) {
        ((RfiActivity) getContext()).onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_create:
                createTask();
                break;

            case R.id.btn_cancel:
                closeDialog();
                break;
        }
    }

    /**
     * Three checks run in order: an asset must be chosen, a sub-location name must be entered, and
     * no sub-location with that name may already exist for the asset. A failed check shows an
     * alert and stores nothing.
     */
    private void createTask() {
        if( binding.spinnerAssetList.getSelectedItemPosition() != 0) {
            if (binding.actvSubLocation.getText().length() > 0) {
               List<SubLocation> list = new LocalDataStore().getSubLocationsByNameAndAsset(getContext(),""+binding.actvSubLocation.getText(),assetKeyId);
                if(list == null || list.size() ==0) {
                    Task task = new LocalDataStore().createTask(getContext(), companyId, scheduleId, taskTypeId, activityId, assetKeyId, "" + this.binding.actvSubLocation.getText());
                    if(task == null){
                        Toaster.showText(getContext(), R.string.something_went_wrong_please_try_again);
                        return;
                    }

                    // The default id is the current time in milliseconds as text. It is replaced
                    // by the id of the first sub-asset type whose name matches the entered text,
                    // ignoring case.
                    String subAssetId = System.currentTimeMillis()+"";
                    if(subAssetNames != null && subAssetNames.size() >0){
                        for(SubAssetType subAssetType: subAssetTypes){
                            if(subAssetType.getName().equalsIgnoreCase("" + this.binding.actvSubLocation.getText())){
                                subAssetId = subAssetType.getId();
                                break;
                            }
                        }
                    }

                    // Links the new task's id to the asset, schedule, activity and task type under
                    // the entered name.
                    SubLocation subLocation = new SubLocation();
                    subLocation.setId(subAssetId);
                    subLocation.setScheduleId(scheduleId);
                    subLocation.setAssetKeyId(assetKeyId);
                    subLocation.setAssetSerialNumber(assetSerialNumber);
                    subLocation.setSubAssetName(""+binding.actvSubLocation.getText());
                    subLocation.setTaskId(task.getId());
                    subLocation.setActivityId(activityId);
                    subLocation.setTaskTypeId(taskTypeId);
                    boolean isInserted = new LocalDataStore().saveSubLocation(getContext(),subLocation);
                    System.out.println(""+isInserted);
                    // The fragment closes whatever saveSubLocation returns.
                    closeDialog();
                }else {
                    if (binding.actvSubLocation.getText().length() < 1) {
                        AppUtils.showAlertDialog(getContext(), "Alert", getString(R.string.please_add_sub_location_name));
                    }else {
                        AppUtils.showAlertDialog(getContext(), "Alert","Sublocation name is already added.");
                    }
                }

            } else {
                AppUtils.showAlertDialog(getContext(), "Alert", getString(R.string.please_add_sub_location_name));
            }
        } else {
            AppUtils.showAlertDialog(getContext(), getString(R.string.alert), getString(R.string.please_select_units_to_proceed));
        }
    }

    private void closeDialog() {
        // Both create and cancel end here; the fragment hands its host -1 positions, null values
        // and false rather than dismissing itself.
        listener.onLocationSelected(-1, -1, null,null,null,false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LocationCallback; attaching to any other context throws
        // ClassCastException.
        listener = (LocationCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
