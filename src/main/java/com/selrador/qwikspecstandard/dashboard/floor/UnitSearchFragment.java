/*
 * Searches units by serial number and lists only those under a given location, passed as the
 * "location" argument. onCreate reads that argument, and onCreateView sets the title, prepares a
 * vertical list with dividers and binds this fragment as the layout's click handler. A click on
 * the search button with non-empty text runs the query on the main thread behind a loading dialog.
 * It then filters the results by their grandparent location and shows them in a UnitSearchAdapter
 * that opens locations through the host's LocationOpenListener.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.UnitSearchBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.LocationOpenListener;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.dashboard.locations.UnitSearchAdapter;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.List;

public class UnitSearchFragment extends Fragment implements View.OnClickListener {

    private UnitSearchBaseBinding binding;
    private Location filterLocation;

    private ToggleListener host;
    private LocationOpenListener searchHost;
    private DividerItemDecoration itemDecoration;
    /**
     * Kept from onAttach for the loading dialog, the store lookups and the adapter.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ToggleListener)context;
        searchHost = (LocationOpenListener) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        readArguments();
    }
    private void readArguments() {
        if(getArguments() != null) {
            // Read with getSerializable, so the caller must store a Serializable Location under
            // "location".
            filterLocation = (Location) getArguments().getSerializable("location");
        }
    }
    private void updateTitle() {
        if(host != null) {
            String suffix = "";
            if(filterLocation != null) {
                // With a filter named "Block 2" the title is the search string followed by " /
                // Block 2".
                suffix = " / " + filterLocation.getLocationName();
            }
            host.onNameChanged(getString(R.string.search) + suffix);
            host.onToggle(false);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_sync).setVisible(false);
        menu.findItem(R.id.action_sort).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.unit_search_fragment_layout, container, false);
        updateTitle();
        setupRecycler();
        bindListener();
        return binding.getRoot();
    }

    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Vertical, matching the divider orientation below.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.unitList.setLayoutManager(layoutManager);
        itemDecoration = new DividerItemDecoration(this.getContext(),
                LinearLayoutManager.VERTICAL);
        binding.unitList.addItemDecoration(itemDecoration);
    }

    private void bindListener() {
        // The layout routes clicks through this handler to onClick.
        binding.setClickHandler(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views and blank input are ignored.
        if(v.getId() == R.id.acib_serch_btn && !TextUtils.isEmpty(binding.searchUnit.getText())) {
             LoadingDialog.show(context);
            List<Location> locations = searchUnits(filterLocation.getKeyId(), binding.searchUnit.getText().toString());
            if (locations != null)
                //removing locations whose grandparent is not the filter location
                for (int i = 0; i < locations.size(); i++) {
                    if (locations.get(i) != null) {
                        LocalDataStore locationDAO = new LocalDataStore();
                        Location location = locationDAO.getLocation2(context, locations.get(i).getParentLocationKeyId());
                        if (location != null) {
                            Location tempLocation = new LocalDataStore().getLocation2(context,
                                    location.getParentLocationKeyId());
                            if (tempLocation == null || !TextUtils.equals(tempLocation.getKeyId(), filterLocation.getKeyId())) {
                                locations.remove(i);
                                i--;
                            }
                        }
                    }
                }

            UnitSearchAdapter adapter = new UnitSearchAdapter(context, locations, searchHost );
            // The dialog is dismissed before the adapter is attached; the whole search ran
            // synchronously.
            LoadingDialog.dismiss();
            binding.unitList.setAdapter(adapter);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the divider added in setupRecycler; the next onCreateView creates a new one.
        binding.unitList.removeItemDecoration(itemDecoration);
    }

    private List<Location> searchUnits(String locationKey, String searchText) {
         // Matches by serial number only; narrowing to the filter location is done by the
         // grandparent check in onClick.
         List<Location> locations = new LocalDataStore()
                .searchLocationsBySerialNumber(getContext(),searchText);

        return locations;
    }
}
