/*
 * Shows one observation in full: the observation itself, a history of its child observations, its
 * first image with a count of the rest, and an optional follow-up observation with its own
 * horizontal image strip. The arguments give the observation id, its type and a flag for the add
 * button. onCreateView reads them, loads everything from LocalDataStore, then binds it into the
 * data-binding layout. The host activity must act as StringValueListener, ImageIndexCallback and
 * ToggleListener. It receives edit and view-all clicks, image callbacks through the adapters, and
 * the toolbar title.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.FragmentIssuesDetailBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.StringValueListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.locations.ImageListAdapter;
import com.selrador.qwikspecstandard.dashboard.locations.ObservationHistoryAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ImageIndexCallback;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

import java.io.File;
import java.util.List;

public class IssueDetailFragment extends Fragment implements View.OnClickListener {

    private FragmentIssuesDetailBinding binding;
    /**
     * observation is the one shown. secondaryObservation is the first child loaded with the "1"
     * argument and stays null when there is none.
     */
    private Observation observation, secondaryObservation;
    private List<Observation> observations;
    private String observationId;
    /**
     * images belong to the main observation; secondaryImages stays null unless a follow-up
     * observation exists.
     */
    private List<Image> images, secondaryImages;
    private StringValueListener listener;
    private boolean isAddObsBtnVisible;
    private int observationType;
    private ToggleListener toolbarCallback;
    private ImageIndexCallback rfiCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts throw ClassCastException if the host does not implement all three contracts.
        listener = (StringValueListener) context;
        rfiCallback = (ImageIndexCallback) context;
        toolbarCallback = (ToggleListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can hide the host's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_issues_detail, container, false);
        binding.setClickListener(this);
        // Order matters: readArguments sets observationId, which loadData needs, and loadData
        // fills the fields that the binding setters and setup methods below read.
        readArguments();
        loadData();
        initViews();
        setupToolbar();
        binding.setObservation(observation);
        binding.setFollowUpObservation(secondaryObservation);
        setupImages();
        setupObservationsList();
        setupImagesList();
        binding.setIsAddObsBtnVisible(isAddObsBtnVisible);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the host menu already holds search, sync and sort; findItem returns null
        // otherwise and setVisible would throw.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem mSync = menu.findItem(R.id.action_sync);
        mSync.setVisible(false);
        MenuItem mSort = menu.findItem(R.id.action_sort);
        mSort.setVisible(false);
    }

    private void setupToolbar() {
        if (toolbarCallback != null) {
            toolbarCallback.onNameChanged("" + getString(R.string.issue_details));
            toolbarCallback.onToggle(false);
        }
    }

    /**
     * Shows the first image and adjusts the view-all row by image count. With one image the row is
     * hidden; with three it reads "View All (3)" and is shown. With none, neither branch runs and
     * the layout keeps its inflated state.
     */
    private void setupImages() {
        if (images.size() >= 1) {
            binding.ivOriginalImage.setImageURI(Uri.fromFile(new File(images.get(0).getPath())));
        }

        if (images.size() == 1) {
            binding.viewAllLayout.setVisibility(View.GONE);
        } else if (images.size() >= 1) {
            binding.tvViewAll.setText("View All (" + images.size() + ")");
            binding.viewAllLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupImagesList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        binding.rvFollowUpImages.setLayoutManager(layoutManager);
        // The adapter receives the host listeners so image taps reach the host; the trailing true
        // is a flag whose meaning ImageListAdapter defines.
        ImageListAdapter adapter = new ImageListAdapter(getContext(), secondaryImages, listener, rfiCallback, true);
        // Hidden when there is no follow-up observation (secondaryImages is null) or it has no
        // images.
        if (secondaryImages != null && !secondaryImages.isEmpty()) {
            binding.rvFollowUpImages.setVisibility(View.VISIBLE);
            binding.rvFollowUpImages.setAdapter(adapter);
        } else {
            binding.rvFollowUpImages.setVisibility(View.GONE);
        }
    }

    private void setupObservationsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.rvObservationHistory.setLayoutManager(layoutManager);
        // The child observations loaded with "0" form the history; the list is hidden when that
        // result is null or empty.
        ObservationHistoryAdapter adapter = new ObservationHistoryAdapter(getContext(), observations, listener);
        if (observations != null && !observations.isEmpty()) {
            binding.rvObservationHistory.setVisibility(View.VISIBLE);
            binding.rvObservationHistory.setAdapter(adapter);
        } else {
            binding.rvObservationHistory.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // findObservationById must return an observation, since its key id is read at once for the
        // child queries.
        observation = new LocalDataStore().findObservationById(getContext(), observationId);
        observations = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "0");
        images = new LocalDataStore().findImagesByObservation(getContext(), observationId);
        // Only the first child returned by this second query is used as the follow-up observation.
        List<Observation> obs = new LocalDataStore().findChildObservations(getContext(), observation.getKeyId(), "1");
        if (obs != null && !obs.isEmpty()) {
            secondaryObservation = obs.get(0);
        }

        if (secondaryObservation != null) {
            // The follow-up's images are looked up by its id, the same way the main images use
            // observationId.
            secondaryImages = new LocalDataStore().findImagesByObservation(getContext(), secondaryObservation.getId());
        }
    }

    private void readArguments() {
        // Without arguments the fields keep their defaults: null id, type 0 and the add button
        // hidden.
        if (getArguments() != null) {
            observationId = getArguments().getString("observationId");
            observationType = getArguments().getInt("observationType");
            isAddObsBtnVisible = getArguments().getBoolean("isAddObsBtnVisible");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_edit:
                // Edit hands the host the id together with the type. The view-all row sends the id
                // with a false flag.
                listener.onStringIntValue(observationId, observationType);
                break;
            case R.id.rl_view_all_original:
                listener.onStringFlag(observationId, false);
                break;
        }
    }

    private void initViews() {

    }
}
