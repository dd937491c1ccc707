/*
 * Lists the given locations through a FilterAdapter and edits a shared set of selected key ids as
 * rows are toggled. setLocations and setSelectedKeys must be called before the view is created,
 * because setupViews hands both to the adapter. OK passes the edited set to a parent
 * AddRfiForDrawingFragment. The cancel button, back, or touching outside the dialog restores the
 * keys copied when setSelectedKeys was called.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.RecyclerTitleBinding;
import com.selrador.qwikspecstandard.doument.addrfi.AddRfiForDrawingFragment;
import com.selrador.qwikspecstandard.rfi.view.DividerItemDecoration;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Dialog fragment that lets the user select assets from a list.
 */
public class SelectAssetsDialogFragment extends DialogFragment implements View.OnClickListener, SearchListener {

    /**
     * A static flag shared by all instances: true from view creation until view destruction.
     */
    public static boolean isShowing;

    private RecyclerTitleBinding binding;
    private ArrayList<Location> locations = new ArrayList<>();
    private Set<String> selectedKeys = new HashSet <>();
    /**
     * A copy taken at setSelectedKeys time that notifyCancel restores. It is only ever added to,
     * so repeated calls merge their keys.
     */
    private Set<String> initialKeys = new HashSet <>();


    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }

    public void setSelectedKeys(Set <String> selectedKeys) {
        this.selectedKeys = selectedKeys;
        if(selectedKeys != null) {
            this.initialKeys.addAll(selectedKeys);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style value 1 matches DialogFragment.STYLE_NO_TITLE and is used with the Holo light
        // dialog theme.
        setStyle(1, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.custom_dialog_fragment, container, false);
        isShowing = true;
        setupViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back or an outside touch restores the initial keys, just like the cancel
        // button.
        notifyCancel();
    }

    private void setupViews() {
        // The second button is shown and wired only when a locations list exists.
        if (locations != null) {
            binding.secondButton.setVisibility(View.VISIBLE);
            binding.secondButton.setOnClickListener(this);
            binding.firstButton.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.white)));
        }
        FilterAdapter adapter = new FilterAdapter(locations, this, selectedKeys);
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listView.setAdapter(adapter);
        binding.titleView.setText("SELECT ASSETS");
        binding.listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        binding.firstButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_okay:
                notifyConfirm();
                dismiss();
                break;

            case R.id.filter_cancel:
                notifyCancel();
                dismiss();

                break;
        }
    }

    public void notifyConfirm() {
        // Only a parent of type AddRfiForDrawingFragment is notified; under any other parent the
        // selection goes nowhere.
        if(getParentFragment() instanceof AddRfiForDrawingFragment){
            ((AddRfiForDrawingFragment) getParentFragment()).setSelectedAssetIds(selectedKeys);
        }
    }

    public void notifyCancel() {
        if(getParentFragment() instanceof AddRfiForDrawingFragment){
            ((AddRfiForDrawingFragment) getParentFragment()).setSelectedAssetIds(initialKeys);
        }
    }

    /**
     * Adapter callback for a checked key. The adapter holds this same set by reference, so a key
     * it has already added stays once, since a set holds no duplicates.
     */
    @Override
    public void onQueryChanged(String key) {
        if (selectedKeys == null) {
            selectedKeys = new HashSet <>();
        }

        if (!selectedKeys.contains(selectedKeys)) {
            selectedKeys.add(key);
        }
    }

    @Override
    public void onQuerySubmitted(String key) {
        // Removing an absent key, or calling this with a null set, leaves things unchanged.
        if (selectedKeys != null) {
            selectedKeys.remove(key);
        }
    }

}
