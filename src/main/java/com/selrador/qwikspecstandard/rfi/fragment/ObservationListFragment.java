package com.selrador.qwikspecstandard.rfi.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.squareup.otto.Subscribe;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.binding.FragmentNcrListBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FilterActionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.PositionListener;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.RefreshListener;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.adapter.NcrAdapter;
import com.selrador.qwikspecstandard.rfi.callback.ActionCallback;
import com.selrador.qwikspecstandard.rfi.callback.ObservationCallback;
import com.selrador.qwikspecstandard.service.ServiceLocator;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Capability;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Represents the fragment used to display the observations tied to the currently
 * opened {@link com.selrador.qwikspecstandard.rfi.RfiActivity}
 * <br/>
 * <br/>
 * <b>Dependencies:</b>
 * <ul>
 * <li>
 * {@link ActionCallback} the parent activity must implement this interface
 * </li>
 * </ul>
 * <b>Arguments:</b>
 * <ul>
 * <li>
 * 'assetSerialNumber' {@link String} the serial number of the asset
 * </li>
 * <li>
 * 'observationType' int the observation type
 * </li>
 * <li>
 * 'towerId' {@link String} the tower id
 * </li>
 * <li>
 * 'towerKeyId' {@link String} the tower key id
 * </li>
 * <li>
 * 'scheduleKeyId' {@link String} the schedule key id
 * </li>
 * <li>
 * 'isNewShow' boolean whether the "New" tab is selected on resume
 * </li>
 * </ul>
 * </p>
 */
public class ObservationListFragment extends Fragment implements View.OnClickListener, PositionListener, RefreshListener,
        FilterActionListener, ObservationCallback {
    //region fields -------------------------------------------------------------------------------
    /**
     * The binding for this fragment
     */
    private FragmentNcrListBinding fragmentBinding;

    /**
     * The callback for passing data to the parent activity
     */
    private ActionCallback callbacks;

    /**
     * The serial number of the asset
     */
    private String assetSerialNumber;

    /**
     * The tower id
     */
    private String towerId;

    /**
     * The asset key id
     */
    private String assetKeyId;

    /**
     * The tower key id
     */
    private String towerKeyId;

    /**
     * The schedule key id
     */
    private String scheduleKeyId;

    /**
     * The observation type
     */
    private int observationType;

    /**
     * The list of loaded observations
     */
    private List<Observation> observations;

    /**
     * Whether any of the loaded observations has an open task
     */
    private boolean hasOpenTasks;

    /**
     * The list of filtered observations shown in the list
     */
    private List<Observation> filteredObservations;

    /**
     * The list of selected task IDs for confirmation
     */
    private ArrayList<String> selectedTaskIds;

    /**
     * The saved search query
     */
    private String searchQuery;

    /**
     * The search menu item
     */
    private MenuItem searchItem;
    /**
     * Set from the isNewShow argument in readArguments and read only by onResume, which clears it
     * the first time it acts on it.
     */
    private boolean showNewOnResume = false;
    //endregion -----------------------------------------------------------------------------------

    //region fragment lifecycle -------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // ActionCallback; every later use of callbacks relies on this field having been set here.
        callbacks = (ActionCallback) context;
    }

    @Override
    public void onHiddenChanged(boolean b) {
        // Only logs on each hide or show change; the list and counts are not reloaded here.
        super.onHiddenChanged(b);
        Log.e("Printing  ", "Printing....");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because loadObservations needs
        // observationType and towerId to choose and run its query.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_ncr_list, container, false);
        fragmentBinding.setFragment(this);

        // Register for events
        ServiceLocator.getInstance().register(this);
        // Runs after the binding is inflated, because hasOpenTask, called at its end, reads
        // doneButton from the binding. It also runs before setupRecycler, because the adapter is
        // built around the filteredObservations list and the hasOpenTasks value that this fills.
        loadObservations();

        // Setup
        setupRecycler();
        configureTabs();
        // Listeners are attached last, so nothing done earlier in this method can trigger
        // filterByStatus or the tab handlers.
        setupListeners();

        // Return
        return fragmentBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Unregistering mirrors the register call in onCreateView, so the bus delivers
        // onNCOBSUploadedInBackground, which touches the binding, only while the view exists; a
        // recreated view registers again.
        super.onDestroyView();

        // Clean registry
        ServiceLocator.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clear focus on resume
        fragmentBinding.searchInput.clearFocus();
        ((RfiActivity) getContext()).notifyObservationsChanged();
        // Relabels the four tab buttons from fresh store counts on every resume, whichever tab is
        // checked.
        updateCounts();

        // New is checked before the tab tests below, so on this resume the New branch is the one
        // that rebuilds the list; the flag is reset first, so later resumes keep the tab the user
        // picked.
        if(showNewOnResume){
            showNewOnResume = false;
            fragmentBinding.newButton.setChecked(true);
        }

        // At most one branch runs for the checked tab; if none of the four is checked, the lists
        // and the empty text stay as they were.
        if (fragmentBinding.newButton.isChecked()) {
            // Type 3 is loaded with findObservationsByTypeAndTower and every other type with
            // getObservationsByTypeAndSubType; the New tab passes "2" as the status argument,
            // where the other tabs pass "3".
            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "2", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "2", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    // Compares the second argument's date to the first, so larger modified dates
                    // sort earlier: for dates 100 and 200, compare(100, 200) returns a positive
                    // value and the 200 entry goes first, which leaves the list newest first.
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            // filteredObservations is cleared and refilled in place, never replaced, because it is
            // the list NcrAdapter was constructed with in setupRecycler.
            filteredObservations.clear();
            // The New tab shows every loaded observation, with no assignment or addressed check.
            filteredObservations.addAll(observations);

            // Sort filtered list
            Collections.sort(filteredObservations, Collections.reverseOrder());
            // RadioGroup calls its OnCheckedChangeListener only when the checked id changes. If
            // this check changes statusGroup's selection, filterByStatus runs and rebuilds
            // filteredObservations from the loaded observations that match the checked tab. If
            // "All" is already checked, no callback fires and the list above stays.
            // The same holds for every tab branch below.
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            fragmentBinding.setHasOpenTasks(hasOpenTask());
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                // For types other than 3 and 7, the empty text becomes visible with whatever text
                // it already held.
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_new_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_created_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
        } else if (fragmentBinding.doneButton.isChecked()) {

            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            for (Observation observation : observations) {
                if (observation.isAddressed()) {

                    if (((RfiActivity) getContext()).isAssignedToMe(observation)) {
                        filteredObservations.add(observation);
                    }
                }
            }

            // Sort filtered list
            Collections.sort(filteredObservations, Collections.reverseOrder());
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            // Done always reports no open tasks, which matches hasOpenTask returning false early
            // when doneButton is checked.
            fragmentBinding.setHasOpenTasks(false);
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_active_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_active_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
        } else if (fragmentBinding.todoButton.isChecked()) {
            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            for (Observation observation : observations) {
                // An unaddressed observation assigned to the user lands here; the same
                // observation, once addressed, would appear under Done instead, so the two tabs
                // never share an entry from one load.
                if (observation.isAddressed() == false) {
                    if (((RfiActivity) getContext()).isAssignedToMe(observation)) {
                        filteredObservations.add(observation);
                    }
                }
            }

            // Sort filtered list
            Collections.sort(filteredObservations, Collections.reverseOrder());
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            fragmentBinding.setHasOpenTasks(false);
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_active_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_active_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
        } else if (fragmentBinding.viewButton.isChecked()) {
            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            for (Observation observation : observations) {
                if (!((RfiActivity) getContext()).isAssignedToMe(observation)) {
                    {
                        filteredObservations.add(observation);
                    }
                }
            }

            // Unlike the other tabs, no reverseOrder sort runs before this, so the View rows keep
            // the newest-first order from the comparator unless checking All changes the selection
            // and runs filterByStatus.
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            fragmentBinding.setHasOpenTasks(hasOpenTask());
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_nc_history);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_obs_history);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }

        }
    }

    public void updateCounts() {
        long newCount = new LocalDataStore().getObservationCount(getContext(), 11, observationType, 13, -1, "2",
                towerId, null, null, assetKeyId);

        List<Observation> todoCount = new ArrayList<>();
        long doneCount = new LocalDataStore().getAddressedObservationCount(getContext(), -1, observationType, -1, -1, "3",
                towerId, null, null, assetKeyId);
        new LocalDataStore().findObservationsByStatuses(getContext(), -1, observationType,
                -1, -1, "3", towerId, assetKeyId, null, null, null);

        long total = 0;
        // This local list shadows the observations field, so counting never changes what the tabs
        // display or what filterByStatus reads.
        List<Observation> observations = observationType == 3
                ? new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId)
                : new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
        for (Observation observation : observations) {
            if (observation.isAddressed() == false) {
                // Uses getActivity here where the tab handlers use getContext; both must resolve
                // to the RfiActivity host for the casts to succeed.
                if (((RfiActivity) getActivity()).isAssignedToMe(observation)) {
                    total++;
                }
            }
        }
        long viewCount = 0;
        for (Observation observation : observations) {
            if (!((RfiActivity) getActivity()).isAssignedToMe(observation)) {
                viewCount++;
            }
        }

        // Counts are long values printed in plain decimal; a zero count shows as "(0)" and the
        // button stays visible.
        String newCountStr = "New" + " (" + newCount + ")";
        fragmentBinding.newButton.setText(newCountStr);
        String doneStr = "Done" + " (" + doneCount +")";
        fragmentBinding.doneButton.setText(doneStr);
        String total1 = "ToDo" +" (" + total + ")";
        fragmentBinding.todoButton.setText(total1);
        String countStr = "View" + " (" + viewCount + ")";
        fragmentBinding.viewButton.setText(countStr);
    }

    /**
     * Rebuilds the list for the checked tab the same way onResume does, but it leaves the search
     * focus, the isNewShow flag and the tab counts alone. Callers that need fresh labels call
     * updateCounts afterwards, as onRefresh, the upload event and submitObservations do.
     */
    public void refreshObservations() {
        if (fragmentBinding.newButton.isChecked()) {
            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "2", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "2", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            filteredObservations.addAll(observations);

            // Sort filtered list
            Collections.sort(filteredObservations, Collections.reverseOrder());
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            // As in onResume, checking All above can run filterByStatus, which rebuilds the list
            // from observations through matchesTab before the open-task state is bound here.
            fragmentBinding.setHasOpenTasks(hasOpenTask());
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_new_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_created_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
        } else if (fragmentBinding.doneButton.isChecked()) {

            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            for (Observation observation : observations) {
                if (observation.isAddressed()) {

                    if (((RfiActivity) getContext()).isAssignedToMe(observation)) {
                        filteredObservations.add(observation);
                    }
                }
            }

            // Sort filtered list
            Collections.sort(filteredObservations, Collections.reverseOrder());
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            fragmentBinding.setHasOpenTasks(false);
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_active_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_active_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
        } else if (fragmentBinding.todoButton.isChecked()) {
            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            for (Observation observation : observations) {
                if (observation.isAddressed() == false) {
                    if (((RfiActivity) getContext()).isAssignedToMe(observation)) {
                        filteredObservations.add(observation);
                    }
                }
            }

            // Sort filtered list
            Collections.sort(filteredObservations, Collections.reverseOrder());
            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            fragmentBinding.setHasOpenTasks(false);
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_active_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_active_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
        } else if (fragmentBinding.viewButton.isChecked()) {
            if (observationType == 3) {
                observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
            } else {
                observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
            }

            // Sort list
            Collections.sort(observations, new Comparator() {
                @Override
                public int compare(Object one, Object another) {
                    return compareByModifiedDate((Observation) one, (Observation) another);
                }

                public int compareByModifiedDate(Observation one, Observation another) {
                    return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                }
            });
            filteredObservations.clear();
            for (Observation observation : observations) {
                if (!((RfiActivity) getContext()).isAssignedToMe(observation)) {
                    {
                        filteredObservations.add(observation);
                    }
                }
            }

            fragmentBinding.allStatusButton.setChecked(true);

            // Update UI
            fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            fragmentBinding.setHasOpenTasks(hasOpenTask());
            fragmentBinding.setDoneSelected(false);

            // Let the user know no data if error or not retrieved
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_nc_history);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_obs_history);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inflates the search menu and wires its SearchView to the same adapter filter that
     * onFilterText uses. The searchable configuration is looked up by the host activity's
     * component name, so the host must be an RfiActivity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the options menu from XML
        inflater.inflate(R.menu.snag_list, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);

        searchItem = menu.findItem(R.id.app_bar_search);

        // The cast needs the menu item's action view to be the support SearchView class; any other
        // view class throws ClassCastException here.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(((RfiActivity) getContext()).getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Filters on every keystroke; returning false leaves SearchView's own handling of text
            // changes in place.
            @Override
            public boolean onQueryTextChange(String newText) {
                ((NcrAdapter) fragmentBinding.recyclerView.getAdapter()).getFilter().filter(newText);
                return false;
            }


            // Returning false lets SearchView carry out its default submit action, which uses the
            // searchable info set above.
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }
    //endregion -----------------------------------------------------------------------------------

    //region fragment setup -----------------------------------------------------------------------
    private void configureTabs() {
        // By default editing is allowed and showAll is true; only the custom brand flavor changes
        // them, taking edit permission from the NCR list screen config and setting showAll to
        // false.
        boolean isUserHaveEditPermission = true, showAll = true;

        if (AppConstants.BrandFlags.isCustomFlavor) {
            isUserHaveEditPermission = AppConfig.load(getActivity()).getNcrListScreen().canAddFreeNcr(getContext());
            showAll = false;
        }
        fragmentBinding.setShowAll(showAll);
        fragmentBinding.setCanEdit(isUserHaveEditPermission);

        // Type tabs and the status filter are always shown, and the title matches the All status
        // for the type, the same titles filterByStatus sets when no status filter is chosen.
        fragmentBinding.setShowTypeTabs(true);
        fragmentBinding.setShowStatusFilter(true);
        switch (observationType) {
            case 3:
                fragmentBinding.filterTitle.setText(R.string.all_ncs);
                break;
            case 7:
                fragmentBinding.filterTitle.setText(R.string.all_obs);
                break;
            default:
                fragmentBinding.filterTitle.setText(R.string.all_snags);
                break;
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void setupListeners() {
        // setOnScrollListener replaces any earlier scroll listener rather than adding one;
        // scrollListener is a field set up when the fragment is constructed, so it already exists
        // here.
        fragmentBinding.recyclerView.setOnScrollListener(scrollListener);
        // Every change of the status radio group reruns filterByStatus with the newly checked id.
        fragmentBinding.statusGroup.setOnCheckedChangeListener((radioGroup, i) -> filterByStatus(radioGroup, i));
        fragmentBinding.clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing resets the text and the saved query, then checks All. If that changes
                // the selection, filterByStatus runs first on the old observations, and its result
                // is overwritten by the reload below.
                fragmentBinding.searchInput.setText("");
                searchQuery = "";
                fragmentBinding.allStatusButton.setChecked(true);
                // The reload always uses status "3", whichever tab is checked, and the refill
                // below takes every loaded observation without applying matchesTab.
                if (observationType == 3) {
                    observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
                } else {
                    observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
                }
                // Sort list
                Collections.sort(observations, new Comparator() {
                    @Override
                    public int compare(Object one, Object another) {
                        return compareByModifiedDate((Observation) one, (Observation) another);
                    }

                    public int compareByModifiedDate(Observation one, Observation another) {
                        return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                    }
                });
                filteredObservations.clear();
                filteredObservations.addAll(observations);

                // Sort filtered list
                Collections.sort(filteredObservations, Collections.reverseOrder());
                if (fragmentBinding.recyclerView.getAdapter() != null) {
                    fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        });

        // Each tab case first asks the host to refresh through callbacks.onRefresh, then reloads
        // and filters like the matching branch of refreshObservations, and also sets the
        // showingAll binding.
        fragmentBinding.typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.acrb_observation_type_created:
                        callbacks.onRefresh();
                        if (observationType == 3) {
                            observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "2", towerId);
                        } else {
                            observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "2", towerId);
                        }

                        // Sort list
                        Collections.sort(observations, new Comparator() {
                            @Override
                            public int compare(Object one, Object another) {
                                return compareByModifiedDate((Observation) one, (Observation) another);
                            }

                            public int compareByModifiedDate(Observation one, Observation another) {
                                return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                            }
                        });
                        filteredObservations.clear();
                        filteredObservations.addAll(observations);

                        // Sort filtered list
                        Collections.sort(filteredObservations, Collections.reverseOrder());
                        fragmentBinding.allStatusButton.setChecked(true);

                        // Update UI
                        fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
                        fragmentBinding.setHasOpenTasks(hasOpenTask());
                        // isShowingAll is false whenever New or View is checked, so for this case
                        // showingAll is true only if neither of those is the checked tab.
                        fragmentBinding.setShowingAll(isShowingAll());
                        fragmentBinding.setDoneSelected(false);

                        // Let the user know no data if error or not retrieved
                        if (filteredObservations.size() == 0) {
                            fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                            switch (observationType) {
                                case 3:
                                    fragmentBinding.emptyText.setText(R.string.no_new_nc);
                                    break;
                                case 7:
                                    fragmentBinding.emptyText.setText(R.string.no_created_obs);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            fragmentBinding.emptyText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.acrb_observation_type_done:
                        callbacks.onRefresh();
                        if (observationType == 3) {
                            observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
                        } else {
                            observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
                        }

                        // Sort list
                        Collections.sort(observations, new Comparator() {
                            @Override
                            public int compare(Object one, Object another) {
                                return compareByModifiedDate((Observation) one, (Observation) another);
                            }

                            public int compareByModifiedDate(Observation one, Observation another) {
                                return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                            }
                        });
                        filteredObservations.clear();
                        for (Observation observation : observations) {
                            if (observation.isAddressed()) {

                                if (((RfiActivity) getContext()).isAssignedToMe(observation)) {
                                    filteredObservations.add(observation);
                                }
                            }
                        }

                        // Sort filtered list
                        Collections.sort(filteredObservations, Collections.reverseOrder());
                        fragmentBinding.allStatusButton.setChecked(true);

                        // Update UI
                        fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
                        fragmentBinding.setHasOpenTasks(false);
                        // showingAll is set to true only when Done has rows; with an empty Done
                        // list it keeps its previous value.
                        if (filteredObservations.size() > 0) {
                            fragmentBinding.setShowingAll(true);
                        }
                        fragmentBinding.setDoneSelected(false);


                        // Let the user know no data if error or not retrieved
                        if (filteredObservations.size() == 0) {
                            fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                            switch (observationType) {
                                case 3:
                                    fragmentBinding.emptyText.setText(R.string.no_active_nc);
                                    break;
                                case 7:
                                    fragmentBinding.emptyText.setText(R.string.no_active_obs);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            fragmentBinding.emptyText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.acrb_observation_type_todo:
                        callbacks.onRefresh();
                        if (observationType == 3) {
                            observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
                        } else {
                            observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
                        }

                        // Sort list
                        Collections.sort(observations, new Comparator() {
                            @Override
                            public int compare(Object one, Object another) {
                                return compareByModifiedDate((Observation) one, (Observation) another);
                            }

                            public int compareByModifiedDate(Observation one, Observation another) {
                                return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                            }
                        });
                        filteredObservations.clear();
                        for (Observation observation : observations) {
                            if (observation.isAddressed() == false) {
                                if (((RfiActivity) getContext()).isAssignedToMe(observation)) {
                                    filteredObservations.add(observation);
                                }
                            }
                        }

                        // Sort filtered list
                        Collections.sort(filteredObservations, Collections.reverseOrder());
                        fragmentBinding.allStatusButton.setChecked(true);

                        // Update UI
                        fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
                        fragmentBinding.setHasOpenTasks(false);
                        fragmentBinding.setShowingAll(false);
                        fragmentBinding.setDoneSelected(false);

                        // Let the user know no data if error or not retrieved
                        if (filteredObservations.size() == 0) {
                            fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                            switch (observationType) {
                                case 3:
                                    fragmentBinding.emptyText.setText(R.string.no_active_nc);
                                    break;
                                case 7:
                                    fragmentBinding.emptyText.setText(R.string.no_active_obs);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            fragmentBinding.emptyText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.acrb_observation_type_view:
                        callbacks.onRefresh();
                        if (observationType == 3) {
                            observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
                        } else {
                            observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
                        }

                        // Sort list
                        Collections.sort(observations, new Comparator() {
                            @Override
                            public int compare(Object one, Object another) {
                                return compareByModifiedDate((Observation) one, (Observation) another);
                            }

                            public int compareByModifiedDate(Observation one, Observation another) {
                                return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
                            }
                        });
                        filteredObservations.clear();
                        for (Observation observation : observations) {
                            if (!((RfiActivity) getContext()).isAssignedToMe(observation)) {
                                {
                                    filteredObservations.add(observation);
                                }
                            }
                        }

                        fragmentBinding.allStatusButton.setChecked(true);

                        // Update UI
                        fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
                        fragmentBinding.setHasOpenTasks(hasOpenTask());
                        fragmentBinding.setShowingAll(isShowingAll());
                        fragmentBinding.setDoneSelected(false);
                        // Let the user know no data if error or not retrieved
                        if (filteredObservations.size() == 0) {
                            fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                            switch (observationType) {
                                case 3:
                                    fragmentBinding.emptyText.setText(R.string.no_nc_history);
                                    break;
                                case 7:
                                    fragmentBinding.emptyText.setText(R.string.no_obs_history);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            fragmentBinding.emptyText.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    private void filterByStatus(RadioGroup radioGroup, int checkedId) {
        // Pick based on filter
        String filter = "";
        // Any other id, including the "All" button, leaves the filter empty and shows every loaded
        // observation that matches the checked tab.
        switch (checkedId) {
            case R.id.acrb_observation_status_open:
                filter = "Open";
                break;
            case R.id.acrb_observation_status_close:
                filter = "Closed";
                break;
            case R.id.acrb_observation_status_fixed:
                filter = "Fixed";
                break;
            case R.id.acrb_observation_status_ca:
                filter = "CA";
                break;
        }

        // Clear and filter
        filteredObservations.clear();
        if (TextUtils.isEmpty(filter)) {
            // All
            for (Observation observation : observations) {
                // matchesTab keeps the All view in step with the checked tab, so a tab switch
                // followed by All never lists rows from another tab.
                if (matchesTab(observation)) {
                    filteredObservations.add(observation);
                }
            }
            // reverseOrder sorts by Observation's own natural ordering, reversed, so the final row
            // order comes from that ordering and not from the modified-date comparator. Because
            // Collections.sort is stable, the date order survives only among entries that compare
            // equal.
            Collections.sort(filteredObservations, Collections.reverseOrder());

            // Handle header text
            switch (observationType) {
                case 3:
                    fragmentBinding.filterTitle.setText(R.string.all_ncs);
                    break;
                case 7:
                    fragmentBinding.filterTitle.setText(R.string.all_obs);
                    break;
                default:
                    fragmentBinding.filterTitle.setText(R.string.all_snags);
                    break;
            }
        } else {
            // Filter if not null or empty
            if (observations != null && !observations.isEmpty()) {
                // When observations is null or empty the filtered list stays empty, yet the title
                // below still names the chosen filter.
                for (Observation observation : observations) {
                    if (observation.getCurrentStatus().equalsIgnoreCase(filter) && matchesTab(observation)) {
                        filteredObservations.add(observation);
                    }
                }
                Collections.sort(filteredObservations, Collections.reverseOrder());
            }

            // Handle text
            switch (observationType) {
                case 3:
                    fragmentBinding.filterTitle.setText(String.format(getString(R.string.nc_filter), filter));
                    break;
                case 7:
                    fragmentBinding.filterTitle.setText(String.format(getString(R.string.gen_comm_filter), filter));
                    break;
                default:
                    fragmentBinding.filterTitle.setText(String.format(getString(R.string.snag_filter), filter));
                    break;
            }
        }

        // Update view
        fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the adapter once per view. It must run after loadObservations: it reads the cached
     * hasOpenTasks and hands filteredObservations to NcrAdapter, and every later handler clears
     * and refills that same list instead of passing a new one.
     */
    private void setupRecycler() {
        // Behaviors
        fragmentBinding.setHasOpenTasks(hasOpenTasks);
        fragmentBinding.setHasEditPermission(hasEditPermission());
        // doneSelected is set to true only here, when Done is checked at setup; every tab handler
        // later sets it to false.
        if (fragmentBinding.doneButton.isChecked()) {
            fragmentBinding.setDoneSelected(true);
        }

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        fragmentBinding.recyclerView.setLayoutManager(manager);

        // Sort the list
        Collections.sort(filteredObservations, Collections.reverseOrder());

        // Set the adapter
        selectedTaskIds = new ArrayList<>();
        // selectedTaskIds is created here and passed to the adapter. It stays null until this
        // runs, which is why onRefresh and the upload handler test it for null, and confirmTasks
        // and deleteObservation read and change this same list.
        NcrAdapter adapter = new NcrAdapter(getContext(), filteredObservations, callbacks, this, observationType, this, selectedTaskIds);
        fragmentBinding.recyclerView.setAdapter(adapter);
    }

    private boolean hasEditPermission() {

        // Looks up the capability of the logged-in user, whose id is kept in preferences. Without
        // a capability record, the config's free-NCR rule decides. With one, type 3 follows
        // isNcEnable, type 7 follows isObsEnable, and any other type gets false.
        Capability capability = new LocalDataStore().getCapabilityByUser(getContext(), AppUtils.getStringPref(getContext(), "loggedInUserId"));
        if (capability == null) {
            return AppConfig.load(getActivity()).getNcrListScreen().canAddFreeNcr(getActivity());
        } else {
            if (observationType == 3) {
                if (capability == null || capability.isNcEnable()) {
                    return true;
                }
            } else if (observationType == 7) {
                if (capability == null || capability.isObsEnable()) {
                    return true;
                }
            }
        }
        return false;
    }
    //endregion -----------------------------------------------------------------------------------

    //region public api ---------------------------------------------------------------------------

    /**
     * Reads the {@link Bundle} passed in from the parent activity
     */
    private void readArguments() {
        // Get the bundle
        if (getArguments() != null) {
            // Get the serial
            assetSerialNumber = getArguments().getString("assetSerialNumber");

            // Get the type of observation
            observationType = getArguments().getInt("observationType");

            // getString returns null for an absent key, so towerId can reach the store queries as
            // null; getInt above gives 0 when observationType is absent, which sends loading to
            // the non-3 query.
            towerId = getArguments().getString("towerId");
            towerKeyId = getArguments().getString("towerKeyId");
            scheduleKeyId = getArguments().getString("scheduleKeyId");

            // getBoolean gives false when the key is absent, so the New tab is forced only when
            // the caller asks for it.
            showNewOnResume = getArguments().getBoolean("isNewShow");
        }
    }

    //endregion -----------------------------------------------------------------------------------

    //region private api --------------------------------------------------------------------------

    private void loadObservations() {
        // Load list
        LocalDataStore locaLDataStore = new LocalDataStore();
        // This empty list is replaced at once by the query result, so each load starts from the
        // store alone and never merges with earlier data.
        observations = new ArrayList<>();
        if (observationType == 3) {
            observations = new LocalDataStore().findObservationsByTypeAndTower(getContext(), observationType, "3", towerId);
        } else {
            observations = new LocalDataStore().getObservationsByTypeAndSubType(getContext(), observationType, "3", towerId);
        }

        // Sort list
        Collections.sort(observations, new Comparator() {
            @Override
            public int compare(Object one, Object another) {
                return compareByModifiedDate((Observation) one, (Observation) another);
            }

            public int compareByModifiedDate(Observation one, Observation another) {
                return Long.valueOf(another.getModifiedDate()).compareTo(Long.valueOf(one.getModifiedDate()));
            }
        });

        // Handle data
        filteredObservations = new ArrayList<>();
        // A new filtered list is created only here, before setupRecycler builds the adapter around
        // it, and it starts with every loaded observation whatever tab the layout marks as
        // checked.
        filteredObservations.addAll(observations);

        // Sort filtered list
        Collections.sort(filteredObservations, Collections.reverseOrder());
        // Cached for setupRecycler, which binds it before the adapter exists; later handlers call
        // hasOpenTask directly instead.
        hasOpenTasks = hasOpenTask();
    }

    private boolean isShowingAll() {
        return (!fragmentBinding.newButton.isChecked() && !fragmentBinding.viewButton.isChecked());
    }

    private boolean matchesTab(Observation observation) {
        RfiActivity activity = (RfiActivity) getContext();
        if (fragmentBinding.doneButton.isChecked()) {
            return observation.isAddressed() && activity.isAssignedToMe(observation);
        } else if (fragmentBinding.todoButton.isChecked()) {
            return !observation.isAddressed() && activity.isAssignedToMe(observation);
        } else if (fragmentBinding.viewButton.isChecked()) {
            return !activity.isAssignedToMe(observation);
        }
        return true;
    }

    /**
     * Scans every loaded observation, not only the shown ones, fetching each task by id and
     * stopping at the first whose status equals "Open" ignoring case. Done always answers false
     * without querying, and an empty list or no open task also gives false. The method reads both
     * the binding and the observations field, so both must be set before it is called.
     */
    private boolean hasOpenTask() {
        if (fragmentBinding.doneButton.isChecked()) {
            return false;
        }

        for (Observation observation : observations) {
            Task task = new LocalDataStore().getTaskById(getContext(), observation.getTaskId());

            if (task != null && "Open".equalsIgnoreCase(task.getTaskStatus())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: the add, confirm and submit buttons call their handlers, the
        // filter id is accepted with no action, and any other id is ignored.
        switch (view.getId()) {
            case R.id.acib_filter:
                break;
            case R.id.btn_addncr:
                addNcr();
                break;
            case R.id.btn_confirm_task:
                confirmTasks();
                break;
            case R.id.btn_submit_nc_obs:
                submitEditedObservations();
                break;
        }
    }

    /**
     * Marks the selected tasks as locally submitted and opens the completion dialog
     */
    private void confirmTasks() {
        // Example: with selectedTaskIds holding tasks A and B, every loaded observation whose task
        // id is A or B is flagged as locally submitted and saved one at a time, and then the
        // completion dialog opens with that id list.
        if (selectedTaskIds.size() > 0) {
            // Mark the observations of the selected tasks as locally submitted
            for (int i = 0; i < observations.size(); i++) {
                if (selectedTaskIds.contains(observations.get(i).getTaskId())) {
                    observations.get(i).setLocallySubmitted(true);
                    new LocalDataStore().saveObservation(getContext(), observations.get(i));
                }
            }
            Intent intent = new Intent(getContext(), AssetCompleteDialogActivity.class);
            // The company and schedule ids are taken from the first loaded observation, not from
            // the selected ones.
            intent.putExtra("companyId", observations.get(0).getCompanyId());
            intent.putExtra("scheduleId", observations.get(0).getScheduleId());
            intent.putStringArrayListExtra("taskList", selectedTaskIds);
            intent.putExtra("isNcrTask", true);
            startActivity(intent);
        } else {
            // Types other than 3 and 7 show no message when nothing is selected.
            switch (observationType) {
                case 3:
                    Toaster.showHtml(getContext(), getString(R.string.please_select_nc_to_confirm));
                    break;
                case 7:
                    Toaster.showHtml(getContext(), getString(R.string.please_select_obs_to_confirm));
                    break;
            }
        }
    }

    private void addNcr() {
        // Switches to the New tab first, then passes the observation type to the host through
        // onPositionChanged.
        fragmentBinding.newButton.setChecked(true);
        callbacks.onPositionChanged(observationType);
    }
    //endregion -----------------------------------------------------------------------------------

    //region listener implementation ---------------------------------------------------------------

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFilterFlag(boolean flagged) {
        // Forwards the flag only when an adapter exists and implements FlagListener; before
        // onCreateView, or with another adapter type, the call has no effect.
        if (fragmentBinding != null && fragmentBinding.recyclerView.getAdapter() != null) {
            if (fragmentBinding.recyclerView.getAdapter() instanceof FlagListener) {
                ((FlagListener) fragmentBinding.recyclerView.getAdapter()).onFlagChanged(flagged);
            }
        }
    }

    @Override
    public void onFilterText(String query) {
        // Uses the same filter as the SearchView listener; a query that arrives before the view
        // exists is dropped.
        if (fragmentBinding != null && fragmentBinding.recyclerView.getAdapter() != null) {
            ((NcrAdapter) fragmentBinding.recyclerView.getAdapter()).getFilter().filter(query);
        }
    }

    @Override
    public void onFilterReset() {
        // Do nothing
    }

    @Override
    public void onPositionAdded(int position) {
        // Negative positions, and calls made before the view exists, are ignored; only the one row
        // at that position is redrawn.
        if (position >= 0 && fragmentBinding != null && fragmentBinding.recyclerView.getAdapter() != null) {
            fragmentBinding.recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    @Override
    public void onPositionRemoved(int position) {
        // Do nothing
    }

    @Override
    public void onObservationSelected(Observation observation) {
        // Selecting an observation never deletes it directly; it first opens a confirmation
        // dialog.
        showDeleteDialog(observation);
    }

    /**
     * Runs only from the dialog's positive button. A positive countPending result for the
     * observation id lets the removal go ahead: the task id leaves the selection, image files are
     * deleted from disk before their rows are deleted from the store, and the first matching row
     * leaves the shown list. A result of zero or less only shows a retry toast.
     */
    private void deleteObservation(Observation observation) {

        int result = new LocalDataStore().countPending(getContext(), observation.getId());

        if (result > 0) {

            selectedTaskIds.remove(observation.getTaskId());

            List<Image> images = new LocalDataStore().findImagesByObservation(getContext(), observation.getId());
            for (Image image : images) {
                // Files are removed while their paths can still be read from the image rows; if
                // the rows were deleted first, the paths would be lost.
                new AppUtils().deleteFile(getContext(), new File(image.getPath()));
            }
            new LocalDataStore().deleteImagesByObservation(getContext(), observation.getId());

            new LocalDataStore().countByStage(getContext(), observation.getTaskKeyId());

            for (Observation observer : filteredObservations) {
                if (observer.getId().equalsIgnoreCase(observation.getId())) {
                    filteredObservations.remove(observer);
                    // Breaking right after remove is needed, because continuing a for-each loop
                    // over a list that was just changed can throw ConcurrentModificationException;
                    // ids are matched ignoring case.
                    break;
                }
            }
            // When the list becomes empty, the bottom bar is also hidden.
            if(filteredObservations.size() == 0) {
                fragmentBinding.bottomBar.setVisibility(View.GONE);
            }
            if(fragmentBinding.recyclerView.getAdapter() != null) {
                fragmentBinding.recyclerView.getAdapter().notifyDataSetChanged();
            }

            // Notify the change
            ((RfiActivity) getContext()).notifyObservationsChanged();

            // The empty text uses the same strings as the New tab, whichever tab is checked.
            if (filteredObservations.size() == 0) {
                fragmentBinding.emptyText.setVisibility(View.VISIBLE);
                switch (observationType) {
                    case 3:
                        fragmentBinding.emptyText.setText(R.string.no_new_nc);
                        break;
                    case 7:
                        fragmentBinding.emptyText.setText(R.string.no_created_obs);
                        break;
                    default:
                        break;
                }
            } else {
                fragmentBinding.emptyText.setVisibility(View.GONE);
            }
            // Counts are refreshed last so that the tab labels include the deletion.
            updateCounts();
        } else {
            Toaster.showText(getContext(), R.string.something_went_wrong_please_try_again);
        }
    }

    /**
     * Title and message are set only for types 3 and 7; any other type gets a dialog with just the
     * two buttons.
     */
    private void showDeleteDialog(Observation observation) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        switch (observationType) {
            case 3:
                builder.setMessage(R.string.do_you_want_to_delete_nc);
                builder.setTitle(R.string.delete_nc);
                break;
            case 7:
                builder.setMessage(R.string.do_you_want_to_delete_obs);
                builder.setTitle(R.string.delete_obs);
                break;
        }


        // The positive button deletes through onDeleteConfirmed. AlertDialog closes itself after a
        // button click, and the negative button also dismisses it explicitly.
        builder.setPositiveButton(R.string.delete, (dialog, which) -> onDeleteConfirmed(observation, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which));

        builder.create().show();
    }

    private void onDeleteConfirmed(Observation observation, DialogInterface dialogInterface, int selection) {
        deleteObservation(observation);
    }

    /**
     * Static because it uses no fragment state.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int selection) {
        dialogInterface.dismiss();
    }

    /**
     * Tells the host first, then clears any task selection so the reloaded list starts with
     * nothing selected, then reloads the checked tab and its counts. selectedTaskIds is null until
     * setupRecycler has run.
     */
    @Override
    public void onRefresh() {
        ((RfiActivity) getContext()).notifyObservationsChanged();
        if (selectedTaskIds != null) {

            selectedTaskIds.clear();
        }
        refreshObservations();
        updateCounts();
    }

    /**
     * Otto delivers this only while the fragment is registered, between onCreateView and
     * onDestroyView. The work is posted to the UI thread because it changes views and the event
     * may come from another thread; it then repeats the steps of onRefresh.
     */
    @Subscribe
    public void onNCOBSUploadedInBackground(Boolean isCompleted) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((RfiActivity) getContext()).notifyObservationsChanged();
                if (selectedTaskIds != null) {
                    selectedTaskIds.clear();
                }
                refreshObservations();
                updateCounts();
            }
        });
    }

    private void submitEditedObservations() {
        // Loads the edited observations for the state chosen by type, 4 for type 3 and 8
        // otherwise, and asks for confirmation with their count; for example, three edited
        // observations give a message formatted with 3. The list loaded here is the one submitted
        // on Yes, and observationsToSubmit only supplies the count.
        int observationState = observationType == 3 ? 4 : 8;
        List<Observation> observations = new LocalDataStore().getEditedObservationsByType(getContext(), observationState);

        List<Observation> observationsToSubmit = new ArrayList<>();

        observationsToSubmit.addAll(observations);
        // An empty list still shows the dialog, with a count of 0.
        CharSequence msg = TextUtils.concat(getString(R.string.you_have_edited_n_observations_, observationsToSubmit.size()));
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setMessage(msg);
        dialogBuilder.setTitle(R.string.submit_all_edited_observation);
        dialogBuilder.setPositiveButton(R.string.yes, (dialogInterface, i) -> onSubmitConfirmed(observations, dialogInterface, i));
        dialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) -> cancelDialog(dialog, which));

        dialogBuilder.create().show();
    }

    private void onSubmitConfirmed(List<Observation> observationsToSubmit, DialogInterface dialog, int which) {
        submitObservations(observationsToSubmit, true);
    }

    private static void cancelDialog(DialogInterface dialogInterface, int selection) {
        dialogInterface.cancel();
    }

    /**
     * Marks and saves first, then starts a sync through the application context, then reloads the
     * checked tab and the counts so the submitted rows and the labels are current.
     */
    private void submitObservations(List<Observation> observationsToSubmit, boolean isDirty) {
        submitObservationList(observationsToSubmit);
        AppUtils.startSync(getContext().getApplicationContext(), false, true);
        refreshObservations();
        updateCounts();
    }

    /**
     * For each observation, marks it submitted and saves it; if the store holds an observation
     * with its parent key id, the first such parent is marked submitted and saved too. The parent
     * step runs before the save result is checked, so after a failed save the parent is still
     * updated before the loop stops. Example: with three observations where the second save fails,
     * the first and its parent are done, the second's parent is marked, and the third is left
     * untouched.
     */
    private void submitObservationList(List<Observation> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSubmitted(true);
            boolean isSaved = new LocalDataStore().saveObservation(getContext(), list.get(i));
            if (new LocalDataStore().getObservationByKeyId(getContext(), list.get(i).getParentObservationKeyId()).size() > 0) {
                Observation observation = (Observation) new LocalDataStore().getObservationByKeyId(getContext(), list.get(i).getParentObservationKeyId()).get(0);
                observation.setSubmitted(true);
                new LocalDataStore().saveObservation(getContext(), observation);
            }

            if (!isSaved) {
                break;
            }
        }
    }
    //endregion -----------------------------------------------------------------------------------

    //region listeners ----------------------------------------------------------------------------
    /**
     * Hides the action button when scrolling down and shows it on scroll up
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // dy is the vertical scroll delta: positive when the user scrolls down, negative when
            // scrolling up, and zero for a scroll with no vertical movement, which leaves the
            // button as it is.
            if (dy > 0) {
                // Scrolling down
                if (fragmentBinding.actionButton.getVisibility() == View.VISIBLE) {
                    // Visibility is checked first, so hide and show are called only when the
                    // scroll direction changes the button's state.
                    fragmentBinding.actionButton.hide();
                }
            } else if (dy < 0) {
                // Scrolling up
                if (fragmentBinding.actionButton.getVisibility() != View.VISIBLE) {
                    fragmentBinding.actionButton.show();
                }
            }
        }
    };
    //endregion -----------------------------------------------------------------------------------
}
