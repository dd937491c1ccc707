/*
 * Lists TaskLightModel rows through data binding and forwards each checkbox change to a
 * ResultListener as the checked state plus the row position. The view holder is itself the
 * checkbox listener: it gets the ResultListener once at creation, and each bind only updates its
 * stored position.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.TaskItemBinding;
import com.selrador.qwikspecstandard.callback.ResultListener;
import com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel;

import java.util.List;

public class UnitSelectAdapter extends RecyclerView.Adapter<UnitSelectAdapter.UnitViewHolder> {

    private Context context;
    private List<TaskLightModel> tasks;
    private ResultListener listener;

    public UnitSelectAdapter(Context context, List<TaskLightModel> tasks, ResultListener listener) {
        this.context = context;
        this.tasks = tasks;
        this.listener = listener;
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TaskItemBinding taskItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_select_unit_items, parent, false);
        return new UnitSelectAdapter.UnitViewHolder(taskItemBinding, listener);
    }

    @Override
    public void onBindViewHolder(UnitViewHolder holder, int position) {

        holder.binding.setTaskLightModel(tasks.get(position));

        holder.binding.checkBox.setOnCheckedChangeListener(holder);
        // The position is stored after the listener is set. Any later check change on this holder
        // reports whatever position was last bound to it.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // A null task list is treated as empty instead of failing.
        return tasks != null ? tasks.size() : 0;
    }

    public static class UnitViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        final TaskItemBinding binding;
        ResultListener listener;
        private int position;

        UnitViewHolder(TaskItemBinding binding, ResultListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both the new state and the stored position go to the listener; the bound model
            // itself is not changed here.
            listener.onResult(isChecked, position);
        }
    }
}
