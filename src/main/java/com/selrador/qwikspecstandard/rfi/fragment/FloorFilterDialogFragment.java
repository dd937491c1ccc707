/*
 * Shows a dialog listing floors as toggle rows under a leading Select All row, and reports the
 * chosen floor keys back to its parent fragment when that parent is an AddRfiForDrawingFragment.
 * The caller sets the locations and the current selection before the view is created.
 * setSelectedKeys keeps the caller's set as the live selection and copies its elements into a
 * snapshot. LocationFilterAdapter edits the live set and also calls onQueryChanged and
 * onQuerySubmitted to add or remove a key. Confirming sends the live set to the parent, while the
 * cancel button or a dialog cancel sends the snapshot.
 */
package com.selrador.qwikspecstandard.rfi.fragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import java.util.List;
import java.util.Set;

public class FloorFilterDialogFragment extends DialogFragment implements View.OnClickListener, SearchListener {
    /**
     * Static, so every instance shares it; it is true from onCreateView until onDestroyView.
     */
    public static boolean isShowing;
    /**
     * Floors shown one per row after the Select All row; null gives no rows and skips making the
     * second button visible.
     */
    private List<Location> locations;
    private RecyclerTitleBinding binding;
    /**
     * Live selection: the same set object that setSelectedKeys received and that setupView hands
     * to the adapter, so both edit one set.
     */
    private Set<String> selectedKeys;
    // Selection at the time the dialog was opened, restored on cancel.
    private Set<String> initialKeys;

    public FloorFilterDialogFragment(){
        locations = new ArrayList<>();
        selectedKeys = new HashSet<>();
        initialKeys = new HashSet<>();
    }


    public void setLocations(List<Location> locations){
        this.locations = locations;
    }

    /**
     * Must run before the view is created, because setupView passes selectedKeys to the adapter
     * only once. A null argument leaves the live selection null and the snapshot unchanged, and
     * repeated calls add to the snapshot without clearing it.
     */
    public void setSelectedKeys(Set<String> keyIds){
        selectedKeys = keyIds;
        if(keyIds != null){
            initialKeys.addAll(keyIds);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.custom_dialog_fragment, container, false);
        // Paired with the reset in onDestroyView, so the flag follows the view's lifetime rather
        // than the fragment's.
        isShowing = true;
        setupView();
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
        // Runs when the dialog is cancelled by back press or an outside touch, so those paths
        // restore the snapshot just as the cancel button does.
        notifyCancelled();
    }

    private void setupView() {
        if (locations != null) {
            binding.secondButton.setVisibility(View.VISIBLE);
            binding.secondButton.setOnClickListener(this);
            binding.firstButton.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.white)));
        }

        LocationFilterAdapter adapter = new LocationFilterAdapter(locations, this, selectedKeys);
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.listView.setAdapter(adapter);
        binding.titleView.setText("SELECT FLOORS");
        binding.listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        binding.firstButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.filter_cancel:
                // dismiss() does not trigger onCancel, so the snapshot is sent to the parent here
                // explicitly before closing.
                notifyCancelled();
                dismiss();
                break;
            case R.id.filter_okay:
                notifyApplied();
                dismiss();
        }
    }

    public void notifyCancelled(){
        // Any other parent, or no parent fragment, receives no callback.
        if(getParentFragment() instanceof AddRfiForDrawingFragment)
            ((AddRfiForDrawingFragment) getParentFragment()).setSelectedFloorIds(initialKeys);
    }

    public void notifyApplied(){
        // Passes the live set object itself, not a copy.
        if(getParentFragment() instanceof AddRfiForDrawingFragment)
            ((AddRfiForDrawingFragment) getParentFragment()).setSelectedFloorIds(selectedKeys);
    }

    @Override
    public void onQueryChanged(String query) {
        // Creates a set when setSelectedKeys was given null. The adapter creates its own set in
        // that case, so from then on the two hold separate sets, and only this one is sent on
        // confirm.
        if(selectedKeys == null){
            selectedKeys = new HashSet<>();
        }
        if(!selectedKeys.contains(selectedKeys)){
            selectedKeys.add(query);
        }
    }

    @Override
    public void onQuerySubmitted(String query) {
        if(selectedKeys != null){
            // Called by the adapter when a row or Select All is cleared; removing a key that is
            // not present has no effect.
            selectedKeys.remove(query);
        }
    }
}
