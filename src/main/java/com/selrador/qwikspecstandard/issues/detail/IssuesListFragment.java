package com.selrador.qwikspecstandard.issues.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.squareup.otto.Subscribe;
import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.binding.ObservationListBindingBase;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.floor.FilterDialogFragment;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.ObsFilterListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.doument.adapters.SuggestionSpinnerAdapter;
import com.selrador.qwikspecstandard.issues.IssuesActivity;
import com.selrador.qwikspecstandard.issues.adapter.IssuesAdapter;
import com.selrador.qwikspecstandard.issues.callbacks.IssueEventListener;
import com.selrador.qwikspecstandard.issues.callbacks.IssueHost;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.callback.ObservationCallback;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.obsfilter.ObsFilterModel;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the adapter, filter and callback interfaces so IssuesAdapter and FilterDialogFragment
 * can call back into this fragment; it is handed to both as this.
 */
public class IssuesListFragment extends Fragment implements View.OnClickListener, ObsFilterListener, PositionListener, RefreshListener, FilterActionListener,
        ObservationCallback {

    /**
     * Y position of a removed row, set in onPositionRemoved; setupRecyclerView scrolls back to it
     * only when it is above zero and the adapter already exists.
     */
    float scrollY;
    /**
     * Passed as the status-list argument to every list query in refreshList and loadObservations.
     */
    List<String> statusFilters = new ArrayList<>();
    /**
     * Read from the arguments; whether it is null decides which host activity supplies the
     * searchable info in onCreateOptionsMenu.
     */
    private String taskId;
    private String assetName;
    /**
     * Created in onCreateView; almost every method dereferences it, so they may only run once the
     * view exists.
     */
    private ObservationListBindingBase binding;
    private Session session;

    private String towerId;
    /**
     * Working list that each load rebuilds from the store; startAssetComplete reads its entries
     * for the selected task ids and for the company and schedule ids.
     */
    private List<Observation> observations;
    /**
     * The same instance is given to IssuesAdapter, so loads clear and refill it instead of
     * replacing it, keeping the adapter's reference valid.
     */
    private List<Observation> filteredObservations;
    /**
     * The host activity, cast in onAttach; a host that does not implement IssueEventListener fails
     * there with a ClassCastException.
     */
    private IssueEventListener listener;

    /**
     * Holds four on/off flags; each query passes a type number for an enabled flag and -1 for a
     * disabled one. onObsFilterChanged replaces it.
     */
    private ObsFilterModel filterModel;

    private String assetKeyId;

    /**
     * Task ids ticked in the adapter; created in setupRecyclerView if null and cleared on refresh,
     * on a background upload event and on an OK result for request 140.
     */
    private ArrayList<String> selectedTaskIds;

    /**
     * Set from the isNewShow argument and consumed once in onResume, which then selects the New
     * tab.
     */
    private boolean newShow = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as the event listener before any view exists, so adapter and navigation
        // callbacks can reach it.
        listener = (IssueEventListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created here, before onCreateView, so the adapter constructor and loadObservations
        // always get a non-null list.
        super.onCreate(savedInstanceState);
        filteredObservations = new ArrayList<>();
        setHasOptionsMenu(true);
        // Must run before onCreateView because towerId and assetKeyId feed every query made there.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initFilterModel must precede populateSpinners, whose query
        // reads the filter flags, and loadObservations must precede any refreshList because it
        // creates the observations list that refreshList clears.
        binding = (ObservationListBindingBase) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_issues_list, container, false);
        binding.setClickHandler(this);
        setupToolbar();
        initFilterModel();
        populateSpinners();
        Log.e("IssueListFragment ", "before getData"+System.currentTimeMillis());
        loadObservations();
        Log.e("IssueListFragment ", "after getData"+System.currentTimeMillis());
        setupRecyclerView();
        Log.e("IssueListFragment ", "after setData"+System.currentTimeMillis());
        bindListeners();
        // Registers for @Subscribe events such as onNCOBSUploadedInBackground; onDestroyView
        // unregisters, so events only arrive while the view exists.
        ServiceLocator.getInstance().register(this);
        return binding.getRoot();
    }

    private void initFilterModel() {
        // Starts with observations, issues and snags enabled and NCR off, so queries get 9, -1, 7
        // and 5 for the issue, NCR, observation and snag arguments.
        filterModel = new ObsFilterModel();
        filterModel.setEnableObs(true);
        filterModel.setEnableNcr(false);
        filterModel.setEnableIssues(true);
        filterModel.setEnableSnags(true);
        // Both checks read the same add_ncr_enabled role list, so adding is allowed exactly when
        // the user's role is in it.
        binding.setShowFab(hasFullAccess() || hasLimitedAccess());
        // Submit stays hidden until a load finds at least one observation.
        binding.setShowSubmit(false);
    }

    private void setupToolbar() {
        // The host must implement IssueHost; the cast below fails otherwise.
        binding.toolbar.setTitle(getString(R.string.snags).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        ((IssueHost) getContext()).setToolbar(binding.toolbar);
        binding.toolbar.setTitleTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorWhite));
        binding.toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }


    /**
     * Builds the section-one and room dropdowns from the distinct names found in the asset's
     * observations, then wires their click, typing and pick handlers.
     */
    private void populateSpinners() {

        List<Observation> observationList;
        LocalDataStore dataStore = new LocalDataStore();

        // When the configuration allows downloading issues for the asset, only type 9 observations
        // for that asset are read; otherwise the four-type query uses the current filter flags.
        if (AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {
            observationList = dataStore.getObservationsByStatuses(getContext(),
                    9, assetKeyId, null, null, null);

        } else {
            observationList = dataStore.getObservationsByFourTypes(getContext(),
                    filterModel.isEnableIssues() ? 9 : -1,
                    filterModel.isEnableNcr() ? 3 : -1,
                    filterModel.isEnableObs() ? 7 : -1,
                    filterModel.isEnableSnags() ? 5 : -1,
                    "3", towerId, assetKeyId);
        }

        ArrayList<String> rootSectionOneList = new ArrayList<>();
        ArrayList<String> subAssetList = new ArrayList<>();

        // A null result leaves both name lists empty: section one gets an empty adapter and the
        // room filter is hidden.
        if (observationList != null) {
            for (Observation observation : observationList) {
                if (!rootSectionOneList.contains(observation.getRootSectionOneName())) {
                    rootSectionOneList.add(observation.getRootSectionOneName());
                }
                // Empty sub-asset names are skipped, so the room dropdown only offers real names.
                if (!TextUtils.isEmpty(observation.getSubAssetName())) {
                    if (!subAssetList.contains(observation.getSubAssetName())) {
                        subAssetList.add(observation.getSubAssetName());
                    }
                }
            }
        }

        // String.compareTo is case-sensitive, so capitals sort first: "Zone" comes before
        // "apartment".
        Collections.sort(rootSectionOneList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        Collections.sort(subAssetList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        SuggestionSpinnerAdapter spinnerAdapter = new SuggestionSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item,
                rootSectionOneList);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.rootSectionOneField.setEnabled(true);

        binding.rootSectionOneField.setAdapter(spinnerAdapter);

        // The room filter row only appears when at least one observation has a sub-asset name.
        if (subAssetList.size() > 0) {

            SuggestionSpinnerAdapter subAssetSpinnerAdapter = new SuggestionSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item,
                    subAssetList);

            subAssetSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.roomField.setEnabled(true);
            binding.roomField.setAdapter(subAssetSpinnerAdapter);
            binding.roomFilterLayout.setVisibility(View.VISIBLE);
        } else {
            binding.roomFilterLayout.setVisibility(View.GONE);
        }

        binding.rootSectionOneField.setOnClickListener(view -> onSectionOneClick(view));
        binding.rootSectionOneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing section one also clears and hides section two, since section two
                // options depend on the section one value.
                if (TextUtils.isEmpty(charSequence)) {
                    binding.iconSectionOne.setVisibility(View.INVISIBLE);
                    binding.rootSectionTwoField.setText("");
                    binding.rootSectionTwoLayout.setVisibility(View.GONE);
                } else {
                    binding.iconSectionOne.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Picking a section-one value rebuilds the section-two choices rather than refreshing the
        // list directly.
        binding.rootSectionOneField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                updateSectionTwoSpinner();
            }
        });

        binding.roomField.setOnClickListener(view -> onRoomClick(view));
        binding.roomField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence))
                    binding.iconRoomFilter.setVisibility(View.INVISIBLE);
                else
                    binding.iconRoomFilter.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.roomField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A picked room applies immediately by re-querying the list.
                refreshList();
            }
        });
    }

    /**
     * Opens the dropdown on tap only when the field is empty, so tapping a filled field leaves it
     * alone.
     */
    private void onSectionOneClick(View view) {
        if (TextUtils.isEmpty(binding.rootSectionOneField.getText()))
            binding.rootSectionOneField.showDropDown();
    }

    private void onRoomClick(View view) {
        if (TextUtils.isEmpty(binding.roomField.getText()))
            binding.roomField.showDropDown();
    }

    /**
     * Rebuilds the section-two dropdown from the observations under the current section-one text,
     * using the same configuration branch as populateSpinners.
     */
    private void updateSectionTwoSpinner() {

        LocalDataStore dataStore = new LocalDataStore();
        List<Observation> observationList;

        if (AppConfig.load(getContext()).getUnitFragmentScreen().canDownloadIssueForAsset(getContext())) {

            observationList = dataStore.getObservationsByStatuses(getContext(), 9, assetKeyId, binding.rootSectionOneField.getText().toString(), null, null);
        } else {
            observationList = dataStore.getUnaddressedObservationCount(getContext(), filterModel.isEnableIssues() ? 9 : -1,
                    filterModel.isEnableNcr() ? 3 : -1,
                    filterModel.isEnableObs() ? 7 : -1,
                    filterModel.isEnableSnags() ? 5 : -1, "3", towerId, assetKeyId, "" + binding.rootSectionOneField.getText());

        }

        ArrayList<String> rootSectionTwoList = new ArrayList<>();


        if (observationList != null) {
            for (Observation observation : observationList) {

                // Null section-two names are skipped and duplicates are kept out by the contains
                // check.
                if (!rootSectionTwoList.contains(observation.getRootSectionTwoName()) && observation.getRootSectionTwoName() != null) {
                    rootSectionTwoList.add(observation.getRootSectionTwoName());
                }
            }
        }

        // With no section-two choices the layout is hidden and the list refreshed at once, since
        // no second pick will follow; with choices, the refresh waits for a section-two pick.
        if (rootSectionTwoList.size() > 0) {
            binding.rootSectionTwoLayout.setVisibility(View.VISIBLE);
        } else {
            binding.rootSectionTwoLayout.setVisibility(View.GONE);
            refreshList();
        }

        Collections.sort(rootSectionTwoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        SuggestionSpinnerAdapter spinnerAdapter = new SuggestionSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item,
                rootSectionTwoList);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.rootSectionTwoField.setEnabled(true);

        binding.rootSectionTwoField.setAdapter(spinnerAdapter);

        binding.rootSectionTwoField.setOnClickListener(view -> onSectionTwoClick(view));
        binding.rootSectionTwoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence))
                    binding.iconSectionTwo.setVisibility(View.INVISIBLE);
                else
                    binding.iconSectionTwo.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        binding.rootSectionTwoField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A picked section-two value re-queries the list with both section filters.
                refreshList();
            }
        });
    }

    /**
     * Same rule as onSectionOneClick: the dropdown opens on tap only when the field is empty.
     */
    private void onSectionTwoClick(View view) {
        if (TextUtils.isEmpty(binding.rootSectionTwoField.getText()))
            binding.rootSectionTwoField.showDropDown();
    }

    @Override
    public void onResume() {
        // Re-queries on every resume, so changes made on other screens show when the user comes
        // back.
        super.onResume();
        ((IssueHost) getContext()).updateSnagBadge();
        if (newShow) {
            newShow = false;
            // Checking the radio also fires the group listener from bindListeners, which runs
            // refreshList before the call below runs it again.
            binding.newRadio.setChecked(true);
        }
        refreshList();
        updateCounts();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search view gets searchable info from IssuesActivity when taskId is set and from
        // RfiActivity otherwise; the host must be that class or the cast fails.
        inflater.inflate(R.menu.filter_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager searchManager = (SearchManager)
                getContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        if (taskId != null)
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(((IssuesActivity) getContext()).getComponentName()));
        else
            searchView.setSearchableInfo(
                    searchManager.getSearchableInfo(((RfiActivity) getContext()).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                // Each text change filters the adapter; returning false leaves the default
                // SearchView handling in place.
                if (binding.recyclerView.getAdapter() != null) {
                    ((IssuesAdapter) binding.recyclerView.getAdapter()).getFilter().filter(s);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private boolean hasFullAccess() {
        return AppConfig.load(getContext()).getIssuesListScreen().canAddNcr(getContext());
    }

    private boolean hasLimitedAccess() {
        return AppConfig.load(getContext()).getIssuesListScreen().canAddNcr(getContext());
    }

    private void updateCounts() {
        LocalDataStore dataStore = new LocalDataStore();
        long newObs = dataStore.countUnaddressedObservations(getContext(),
                filterModel.isEnableNcr() ? 11 : -1,
                filterModel.isEnableNcr() ? 3 : -1,
                filterModel.isEnableObs() ? 13 : -1,
                filterModel.isEnableObs() ? 7 : -1,
                "2", towerId, null, null, assetKeyId);
        List<String> allObsList = new ArrayList<>();
        long doneCount = new LocalDataStore().getAddressedObservationCount(getContext(),
                filterModel.isEnableIssues() ? 9 : -1,
                filterModel.isEnableNcr() ? 3 : -1,
                filterModel.isEnableObs() ? 7 : -1,
                filterModel.isEnableSnags() ? 5 : -1,
                "3", towerId, null, null, assetKeyId);
        long viewCount = 0;
        long todoCount = 0;

        List<Observation> allDataList = new LocalDataStore().findUnaddressedObservations(getContext(), filterModel.isEnableIssues() ? 9 : -1,
                filterModel.isEnableNcr() ? 3 : -1,
                filterModel.isEnableObs() ? 7 : -1,
                filterModel.isEnableSnags() ? 5 : -1,
                "3", towerId, assetKeyId, null, null, allObsList, null);

        for (Observation observation : allDataList) {
            if (!observation.isAddressed()) {
                if (isAssignedToCurrentUser(observation)) {
                    todoCount = todoCount + 1;

                }
            }
        }

        List<Observation> viewList = new LocalDataStore().findObservationsByStatuses(getContext(), filterModel.isEnableIssues() ? 9 : -1,
                filterModel.isEnableNcr() ? 3 : -1,
                filterModel.isEnableObs() ? 7 : -1,
                filterModel.isEnableSnags() ? 5 : -1,
                "3", towerId, assetKeyId, null, null, allObsList);

        for (Observation observation : viewList) {
            if (!isAssignedToCurrentUser(observation)) {
                viewCount = viewCount + 1;
            }
        }

        // Each label is the tab name followed by its count in brackets, such as "New (4)".
        String status1 = "New" + " (" + newObs + ")";
        binding.newRadio.setText(status1);
        String status2 = "Done" + " (" + doneCount + ")";
        binding.doneRadio.setText(status2);
        String status3 = "ToDo" + " (" + todoCount + ")";
        binding.todoRadio.setText(status3);
        String status4 = "View" + " (" + viewCount + ")";
        binding.radioView.setText(status4);
    }

    @SuppressLint("StringFormatInvalid")
    private void bindListeners() {
        // The scroll view, not the RecyclerView, scrolls the list because nested scrolling is
        // turned off in setupRecyclerView, so the add menu listener sits here.
        binding.scrollView.setOnScrollChangeListener(scrollListener);
        // Any tab change re-queries the list for the newly checked tab.
        binding.radioGroupStatus.setOnCheckedChangeListener((radioGroup, i) ->
                onFilterCheckedChanged(radioGroup, i));
    }

    private void onFilterCheckedChanged(RadioGroup radioGroup, int i) {
        refreshList();
    }

    /**
     * Re-queries the list for the checked tab with the current dropdown values, sorts it and
     * pushes it to the adapter. An empty field is passed as null instead of an empty string.
     */
    private void refreshList() {
        String roomKeyId = "" + binding.roomField.getText();
        if (roomKeyId.isEmpty()) roomKeyId = null;

        String sectionOneKeyId = "" + binding.rootSectionOneField.getText();
        if (sectionOneKeyId.isEmpty()) sectionOneKeyId = null;

        String sectionTwoKeyId = "" + binding.rootSectionTwoField.getText();
        if (sectionTwoKeyId.isEmpty()) sectionTwoKeyId = null;

        // Done tab: addressed observations assigned to the current user; submit shows when any
        // remain.
        if (binding.doneRadio.isChecked()) {
            List<Observation> observationList = new LocalDataStore().findAddressedObservations(getContext(),
                    filterModel.isEnableIssues() ? 9 : -1,
                    filterModel.isEnableNcr() ? 3 : -1,
                    filterModel.isEnableObs() ? 7 : -1,
                    filterModel.isEnableSnags() ? 5 : -1,
                    "3", towerId, assetKeyId, sectionOneKeyId, sectionTwoKeyId, statusFilters, roomKeyId);

            observations.clear();

            for (Observation observation : observationList) {
                if (observation.isAddressed()) {
                    if (isAssignedToCurrentUser(observation))
                        observations.add(observation);
                }
            }
            if (observations.size() > 0) {
                binding.setShowSubmit(true);
            } else
                binding.setShowSubmit(false);
        } else if (binding.newRadio.isChecked()) {

            List<Observation> observationList = new LocalDataStore().getObservationsBySubAsset(getContext(),
                    filterModel.isEnableNcr() ? 11 : -1,
                    filterModel.isEnableNcr() ? 3 : -1,
                    filterModel.isEnableObs() ? 13 : -1,
                    filterModel.isEnableObs() ? 7 : -1,
                    "2", towerId, sectionOneKeyId, sectionTwoKeyId, assetKeyId, statusFilters, roomKeyId);

            observations.clear();
            observations.addAll(observationList);

            if (observations.size() > 0) {
                binding.setShowSubmit(true);
            } else
                binding.setShowSubmit(false);
        } else if (binding.todoRadio.isChecked()) {

            List<Observation> observationList = new LocalDataStore().findUnaddressedObservations(getContext(), filterModel.isEnableIssues() ? 9 : -1,
                    filterModel.isEnableNcr() ? 3 : -1,
                    filterModel.isEnableObs() ? 7 : -1,
                    filterModel.isEnableSnags() ? 5 : -1,
                    "3", towerId, assetKeyId, sectionOneKeyId, sectionTwoKeyId, statusFilters, roomKeyId);

            observations.clear();

            for (Observation observation : observationList) {

                if (!observation.isAddressed()) {
                    if (isAssignedToCurrentUser(observation))
                        observations.add(observation);
                }

            }

            binding.setShowSubmit(false);

        } else {
            List<Observation> observationList = new LocalDataStore().findObservationsByStatusesAndSubAsset(getContext(), filterModel.isEnableIssues() ? 9 : -1,
                    filterModel.isEnableNcr() ? 3 : -1,
                    filterModel.isEnableObs() ? 7 : -1,
                    filterModel.isEnableSnags() ? 5 : -1,
                    "3", towerId, assetKeyId, sectionOneKeyId, sectionTwoKeyId, statusFilters, roomKeyId);

            observations.clear();

            for (Observation observation : observationList) {
                if (!isAssignedToCurrentUser(observation)) {
                    observations.add(observation);
                }
            }

            binding.setShowSubmit(false);
        }

        // Newest first: a row modified at 200 sorts above one modified at 100, because the second
        // argument's date is compared with the first's.
        Collections.sort(observations, new Comparator<Observation>() {
            @Override
            public int compare(Observation sv, Observation sv2) {
                return compareModified(sv, sv2);
            }

            public int compareModified(Observation sv, Observation sv2) {
                return Long.valueOf(sv2.getModifiedDate()).compareTo(Long.valueOf(sv.getModifiedDate()));
            }
        });

        // Refills the shared list in place so the adapter's reference stays valid, then tells the
        // host to reset through onReset.
        filteredObservations.clear();
        filteredObservations.addAll(observations);

        if (binding.recyclerView.getAdapter() != null) {
            binding.recyclerView.getAdapter().notifyDataSetChanged();
            ((IssuesAdapter) binding.recyclerView.getAdapter()).setObservations(filteredObservations);
        }

        if (listener != null)
            listener.onReset();
    }

    // Toggles the add menu depending on the scroll direction
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {

        @Override
        public void onScrollChange(NestedScrollView nestedScrollView, int i, int y, int i2, int oldy) {

            Log.d("Robin", "Getting the callbak");
            // Example: y 300 and oldy 250 give dy 50, which hides a visible menu; dy -50 shows a
            // hidden one.
            int dy = y - oldy;
            if (dy > 0 && binding.addMenu.getVisibility() == View.VISIBLE) {
                binding.addMenu.hideMenu(true);
            } else if (dy < 0 && binding.addMenu.getVisibility() != View.VISIBLE) {
                binding.addMenu.showMenu(true);
            }
        }
    };

    /**
     * Public entry that reruns refreshList; onRefresh and the background upload handler call it.
     */
    public void c() {
        refreshList();
    }


    /**
     * With an adapter in place it only redraws and restores scrollY; otherwise it builds the
     * layout manager and adapter over filteredObservations and selectedTaskIds.
     */
    private void setupRecyclerView() {
        if (binding.recyclerView.getAdapter() != null) {
            binding.recyclerView.getAdapter().notifyDataSetChanged();
            if (scrollY > 0)
                binding.scrollView.smoothScrollTo(0, (int) scrollY);
        } else {

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            binding.recyclerView.setLayoutManager(layoutManager);

            // Created here so the adapter and startAssetComplete share one selection list.
            if (selectedTaskIds == null) {
                selectedTaskIds = new ArrayList<>();
            }

            IssuesAdapter adapter = new IssuesAdapter(getContext(), filteredObservations, listener,
                    5, 9, 7, 3, this, selectedTaskIds, this);
            binding.recyclerView.setAdapter(adapter);
            // Nested scrolling is turned off so the outer NestedScrollView does all scrolling and
            // scrollListener sees it.
            binding.recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(binding.layoutScrollContainer, false);
        }
    }

    /**
     * Missing arguments leave the string fields null and newShow false.
     */
    private void readArguments() {
        if (getArguments() != null) {
            assetName = getArguments().getString("assetSerialNumber");
            towerId = getArguments().getString("towerId");
            taskId = getArguments().getString("taskId");
            assetName = getArguments().getString("assetName");
            assetKeyId = getArguments().getString("assetKeyId");
            newShow = getArguments().getBoolean("isNewShow");
        }
    }


    /**
     * First load and reload after submit: reads the session, builds the field filters and queries
     * addressed observations with fixed type numbers rather than the filter flags. It sorts newest
     * first, refills the shared list and shows submit when it is non-empty.
     */
    private void loadObservations() {

        LocalDataStore dataStore = new LocalDataStore();

        session = dataStore.getSession(getContext());

        observations = new ArrayList<>();
        // On the first call from onCreateView the fields are still empty, so all three filters are
        // null.
        String roomKeyId = "" + binding.roomField.getText();
        if (roomKeyId.isEmpty()) roomKeyId = null;


        String sectionOneKeyId = "" + binding.rootSectionOneField.getText();
        if (sectionOneKeyId.isEmpty()) sectionOneKeyId = null;

        String sectionTwoKeyId = "" + binding.rootSectionTwoField.getText();
        if (sectionTwoKeyId.isEmpty()) sectionTwoKeyId = null;


        observations = dataStore.findAddressedObservations(getContext(), 5, 9, 3, 7, "3", towerId, assetKeyId,
                sectionOneKeyId, sectionTwoKeyId, statusFilters, roomKeyId);

        Collections.sort(observations, new Comparator<Observation>() {
            @Override
            public int compare(Observation sv, Observation sv2) {
                return compareModified(sv, sv2);
            }

            public int compareModified(Observation s1, Observation s2) {
                return Long.valueOf(s2.getModifiedDate()).compareTo(Long.valueOf(s1.getModifiedDate()));
            }
        });


        filteredObservations.clear();
        filteredObservations.addAll(observations);

        // On the first call no adapter exists yet; setupRecyclerView later builds one over this
        // list.
        if (binding.recyclerView.getAdapter() != null) {
            binding.recyclerView.getAdapter().notifyDataSetChanged();
            ((IssuesAdapter) binding.recyclerView.getAdapter()).setObservations(filteredObservations);
        }

        if (listener != null)
            listener.onReset();


        if (filteredObservations.size() > 0) {
            binding.setShowSubmit(true);
        } else
            binding.setShowSubmit(false);
    }

    /**
     * Receives clicks routed by the binding's click handler, set in onCreateView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addncr:
            case R.id.fab_add_nc:
                navigateAddNc();
                break;
            case R.id.fab_add_obs:
                navigateAddObs();
                break;

            case R.id.btn_clear_room_filter:
                binding.roomField.setText("");
                refreshList();
                break;

            // Section two is cleared along with section one because its choices depend on section
            // one.
            case R.id.btn_clear_root_section_one_name:

                binding.rootSectionTwoField.setText("");
                binding.rootSectionOneField.setText("");
                refreshList();
                break;

            case R.id.btn_confirm_task:
                onConfirmTask();
                break;
            case R.id.btn_rootsectiontwo_clear:
                binding.rootSectionTwoField.setText("");
                refreshList();
                break;

            case R.id.btn_submit: {
                confirmSubmitSnags();
                break;
            }

            case R.id.btn_submit_all:
                // On the New tab this starts the asset-complete flow; on other tabs it offers
                // pass-all or submit-only.
                if (binding.newRadio.isChecked()) {
                    startAssetComplete();
                } else
                    confirmSubmitAll();
                break;
            case R.id.fam_add:
                navigateAddObs();
                break;
        }
    }

    /**
     * Does nothing when the list is empty and shows a toast when nothing is ticked. Otherwise it
     * marks and saves each observation whose task id is selected as locally submitted, then opens
     * AssetCompleteDialogActivity with request code 140.
     */
    private void startAssetComplete() {
        if (filteredObservations.size() > 0) {
            if (selectedTaskIds.size() > 0) {
                for (int i = 0; i < observations.size(); i++) {
                    if (selectedTaskIds.contains(observations.get(i).getTaskId())) {
                        observations.get(i).setLocallySubmitted(true);
                        new LocalDataStore().saveObservation(getContext(), observations.get(i));
                    }
                }
                Intent intent = new Intent(getContext(), AssetCompleteDialogActivity.class);
                // Company and schedule ids come from the first observation in the working list.
                intent.putExtra("companyId", observations.get(0).getCompanyId());
                intent.putExtra("scheduleId", observations.get(0).getScheduleId());
                intent.putStringArrayListExtra("taskList", selectedTaskIds);
                intent.putExtra("isNcrTask", true);
                startActivityForResult(intent, 140);
            } else {
                Toaster.show(getContext(), getString(R.string.please_select_nc_or_obs_to_confirm));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 140 clears the selection; a cancelled dialog keeps the
        // ticked tasks.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 140) {
                if (selectedTaskIds != null)
                    selectedTaskIds.clear();
            }
        }
    }

    /**
     * Gathers the asset's edited observations of types 10 and 6, the edited-copy types
     * passObservation creates from 9 and 5, and asks before submitting them; the message shows
     * their count.
     */
    private void confirmSubmitSnags() {

        List<Observation> issueList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 10, assetKeyId);
        List<Observation> snagList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 6, assetKeyId);

        List<Observation> finalList = new ArrayList<>();

        finalList.addAll(issueList);
        finalList.addAll(snagList);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.n_edited_snags_will_upload, finalList.size()));
        builder.setTitle(R.string.submit_snags);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> onSubmitSnagsConfirmed(finalList, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));
        builder.create().show();
    }

    private void onSubmitSnagsConfirmed(List finalList, DialogInterface dialog, int which) {
        submitObservations(finalList);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }


    /**
     * True when the store holds at least one edited child of this observation, which keeps
     * passObservations from passing it again.
     */
    private boolean hasPendingEdits(Observation observation) {


        List<Observation> parentObsList = new LocalDataStore().findEditedChildObservations(getContext(), observation.getKeyId(), "1");
        if (parentObsList.size() > 0)
            return true;

        return false;
    }

    /**
     * Marks each observation submitted, saves it and marks its parent, found by parent key id,
     * submitted as well. It stops at the first failed save, after that item's parent is updated:
     * with three items and a failed second save, the third is untouched. It then reloads and
     * installs a new adapter sharing selectedTaskIds.
     */
    private void submitObservations(List<Observation> finalList) {
        for (int i = 0; i < finalList.size(); i++) {
            finalList.get(i).setSubmitted(true);
            boolean isSaved = new LocalDataStore().saveObservation(getContext(), finalList.get(i));
            List<Observation> parentObservationList = new LocalDataStore().getObservationByKeyId(getContext(),
                    finalList.get(i).getParentObservationKeyId());
            if (parentObservationList.size() > 0) {
                Observation parentObservation = parentObservationList.get(0);
                parentObservation.setSubmitted(true);
                new LocalDataStore().saveObservation(getContext(), parentObservation);
            }

            if (!isSaved)
                break;
        }

        // Skipped when the RecyclerView has no layout manager, that is before setupRecyclerView
        // has run.
        if (binding.recyclerView.getLayoutManager() != null) {
            loadObservations();
            IssuesAdapter adapter = new IssuesAdapter(getContext(), filteredObservations, listener,
                    5, 9, 7, 3, this, selectedTaskIds, this);
            binding.recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Counts the edited observations of the enabled types (10, 6, 4 and 8, gated by the issue,
     * snag, NCR and observation flags) and shows them in a three-way dialog.
     */
    private void confirmSubmitAll() {
        int counter = 0;

        List<Observation> issueList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 10, assetKeyId);
        List<Observation> snagList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 6, assetKeyId);
        List<Observation> ncrList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 4, assetKeyId);
        List<Observation> obsList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 8, assetKeyId);

        List<Observation> finalList = new ArrayList<>();

        if (filterModel.isEnableIssues())
            finalList.addAll(issueList);

        if (filterModel.isEnableSnags())
            finalList.addAll(snagList);

        if (filterModel.isEnableNcr())
            finalList.addAll(ncrList);

        if (filterModel.isEnableObs())
            finalList.addAll(obsList);

        counter = finalList.size();
        List<String> allList = new ArrayList<>();
        allList.clear();
        List<Observation> allObservationList = new LocalDataStore().findObservationsByStatuses(getContext(), filterModel.isEnableIssues() ? 9 : -1,
                filterModel.isEnableNcr() ? 3 : -1,
                filterModel.isEnableObs() ? 7 : -1,
                filterModel.isEnableSnags() ? 5 : -1,
                "3", towerId, assetKeyId, null, null, allList);

        for (int i = 0; i < allObservationList.size(); i++) {
            if (!allObservationList.get(i).getCurrentStatus().equalsIgnoreCase("CBD") && !allObservationList.get(i).getCurrentStatus().equalsIgnoreCase("DBH"))
                isAssignedToCurrentUser(allObservationList.get(i));
        }

        String message = TextUtils.concat(getString(R.string.you_have_edited_n_observations, counter),
                getString(R.string.Do_you_want_to_PASS_all_other_active_observations)).toString();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setTitle(R.string.submit_all_observation);
        // The button labelled skip only submits existing edits; the one labelled yes first passes
        // eligible observations and then submits; the neutral one cancels.
        builder.setPositiveButton(R.string.skip, (dialog, which) -> onSkipConfirmed(allObservationList, dialog, which));
        builder.setNegativeButton(R.string.yes, (dialog, which) -> onPassAllConfirmed(allObservationList, dialog, which));
        builder.setNeutralButton(R.string.cancel, (dialog, which) -> cancelDialog(dialog, which));
        builder.create().show();
    }

    private void onSkipConfirmed(List allObservationList, DialogInterface dialog, int which) {
        passObservations(allObservationList, false);
    }

    private void onPassAllConfirmed(List allObservationList, DialogInterface dialog, int which) {
        passObservations(allObservationList, true);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Null input, or no assignee key and no role names, gives false. With no key the role names
     * must be non-empty and contain the session designation; with a key it must equal the session
     * key ignoring case, so "u1" matches "U1".
     */
    private boolean isAssignedToCurrentUser(Observation observation) {
        boolean isAssignedToMe = false;
        if (observation != null) {

            if (observation.getAssigneeKeyId() == null && observation.getAssigneeRoleNames() == null) {
                return isAssignedToMe;
            }

            // Reads the session from the store on every call, so each loop over observations reads
            // it once per row.
            Session session = new LocalDataStore().getSession(getContext());

            if (observation.getAssigneeKeyId() == null) {
                if (!observation.getAssigneeRoleNames().isEmpty() && session != null &&  observation.getAssigneeRoleNames().contains(session.getDesignation()))
                    isAssignedToMe = true;
            } else {
                isAssignedToMe = session != null && session.getKeyId() != null && session.getKeyId().equalsIgnoreCase(observation.getAssigneeKeyId());
            }
        }
        return isAssignedToMe;
    }

    /**
     * With allObs set, each observation that has no pending edit and is assigned to the current
     * user is passed first. Both branches then submit the edited observations of the enabled
     * types, start a sync, and re-query the list and counts.
     */
    private void passObservations(List<Observation> allObservationList, boolean allObs) {

        if (allObs) {
            for (Observation observation : allObservationList) {
                if (!hasPendingEdits(observation)) {
                    if(isAssignedToCurrentUser(observation)) {
                        try {
                            passObservation(observation);
                        } catch (CloneNotSupportedException e) {
                            // A clone failure is printed and the loop goes on with the next
                            // observation.
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Read after the passing loop, so copies saved by passObservation are already stored
            // when these lists are built.
            List<Observation> issueList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 10, assetKeyId);
            List<Observation> snagList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 6, assetKeyId);
            List<Observation> ncrList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 4, assetKeyId);
            List<Observation> obsList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 8, assetKeyId);

            List<Observation> finalList = new ArrayList<>();

            if (filterModel.isEnableIssues())
                finalList.addAll(issueList);

            if (filterModel.isEnableSnags())
                finalList.addAll(snagList);

            if (filterModel.isEnableNcr())
                finalList.addAll(ncrList);

            if (filterModel.isEnableObs())
                finalList.addAll(obsList);

            submitObservations(finalList);
        } else {
            List<Observation> issueList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 10, assetKeyId);
            List<Observation> snagList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 6, assetKeyId);
            List<Observation> ncrList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 4, assetKeyId);
            List<Observation> obsList = new LocalDataStore().getEditedObservationsByTypeAndLocation(getContext(), 8, assetKeyId);

            List<Observation> finalList = new ArrayList<>();

            if (filterModel.isEnableIssues())
                finalList.addAll(issueList);

            if (filterModel.isEnableSnags())
                finalList.addAll(snagList);

            if (filterModel.isEnableNcr())
                finalList.addAll(ncrList);

            if (filterModel.isEnableObs())
                finalList.addAll(obsList);

            submitObservations(finalList);
        }

        AppUtils.startSync(getContext().getApplicationContext(), false, true);
        refreshList();
        updateCounts();
    }

    /**
     * Finds or creates the edited copy of an observation and records a PASS on both. Type 9 looks
     * for an existing type 10 copy and type 5 for a type 6 copy; any other type finds none.
     */
    private void passObservation(Observation observation) throws CloneNotSupportedException {
        Observation parentObservation = null;

        List<Observation> parentObservationList = new ArrayList<>();

        if (observation.getObservationType() == 9) {

            parentObservationList = new LocalDataStore().getEditedObservations(getContext(), observation.getKeyId(), 10);
        } else if (observation.getObservationType() == 5) {

            parentObservationList = new LocalDataStore().getEditedObservations(getContext(), observation.getKeyId(), 6);
        }

        if (parentObservationList.isEmpty() || parentObservationList.size() <= 0) {

            // A new copy is cloned from the observation and gets a fresh id and client id from two
            // IdGenerator calls, the original's key as parent, edited "1", an empty comment,
            // server flag "0" and submitted. Types 9 and 5 become 10 and 6; other types keep their
            // type.
            String clientId = "" + IdGenerator.nextId();
            parentObservation = (Observation) observation.clone();

            parentObservation.setId(clientId);

            if (observation.getObservationType() == 9) {
                parentObservation.setObservationType(10);
            } else if (observation.getObservationType() == 5)
                parentObservation.setObservationType(6);

            parentObservation.setParentObservationKeyId(observation.getKeyId());
            parentObservation.setIsEdited("1");
            parentObservation.setClientId(new StringBuilder().append("").append(IdGenerator.nextId()
            ).toString());
            parentObservation.setComment("");
            parentObservation.setIsServerObservation("0");
            parentObservation.setSubmitted(true);

        } else {
            // An existing copy is reused as found, taking the first match.
            parentObservation = parentObservationList.get(0);
        }


        // The condition tests a constant non-empty string, so these assignments run on every call:
        // the copy takes the original's status, and both get resolution "1" and text "PASS".
        if (!TextUtils.isEmpty("1")) {
            parentObservation.setStatus(observation.getStatus());
            parentObservation.setCurrentStatus(observation.getCurrentStatus());
            parentObservation.setResolution("1");
            parentObservation.setResolutionText("PASS");
            parentObservation.setSubmitted(true);
            observation.setIsEdited("1");
            observation.setResolution("1");
            observation.setResolutionText("PASS");
            observation.setSubmitted(true);
        }

        // The original is saved before the copy; both end up marked submitted.
        new LocalDataStore().saveObservation(getContext(), observation);
        new LocalDataStore().saveObservation(getContext(), parentObservation);

    }


    private void onConfirmTask() {
    }


    /**
     * Opens the add flow for type 3 only when both the asset location and its parent location
     * exist; the New tab is selected first, which also re-queries the list.
     */
    private void navigateAddNc() {

        Location assetLocation = new LocalDataStore().getLocation2(getContext(), assetKeyId);
        if (assetLocation != null) {
            Location commonAreaLocation = new LocalDataStore().getLocation2(getContext(), assetLocation.getParentLocationKeyId());
            if (commonAreaLocation != null) {
                binding.newRadio.setChecked(true);
                listener.onLocationPicked(3, assetLocation, commonAreaLocation);
            }
        }
    }

    /**
     * Same checks as navigateAddNc, but reports type 7 to the host.
     */
    private void navigateAddObs() {
        Location assetLocation = new LocalDataStore().getLocation2(getContext(), assetKeyId);
        if (assetLocation != null) {
            Location commonAreaLocation = new LocalDataStore().getLocation2(getContext(), assetLocation.getParentLocationKeyId());
            if (commonAreaLocation != null) {
                binding.newRadio.setChecked(true);
                listener.onLocationPicked(7, assetLocation, commonAreaLocation);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFilterFlag(boolean isFlagged) {
        // Forwarded only when a view and adapter exist and the adapter implements FlagListener.
        if (binding != null && binding.recyclerView.getAdapter() != null && binding.recyclerView.getAdapter() instanceof FlagListener) {
            ((FlagListener) binding.recyclerView.getAdapter()).onFlagChanged(isFlagged);
        }
    }

    @Override
    public void onFilterText(String text) {
        // The null checks cover calls that arrive before onCreateView or after the view is gone.
        if (binding != null && binding.recyclerView.getAdapter() != null) {
            ((IssuesAdapter) binding.recyclerView.getAdapter()).getFilter().filter(text);
        }
    }

    /**
     * Opens FilterDialogFragment with the current model under "filter_data" and registers this
     * fragment as its listener; onObsFilterChanged here is the method that takes a new
     * ObsFilterModel.
     */
    @Override
    public void onFilterReset() {
        FilterDialogFragment dialogFragment = new FilterDialogFragment();
        dialogFragment.setFilterListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter_data", filterModel);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onPositionAdded(int position) {
        if (binding != null && binding.recyclerView.getAdapter() != null) {
            // Redraws only the changed row, then recounts the tabs.
            binding.recyclerView.getAdapter().notifyItemChanged(position);
        }
        updateCounts();
    }

    @Override
    public void onPositionRemoved(int position) {
        // Records the row's Y offset for setupRecyclerView to scroll back to; getChildAt indexes
        // the RecyclerView's laid-out children.
        scrollY = binding.recyclerView.getChildAt(position).getY();
        updateCounts();
    }

    /**
     * Updates the badge, drops the selection, re-queries the list and redraws the counts.
     */
    @Override
    public void onRefresh() {

        ((IssueHost) getContext()).updateSnagBadge();
        if (selectedTaskIds != null)
            selectedTaskIds.clear();
        c();
        updateCounts();
    }

    @Subscribe
    public void onNCOBSUploadedInBackground(Boolean completed) {
        // UI work is posted to the main thread because bus events may be posted from another
        // thread; the steps match onRefresh.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((IssueHost) getContext()).updateSnagBadge();
                if (selectedTaskIds != null)
                    selectedTaskIds.clear();
                c();
                updateCounts();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void onObsFilterChanged(ObsFilterModel filterModel) {
        // The new model takes effect through onRefresh, which re-queries the list and counts with
        // its flags.
        this.filterModel = filterModel;
        onRefresh();
    }

    @Override
    public void onObservationSelected(Observation observation) {
        // Deletion always goes through a confirmation dialog first.
        confirmDelete(observation);
    }

    /**
     * Proceeds only when countPending reports more than zero, otherwise shows a toast. It drops
     * the task id from the selection, deletes each image file and the image records, removes the
     * row from the shown list, then redraws and recounts.
     */
    private void deleteObservation(Observation observation) {

        if (new LocalDataStore().countPending(getContext(), observation.getId()) > 0) {
            selectedTaskIds.remove(observation.getTaskId());
            List<Image> imageList = new LocalDataStore().getImages(getContext(),
                    observation.getId());
            for (Image image : imageList) {
                AppUtils utils = new AppUtils();
                utils.deleteFile(getContext(), new File(image.getPath()));
            }

            new LocalDataStore().deleteImagesByObservation(getContext(), observation.getId());

            new LocalDataStore().countByStage(getContext(), observation.getTaskKeyId());

            // Removes the first row with the same id ignoring case; the break is needed, as
            // continuing a for-each after remove throws ConcurrentModificationException.
            for (Observation o : filteredObservations) {
                if (o.getId().equalsIgnoreCase(observation.getId())) {
                    filteredObservations.remove(o);
                    break;
                }
            }

            // When the last row goes, the submit container is hidden.
            if (filteredObservations.size() == 0) {
                binding.layoutSubmitContainer.setVisibility(View.GONE);
            }

            if (binding.recyclerView.getAdapter() != null) {
                binding.recyclerView.getAdapter().notifyDataSetChanged();
            }

            ((IssueHost) getContext()).updateSnagBadge();
            updateCounts();
        } else {
            Toaster.showRes(getContext(), R.string.something_went_wrong_please_try_again);
        }
    }

    /**
     * Titles and messages are set only for types 3 and 7; any other type gets a dialog with just
     * the delete and cancel buttons.
     */
    private void confirmDelete(Observation observation) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());

        switch (observation.getObservationType()) {
            case 3:
                builder.setMessage(R.string.do_you_want_to_delete_nc);
                builder.setTitle(R.string.delete_nc);
                break;
            case 7:
                builder.setMessage(R.string.do_you_want_to_delete_obs);
                builder.setTitle(R.string.delete_obs);
                break;
        }

        builder.setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(observation, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDeleteDialog(dialog, which));
        builder.create().show();
    }

    private void onDeleteConfirmed(Observation observation, DialogInterface dialog, int which) {
        deleteObservation(observation);
    }

    private static void dismissDeleteDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
