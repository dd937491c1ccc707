/*
 * Lists inspection tasks in a RecyclerView, one row per task, showing asset type, serial, task
 * type, formatted date, inspector and a confirm button. Tapping a row opens SectionActivity for
 * that task. Tapping the button first scores the task's checklist in computeTaskResult and saves a
 * status and result through LocalDataStore in updateTaskStatus. It then opens
 * AssetCompleteDialogActivity. The completed flag carries the outcome from updateTaskStatus into
 * the intent built by openCompleteDialog.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.activities.SectionActivity;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    LayoutInflater inflater;
    List<Task> tasks;
    /**
     * companyId, scheduleId, floorId and towerName are copied unchanged into the extras of the
     * activities this adapter starts.
     */
    String companyId, floorId, towerName, scheduleId, listKey;
    Context context;
    /**
     * Set only when updateTaskStatus saves a task as completed, and never cleared. After one such
     * task, every later complete dialog from this adapter is sent iscompleted "1".
     */
    boolean completed;

    public TaskAdapter(Context context, List<Task> tasks, String companyId, String scheduleId, String listKey, String floorId, String towerName) {
        this.companyId = companyId;
        this.scheduleId = scheduleId;
        this.listKey = listKey;
        this.floorId = floorId;
        this.towerName = towerName;
        this.context = context;
        this.tasks = tasks;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_taskitem, parent, false);
        return new TaskViewHolder(v, viewType, context);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        // Listeners are reattached on every bind. They read the row through holder.getAdapterPosition(), not the
        // bound position.
        attachListeners(holder);
        fillRow(holder, position);
    }

    private void attachListeners(TaskViewHolder holder) {
        holder.confirmButton.setOnClickListener(v -> confirmTaskClick(holder, v));
        holder.itemView.setOnClickListener((v) -> sectionClick(holder, v));
    }

    /**
     * Here the button's text decides, not the task status: any text other than "confirmed"
     * (ignoring case) opens the dialog for the row's current adapter position.
     */
    private void confirmTaskClick(TaskViewHolder holder, View v) {
        if (!holder.confirmButton.getText().toString().equalsIgnoreCase("confirmed")) {
            openCompleteDialog(tasks.get(holder.getAdapterPosition()));
        }
    }

    /**
     * Row taps test the task's own status instead, and open SectionActivity for any task whose
     * status is not "Confirmed", ignoring case.
     */
    private void sectionClick(TaskViewHolder holder, View v) {
        if (!tasks.get(holder.getAdapterPosition()).getTaskStatus().equalsIgnoreCase("Confirmed")) {
            openSectionActivity(tasks.get(holder.getAdapterPosition()));
        }
    }

    private void fillRow(TaskViewHolder holder, int position) {


        // The stored task date is read as milliseconds since the epoch. It is shown as
        // day/month/year in the device's default time zone, and Locale.ENGLISH fixes the digit
        // style.
        Date asTime = new Date(Long.valueOf(tasks.get(position).getActualTaskDate()));

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String time = sdf.format(asTime);

        holder.assetTypeText.setText(tasks.get(position).getAssetType().getName());
        holder.serialText.setText(tasks.get(position).getAsset().getSerialNumber());
        holder.taskTypeText.setText(tasks.get(position).getTaskType().getName());
        holder.dateText.setText(time);
        holder.inspectorText.setText(tasks.get(position).getActualInspectorName());

        // Confirmed tasks get the "Confirmed" text and a visible button. Other rows get the layout's
        // button text back and keep the button's visibility from the layout or from an earlier bind.
        if (tasks.get(position).getTaskStatus().equalsIgnoreCase("Confirmed")) {
            holder.confirmButton.setText("Confirmed");
            holder.confirmButton.setVisibility(View.VISIBLE);
        } else {
            // The tag holds the button text captured when the holder was built, so a recycled row
            // that last showed "Confirmed" gets its layout text back.
            holder.confirmButton.setText((CharSequence) holder.confirmButton.getTag());
        }

    }

    /**
     * Maps the computed result onto a status and a result, then saves the task.
     * taskCompleteWithFail gives taskCompleted with taskFail, and taskCompleteWithoutFail gives
     * taskCompleted with taskPass. taskNotCompleteWothoutFail also passes the first test, so it
     * too becomes taskCompleted with taskPass and sets completed. The taskIncomplete branch runs
     * only for taskNotCompleteWithFail.
     */
    private void updateTaskStatus(Task task) {
        Long start = new Date().getTime();
        String result = computeTaskResult(task);
        // Logs how long scoring took in whole seconds; the integer division turns 1500 ms into 1,
        // and anything under a second into 0.
        Log.d("AFTER TASK STATUS", String.valueOf((Long.valueOf(new Date().getTime()) - start)/1000));
        if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithFail)) ||
                result.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithoutFail)) ||
                result.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
            task.setTaskStatus(context.getResources().getString(R.string.taskCompleted));
            if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskFail));
            if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithoutFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            new LocalDataStore().saveTask(context, task);
            completed = true;
        } else if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWithFail)) ||
                result.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
            task.setTaskStatus(context.getResources().getString(R.string.taskIncomplete));
            if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWithFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskFail));
            if (result.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            new LocalDataStore().saveTask(context, task);
        }
    }

    /**
     * Walks every item of every section. An item with a null or empty inputs map marks the task
     * incomplete, and an item whose param1 is "Fail" or "N/C" (ignoring case) marks a failure, so
     * a non-empty map needs a param1 entry. Any failure returns taskCompleteWithFail, even when
     * items are unfilled. E.g. one "Pass" item plus one empty item gives
     * taskNotCompleteWothoutFail, and a task with no items gives taskCompleteWithoutFail.
     */
    private String computeTaskResult(Task task) {
        List<Section> sections = task.getSectionResults();
        boolean allItemsComplete = true;
        boolean atLeastOneItemContainingFail = false;

        for (int j = 0; j < sections.size(); j++) {
            List<Item> items = sections.get(j).getChecklistNodes();

            for (int k = 0; k < items.size(); k++) {
                if (items.get(k).getInputsMap() == null || items.get(k).getInputsMap().isEmpty()) {
                    allItemsComplete = false;
                } else if (items.get(k).getInputsMap().get("param1").equalsIgnoreCase("Fail") || items.get(k).getInputsMap().get("param1").equalsIgnoreCase("N/C")) {
                    atLeastOneItemContainingFail = true;
                }
            }
        }

        if (atLeastOneItemContainingFail && allItemsComplete) {
            return context.getResources().getString(R.string.taskCompleteWithFail);
        } else if (!atLeastOneItemContainingFail && allItemsComplete) {
            return context.getResources().getString(R.string.taskCompleteWithoutFail);
        } else if (!atLeastOneItemContainingFail && !allItemsComplete) {
            return context.getResources().getString(R.string.taskNotCompleteWothoutFail);
        } else if (atLeastOneItemContainingFail && !allItemsComplete) {
            return context.getResources().getString(R.string.taskCompleteWithFail);
        } else {
            return context.getResources().getString(R.string.taskCompleteWithoutFail);
        }
    }

    /**
     * updateTaskStatus runs first, so the saved task and the completed flag are current before the
     * extras are built. fromActivity is put twice and the second value replaces the first, so the
     * dialog receives "sa".
     */
    private void openCompleteDialog(Task selectedTask) {
        updateTaskStatus(selectedTask);
        Intent i = new Intent(context, AssetCompleteDialogActivity.class);
        i.putExtra("companyId", companyId);
        i.putExtra("scheduleId", scheduleId);
        i.putExtra("taskId", selectedTask.getId());
        i.putExtra("fromActivity", "AssetListActivity");
        i.putExtra("fromActivity", "sa");
        i.putExtra("floorId", floorId);
        i.putExtra("towername", towerName);
        i.putExtra("isDayJob", selectedTask.getSchedule().isDayJob());
        if (completed)
            i.putExtra("iscompleted", "1");
        else
            i.putExtra("iscompleted", "0");
        context.startActivity(i);
    }

    /**
     * Sends the ids plus the asset's type key and serial number; this path does not score or save
     * the task.
     */
    private void openSectionActivity(Task selectedTask) {
        Intent intent = new Intent(context, SectionActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("scheduleId", scheduleId);
        intent.putExtra("taskId", selectedTask.getId());
        intent.putExtra("assetTypeKeyId", selectedTask.getAsset().getAssetType().getKeyId());
        intent.putExtra("assetSerialNumber", selectedTask.getAsset().getSerialNumber());
        context.startActivity(intent);
    }

    /**
     * Holds the row's text views, looked up once when the row is inflated, so binds only set text
     * and visibility.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView confirmButton, serialText, assetTypeText, taskTypeText, dateText, inspectorText;
        View itemView;

        TaskViewHolder(View view, int viewType, Context context) {
            super(view);
            itemView = view;

            assetTypeText = (TextView) view.findViewById(R.id.tv_asset_type_name);
            serialText = (TextView) view.findViewById(R.id.tv_asset_serial_number);
            taskTypeText = (TextView) view.findViewById(R.id.tv_taskTypeName);
            dateText = (TextView) view.findViewById(R.id.tv_actualTaskDate);
            inspectorText = (TextView) view.findViewById(R.id.tv_actualInspectorName);
            confirmButton = (TextView) view.findViewById(R.id.btn_confirm);
            // The layout's initial button text is kept in the tag so that fillRow can restore it
            // on rows that are not confirmed.
            confirmButton.setTag(confirmButton.getText());

        }
    }
}
