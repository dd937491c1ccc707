/*
 * Shows a checkbox list of task names and mirrors each tick into a selected list owned by the
 * caller, adding on check and removing on uncheck. Each bind sets the checkbox from whether
 * selected contains the model, so that list decides the state across recycling. contains and
 * remove depend on how TaskLightModel defines equality.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.TaskChooserBinding;
import com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel;

import java.util.List;

public class TaskSelectorAdapter extends RecyclerView.Adapter<TaskSelectorAdapter.SelectorViewHolder> {
    private final List<TaskLightModel> models;
    /**
     * Changed in place through the reference the caller passed, so the caller reads the current
     * choice from its own list.
     */
    private final List<TaskLightModel> selected;
    private final Context context;

    public TaskSelectorAdapter(Context context, List<TaskLightModel> models, List<TaskLightModel> selected) {
        this.context = context;
        this.models = models;
        this.selected = selected;
    }

    @Override
    public SelectorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        TaskChooserBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_task_selector_list, viewGroup, false);
        return new SelectorViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SelectorViewHolder taskHolder, int i) {
        taskHolder.binding.taskNameText.setText(models.get(i).getTaskName());

        // The listener is removed before setChecked so that restoring a recycled row's state does
        // not fire the previous row's listener and add or remove the wrong model.
        taskHolder.binding.chooseCheckBox.setOnCheckedChangeListener(null);
        if (selected.contains(models.get(i))) {
            taskHolder.binding.chooseCheckBox.setChecked(true);
        } else {
            taskHolder.binding.chooseCheckBox.setChecked(false);
        }

        // The listener captures the bind position i, so it points at the right model only while
        // the row keeps that position.
        taskHolder.binding.chooseCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selected.add(models.get(i));
            } else {
                selected.remove(models.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    protected class SelectorViewHolder extends RecyclerView.ViewHolder {
        private final TaskChooserBinding binding;

        public SelectorViewHolder(TaskChooserBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
