/*
 * Shows a list of observations read from LocalDataStore, filtered by two linked text inputs
 * (section one, then section two) and by a status radio group, with the newest modified date
 * first. Every loader replaces observations and then clears and refills filteredObservations, the
 * one list the ObservationListAdapter was built on, so a notifyDataSetChanged is all the screen
 * needs to refresh. canDownloadIssueForAsset picks between queries keyed by assetKeyId and queries
 * keyed by towerId and asset name. sectionTwoOptions holds the selected status names and is shared
 * by the loaders and the counters. A submit-all action asks for confirmation, then writes the pass
 * state onto assigned observations and onto a revision copy of each.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.SuggestionAdapter;
import com.selrador.qwikspecstandard.binding.FilterBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.DashboardActivity;
import com.selrador.qwikspecstandard.dashboard.contracts.QuantityListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.dashboard.locations.ObservationListAdapter;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IssuesListFragment extends Fragment implements View.OnClickListener,
        PositionListener,
        FilterActionListener {

    /**
     * Host activity cast in onAttach and passed to each new adapter; the host must implement both
     * QuantityListener and ToggleListener or onAttach throws ClassCastException.
     */
    private QuantityListener callback;
    private FilterBinding binding;
    private String taskId;
    private String assetName;
    private String assetKeyId;
    /**
     * Y position of the last removed row, set in onPositionRemoved; setupRecyclerView scrolls the
     * outer scroll view back to it only while it is above zero.
     */
    float scrollOffset;
    /**
     * observations is reassigned by every query, while filteredObservations is created once in
     * onCreate and only cleared and refilled, because the adapter keeps a reference to that same
     * list instance.
     */
    private List<Observation> observations, filteredObservations;
    private ToggleListener toolbarController;
    /**
     * Passed to binding.setLocationFilter each time setupRecyclerView runs; readArguments does not
     * set it.
     */
    private boolean isReadOnly;

    /**
     * Read with getInt, so it is 0 when the argument is absent; it is passed to the adapter and to
     * the tower-mode count and section-two queries.
     */
    private int observationType;

    private String towerId;


    /**
     * Both casts target the same host context, so the toolbar controller and the quantity callback
     * are the same activity object.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (QuantityListener) context;
        toolbarController = (ToggleListener) context;
    }

    /**
     * The filtered list is created here, before any view exists, so the adapter built later in
     * onCreateView never receives null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        filteredObservations = new ArrayList<>();
        readArguments();

    }

    /**
     * The order matters: reloadObservations reads both text inputs, so the binding must exist
     * first, and it fills the list before setupRecyclerView builds the adapter; setupStatusFilter
     * comes after the adapter exists because its handler notifies that adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_issues_ceo_list, container, false);
        binding.setClickListener(this);

        setupViews();
        configureToolbar();
        setupRootSectionSpinner();
        reloadObservations();
        setupRecyclerView();
        updateAllCount();
        updateOfflineBanner();
        setupStatusFilter();

        return binding.getRoot();
    }

    /**
     * The type group is hidden in asset mode, where downloading issues for the asset is allowed,
     * and shown otherwise.
     */
    private void updateOfflineBanner() {
        if (AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            binding.typeGroup.setVisibility(View.GONE);
        } else {
            binding.typeGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the section-one suggestions from the distinct root-section-one names in the current
     * mode's data, sorted with String.compareTo. For example, names B, A, B become B, A after the
     * contains check and A, B after sorting.
     */
    private void setupRootSectionSpinner() {
        List<Observation> rootSectionList;
        if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            rootSectionList = new LocalDataStore().getObservationsByStatuses(getContext(), 9 , assetKeyId, null, null, null);
        }else {
            rootSectionList = new LocalDataStore().getObservationsByFourTypes(getContext(), 5, 9, 7, 3 ,"3", towerId, assetName);
        }
        ArrayList<String> rootSectionNames = new ArrayList<>();
        if(rootSectionList != null) {
            for(Observation unit : rootSectionList) {
                if(!rootSectionNames.contains(unit.getRootSectionOneName())){
                    rootSectionNames.add(unit.getRootSectionOneName());
                }
            }
        }
        Collections.sort(rootSectionNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        SuggestionAdapter adapter = new SuggestionAdapter(getContext(), android.R.layout.simple_spinner_item, rootSectionNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        binding.assetInput.setEnabled(true);
        binding.assetInput.setAdapter(adapter);
        // A click opens the suggestion list only while the input is empty, so clicking into text
        // the user has already typed does not cover it.
        binding.assetInput.setOnClickListener(v -> showRootSectionDropDown(v));
        binding.assetInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With text, the list is narrowed to that section; when cleared, the section-two
                // input is emptied too, because a section-two value has no meaning without its
                // parent, and the full list is reloaded.
                if (s.length() > 0) {
                    applyRootSectionFilter();
                }
                else {
                    // Setting this text fires sectionTwoWatcher if it is already installed; with
                    // section one empty, that watcher reloads as well before the reload on the
                    // next line runs.
                    binding.rootSectionInput.setText("");
                    reloadObservations();
                }
                if (TextUtils.isEmpty(s)) {
                    binding.assetImage.setVisibility(View.INVISIBLE);
                }
                else {
                    binding.assetImage.setVisibility(View.VISIBLE);
                }
                setupRecyclerView();
                // The section-two suggestions are rebuilt on every keystroke so they always match
                // the current section-one text.
                loadSectionTwoOptions(""+binding.assetInput.getText());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private void showRootSectionDropDown(View v){
        if(TextUtils.isEmpty(binding.assetInput.getText())) {
            binding.assetInput.showDropDown();
        }
    }
    /**
     * Holds the selected status names, not section-two values: the All radio clears it, Open sets
     * the pass state, and Active sets the active states; updateStatusCounts borrows it and then
     * restores it.
     */
    List<String> sectionTwoOptions = new ArrayList<>();
    /**
     * Kept in a field so the previous watcher can be removed before a new one is added; otherwise
     * each rebuild would stack another watcher, and one edit would run the filter several times.
     */
    private TextWatcher sectionTwoWatcher;
    private void loadSectionTwoOptions(String selectedOption) {
        // The query is scoped by section-one text, tower, asset key and observationType; only
        // distinct non-null section-two names are kept, so a section with none hides the second
        // input.
        List<Observation> rootSectionList = new LocalDataStore().getUnaddressedObservationCount(getContext(), observationType ,9, 3, 7 ,"3", towerId, assetKeyId,""+binding.assetInput.getText());
        List<String> rootSectionNames = new ArrayList<>();
        if(rootSectionList != null) {
            for(Observation unit : rootSectionList) {
                if(!rootSectionNames.contains(unit.getRootSectionTwoName()) && unit.getRootSectionTwoName() != null) {
                    rootSectionNames.add(unit.getRootSectionTwoName());
                }
            }
        }
if(rootSectionNames.size()>0){
    binding.rootSectionInput.setVisibility(View.VISIBLE);
}else{
    binding.rootSectionInput.setVisibility(View.GONE);
}
        Collections.sort(rootSectionNames, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        return lhs.compareTo(rhs);
                    }
                });

        binding.rootSectionInput.setEnabled(true);
        SuggestionAdapter sectionTwoAdapter = new SuggestionAdapter(getContext(), android.R.layout.simple_spinner_item, new ArrayList<>(rootSectionNames));
        sectionTwoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.rootSectionInput.setAdapter(sectionTwoAdapter);

        binding.rootSectionInput.setOnClickListener(v -> showSectionTwoDropDown(v));
        binding.rootSectionInput.removeTextChangedListener(sectionTwoWatcher);
        sectionTwoWatcher = new TextWatcher() {

            // Three cases: both inputs filled uses the combined search; only section one filled
            // falls back to the section-one filter; section one empty reloads everything, even if
            // section two still holds text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0&&binding.assetInput.getText().length()>0) {
                    applySearchFilter();
                }else if(binding.assetInput.getText().length()>0){
                    applyRootSectionFilter();
                }
                 else {
                    reloadObservations();
                }
                if (TextUtils.isEmpty(s)) {
                    binding.rootSectionImage.setVisibility(View.INVISIBLE);
                }
                else {
                    binding.rootSectionImage.setVisibility(View.VISIBLE);
                }
                setupRecyclerView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.rootSectionInput.addTextChangedListener(sectionTwoWatcher);
    }
    private void showSectionTwoDropDown(View v){
        if(TextUtils.isEmpty(binding.rootSectionInput.getText())) {
            binding.rootSectionInput.showDropDown();
        }
    }


    /**
     * Combined filter over both section texts and the current status selection; an empty input is
     * turned into null so the query receives no value for that field instead of an empty string.
     */
    private void applySearchFilter() {
        LocalDataStore dataStore = new LocalDataStore();
        observations = new ArrayList<>();

        String value = ""+binding.assetInput.getText();
        if(value.isEmpty()) {
            value = null;
        }

        String rootSection= ""+binding.rootSectionInput.getText();

        if(rootSection.isEmpty()) {
            rootSection=null;
        }


        observations = dataStore.findObservationsByStatuses(getContext(), 5, 9, 7, 3,"3", towerId, assetKeyId,value,rootSection,sectionTwoOptions);


        // The comparator compares rhs to lhs, which sorts in descending order: modified dates 100
        // and 200 come out as 200, then 100.
        Collections.sort(observations, new Comparator<Observation>() {
            @Override
            public int compare(Observation lhs, Observation rhs) {
                return Long.valueOf(rhs.getModifiedDate()).compareTo(Long.valueOf(lhs.getModifiedDate()));
            }
        });

        filteredObservations.clear();
        filteredObservations.addAll(observations);

    }

    /**
     * Narrows by section-one text under assetKeyId only; the section-two text and the status
     * selection are not passed to this query.
     */
    private void applyRootSectionFilter() {
        LocalDataStore dataStore = new LocalDataStore();
        observations = new ArrayList<>();

        String value = ""+binding.assetInput.getText();
        if(value.isEmpty()) {
            value = null;
        }
        String rootSection= ""+binding.rootSectionInput.getText();
        if(rootSection.isEmpty()) {
            rootSection=null;
        }
        observations = dataStore.getObservationsBySection(getContext(), 9,assetKeyId,value);

        Collections.sort(observations, new Comparator<Observation>() {
            @Override
            public int compare(Observation lhs, Observation rhs) {
                return Long.valueOf(rhs.getModifiedDate()).compareTo(Long.valueOf(lhs.getModifiedDate()));
            }
        });

        filteredObservations.clear();
        filteredObservations.addAll(observations);

    }



    /**
     * Reloads from the store on every resume so rows and counts reflect saves made while paused;
     * updateStatusCounts runs last and leaves sectionTwoOptions as it found it.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadObservations();
        setupRecyclerView();
        updateStatusCounts();
    }

    /**
     * Hides the sync item and sends each search keystroke to the adapter's Filter; returning false
     * from both callbacks leaves the SearchView's default handling in place.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_sync).setVisible(false);

        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if(taskId != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(((DashboardActivity) getContext()).getComponentName()));
        } else {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(((DashboardActivity) getContext()).getComponentName()));
        }


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                ((ObservationListAdapter) binding.recyclerView.getAdapter()).getFilter().filter(query);
                return false;
            }
        });
    }

    /**
     * The null check keeps this from failing if onAttach has not assigned the controller; it sets
     * the issue title and passes false to onToggle.
     */
    private void configureToolbar() {
        if(toolbarController != null) {
            toolbarController.onNameChanged("" + getString(R.string.issue));
            toolbarController.onToggle(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    private void setupViews() {
    }

    /**
     * Clears the status selection first so the count covers every status, writes the total into
     * the All radio (12 gives All(12)), and resets the bound flags to their start state: All
     * checked and the created type selected.
     */
    private void updateAllCount() {
        long allCount;
        sectionTwoOptions.clear();
        if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            allCount = new LocalDataStore().countObservationsByStatuses(getContext(), 9, assetKeyId, null, null,
                    sectionTwoOptions);
        }else {
            allCount = new LocalDataStore().countByStatuses(getContext(), observationType, "3",towerId, assetName, null, null,
                    sectionTwoOptions);
        }

        String all = "All(" + allCount + ")";
        binding.statusAllRadio.setText(all);

        binding.setAssetFilter(false);
        binding.setTypeDownloaded(false);
        binding.setTypeCreated(true);
        binding.setStatusAll(true);
        binding.setStatusFilter(false);
        binding.setRootSectionFilter(false);
    }

    /**
     * sectionTwoOptions doubles as scratch space here. It holds the open status for the first
     * count and the active statuses for the second. It is then restored to the selected statuses,
     * which reloadObservations uses in tower mode. Labels read
     * like "Open(4)" and "Active(7)".
     */
    private void updateStatusCounts() {
        // A copy is taken because the same list is cleared and reused for both counts below;
        // without it, the user's status selection would be lost.
        List<String> selectedStatuses = new ArrayList<>(sectionTwoOptions);
        String openSnagName = AppConfig.load(getContext()).getRfiTab().getIssueTab().getPassState(getContext());
        sectionTwoOptions.clear();
        sectionTwoOptions.add(openSnagName);

        long openCount = 0;
        if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            openCount = new LocalDataStore().countObservationsByStatuses(getContext(), 9, assetKeyId, null, null,
                    sectionTwoOptions);
        }else {
            openCount = new LocalDataStore().countByStatuses(getContext(), observationType, "3",towerId, assetName, null, null,
                    sectionTwoOptions);
        }
        // A null active-state list leaves the status list empty for the active count rather than
        // throwing.
        List<String> activeList = AppConfig.load(getContext()).getRfiTab().getIssueTab().getActiveState(getContext());
        sectionTwoOptions.clear();
        if (activeList != null) {
            sectionTwoOptions.addAll(activeList);
        }
        long activeCount =0;
        if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            activeCount = new LocalDataStore().countObservationsByStatuses(getContext(), 9, assetKeyId, null, null,
                    sectionTwoOptions);
        }else {
            activeCount = new LocalDataStore().countByStatuses(getContext(), observationType, "3",towerId, assetName, null, null,
                    sectionTwoOptions);
        }
        String open = (openSnagName + "(" + openCount + ")");
        binding.statusRadio5.setText(open);
        String active = ("Active(" + activeCount + ")");
        binding.statusRadio6.setText(active);
        sectionTwoOptions.clear();
        sectionTwoOptions.addAll(selectedStatuses);
    }

    /**
     * Only wires the listener; the counts and list are recomputed inside onStatusChanged whenever
     * the checked button changes.
     */
    @SuppressLint("StringFormatInvalid")
    private void setupStatusFilter() {

        binding.statusGroup.setOnCheckedChangeListener((radioGroup, id) -> onStatusChanged(radioGroup, id));
    }

    /**
     * Maps the checked radio id to a status list, where an unlisted id leaves the current list
     * unchanged, then requeries with both text inputs. Asset mode uses getObservationsByStatuses
     * and tower mode uses findObservationsByStatuses; the label is set to all_snags whichever
     * button is checked.
     */
    private void onStatusChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.acrb_observation_status_all:
                sectionTwoOptions.clear();
                break;
            case R.id.acrb_observation_status_open:

                String openSnagName = AppConfig.load(getContext()).getRfiTab().getIssueTab().getPassState(getContext());
                sectionTwoOptions.clear();
                sectionTwoOptions.add(openSnagName);
                break;
            case R.id.acrb_observation_status_fixed:
                List<String> activeList = AppConfig.load(getContext()).getRfiTab().getIssueTab().getActiveState(getContext());
                sectionTwoOptions.clear();
                if (activeList != null) {
                    sectionTwoOptions.addAll(activeList);
                }
                break;
        }

        String value = ""+binding.assetInput.getText();

        if(value.isEmpty()) {
            value = null;
        }

        String secondValue = ""+binding.rootSectionInput.getText();
        if(secondValue.isEmpty()) {
            secondValue = null;
        }

        if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            observations=new LocalDataStore()
                    .getObservationsByStatuses(getContext(), 9,assetKeyId,value,secondValue,sectionTwoOptions);
        }else {
            observations = new LocalDataStore()
                    .findObservationsByStatuses(getContext(), 5, 9, 7, 3,"3", towerId, assetKeyId,value,secondValue,sectionTwoOptions);
        }

        Collections.sort(observations, new Comparator<Observation>() {
            @Override
            public int compare(Observation lhs, Observation rhs) {
                return Long.valueOf(rhs.getModifiedDate()).compareTo(Long.valueOf(lhs.getModifiedDate()));
            }
        });

        filteredObservations.clear();
        filteredObservations.addAll(observations);

        binding.statusFilterLabel.setText(R.string.all_snags);
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Only the first call creates the adapter, on the shared filteredObservations; later calls
     * just notify it and restore scrollOffset. Nested scrolling is turned off because the outer
     * nestedScrollView, which smoothScrollTo targets, does the scrolling.
     */
    private void setupRecyclerView() {
        binding.setLocationFilter(isReadOnly);

        if (binding.recyclerView.getAdapter() != null) {
            binding.recyclerView.getAdapter().notifyDataSetChanged();
            if (scrollOffset > 0) {
                binding.nestedScrollView.smoothScrollTo(0, (int) scrollOffset);
            }
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.recyclerView.setLayoutManager(layoutManager);

            ObservationListAdapter adapter = new ObservationListAdapter(getContext(), filteredObservations, callback, observationType, this);
            binding.recyclerView.setAdapter(adapter);
            binding.recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(binding.scrollContainer, false);
        }
    }

    /**
     * Absent keys give null strings and a type of 0; because the "assetName" key is read after
     * "assetSerialNumber", assetName ends up holding the "assetName" value.
     */
    private void readArguments() {
        if (getArguments() != null) {
            assetName = getArguments().getString("assetSerialNumber");
            observationType = getArguments().getInt("observationType");
            towerId = getArguments().getString("towerId");
            taskId = getArguments().getString("taskId");
            assetName = getArguments().getString("assetName");
            assetKeyId=getArguments().getString("assetKeyId");
        }
    }
    /**
     * In asset mode this loads every observation for assetKeyId and ignores the text inputs and
     * status selection; in tower mode it applies both texts and sectionTwoOptions.
     */
    private void reloadObservations() {
        LocalDataStore dataStore = new LocalDataStore();
        observations = new ArrayList<>();

        String value = ""+binding.assetInput.getText();
        if(value.isEmpty()) {
            value = null;
        }

        String secondValue = ""+binding.rootSectionInput.getText();
        if(secondValue.isEmpty()) {
            secondValue = null;
        }

        if(AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            observations=dataStore
                    .getObservationsByStatuses(getContext(), 9,assetKeyId,null,null,null);
        }else {
            observations = dataStore.findObservationsByStatuses(getContext(), 5, 9, 7, 3,"3", towerId, assetKeyId,value,secondValue,sectionTwoOptions);
        }


        Collections.sort(observations, new Comparator<Observation>() {
            @Override
            public int compare(Observation lhs, Observation rhs) {
                return Long.valueOf(rhs.getModifiedDate()).compareTo(Long.valueOf(lhs.getModifiedDate()));
            }
        });

        filteredObservations.clear();
        filteredObservations.addAll(observations);
    }

    @Override
    public void onFilterReset() {

    }

    /**
     * Forwards the flag only when the current adapter also implements FlagListener; otherwise the
     * call does nothing.
     */
    @Override
    public void onFilterFlag(boolean filterFlagged) {
        if(binding != null) {
            if (binding.recyclerView.getAdapter() != null && binding.recyclerView.getAdapter() instanceof FlagListener) {
                ((FlagListener) binding.recyclerView.getAdapter()).onFlagChanged(filterFlagged);
            }
        }
    }

    /**
     * Passes the keyword to the adapter's android.widget.Filter, which filters on a worker thread
     * and publishes the result on the main thread.
     */
    @Override
    public void onFilterText(String keyword) {
        if(binding != null) {
            if (binding.recyclerView.getAdapter() != null) {
                ObservationListAdapter adapter = (ObservationListAdapter) binding.recyclerView.getAdapter();
                adapter.getFilter().filter(keyword);
            }
        }
    }

    /**
     * For btn_clear, section two is cleared first, so its watcher still sees section one filled
     * and applies the section-one filter; clearing section one then reloads everything.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                binding.rootSectionInput.setText("");
                binding.assetInput.setText("");
                break;
            case R.id.btn_rootsectiontwo_clear:
                binding.rootSectionInput.setText("");
                break;
            case R.id.btn_addncr:
                onAddNcrClicked();
                break;
            case R.id.btn_confirm_task:
                onConfirmTaskClicked();
                break;
            case R.id.btn_submit_all:
                showSubmitAllConfirm();
                break;
        }
    }

    /**
     * Counts from a tower-mode query with no text and an empty status list: statuses CBD or DBH
     * (any case) count as drafts, and the rest count as ready only if assigned to the user. For
     * example, five rows with two CBD, two assigned and one unassigned give 2 drafts and 2 ready.
     */
    private void showSubmitAllConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        List<String> sectionTwo = new ArrayList<>();
                sectionTwo.clear();

        List<Observation> observations = new LocalDataStore().findObservationsByStatuses(getContext(), 5, 9, 7, 3,"3", towerId, assetKeyId,null,null,sectionTwo);

        observations.size();

        int readyToCompleteCount = 0;
        int draftCount = 0;
        for(int i = 0; i < observations.size(); i++) {
            if(observations.get(i).getCurrentStatus().equalsIgnoreCase("CBD") ||
                    observations.get(i).getCurrentStatus().equalsIgnoreCase("DBH")) {
                draftCount += 1;
            }
            else if(isAssignedToCurrentUser(observations.get(i))) {
                readyToCompleteCount += 1;
            }
        }

        String message = getString(R.string.confirm_snags_submit_all_one, readyToCompleteCount);

        if(AppConfig.load(getContext()).getRfiTab().getIssueTab().isCbdVisible(getContext()) ||
                AppConfig.load(getContext()).getRfiTab().getIssueTab().isDbhVisible(getContext())) {
            // The draft sentence is added only when CBD or DBH is configured as visible, so users
            // who never see drafts are not told about them.
            message += getString(R.string.confirm_snags_submit_all_two, draftCount);
        }

        // From API 24 on, the flags overload of Html.fromHtml is used, since the single-argument
        // form is deprecated there; both render the HTML string to plain text for the dialog.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message += Html.fromHtml(getString(R.string.confirm_snags_submit_all_three), Html.FROM_HTML_MODE_LEGACY).toString();
        }
        else {
            message += Html.fromHtml(getString(R.string.confirm_snags_submit_all_three)).toString();
        }

        builder.setMessage(message);

        builder.setTitle(R.string.submit_snags);
        // The list captured here is the one submitted, so a confirm acts on the rows counted when
        // the dialog opened, not on a fresh query.
        builder.setPositiveButton(R.string.yes, (dialog, which) -> onSubmitConfirmed(observations, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));

        builder.create().show();
    }

    private void onSubmitConfirmed(List<Observation> observationList, DialogInterface dialog, int which) {
        submitObservations(observationList);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onAddNcrClicked() {

    }

    private void onConfirmTaskClicked() {

    }

    /**
     * Returns false when both assignee fields are null or there is no session; a non-null assignee
     * key id must match the session key id ignoring case, and role names are checked only when the
     * key id is null, in which case they must be non-empty and contain the session designation.
     */
    private boolean isAssignedToCurrentUser(Observation observation) {
        boolean isAssigned = false;
        if (observation != null) {
            if (observation.getAssigneeKeyId() == null && observation.getAssigneeRoleNames() == null) {
                isAssigned = false;
            } else {
                Session session = new LocalDataStore().getSession(getContext());
                if (observation.getAssigneeKeyId() == null) {
                    if (!observation.getAssigneeRoleNames().isEmpty() && (session != null) &&
                            observation.getAssigneeRoleNames().contains(session.getDesignation())) {
                        isAssigned = true;
                    }
                } else {
                    if ((session != null) && (session.getKeyId() != null) &&
                            session.getKeyId().equalsIgnoreCase(observation.getAssigneeKeyId())) {
                        isAssigned = true;
                    }
                }
            }
        }

        return isAssigned;
    }

    /**
     * Applies the same draft and assignment rules used for the dialog's ready count; a clone
     * failure is printed and that row is skipped while the loop goes on, and then the list and
     * counts are refreshed.
     */
    private void submitObservations(List<Observation> observationList) {
        for(Observation observation : observationList) {
            if (!"CBD".equalsIgnoreCase(observation.getCurrentStatus()) &&
                    !"DBH".equalsIgnoreCase(observation.getCurrentStatus()) &&
                    isAssignedToCurrentUser(observation)) {
                try {
                    createFixedCopy(observation);
                } catch (CloneNotSupportedException cloneNotSupportedException) {
                    cloneNotSupportedException.printStackTrace();
                }
            }
        }

        reloadObservations();
        setupRecyclerView();
        updateStatusCounts();
    }

    /**
     * Reuses the first existing edited revision of type 10 for this key id; if there is none, it
     * clones the observation into a new type-10 revision with fresh ids, a parent link, the edited
     * flag, an empty comment and server flag "0". An empty pass state leaves both statuses
     * unchanged, but both objects are still saved, the original first.
     */
    private void createFixedCopy(Observation snag) throws CloneNotSupportedException {
        List<Observation> revisions = new LocalDataStore().getEditedObservations(getContext(), snag.getKeyId(),10);
        Observation revision = null;

        String fixedStatus = AppConfig.load(getContext()).getRfiTab().getIssueTab().getPassState(getContext());

        if(!revisions.isEmpty() && revisions.size() > 0) {
            revision = revisions.get(0);
        }
        else {
            String revisionId = IdGenerator.nextId() + "";

            revision = (Observation) snag.clone();
            revision.setId(revisionId);

            revision.setObservationType(10);
            revision.setParentObservationKeyId(snag.getKeyId());
            revision.setIsEdited(1 + "");
            revision.setClientId(IdGenerator.nextId() + "");
            revision.setComment("");
            revision.setIsServerObservation("0");
        }

        if(!TextUtils.isEmpty(fixedStatus)) {
            revision.setStatus(fixedStatus);
            revision.setCurrentStatus(fixedStatus);
            snag.setCurrentStatus(fixedStatus);
        }

        new LocalDataStore().saveObservation(getContext(), snag);
        new LocalDataStore().saveObservation(getContext(), revision);
    }

    /**
     * Refreshes the one changed row and then the Open and Active counts.
     */
    @Override
    public void onPositionAdded(int position) {
        if (binding != null && binding.recyclerView.getAdapter() != null) {
            binding.recyclerView.getAdapter().notifyItemChanged(position);
        }
        updateStatusCounts();
    }

    /**
     * Only records the row's Y offset for the next setupRecyclerView call and updates the counts;
     * it does not notify the adapter itself.
     */
    @Override
    public void onPositionRemoved(int position) {
        scrollOffset = binding.recyclerView.getChildAt(position).getY();
        updateStatusCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
