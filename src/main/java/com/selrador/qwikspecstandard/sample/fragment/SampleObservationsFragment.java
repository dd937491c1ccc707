/*
 * Lists the pending and completed observations of one item for a task and spot, shows header
 * details, gates the add button by role, and deletes a pending observation together with its image
 * files. onCreateView reads the arguments, queries both lists from LocalDataStore, binds the
 * header, and then builds two vertical lists. The adapters of those lists share the fragment's own
 * list objects. Deletion requests come back through onMessage, because each adapter receives this
 * fragment as its StringCallback. The host context must implement both ObservationCallback and
 * FileCallback.
 */
package com.selrador.qwikspecstandard.sample.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FragmentSampleListBinding;
import com.selrador.qwikspecstandard.sample.SampleActivity;
import com.selrador.qwikspecstandard.sample.adapters.SampleListAdapter;
import com.selrador.qwikspecstandard.sample.callback.FileCallback;
import com.selrador.qwikspecstandard.sample.callback.ObservationCallback;
import com.selrador.qwikspecstandard.sample.callback.StringCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.List;

public class SampleObservationsFragment extends Fragment implements View.OnClickListener, StringCallback{
    private FragmentSampleListBinding binding;
    /**
     * Every value comes from the argument bundle and stays null when that key, or the whole
     * bundle, is missing.
     */
    private String scheduleId, taskId, companyId, sectionKeyId, sectionId, location, title, spotId, sectionName, rootSectionOneName, rootSectionTwoName, spotName;
    private Item selectedItem;
    private ObservationCallback callback;
    /**
     * Index into items that picks the selected item; defaults to 0.
     */
    private int position;
    private List<Item> items;
    private List<Observation> pendingObservations;
    private List<Observation> completedObservations;
    private FileCallback itemCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (ObservationCallback) context;
        // The same host context is cast twice, so it must implement both interfaces or attaching
        // throws ClassCastException.
        this.itemCallback = (FileCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentSampleListBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_sample_list, container, false);
        // readArguments must run first because loadObservations dereferences selectedItem, and
        // both lists must be loaded before bindData and the list setups read them.
        readArguments();
        setupToolbar();
        loadObservations();
        bindData();
        setupPendingList();
        setupCompletedList();
        return binding.getRoot();
    }

    private void bindData() {
        // The header observation is the first pending one, or else the first completed one; with
        // both lists empty none is set.
        if (pendingObservations != null && !pendingObservations.isEmpty()) {
            binding.setObservation(pendingObservations.get(0));
        } else if (completedObservations != null && !completedObservations.isEmpty()) {
            binding.setObservation(completedObservations.get(0));
        }
        // selectedItem is replaced by items[position] only when position is in range. For example,
        // with 3 items and position 3 the "item" argument is kept.
        if (items != null && items.size() > 0 && items.size() > position) {
            selectedItem = items.get(position);
        }

        boolean isRoleAllowed = AppUtils.isRoleAllowed(getActivity(), taskId);
        if(isRoleAllowed){
            binding.addButton.setVisibility(View.VISIBLE);
        }else{
            binding.addButton.setVisibility(View.GONE);
        }
        binding.setTitle(title);
        // selectedItem must be non-null here, coming either from the arguments or from items.
        binding.setItemName(selectedItem.getName());
        binding.setSectionName(sectionName);
        binding.setHandler(this);
        binding.setRootSectionOneName(rootSectionOneName);
        binding.setRootSectionTwoName(rootSectionTwoName);
        // A null or empty spotName shows the all_units string instead.
        if (!TextUtils.isEmpty(spotName)) {
            binding.setSpotName(spotName);
        } else {
            binding.setSpotName(getActivity().getResources().getString(R.string.all_units));
        }
    }

    private void setupPendingList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.pendingList.setLayoutManager(layoutManager);
        // The adapter holds pendingObservations itself, so removals made in deleteObservation
        // appear after notifyDataSetChanged.
        SampleListAdapter adapter = new SampleListAdapter(getContext(), pendingObservations, callback, itemCallback, this, title, companyId, scheduleId, taskId);
        binding.pendingList.setAdapter(adapter);
        // An empty list hides both the list and its header; nothing here shows them again.
        if (pendingObservations.size() <= 0) {
            binding.pendingList.setVisibility(View.GONE);
            binding.pendingHeader.setVisibility(View.GONE);
        }
    }

    private void setupCompletedList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.completedList.setLayoutManager(layoutManager);
        SampleListAdapter adapter = new SampleListAdapter(getContext(), completedObservations, callback, itemCallback, this, title, companyId, scheduleId, taskId);
        binding.completedList.setAdapter(adapter);
        if (completedObservations.size() <= 0) {
            binding.completedList.setVisibility(View.GONE);
            binding.completedHeader.setVisibility(View.GONE);
        }
    }

    private void loadObservations() {
        LocalDataStore localStore = new LocalDataStore();
        // The pending and completed queries differ only in the fifth argument, "0" versus "1".
        // Each falls back to findObservationsByItem with the same arguments when the first query
        // returns null or empty.
        pendingObservations = localStore.findObservations(getContext(), selectedItem.getKeyId(), "1", taskId, "0", spotId);
        if(pendingObservations == null || pendingObservations.size() == 0) {
            pendingObservations = localStore.findObservationsByItem(getContext(), selectedItem.getKeyId(), "1", taskId, "0", spotId);
        }

        completedObservations = localStore.findObservations(getContext(), selectedItem.getKeyId(), "1", taskId, "1", spotId);
        if(completedObservations == null || completedObservations.size() == 0) {
            completedObservations = localStore.findObservationsByItem(getContext(), selectedItem.getKeyId(), "1", taskId, "1", spotId);
        }
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getString(R.string.observations).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        ((SampleActivity)getContext()).onBackPressed();
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Unchecked cast of the serialized list; a bundle holding another type fails only when
            // an element is read.
            items = (List<Item>) getArguments().getSerializable("item_list");
            position = getArguments().getInt("position", 0);
            location = getArguments().getString("location");
            selectedItem = (Item) getArguments().getSerializable("item");
            companyId = getArguments().getString("companyId");
            scheduleId = getArguments().getString("scheduleId");
            taskId = getArguments().getString("taskId");
            sectionKeyId = getArguments().getString("sectionKeyId");
            sectionId = getArguments().getString("sectionId");
            title = getArguments().getString("title");
            sectionName = getArguments().getString("SectionName");
            rootSectionOneName= getArguments().getString("rootSectionOneName");
            rootSectionTwoName= getArguments().getString("rootSectionTwoName");
            spotId = getArguments().getString("spotId");
            spotName = getArguments().getString("spotName");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id acb_add_sample starts creation; other clicks are ignored.
        if(v.getId() == R.id.acb_add_sample) {
            createObservation();
        }
    }

    private void createObservation() {
        Observation observation = new Observation();
        // The generated id serves both as the observation id and as the suffix of its key. With
        // item key "K7", id 42 and sectionKeyId "S1", keyId becomes "K7-42" and parentIdsChain
        // becomes "S1-K7-42".
        String uniqueID = String.valueOf(IdGenerator.nextId());
        // Created time is stored as a millisecond string, while modifiedDate is set to "0".
        observation.setCreatedDate(System.currentTimeMillis() + "");
        observation.setCompanyId(companyId);
        observation.setLocationId(null);
        observation.setScheduleId(scheduleId);
        observation.setTaskId(taskId);
        observation.setSectionId(sectionId);
        observation.setSectionKeyId(sectionKeyId);
        observation.setItemId(selectedItem.getId());
        observation.setItemKeyId(selectedItem.getKeyId());
        observation.setKeyId(selectedItem.getKeyId() + "-" + uniqueID);
        observation.setId(uniqueID);
        observation.setComment("");
        observation.setFaultGroup("");
        observation.setFaultCategeory("");
        observation.setParentIdsChain(sectionKeyId + "-" + observation.getKeyId());
        observation.setModifiedDate("0");
        callback.onComplete();
    }

    @Override
    public void onMessage(String observationId) {
        deleteObservation(observationId);
    }

    /**
     * Delete a specific {@link Observation} from local storage
     *
     * @param observationId : Id of the {@link Observation}
     */
    private void deleteObservation(String observationId) {
        // Deletion goes ahead only when countPending reports more than zero for this id; otherwise
        // a retry toast is shown.
        boolean deleteObservation = new LocalDataStore().countPending(getContext(), observationId) > 0;
        if (deleteObservation) {
            // Queries pending observations the same way loadObservations does; if any remain, the
            // item stays marked as edited.
            List<Observation> rowsObservations = new LocalDataStore().findObservations(getContext(), selectedItem.getKeyId(), "1", taskId, "0", spotId);
            if(rowsObservations == null || rowsObservations.size() == 0) {
                rowsObservations = new LocalDataStore().findObservationsByItem(getContext(), selectedItem.getKeyId(), "1", taskId, "0", spotId);
            }
            boolean isObservationEdited = rowsObservations != null && rowsObservations.size() > 0;
            if (isObservationEdited) {
                selectedItem.setIsEdited(true);
            } else {
                // With none left, the spot is stripped from the item's spotId, first with a
                // leading underscore and then bare. For example, spotId "B" turns item spotId
                // "A_B" into "A". An empty spotId strips the all_units label the same way. The
                // edited flag then depends on whether any pending observations remain for the
                // item.
                if(spotId.isEmpty()){
                    String updatedSpotId = selectedItem.getSpotId().replace("_"+getActivity().getResources().getString(R.string.all_units), "").replace(getActivity().getResources().getString(R.string.all_units), "");
                    selectedItem.setSpotId(updatedSpotId);
                }else{
                    String updatedSpotId = selectedItem.getSpotId().replace("_"+spotId, "").replace(spotId, "");
                    selectedItem.setSpotId(updatedSpotId);
                }
                List<Observation> observationList = new LocalDataStore().listObservationsByItemAndSection(getContext(), selectedItem.getKeyId(), "1", taskId, "0");
                if(observationList != null && observationList.size() > 0){
                    selectedItem.setIsEdited(true);
                }else{
                    selectedItem.setIsEdited(false);
                }
            }

            // The item is saved before the image files and image records are removed.
            new LocalDataStore().saveItem(getContext(), selectedItem);
            List<Image> images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
            for(Image image : images){
                File lastImage = new File(image.getPath());
                // Each existing file is deleted, and its path is passed to the media scanner so
                // media listings drop it.
                if(lastImage.exists()) {
                    lastImage.delete();
                    AppUtils.scanMediaFile(getContext(), lastImage.getAbsolutePath());
                }
            }
            new LocalDataStore().deleteImagesByObservation(getContext(), observationId);
            // Removes the first entry whose id matches, ignoring case. The break is required,
            // because continuing a for-each loop after remove would throw
            // ConcurrentModificationException.
            for (Observation observation : pendingObservations) {
                if (observation.getId().equalsIgnoreCase(observationId)) {
                    pendingObservations.remove(observation);
                    break;
                }
            }
            if(binding.pendingList.getAdapter() != null) binding.pendingList.getAdapter().notifyDataSetChanged();
            // Only the header is hidden when the list becomes empty; the list view itself stays
            // visible.
            if(pendingObservations.size() < 1){
                binding.pendingHeader.setVisibility(View.GONE);
            }
        } else {
            Toaster.showText(getContext(), R.string.something_went_wrong_please_try_again);
        }
    }
}
