/*
 * Lists the snags of one asset and narrows them in three ways: by a sub-asset chosen from a
 * suggestion dropdown, by a status radio button, and by a text search in the app bar. Two lists
 * are kept. snags holds every snag of the asset or of the chosen sub-asset. displayedSnags is the
 * instance handed to SnagListAdapter; it is cleared and refilled in place after each change, and
 * then the adapter is notified. The app bar search uses the adapter's own filter instead. Which
 * status filters are offered depends on the build flag and the snag list screen settings.
 */
package com.selrador.qwikspecstandard.snag.edit;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SnagFilterBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.snag.SnagActivity;
import com.selrador.qwikspecstandard.snag.adapter.SnagListAdapter;
import com.selrador.qwikspecstandard.snag.listener.SelectionListener;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SnagListFragment extends Fragment implements View.OnClickListener {

    /**
     * Current base set: all snags of the asset, or of the chosen sub-asset. Status filtering reads
     * from it without changing it.
     */
    private List<Snag> snags;
    /**
     * Same instance the adapter was created with; outside loadData it is only cleared and
     * refilled, never reassigned.
     */
    private List<Snag> displayedSnags;
    private SnagFilterBinding binding;
    private List<SubAssetType> subAssetTypes;
    private TextWatcher searchWatcher;
    /**
     * Name of the chosen sub-asset; empty or null means no sub-asset restriction.
     */
    private String selectedSubAsset;
    private String assetKeyId;
    private String assetSerialNumber;
    private String assetTypeKeyId;
    private String floorName;
    private SelectionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SelectionListener or this cast throws ClassCastException; row
        // selections go to it.
        listener = (SelectionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the app bar search.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_snag_list, container, false);
        binding.setOnClickListener(this);
        // Arguments must be read first, since the toolbar and the data use the serial number and
        // the asset key ids.
        readArguments();
        setupToolbar();
        loadData();
        // setupList runs after loadData because it wraps displayedSnags in the adapter.
        setupList();
        setupSubAssetSearch();
        configureFilters();
        setupListeners();
        return binding.getRoot();
    }

    private void setupSubAssetSearch() {
        List<String> subAssets = new ArrayList<>();
        for (SubAssetType type : subAssetTypes) {
            subAssets.add(type.getName());
        }
        // Suggestions are the sub-asset type names in sorted order.
        Collections.sort(subAssets);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, subAssets);
        binding.searchView.setAdapter(arrayAdapter);
        binding.searchView.setOnItemClickListener((parent, view, position, id) -> onSubAssetSelected(arrayAdapter, parent, view, position, id));
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                if (TextUtils.isEmpty(s)) {
                    binding.iconView.setVisibility(View.INVISIBLE);
                } else {
                    binding.iconView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.searchView.addTextChangedListener(searchWatcher);
        binding.searchView.setOnClickListener(this::showSubAssetSuggestions);
    }

    private void onSubAssetSelected(ArrayAdapter<String> arrayAdapter, AdapterView<?> adapterView, View view, int position, long l) {
        selectedSubAsset = arrayAdapter.getItem(position);
        // Checking the all radio resets the status filter; the reload below then replaces the
        // shown rows with the sub-asset's snags.
        binding.filterAllRadio.setChecked(true);
        snags = new LocalDataStore().getSnagsByAssetAndLocation(getContext(), assetKeyId, selectedSubAsset);
        displayedSnags.clear();
        displayedSnags.addAll(snags);
        // Skips the notify when the list has no adapter yet.
        if (binding.listView.getAdapter() != null) {
            binding.listView.getAdapter().notifyDataSetChanged();
        }
    }

    private void showSubAssetSuggestions(View view) {
        // With an empty field, a tap opens the full suggestion dropdown; with text, the tap does
        // nothing here.
        if (TextUtils.isEmpty(binding.searchView.getText())) {
            binding.searchView.showDropDown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves the sub-asset field unfocused each time the screen resumes.
        binding.searchView.clearFocus();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.snag_list, menu);
        SearchManager searchManager = (SearchManager) getContext().getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_search));
        // Links the app bar search view to the search configuration of the hosting activity.
        searchView.setSearchableInfo(searchManager.
                getSearchableInfo(((SnagActivity) getContext()).getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                ((SnagListAdapter) binding.listView.getAdapter()).getFilter().filter(query);
                return false;
            }
        });
    }

    private void configureFilters() {
        boolean showPending = false;
        boolean showOpen = true;
        // Custom builds hide the pending filter and show the open filter only when the snag list
        // screen settings do not make the close button visible. Other builds show both. Closed and
        // all are shown in every build.
        if (AppConstants.BrandFlags.isCustomBuild) {
            showOpen = !AppConfig.load(getContext()).getSnagListScreen().canCloseButtonVisible(getContext());
        } else {
            showPending = true;
        }
        binding.setPendingFilter(showPending);
        binding.setOpenFilter(showOpen);
        binding.setClosedFilter(true);
        binding.setAllFilter(true);
    }

    @SuppressLint("StringFormatInvalid")
    private void setupListeners() {
        binding.filterGroup.setOnCheckedChangeListener((group, checkedId) -> onStatusFilterChanged(group, checkedId));
        binding.iconView.setOnClickListener(view -> onClearSubAsset(view));
    }

    private void onStatusFilterChanged(RadioGroup group, int checkedId) {
        String status = "";
        // Radio ids not listed here, such as the all button, leave status empty, so every snag in
        // the base set is shown.
        switch (checkedId) {
            case R.id.acrb_snag_status_ca:
                status = "CA";
                break;
            case R.id.acrb_snag_status_close:
                status = "Closed";
                break;
            case R.id.acrb_snag_status_fixed:
                status = "Fixed";
                break;
            case R.id.acrb_snag_status_open:
                status = "Open";
                break;
        }
        displayedSnags.clear();
        if (TextUtils.isEmpty(status)) {
            displayedSnags.addAll(snags);
            binding.titleText.setText(R.string.all_snags);
        } else {
            for (Snag snag : snags) {
                // The match ignores case, so a stored "closed" matches the Closed filter. The
                // title then shows the snag filter string with the status filled in.
                if (snag.getStatus().equalsIgnoreCase(status)) {
                    displayedSnags.add(snag);
                }
            }
            binding.titleText.setText(String.format(getString(R.string.snag_filter), status));
        }
        binding.listView.getAdapter().notifyDataSetChanged();
    }

    private void onClearSubAsset(View view) {
        // Clearing the text also hides the clear icon through the text watcher.
        binding.searchView.setText("");
        selectedSubAsset = "";
        binding.filterAllRadio.setChecked(true);
        // Drops the sub-asset restriction and reloads every snag of the asset.
        snags = new LocalDataStore().getSnagsByAsset(getContext(), assetKeyId);
        displayedSnags.clear();
        displayedSnags.addAll(snags);
        if (binding.listView.getAdapter() != null) {
            binding.listView.getAdapter().notifyDataSetChanged();
        }
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.listView.setLayoutManager(layoutManager);
        // When the view is rebuilt on the same fragment, selectedSubAsset keeps the earlier
        // choice, so the list is reloaded for that sub-asset.
        if (!TextUtils.isEmpty(selectedSubAsset)) {
            snags = new LocalDataStore().getSnagsByAssetAndLocation(getContext(), assetKeyId, selectedSubAsset);
            displayedSnags.clear();
            displayedSnags.addAll(snags);
        }
        SnagListAdapter adapter = new SnagListAdapter(getContext(), displayedSnags, listener);
        binding.listView.setAdapter(adapter);
    }

    private void readArguments() {
        // Without arguments, all four values stay null and are passed on as null.
        if (getArguments() != null) {
            assetKeyId = getArguments().getString("assetKeyId");
            floorName = getArguments().getString("floorname");
            assetSerialNumber = getArguments().getString("assetSerialNumber");
            assetTypeKeyId = getArguments().getString("assetTypeKeyId");
        }
    }

    private void loadData() {
        LocalDataStore localDataStore = new LocalDataStore();
        snags = localDataStore.getSnagsByAsset(getContext(), assetKeyId);
        // A new list is created on each view creation; the adapter built in setupList takes this
        // instance.
        displayedSnags = new ArrayList<>();
        displayedSnags.addAll(snags);
        subAssetTypes = localDataStore.getSubAssetTypes(getContext(), assetTypeKeyId);
    }

    private void setupToolbar() {
        binding.toolbar.setTitle((getString(R.string.snags) + " / " + assetSerialNumber).toUpperCase());
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        ((SnagActivity) getContext()).setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
    }

    private void onBackClicked(View view) {
        ((SnagActivity) getContext()).onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in setupSubAssetSearch.
        binding.searchView.removeTextChangedListener(searchWatcher);

    }
}
