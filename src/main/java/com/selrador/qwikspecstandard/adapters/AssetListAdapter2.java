/*
 * Binds a list of asset locations to RecyclerView rows and turns row actions into navigation, task
 * grading or task reassignment, based on flags from AppConfig's unit adapter screen settings. Each
 * bind attaches fresh listeners and then refreshes the row from two sources: the tasks
 * LocalDataStore returns for the asset's key id, and snag counts queried directly through
 * DBHelper. Submit opens the completion dialog or task sign-off screen, or first grades and saves
 * the first non-closed task. The task button opens SectionActivity, and a long press can open a
 * user picker that marks a task and its asset as Reassigned. The completed flag and the picker's
 * selectedPosition are mutable state shared by all rows.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.activities.SectionActivity;
import com.selrador.qwikspecstandard.activities.TaskSignOff;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.util.Date;
import java.util.List;

/**
 * The asset list is held as passed in, not copied, so Location changes made here through assets
 * are seen on the next bind of that row.
 */
public class AssetListAdapter2 extends RecyclerView.Adapter<AssetListAdapter2.AssetViewHolder> {
    List<Location> assets;
    private final List<User> users;
    Context context;
    LayoutInflater inflater;
    /**
     * Index into users chosen in the reassign spinner, -1 until one is picked. One field serves
     * every dialog this adapter opens and is not reset on dismiss, so a new dialog keeps the
     * previous choice until the spinner reports a selection.
     */
    private int selectedPosition = -1;
    String role;
    /**
     * Set to true by completeTask when a task is graded complete, and later sent as iscompleted
     * "1" on submit intents. Nothing in this class sets it back to false, so after one completion
     * it applies to submits on every row.
     */
    boolean completed;
    /**
     * These ids come from the caller and are forwarded unchanged as intent extras, except in
     * branches that read company and schedule from a task instead.
     */
    String companyId;
    String scheduleId;
    String assetId;
    String floorId;
    String buildingId;
    String towerName;

    public AssetListAdapter2(Context context, List<Location> assets, String companyId,
                             String scheduleId, String assetId, String floorId,
                             String towerName, String buildingId, List<User> users) {
        this.companyId = companyId;
        this.scheduleId = scheduleId;
        this.assetId = assetId;
        this.floorId = floorId;
        this.buildingId = buildingId;
        this.towerName = towerName;
        this.context = context;
        this.assets = assets;
        this.users = users;
        // Read once at construction, so a later change to the stored role is not seen by this
        // adapter.
        role = AppUtils.getStringPref(context, "role");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(AssetViewHolder holder, int position) {
        bindAsset(holder, position);
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup, viewType);
    }

    public AssetViewHolder inflateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Every view type gets
        // the same layout.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_unititem, viewGroup, false);
        AssetViewHolder viewHolder = new AssetViewHolder(itemView, viewType, context);
        return viewHolder;
    }

    public void bindAsset(AssetViewHolder holder, int position) {
        // Runs on every bind, replacing listeners left from the asset the recycled row showed
        // before. The listeners look up the position at click time through getAdapterPosition, so
        // they act on the asset the row currently shows.
        attachListeners(holder);
        updateRow(holder, position);
    }

    private void attachListeners(final AssetViewHolder holder) {
        holder.itemView.setOnLongClickListener(v -> onAssetLongClick(holder, v));
        holder.submitButton.setOnClickListener(v -> onSubmitClick(holder, v));
        holder.taskButton.setOnClickListener(v -> onTaskClick(holder, v));
    }

    private boolean onAssetLongClick(AssetViewHolder holder, View v) {
        // The picker opens only when the config allows it; otherwise the long press does nothing
        // here.
        if (AppConfig.load(context).getUnitAdapterScreen().canCreateDialogUsers(context)) {
            showReassignDialog(holder.getAdapterPosition());
        }
        // Returning false leaves the long press unconsumed, whether or not the dialog was shown.
        return false;
    }

    /**
     * The config checks run in a fixed order and the first true one decides the action: completion
     * dialog, sign-off with the task's own company, sign-off with the adapter's company, or
     * grading a task before opening the completion dialog.
     */
    private void onSubmitClick(AssetViewHolder holder, View v) {
        Intent completedIntent;
        if (AppConfig.load(context).getUnitAdapterScreen().canSubmitMoveToAssetCompleteDialog(context)) {
            completedIntent = new Intent(context, AssetCompleteDialogActivity.class);
            completedIntent.putExtra("companyId", companyId);
            completedIntent.putExtra("scheduleId", scheduleId);
            completedIntent.putExtra("fromActivity", "AssetListActivity");
            // Repeating the key replaces the earlier value, so fromActivity arrives as "sa".
            completedIntent.putExtra("fromActivity", "sa");
            completedIntent.putExtra("floorId", floorId);
            completedIntent.putExtra("towername", towerName);
            completedIntent.putExtra("assetKeyId", assets.get(holder.getAdapterPosition()).getKeyId());
            // completed is adapter-wide, so this flag reflects any earlier completion, not just
            // one on this asset.
            if (completed) {
                completedIntent.putExtra("iscompleted", "1");
            } else {
                completedIntent.putExtra("iscompleted", "0");
            }
            context.startActivity(completedIntent);
        } else if (AppConfig.load(context).getUnitAdapterScreen().canMoveTaskSignoffWithLocalCompanyId(context)) {
            LocalDataStore dataStore = new LocalDataStore();
            List<Task> tasks = dataStore.getTasksByStage(context, assets.get(holder.getAdapterPosition()).getKeyId());
            // A null or empty task list shows a toast instead of opening sign-off.
            if (tasks != null && !tasks.isEmpty()) {
                Intent i1 = new Intent(context, TaskSignOff.class);
                i1.putExtra("companyId", tasks.get(0).getSchedule().getCompany().getId());
                i1.putExtra("scheduleId", tasks.get(0).getSchedule().getId());
                i1.putExtra("taskId", tasks.get(0).getId());
                i1.putExtra("locationName", tasks.get(0).getSchedule().getLocation().getLocationName());
                i1.putExtra("fromActivity", "AssetListActivity");
                i1.putExtra("fromActivity", "sa");
                i1.putExtra("floorId", floorId);
                i1.putExtra("towername", towerName);
                if (completed) {
                    i1.putExtra("iscompleted", "1");
                } else {
                    i1.putExtra("iscompleted", "0");
                }
                context.startActivity(i1);
            } else {
                Toast.makeText(context, R.string.there_is_no_task_for_this_asset, Toast.LENGTH_SHORT).show();
            }
        } else if (AppConfig.load(context).getUnitAdapterScreen().canMoveTaskSignoffWithGlobalCompanyId(context)) {
            LocalDataStore dataStore = new LocalDataStore();
            List<Task> tasks = dataStore.getTasksByStage(context, assets.get(holder.getAdapterPosition()).getKeyId());
            if (tasks != null && !tasks.isEmpty()) {
                Intent i2 = new Intent(context, TaskSignOff.class);
                i2.putExtra("companyId", companyId);
                i2.putExtra("scheduleId", scheduleId);
                i2.putExtra("taskId", tasks.get(0).getId());
                i2.putExtra("locationName", tasks.get(0).getSchedule().getLocation().getLocationName());
                i2.putExtra("fromActivity", "AssetListActivity");
                i2.putExtra("fromActivity", "sa");
                i2.putExtra("floorId", floorId);
                i2.putExtra("towername", towerName);
                if (completed) {
                    i2.putExtra("iscompleted", "1");
                } else {
                    i2.putExtra("iscompleted", "0");
                }
                context.startActivity(i2);
            } else {
                Toast.makeText(context, "No Active Tasks", Toast.LENGTH_SHORT).show();
            }
        } else {
            LocalDataStore dataStore = new LocalDataStore();
            List<Task> tasks = dataStore.getTasksByStage(context, assets.get(holder.getAdapterPosition()).getKeyId());
            if (tasks != null && !tasks.isEmpty()) {
                // Only the first task whose status is not "Closed", ignoring case, is handled.
                // With statuses [Closed, Open, Open], index 1 is graded and shown and break skips
                // index 2. If every task is closed, no screen opens and no toast appears.
                for (int i3 = 0; i3 < tasks.size(); i3++) {
                    if (!tasks.get(i3).getTaskStatus().equalsIgnoreCase("Closed")) {
                        // Grading runs before the intent is built, so a completion sets completed
                        // in time for the iscompleted extra below.
                        completeTask(tasks.get(i3));

                        completedIntent = new Intent(context, AssetCompleteDialogActivity.class);
                        completedIntent.putExtra("companyId", companyId);
                        completedIntent.putExtra("scheduleId", scheduleId);
                        completedIntent.putExtra("assetKeyId", assets.get(holder.getAdapterPosition()).getKeyId());
                        completedIntent.putExtra("taskId", tasks.get(i3).getId());
                        completedIntent.putExtra("fromActivity", "AssetListActivity");
                        completedIntent.putExtra("fromActivity", "sa");
                        completedIntent.putExtra("floorId", floorId);
                        completedIntent.putExtra("towername", towerName);
                        // Unlike the other branches, this one also passes the task id and the
                        // schedule's day-job flag.
                        completedIntent.putExtra("isDayJob", tasks.get(i3).getSchedule().isDayJob());
                        if (completed) {
                            completedIntent.putExtra("iscompleted", "1");
                        } else {
                            completedIntent.putExtra("iscompleted", "0");
                        }
                        context.startActivity(completedIntent);
                        break;
                    }
                }
            } else {
                Toast.makeText(context, R.string.there_is_no_task_for_this_asset, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onTaskClick(AssetViewHolder holder, View v) {

        Intent completedIntent;
        // With this flag, company and schedule ids come from the first task's schedule. Otherwise
        // the adapter's own ids are sent. Task id, asset type key and serial number always come
        // from the first task.
        if (AppConfig.load(context).getUnitAdapterScreen().canMoveToSectionWithItemCompanyId(context)) {
            LocalDataStore dataStore = new LocalDataStore();
            List<Task> tasks = dataStore.getTasksByStage(context, assets.get(holder.getAdapterPosition()).getKeyId());
            if (tasks != null && !tasks.isEmpty()) {
                // Logs the schedule at error level before the schedule id is read from it.
                Log.e(">>>>>>>>>>>>", ">>>>>Schedule  " + tasks.get(0).getSchedule() + "   scheduleId  " + tasks.get(0).getSchedule().getId());
                completedIntent = new Intent(context, SectionActivity.class);
                completedIntent.putExtra("companyId", tasks.get(0).getSchedule().getCompany().getId());
                completedIntent.putExtra("scheduleId", tasks.get(0).getSchedule().getId());
                completedIntent.putExtra("taskId", tasks.get(0).getId());
                completedIntent.putExtra("assetTypeKeyId", tasks.get(0).getAsset().getAssetType().getKeyId());
                completedIntent.putExtra("assetSerialNumber", tasks.get(0).getAsset().getSerialNumber());
                context.startActivity(completedIntent);
            } else {
                Toast.makeText(context, "No Active Tasks", Toast.LENGTH_SHORT).show();
            }
        } else {
            LocalDataStore dataStore = new LocalDataStore();
            List<Task> tasks = dataStore.getTasksByStage(context, assets.get(holder.getAdapterPosition()).getKeyId());
            if (tasks != null && !tasks.isEmpty()) {
                completedIntent = new Intent(context, SectionActivity.class);
                completedIntent.putExtra("companyId", companyId);
                completedIntent.putExtra("scheduleId", scheduleId);
                completedIntent.putExtra("taskId", tasks.get(0).getId());
                completedIntent.putExtra("assetTypeKeyId", tasks.get(0).getAsset().getAssetType().getKeyId());
                completedIntent.putExtra("assetSerialNumber", tasks.get(0).getAsset().getSerialNumber());
                context.startActivity(completedIntent);
            } else {
                Toast.makeText(context, R.string.there_is_no_task_for_this_asset, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * assetPosition is captured when the long press happens and used later on confirm. The dialog
     * stays open until cancel or confirm dismisses it.
     */
    private void showReassignDialog(final int assetPosition) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.reasign_dialog, null);

        final Spinner spinner = (Spinner) inflatedView.findViewById(R.id.spinner_user);
        Button cancel = (Button) inflatedView.findViewById(R.id.btn_cancel);
        Button confirmButton = (Button) inflatedView.findViewById(R.id.confirm_bt);

        dialogBuilder.setView(inflatedView);

        // The spinner shows the same users list that confirmReassign indexes into, so spinner
        // positions line up with users indices.
        spinner.setAdapter(new UserSpinnerAdapter(context, users));

        AlertDialog dialog = dialogBuilder.create();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only records the choice; nothing is saved until confirm.
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        // The listener is set after create() so it can capture the dialog and dismiss it.
        confirmButton.setOnClickListener(v -> confirmReassign(assetPosition, dialog, v));

        dialog.show();
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmReassign(int assetPosition, AlertDialog dialog, View v) {

        // Guards against no selection yet (-1) and an index past the list. With three users, index
        // 3 falls through to the error toast. The dialog is dismissed in both cases.
        if (selectedPosition >= 0 && selectedPosition < users.size()) {
            reassignTask(users.get(selectedPosition), assetPosition);

        } else {

            Toaster.showHtml(context, context.getString(R.string.could_not_submit_please_try_again));
        }
        dialog.dismiss();

    }

    /**
     * Picks the first task for the asset whose status is not "closed", ignoring case, reloads it
     * by key id, and marks it Reassigned with the chosen user's key id. It then marks the row's
     * Location and the task's own Location Reassigned and saves both. If no open task exists or
     * the reload returns null, nothing changes after the opening toast.
     */
    private void reassignTask(User user, int assetPosition) {
        // This message is shown before any lookup, so it appears even when no task ends up
        // reassigned.
        Toaster.showHtml(context, context.getString(R.string.user_id));
        LocalDataStore dataStore = new LocalDataStore();
        List<Task> tasks = dataStore.getTasksByStage(context, assets.get(assetPosition).getKeyId());
        if (tasks != null && !tasks.isEmpty()) {
            String taskId = null;
            for (int i = 0; i < tasks.size(); i++) {
                if (!tasks.get(i).getTaskStatus().equalsIgnoreCase("closed")) {
                    taskId = tasks.get(i).getKeyId();
                    break;
                }
            }
            if (taskId != null) {
                // The task is fetched again by key id, so the object saved is the one returned by
                // getTask, not the list entry.
                Task task = new LocalDataStore().getTask(context, taskId);
                if (task != null) {
                    task.setTaskStatus("Reassigned");
                    task.setReassignUserKeyId(user.getKeyId());

                    // Updates the in-memory row so the rebind sees the new local status without
                    // reloading the list.
                    assets.get(assetPosition).setAssetLocalStatus("Reassigned");
                    dataStore.saveTask(context, task);
                    Location loc = task.getAsset();
                    loc.setAssetLocalStatus("Reassigned");
                    dataStore.saveLocation(context, loc);

                    // Rebinds only this row; updateRow then re-reads the tasks, and if the first
                    // task is now Reassigned the row shows Done with its buttons disabled.
                    notifyItemRangeChanged(assetPosition, 1);
                }
            }
        }
    }

    /**
     * Sets button states from the user's role, the asset's local status, the first task's status
     * and the asset's snag and task flags. It then writes snag counts and the asset's text fields.
     */
    private void updateRow(AssetViewHolder holder, int position) {
        String status = "";
        // Runs before the status checks, so the getIsTask branch below can enable the task button
        // again for these roles.
        if ((role.equalsIgnoreCase("FIC"))
                || (role.equalsIgnoreCase("SUB-BIC-P"))
                || (role.equalsIgnoreCase("VENDOR"))) {
            holder.taskButton.setEnabled(false);
        }

        LocalDataStore dataStore = new LocalDataStore();
        List<Task> tasks = dataStore.getTasksByStage(context, assets.get(position).getKeyId());
        if (tasks != null && !tasks.isEmpty()) {
            // Only the first task's status is considered. With no tasks, status stays "", which
            // matches neither Reassigned nor Confirmed.
            status = tasks.get(0).getTaskStatus();

        }

        // Either a local status of confirmed or a first task in Reassigned or Confirmed state
        // locks the row: text becomes Done and all three buttons are disabled.
        if ("confirmed".equalsIgnoreCase(assets.get(position).getAssetLocalStatus())
                || (status.equalsIgnoreCase("Reassigned") || status.equalsIgnoreCase("Confirmed"))) {
            holder.submitButton.setText("Done");
            holder.submitButton.setEnabled(false);
            holder.taskButton.setEnabled(false);
            holder.snagButton.setEnabled(false);
        } else {
            holder.submitButton.setText("submit");
            holder.submitButton.setEnabled(true);
            // A zero flag disables the matching button. A non-zero flag enables it and also
            // restores the submit button's text and state.
            if (assets.get(position).getIsSnag() == 0) {
                holder.snagButton.setEnabled(false);
            } else {
                holder.snagButton.setEnabled(true);
                holder.submitButton.setText("submit");
                holder.submitButton.setEnabled(true);
            }
            if (assets.get(position).getIsTask() == 0) {
                holder.taskButton.setEnabled(false);
            } else {
                holder.taskButton.setEnabled(true);
                holder.submitButton.setText("submit");
                holder.submitButton.setEnabled(true);
            }
        }
        // Shows closed over fixed: with 2 closed and 5 fixed snags the button reads "2/5 Snags".
        // If both flags are on, the next block runs after this one and its text replaces this.
        if (AppConfig.load(context).getUnitAdapterScreen().canViewClosedFixedSnagCount(context)) {
            long openSnag = countFixedSnags(assets.get(position).getKeyId());
            long allSnag = countClosedSnags(assets.get(position).getKeyId());
            holder.snagButton.setText(allSnag + "/" + openSnag + " Snags");
        }
        // Shows fixed over open: with 5 fixed and 1 open the button reads "5/1 Snags".
        if (AppConfig.load(context).getUnitAdapterScreen().canViewOpenFixedSnagCount(context)) {
            long fixedSnag = countFixedSnags(assets.get(position).getKeyId());
            long closedSnag = countOpenSnags(assets.get(position).getKeyId());
            holder.snagButton.setText(fixedSnag + "/" + closedSnag + " Snags");
        }
        holder.serialNumberView.setText(assets.get(position).getSerialNumber());
        holder.assetTypeNameView.setText(assets.get(position).getAssetTypeName());
        holder.statusView.setText(assets.get(position).getAssetStatus());
    }

    /**
     * Each count makes a separate query per bind. The parameter, not the field of the same name,
     * is bound. Any exception is printed and 0 is returned, which looks the same as having no
     * snags.
     */
    public long countOpenSnags(String assetId) {
        long openSnag = 0;
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // The asset id is bound as a parameter, and status must match the literal text.
            String sql = "select count(*) from snag where assetKeyId=? and status='Open'";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);

            openSnag = statement.simpleQueryForLong();
            statement.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return openSnag;
    }

    public long countClosedSnags(String assetId) {
        long closedSnag = 0;
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select count(*) from snag where assetKeyId=? and status='Closed'";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);

            closedSnag = statement.simpleQueryForLong();
            statement.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return closedSnag;
    }


    public long countFixedSnags(String assetId) {
        long fixedSnag = 0;
        try {
            DBHelper dbHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String sql = "select count(*) from snag where assetKeyId=? and status='Fixed'";
            SQLiteStatement statement = db.compileStatement(sql);
            statement.bindString(1, assetId);

            fixedSnag = statement.simpleQueryForLong();
            statement.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
        return fixedSnag;
    }

    /**
     * Walks every item of every section. An item with a null or empty inputs map means the task is
     * not fully answered. An item whose param1 is Fail or N/C, ignoring case, marks a failure.
     */
    private String completeTaskByStatus(Task task) {
        List<Section> sections = task.getSectionResults();
        boolean shouldMakeAsNC = false;
        boolean shouldMakeAsCompleted = true;
        String status;
        for (int i = 0; i < sections.size(); i++) {
            List<Item> items = sections.get(i).getChecklistNodes();
            for (int j = 0; j < items.size(); j++) {
                if (items.get(j).getInputsMap() != null && !items.get(j).getInputsMap().isEmpty()) {
                    // Only param1 is read. A non-empty map without param1 gives null here and
                    // throws.
                    if (items.get(j).getInputsMap().get("param1").equalsIgnoreCase("Fail") || items.get(j).getInputsMap().get("param1").equalsIgnoreCase("N/C")) {
                        shouldMakeAsNC = true;
                    }
                } else {
                    shouldMakeAsCompleted = false;
                }
            }
        }
        // Any failure yields taskCompleteWithFail, whether or not every item is answered. No
        // failure with some item unanswered yields taskNotCompleteWothoutFail. No failure with all
        // answered yields taskCompleteWithoutFail. So two items answered Pass and N/C give
        // taskCompleteWithFail.
        if (shouldMakeAsNC && shouldMakeAsCompleted) {
            status = context.getResources().getString(R.string.taskCompleteWithFail);
        } else if (!shouldMakeAsNC && !shouldMakeAsCompleted) {
            status = context.getResources().getString(R.string.taskNotCompleteWothoutFail);
        } else if (shouldMakeAsNC) {
            status = context.getResources().getString(R.string.taskCompleteWithFail);
        } else {
            status = context.getResources().getString(R.string.taskCompleteWithoutFail);
        }
        return status;
    }

    /**
     * Grades the task, then sets its status and result and saves it through LocalDataStore.
     */
    private void completeTask(Task task) {

        Long tStart = (new Date()).getTime();
        String status = completeTaskByStatus(task);
        Long tEnd = (new Date()).getTime();
        Long tDelta = tEnd - tStart;
        // Integer division truncates, so 1500 ms of grading logs 1.
        long elapsedSeconds = tDelta / 1000L;

        Log.d("AFTER TASK STATUS", String.valueOf(elapsedSeconds));

        // Statuses are compared with the resource strings ignoring case.
        // taskNotCompleteWothoutFail is in this first group, so an unanswered task with no
        // failures is still saved as taskCompleted with result taskPass.
        if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithFail))
                || status.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithoutFail))
                || status.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
            task.setTaskStatus(context.getResources().getString(R.string.taskCompleted));
            if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithFail))) {
                task.setTaskResult(context.getResources().getString(R.string.taskFail));
            }
            if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithoutFail))) {
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            }
            if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            }
            new LocalDataStore().saveTask(context, task);
            // Set only on this path; it feeds the iscompleted extra that onSubmitClick adds right
            // after.
            completed = true;
        } else if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWithFail))
                || status.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
            // Status becomes taskIncomplete, and completed is left unchanged.
            task.setTaskStatus(context.getResources().getString(R.string.taskIncomplete));
            if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWithFail))) {
                task.setTaskResult(context.getResources().getString(R.string.taskFail));
            }
            if (status.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            }
            new LocalDataStore().saveTask(context, task);
        }
    }

    /**
     * Caches the row's views once so each bind only sets their text and state. viewType and the
     * context are accepted but not stored.
     */
    public static class AssetViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView serialNumberView;
        TextView assetTypeNameView;
        TextView statusView;
        Button taskButton;
        Button snagButton;
        Button submitButton;

        AssetViewHolder(View itemView, int viewType, Context context1) {
            super(itemView);
            // Assigns the same view the base constructor received, under a field of the same name.
            this.itemView = itemView;
            assetTypeNameView = (TextView) itemView.findViewById(R.id.tv_asset_type_name);
            serialNumberView = (TextView) itemView.findViewById(R.id.tv_asset_serial_number);
            statusView = (TextView) itemView.findViewById(R.id.tv_asset_status);
            taskButton = (Button) itemView.findViewById(R.id.btn_task);
            snagButton = (Button) itemView.findViewById(R.id.btn_snag);
            submitButton = (Button) itemView.findViewById(R.id.btn_submit);
        }


    }
}
