/*
 * Dialog for setting four flags (obs, ncr, snags, issues) on an ObsFilterModel read from the
 * arguments under "filter_data". The layout is bound to that model, and each checkbox writes its
 * new state straight into it as it is toggled. OK hands the same model to the ObsFilterListener
 * given through setFilterListener and then closes; cancel only closes. The listener must be set
 * before OK is pressed, because applyFilter does nothing without one.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ObsFilterBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.ObsFilterListener;
import com.selrador.qwikspecstandard.xlsys.domain.obsfilter.ObsFilterModel;

public class FilterDialogFragment extends DialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ObsFilterBinding binding;
    private boolean initialized;
    private ObsFilterModel filterModel;
    private ObsFilterListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        loadArguments();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            // With no arguments filterModel stays null, yet the binding and the checkbox handler
            // both use it, so callers are expected to pass the model.
            filterModel = (ObsFilterModel) getArguments().getSerializable("filter_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.filter_dialog_fragment, container, false);
        initialized = true;
        bindListeners();
        return binding.getRoot();
    }

    private void bindListeners() {
        // Binding the model first lets the layout show the current flag values before the user
        // touches any box.
        binding.setFilterModel(filterModel);

        binding.okButton.setOnClickListener(this);
        binding.cancelButton.setOnClickListener(this);

        binding.option1Box.setOnCheckedChangeListener(this);
        binding.option2Box.setOnCheckedChangeListener(this);
        binding.option3Box.setOnCheckedChangeListener(this);
        binding.option4Box.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filter_cancel:
                dismiss();
                break;

            case R.id.filter_okay:
                applyFilter();
                dismiss();
                break;
        }
    }

    public void applyFilter() {
        if (listener != null) {
            listener.onObsFilterChanged(filterModel);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Maps each checkbox id to one flag on the model; b is the box's new checked state, and
        // any other id is ignored.
        switch (compoundButton.getId()) {
            case R.id.obs:
                filterModel.setEnableObs(b);
                break;
            case R.id.nc:
                filterModel.setEnableNcr(b);
                break;
            case R.id.snag:
                filterModel.setEnableSnags(b);
                break;
            case R.id.issue:
                filterModel.setEnableIssues(b);
                break;
        }
    }

    /**
     * A later call replaces the earlier listener; only the last one set is told when OK is
     * pressed.
     */
    public void setFilterListener(ObsFilterListener listener) {
        this.listener = listener;
    }
}
