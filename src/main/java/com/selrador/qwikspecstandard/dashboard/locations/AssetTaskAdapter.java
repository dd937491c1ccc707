/*
 * Shows a list of asset locations in a RecyclerView and lets the user act on each asset's tasks
 * from its row. Each row shows the asset's serial number and status, its type 9 observation
 * totals, a snag counter and three action buttons. Which buttons appear and which are enabled
 * depends on AppConfig unit-screen flags, on the asset's local status and on the status of its
 * first task. Clicks reach the holder's onClick, which dispatches to methods that load the asset's
 * tasks from LocalDataStore and build an Intent for the completion, section, sign-off or snag
 * screen. That Intent goes to the IntentListener when one is set and is otherwise started on the
 * context. Rows, clicks and the filter all share the visibleLocations list and the completed flag,
 * which is reset and then set by updateTaskStatus before the completion extras are built.
 */
package com.selrador.qwikspecstandard.dashboard.locations;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteStatement;
import android.databinding.DataBindingUtil;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.UserSpinnerAdapter;
import com.selrador.qwikspecstandard.activities.AssetCompleteDialogActivity;
import com.selrador.qwikspecstandard.activities.SectionActivity;
import com.selrador.qwikspecstandard.activities.TaskSignOff;
import com.selrador.qwikspecstandard.binding.AbstractAssetDetailBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.IntentListener;
import com.selrador.qwikspecstandard.snag.SnagActivity;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.User;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Populates the asset screen for each task
 */
public class AssetTaskAdapter extends RecyclerView.Adapter<AssetTaskAdapter.AssetViewHolder> implements Filterable {
    /**
     * Used for preferences, database access, string resources, dialogs and starting activities,
     * both here and from the inner holder class.
     */
    private final Context context;//context of the activity
    /**
     * Stays null until the filter first runs, then keeps the unfiltered list so that later
     * searches and an empty query can go back to every asset.
     */
    private List<Location> allLocations;
    /**
     * Every position lookup in binding, clicks and reassignment indexes into this list, so it must
     * match what the RecyclerView currently shows. The filter replaces it on each publish.
     */
    private List<Location> visibleLocations;
    /**
     * Source for the reassign spinner; selectedUserIndex is checked against its size before it is
     * used.
     */
    private final List<User> users;
    private final String userRole;
    /**
     * Index of the user picked in the reassign spinner; -1 means no pick has been reported. The
     * field is shared by every dialog this adapter opens and is not reset after a confirm.
     */
    private int selectedUserIndex =-1;
    private final String companyId;
    /**
     * Together with floorId and towerName, it is forwarded unchanged as an extra to the screens
     * this adapter opens.
     */
    private final String scheduleId;
    private final String fromActivity;
    private final String floorId;
    private final String towerName;
    private final String siteId;
    /**
     * Overwritten by each onCreateViewHolder call, so it refers only to the most recently inflated
     * row. Each holder keeps its own binding, and rows are updated through that one.
     */
    private AbstractAssetDetailBinding binding;
    /**
     * Set by updateTaskStatus and read when building the isCompleted extras. It is shared by all
     * rows and updateTaskStatus sets it back to false before each recompute.
     */
    private boolean completed;
    /**
     * May be null; every launch site that checks it falls back to context.startActivity when it is
     * null.
     */
    private final IntentListener listener;
    /**
     * constructor for initialisation of variables
     * @param context    context of the activity
     * @param assets   list of locations ie assets
     */
    public AssetTaskAdapter(Context context, List<Location> assets, String companyId, String scheduleId, String fromActivity, String floorId, String towerName, String siteId, List<User> users, IntentListener listener) {
        this.companyId = companyId;
        this.scheduleId = scheduleId;
        this.fromActivity = fromActivity;
        this.floorId = floorId;
        this.siteId=siteId;
        this.towerName = towerName;
        this.context = context;
        // Only the reference is stored, so the caller's list is shown as it stands until the
        // filter swaps in another list.
        this.visibleLocations = assets;
        this.users = users;
        this.listener = listener;
        userRole= AppUtils.getStringPref(context,"role");
    }

    @Override
    public int getItemCount() {
        // Counts the currently filtered rows, not every asset passed in.
        return visibleLocations.size();//returns the total number of assets
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The attachToRoot argument is false because RecyclerView attaches the row view itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_unit_task_item, parent, false);
            return new AssetViewHolder(binding,context);
    }

    /**
     * Binds each asset to the dashboard list
     * @param holder instance of the viewHolder
     * @param position position of the asset in the list
     */
    @Override
    public void onBindViewHolder(AssetViewHolder holder, int position) {
        // All row content is refreshed from visibleLocations on every bind, so recycled holders
        // carry nothing over from a previous asset.
        fillRow(holder, position);
    }

    /**
     * Opens the dialog only when the unit screen config allows user dialogs. The boolean result is
     * false in every case.
     */
    private boolean tryReassign(AssetViewHolder holder){
        if (AppConfig.load(context).getUnitFragmentScreen().canCreateDialogUsers(context)) {
            // The holder's current adapter position is captured now and later used by
            // confirmReassign when the user confirms.
            showReassignDialog(holder.getAdapterPosition());
        }
        return false;
    }

    /**
     * opens Snag screen
     * @param holder instance of the viewholder
     */
    private void openSnagScreen(AssetViewHolder holder) {
        // Resolves the asset from the holder's position at click time rather than from the
        // position it was bound at.
        Location location=visibleLocations.get(holder.getAdapterPosition());
        Location parentLocation=null;
        if (location!=null){
            LocalDataStore localDataStore=new LocalDataStore();
            // Loads the parent location so its name can be sent as the floor name; when the lookup
            // returns null, an empty string is sent instead.
            parentLocation=localDataStore.getLocation2(context,location.getParentLocationKeyId());
        }
        Intent snagIntent = new Intent(context, SnagActivity.class);
        snagIntent.putExtra("companyId", companyId);
        snagIntent.putExtra("scheduleId", scheduleId);
        snagIntent.putExtra("fromActivity", fromActivity);
        snagIntent.putExtra("floorId", floorId);
        snagIntent.putExtra("floorname", parentLocation!=null?parentLocation.getLocationName():"");
        snagIntent.putExtra("towername", towerName);
        snagIntent.putExtra("assetSerialNumber", location.getSerialNumber());
        snagIntent.putExtra("assetTypeKeyId", location.getAssetType().getKeyId());
        snagIntent.putExtra("assetKeyId",  location.getKeyId());
        // With a listener, the host decides how to start the snag screen; without one, it is
        // started straight from the context.
        if(listener!=null)
            listener.onIntentLaunch(snagIntent);
        else
            context.startActivity(snagIntent);
    }

    /**
     * Opens the taskscreen
     */
    private void openTaskScreen(AssetViewHolder holder) {
        // There are three branches chosen by config: the completion screen without a task lookup,
        // the section screen for the first task, or the completion screen for the first task that
        // is not Closed.
        if (AppConfig.load(context).getUnitFragmentScreen().canMoveToAssetCompleteDialogScreen(context)) {
            Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
            intent.putExtra("companyId", companyId);
            intent.putExtra("scheduleId", scheduleId);
            intent.putExtra("fromActivity", "sa");
            intent.putExtra("floorId", floorId);
            intent.putExtra("towername", towerName);
            intent.putExtra("assetKeyId", visibleLocations.get(holder.getAdapterPosition()).getKeyId());
            // This branch does not call updateTaskStatus, so the extra carries whatever the last
            // updateTaskStatus call on this adapter left in completed, possibly from another row.
            if (completed)
                intent.putExtra("isCompleted", "1");
            else
                intent.putExtra("isCompleted", "0");
            // This branch always starts the activity directly, even when a listener is set.
            context.startActivity(intent);
        }else  if (AppConfig.load(context).getUnitFragmentScreen().canMoveToSectionScreen(context)){
            LocalDataStore dataStore = new LocalDataStore();
            // Loads the tasks for this asset's key; the order of the returned list decides which
            // task counts as first below.
            List<Task> tasks = dataStore.getTasksByStage(context,visibleLocations.get(holder.getAdapterPosition()).getKeyId());
            if (tasks != null && !tasks.isEmpty()){
                String scheduleKey=tasks.get(0).getSchedule().getId();
                Log.e(">>>>>>>>>>>>",">>>>>Schedule  "+tasks.get(0).getSchedule()+"   ScheduleId  "+scheduleKey);
                Intent intent = new Intent(context,SectionActivity.class);
                // Company and schedule ids here come from the first task's schedule, not from the
                // adapter's own companyId and scheduleId fields.
                intent.putExtra("companyId", tasks.get(0).getSchedule().getCompany().getId());
                intent.putExtra("scheduleId", tasks.get(0).getSchedule().getId());
                intent.putExtra("taskId", tasks.get(0).getId());
                intent.putExtra("assetTypeKeyId",tasks.get(0).getAsset().getAssetType().getKeyId());
                intent.putExtra("assetSerialNumber", tasks.get(0).getAsset().getSerialNumber());
                if (listener!=null)
                    listener.onIntentLaunch(intent);
                else
                    context.startActivity(intent);
            }else {
                // Shown both when the lookup returns null and when it returns an empty list.
                Toast.makeText(context, R.string.there_is_no_task_for_this_asset,Toast.LENGTH_SHORT).show();
            }
        }else {
            LocalDataStore dataStore = new LocalDataStore();
            List<Task> tasks = dataStore.getTasksByStage(context,visibleLocations.get(holder.getAdapterPosition()).getKeyId());
            if (tasks != null && !tasks.isEmpty()){
                // Any task that is not Closed triggers the launch. The status update and all
                // extras use the first such task, and the break limits it to one launch per
                // click. If every task is Closed nothing opens and no message is shown.
                for (int t = 0; t < tasks.size(); t++) {
                    if (!tasks.get(t).getTaskStatus().equalsIgnoreCase("Closed")) {
                        // Runs before the extras are built so that completed reflects this task,
                        // and it also saves the recomputed status and result.
                        updateTaskStatus(tasks.get(t));
                        Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
                        intent.putExtra("companyId", companyId);
                        intent.putExtra("scheduleId", scheduleId);
                        intent.putExtra("assetKeyId", visibleLocations.get(holder.getAdapterPosition()).getKeyId());
                        intent.putExtra("taskId", tasks.get(t).getId());
                        intent.putExtra("fromActivity", "sa");
                        intent.putExtra("floorId", floorId);
                        intent.putExtra("towername", towerName);
                        intent.putExtra("isDayJob",tasks.get(t).getSchedule().isDayJob());
                        if (completed)
                            intent.putExtra("isCompleted", "1");
                        else
                            intent.putExtra("isCompleted", "0");
                        // Unlike the other branches, this one starts the activity directly even
                        // when a listener is set.
                        context.startActivity(intent);
                        break;
                    }
                }
            }else {
                Toast.makeText(context, R.string.there_is_no_task_for_this_asset,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Launches the signoffactivity
     */
    private void openSubmitScreen(AssetViewHolder holder){
       // The first two branches are gated by config checks that also receive the asset's status;
       // the third is the default.
       if (AppConfig.load(context).getUnitFragmentScreen().canSubmitAssetCompleteWithQa(context,visibleLocations.get(holder.getAdapterPosition()).getAssetStatus())){
           LocalDataStore dataStore = new LocalDataStore();
           List<Task> tasks = dataStore.getTasksByStage(context,visibleLocations.get(holder.getAdapterPosition()).getKeyId());
           if (tasks!=null && tasks.size()>0){
               // Only the first task is checked here. If it is Closed, nothing opens and no
               // message is shown, even when later tasks are open.
               if (!tasks.get(0).getTaskStatus().equalsIgnoreCase("Closed")) {
                   // Recomputes and saves the first task's status and sets completed before the
                   // isCompleted extra below reads it.
                   updateTaskStatus(tasks.get(0));
                   Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
                   intent.putExtra("companyId", tasks.get(0).getSchedule().getCompany().getId());
                   intent.putExtra("scheduleId", tasks.get(0).getSchedule().getId());
                   intent.putExtra("assetKeyId", visibleLocations.get(holder.getAdapterPosition()).getKeyId());
                   intent.putExtra("taskId", tasks.get(0).getId());
                   intent.putExtra("fromActivity", "sa");
                   intent.putExtra("floorId", floorId);
                   intent.putExtra("towername", towerName);
                   intent.putExtra("isDayJob", tasks.get(0).getSchedule().isDayJob());
                   if (completed)
                       intent.putExtra("isCompleted", "1");
                   else
                       intent.putExtra("isCompleted", "0");
                   if (listener != null)
                       listener.onIntentLaunch(intent);
                   else
                       context.startActivity(intent);
               }
           }else {
               Toast.makeText(context,R.string.there_is_no_task_for_this_asset,Toast.LENGTH_SHORT).show();
           }
       }else  if(AppConfig.load(context).getUnitFragmentScreen().canSubmitTaskSignoffWithQa(context,visibleLocations.get(holder.getAdapterPosition()).getAssetStatus())){
           LocalDataStore dataStore = new LocalDataStore();
           List<Task> tasks = dataStore.getTasksByStage(context,visibleLocations.get(holder.getAdapterPosition()).getKeyId());
           if (tasks!=null && tasks.size()>0){
               // This sign-off branch does not recompute the task's status, so isCompleted below
               // reflects the last updateTaskStatus call on this adapter.
               Intent intent = new Intent(context, TaskSignOff.class);
               intent.putExtra("companyId", tasks.get(0).getSchedule().getCompany().getId());
               intent.putExtra("scheduleId", tasks.get(0).getSchedule().getId());
               intent.putExtra("taskId", tasks.get(0).getId());
               // The location name comes from the schedule's location, not from the clicked asset.
               intent.putExtra("locationName", tasks.get(0).getSchedule().getLocation().getLocationName());
               intent.putExtra("fromActivity", "sa");
               intent.putExtra("floorId", floorId);
               intent.putExtra("towername", towerName);
               // Passes the asset's status string on, so the sign-off screen receives the same
               // value the config check above tested.
               intent.putExtra("assetStatus", visibleLocations.get(holder.getAdapterPosition()).getAssetStatus());
               if (completed)
                   intent.putExtra("isCompleted", "1");
               else
                   intent.putExtra("isCompleted", "0");
               if(listener!=null)
                   listener.onIntentLaunch(intent);
               else
                   context.startActivity(intent);
           }else {
               Toast.makeText(context,R.string.there_is_no_task_for_this_asset,Toast.LENGTH_SHORT).show();
           }
       }else {
           LocalDataStore dataStore = new LocalDataStore();
           List<Task> tasks = dataStore.getTasksByStage(context,visibleLocations.get(holder.getAdapterPosition()).getKeyId());
           if (tasks!=null && tasks.size()>0){
               // Same rule as the default task flow: any open task launches the completion screen
               // once, built from the first open task.
               for (int t=0;t<tasks.size();t++){
                   if (!tasks.get(t).getTaskStatus().equalsIgnoreCase("Closed")) {
                       updateTaskStatus(tasks.get(t));
                       Intent intent = new Intent(context, AssetCompleteDialogActivity.class);
                       intent.putExtra("companyId", tasks.get(t).getSchedule().getCompany().getId());
                       intent.putExtra("scheduleId", tasks.get(t).getSchedule().getId());
                       intent.putExtra("assetKeyId", visibleLocations.get(holder.getAdapterPosition()).getKeyId());
                       intent.putExtra("taskId", tasks.get(t).getId());
                       intent.putExtra("fromActivity", "sa");
                       intent.putExtra("floorId", floorId);
                       intent.putExtra("towername", towerName);
                       intent.putExtra("isDayJob", tasks.get(t).getSchedule().isDayJob());
                       if (completed)
                           intent.putExtra("isCompleted", "1");
                       else
                           intent.putExtra("isCompleted", "0");
                       if(listener!=null)
                           listener.onIntentLaunch(intent);
                       else
                           context.startActivity(intent);
                       break;
                   }
               }
           }else {
               Toast.makeText(context,R.string.there_is_no_task_for_this_asset,Toast.LENGTH_SHORT).show();
           }
       }
    }

    /**
     * Shows reassign Dialog
     * @param position  of the asset selected
     */
    private void showReassignDialog(final int position) {
        // Builds a dialog with a user spinner and its own cancel and confirm buttons, using a
        // custom view instead of the builder's standard buttons.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing null as the parent is needed because the dialog has no parent view yet; the
        // dialog view is attached through setView.
        final View dialogView = inflater.inflate(R.layout.reasign_dialog, null);
        Spinner userSelection = (Spinner) dialogView.findViewById(R.id.spinner_user);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button confirmButton = (Button) dialogView.findViewById(R.id.confirm_bt);
        builder.setView(dialogView);
        // Spinner positions match indexes into users, which is what lets confirmReassign use
        // selectedUserIndex on that list.
        userSelection.setAdapter(new UserSpinnerAdapter(context, users));
        final AlertDialog dialog = builder.create();
        userSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Only records the index; nothing is saved until the confirm button is pressed.
                selectedUserIndex = pos;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Cancel closes the dialog without touching selectedUserIndex or any task.
        cancelButton.setOnClickListener(view -> dismissDialog(dialog,view));

        // The position captured when the dialog opened is passed through, so the reassigned row is
        // the one that was clicked.
        confirmButton.setOnClickListener(view -> confirmReassign(position,dialog,view));

        dialog.show();
    }
    /**
     * The view argument matches the click listener shape and is not read.
     */
    private static void dismissDialog(AlertDialog dialog,View view){
        dialog.dismiss();
    }
    private void confirmReassign(int position,AlertDialog dialog,View view){
        // The bounds check covers the initial -1 and a users list that has fewer entries than the
        // stored index.
        if (selectedUserIndex >= 0 && selectedUserIndex < users.size()) {
            User user = users.get(selectedUserIndex);
            reassignTask(user, position);
        } else {
            // Shown when no valid user is selected; the dialog is still dismissed afterwards.
            Toaster.showHtml(context, context.getString(R.string.could_not_submit_please_try_again));
        }
        // Runs in both branches, so the dialog always closes after a confirm press.
        dialog.dismiss();
    }
    /**
     * Reassign Task to the other User
     * @param user the user being reassigned for the task
     * @param position position of the asset occurance in the list
     */
    private void reassignTask(User user, int position) {
        LocalDataStore dataStore = new LocalDataStore();
        // Tasks are looked up again by asset key at confirm time, so they reflect the database now
        // rather than when the dialog opened.
        List<Task> tasks = dataStore.getTasksByStage(context, visibleLocations.get(position).getKeyId());
        String taskWithLatestDateKeyId=null;
        if (tasks!=null && !tasks.isEmpty()){
            // The first task that is not closed selects its key. If every task is closed nothing
            // is reassigned.
            for (int t=0;t<tasks.size();t++){
                // The comparison ignores case, so "CLOSED" and "Closed" are both skipped.
                if (!tasks.get(t).getTaskStatus().equalsIgnoreCase("closed")){
                    taskWithLatestDateKeyId=tasks.get(t).getKeyId();
                    break;
                }
            }
            if (taskWithLatestDateKeyId!=null){
                // The task is reloaded by its key before it is changed, and nothing happens when
                // that lookup returns null.
                Task task = new LocalDataStore().getTask(context, taskWithLatestDateKeyId);
                if (task != null) {
                    task.setTaskStatus("Reassigned");
                    task.setReassignUserKeyId(user.getKeyId());
                    // Updates the in-memory row as well as the database record, so the rebind
                    // below can see the new status without reloading the list.
                    visibleLocations.get(position).setAssetLocalStatus("Reassigned");
                    dataStore.saveTask(context, task);
                    //also mark the asset as reassigned
                    Location asset = task.getAsset();
                    // The asset attached to the task is also marked and saved, so the asset record
                    // in storage matches the task.
                    asset.setAssetLocalStatus("Reassigned");
                    dataStore.saveLocation(context, asset);
                    // Rebinds just this one row, which runs fillRow again with the updated
                    // statuses.
                    notifyItemRangeChanged(position,1);
                    // Starts a sync with the application context so that it does not hold on to
                    // the activity.
                    AppUtils.startSync(context.getApplicationContext(),false,true);
                }
            }
        }
    }

    /**
     * counts type 9 observations for a particular location
     * @param assetKey key of the location
     * @return count of the observations, 0 on failure
     */
    private long countLocationObservations(String assetKey) {
        // Stays 0 when compiling or running the query throws, so a database error shows up as a
        // zero count rather than a crash.
        long obsCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from Observation where locationKeyId=? and observationType='9'");
            try {
                // String.valueOf turns a null key into the text "null" rather than passing null to
                // bindString.
                statement.bindString(1, String.valueOf(assetKey));
                obsCount = statement.simpleQueryForLong();
            } finally {
                // The finally block closes the statement whether or not the query succeeds.
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obsCount;
    }
    /**
     * counts type 9 observations with the given status for a particular location
     * @param assetKey key of the location
     * @param status status of the observations
     * @return count of the observations, 0 on failure
     */
    private long countLocationObservationsWithStatus(String assetKey,String status) {
        long obsCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from Observation where locationKeyId=? and status=? and observationType='9'");
            try {
                statement.bindString(1, String.valueOf(assetKey));
                statement.bindString(2, String.valueOf(status));
                obsCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obsCount;
    }
    /**
     * populates each row with the respective data
     */
    private void fillRow(AssetViewHolder holder, final int position) {
        // Disabling the task button is checked first, so the reassign flag is only applied when
        // the task button is not disabled by config.
        if (AppConfig.load(context).getUnitFragmentScreen().canDisableTaskButton(context)) {
            holder.binding.btnTask.setEnabled(false);
        }else if (AppConfig.load(context).getUnitFragmentScreen().canEnableReassigned(context)){
            holder.binding.setShowReassign(true);
        }

        // For example, an asset with 4 type 9 observations shows "Total 4".
        String totalSnags="Total "+countLocationObservations(visibleLocations.get(position).getKeyId());
        holder.binding.tvTotal.setText(totalSnags);

        String openSnags="Open "+countLocationObservationsWithStatus(visibleLocations.get(position).getKeyId(),"OPEN");
        holder.binding.tvOpen.setText(openSnags);

        LocalDataStore dataStore = new LocalDataStore();
        List<Task> tasks = dataStore.getTasksByStage(context, visibleLocations.get(position).getKeyId());
        // An empty status when the asset has no tasks keeps the equalsIgnoreCase checks below from
        // running on null.
        String taskStatus="";
        if (tasks!=null && !tasks.isEmpty()){
            // Only the first task's status affects the buttons.
            taskStatus=tasks.get(0).getTaskStatus();
        }
        // In issue download mode all three action buttons are hidden, and tapping the row falls
        // through to the default case of onClick.
        if (AppConfig.load(context).getUnitFragmentScreen().canDownloadIssueForAsset(context)){
            holder.binding.btnSubmit.setVisibility(View.GONE);
            holder.binding.btnTask.setVisibility(View.GONE);
            holder.binding.btnSnag.setVisibility(View.GONE);
        }else {
            // The row is actionable unless the asset's local status is Confirmed or the first task
            // is Reassigned or Confirmed, all compared without case.
            if (!"Confirmed".equalsIgnoreCase(visibleLocations.get(position).getAssetLocalStatus())
                    && !taskStatus.equalsIgnoreCase("Reassigned")
                    && !taskStatus.equalsIgnoreCase("Confirmed")) {
                holder.binding.btnSubmit.setVisibility(View.VISIBLE);
                holder.binding.btnTask.setVisibility(View.VISIBLE);
                holder.binding.btnSnag.setVisibility(View.VISIBLE);
                // A zero isSnag disables the snag button and leaves submit as it was; any other
                // value enables it and relabels submit.
                if (visibleLocations.get(position).getIsSnag() == 0) {
                    holder.binding.btnSnag.setEnabled(false);
                } else {
                    holder.binding.btnSnag.setEnabled(true);
                    holder.binding.btnSubmit.setText("submit");
                    holder.binding.btnSubmit.setEnabled(true);
                }
                if (visibleLocations.get(position).getIsTask() == 0) {
                    holder.binding.btnTask.setEnabled(false);

                } else {
                    // When the asset has tasks, the task button follows the same config flag that
                    // may have disabled it at the top.
                    holder.binding.btnTask.setEnabled(!AppConfig.load(context).getUnitFragmentScreen().canDisableTaskButton(context));
                    holder.binding.btnSubmit.setText("submit");
                    holder.binding.btnSubmit.setEnabled(true);
                }
            } else {
                // A confirmed or reassigned row still shows every button, but all are disabled,
                // submit reads "Done" and the reassign control is hidden.
                holder.binding.btnSubmit.setVisibility(View.VISIBLE);
                holder.binding.btnTask.setVisibility(View.VISIBLE);
                holder.binding.btnSnag.setVisibility(View.VISIBLE);
                holder.binding.btnSubmit.setText("Done");
                holder.binding.btnSubmit.setEnabled(false);
                holder.binding.btnTask.setEnabled(false);
                holder.binding.btnSnag.setEnabled(false);
                holder.binding.setShowReassign(false);
            }
        }
        // The snag button label is built from the Observation table in issue download mode and
        // from the snag table otherwise.
        if (AppConfig.load(context).getUnitFragmentScreen().canDownloadIssueForAsset(context)){
            if (AppConfig.load(context).getUnitFragmentScreen().canViewClosedFixedSnagCount(context)){
                long totalCount=countFixedObservations(visibleLocations.get(position).getKeyId());
                long closedCount=countClosedObservations(visibleLocations.get(position).getKeyId());
                // For example, 2 Closed and 5 Fixed observations give "2/5 " followed by the
                // de_snag string.
                String buttonText = closedCount+"/"+totalCount+" "+context.getString(R.string.de_snag);
                holder.binding.btnSnag.setText(buttonText);
            }else if (AppConfig.load(context).getUnitFragmentScreen().canViewOpenFixedSnagCount(context)){
                long totalOpenCount=countFixedObservations(visibleLocations.get(position).getKeyId());
                long totalFixCount= countOpenObservations(visibleLocations.get(position).getKeyId());
                // The first number is the Fixed observation count and the second the Open count,
                // whatever the local names say.
                String buttonText = totalOpenCount+"/"+totalFixCount+" "+context.getString(R.string.de_snag);
                holder.binding.btnSnag.setText(buttonText);
            }
        }else {
            if (AppConfig.load(context).getUnitFragmentScreen().canViewClosedFixedSnagCount(context)) {
                long fixedCount = countFixedSnags(visibleLocations.get(position).getKeyId());
                long closedCount = countClosedSnags(visibleLocations.get(position).getKeyId());
                // With 1 Closed and 3 Fixed snags, the label reads "1/3 " followed by the de_snag
                // string.
                String buttonText = closedCount + "/" + fixedCount + " " + context.getString(R.string.de_snag);
                holder.binding.btnSnag.setText(buttonText);
            }else if (AppConfig.load(context).getUnitFragmentScreen().canViewOpenFixedSnagCount(context)) {
                long openCount = countOpenSnags(visibleLocations.get(position).getKeyId());
                long closeCount = countFixedSnags(visibleLocations.get(position).getKeyId());
                // The label puts the Fixed snag count before the Open snag count.
                String buttonText = closeCount + "/" + openCount + " " + context.getString(R.string.de_snag);
                holder.binding.btnSnag.setText(buttonText);
            }
        }
        // Serial number and status are set last, outside all config branches, so every row shows
        // them.
        holder.binding.tvAssetSerialNumber.setText(visibleLocations.get(position).getSerialNumber());
        holder.binding.tvAssetStatus.setText(visibleLocations.get(position).getAssetStatus());
    }

    /**
     * get count of the open snags of an asset
     * @param assetKeyId 'asset to be filtered'
     * @return count of the open snags
     */
    private long countOpenSnags(String assetKeyId) {
        long snagCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from snag where assetKeyId=? and status='Open'");
            try {
                statement.bindString(1, String.valueOf(assetKeyId));
                snagCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return snagCount;
    }
    /**
     * get count of the open observations of an asset
     * @param assetKeyId 'asset to be filtered'
     * @return count of the open observations
     */
    private long countOpenObservations(String assetKeyId) {
        long obsCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from Observation where assetKeyId=? and status='Open'");
            try {
                statement.bindString(1, String.valueOf(assetKeyId));
                obsCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obsCount;
    }


    /**
     * get count of the closed snags of an asset
     * @param assetKeyId 'asset to be filtered'
     * @return count of the closed snags
     */
    private long countClosedSnags(String assetKeyId) {
        long snagCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from snag where assetKeyId=? and status='Closed'");
            try {
                statement.bindString(1, String.valueOf(assetKeyId));
                snagCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return snagCount;
    }
    /**
     * get count of the closed observations of an asset
     * @param assetKeyId 'asset to be filtered'
     * @return count of the closed observations
     */
    private long countClosedObservations(String assetKeyId) {
        long obsCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from Observation where assetKeyId=? and status='Closed'");
            try {
                statement.bindString(1, String.valueOf(assetKeyId));
                obsCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obsCount;
    }

    /**
     * get count of the fixed snags of an asset
     * @param assetKeyId 'asset to be filtered'
     * @return  count of the Fixed snags
     */
    private long countFixedSnags(String assetKeyId) {
        long snagCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from snag where assetKeyId=? and status='Fixed'");
            try {
                statement.bindString(1, String.valueOf(assetKeyId));
                snagCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return snagCount;
    }
    /**
     * get count of the fixed observations of an asset
     * @param assetKeyId 'asset to be filtered'
     * @return  count of the Fixed observations
     */
    private long countFixedObservations(String assetKeyId) {
        long obsCount = 0L;
        try {
            SQLiteStatement statement = DBHelper.getInstance(context).getReadableDatabase()
                    .compileStatement("select count(*) from Observation where assetKeyId=? and status='Fixed'");
            try {
                statement.bindString(1, String.valueOf(assetKeyId));
                obsCount = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obsCount;
    }


    /**
     * Scans every checklist item in every section result of the task and returns one of the status
     * strings from resources. The result depends on whether every item has input and on how many
     * items failed.
     */
    private String taskStatus(Task task) {
        // Counts items whose param1 input is "Fail" or "N/C", compared without case.
        int nc = 0;
        // stays 1 only while every checklist item has an input
        int complete = 1;
        // Needs a non-null section list, and each section needs a non-null list of checklist
        // nodes.
        List<Section> section = task.getSectionResults();
        for (int j = 0; j < section.size(); j++) {
            List<Item> items = section.get(j).getChecklistNodes();
            for (int i = 0; i < items.size(); i++) {
                // A null or empty inputs map marks the task incomplete, and that item is not
                // checked for failure.
                if (items.get(i).getInputsMap() == null || items.get(i).getInputsMap().isEmpty()) {
                    complete = 0;
                } else {
                    // Any item that has inputs must carry a param1 entry, because its value is
                    // compared directly.
                    if (items.get(i).getInputsMap().get("param1").equalsIgnoreCase("Fail") || items.get(i).getInputsMap().get("param1").equalsIgnoreCase("N/C"))
                        nc++;
                }
            }
        }
        // For example, three items all answered with one "N/C" give nc 1 and complete 1, which is
        // complete with fail. With no failures and one empty item, the result is not complete
        // without fail.
        if (nc != 0 && complete != 0)
            return context.getResources().getString(R.string.taskCompleteWithFail);
        else if (nc == 0 && complete == 0)
            return context.getResources().getString(R.string.taskNotCompleteWothoutFail);
        else if (nc != 0)
            return context.getResources().getString(R.string.taskCompleteWithFail);
        else
            return context.getResources().getString(R.string.taskCompleteWithoutFail);
    }


    /**
     * Translates the taskStatus message into the task's saved status and result, and records in
     * completed whether the first group matched.
     */
    private void updateTaskStatus(Task task) {

        // Cleared first so that a message that matches neither group leaves completed false rather
        // than carrying over the previous task's value.
        completed = false;
        String message="";
        Long start = new Date().getTime();
        message = taskStatus(task);
        Long end = new Date().getTime();

        // Logs whole seconds because milliseconds are divided by 1000 as integers, so a 750 ms
        // scan logs 0.
        Log.d("AFTER TASK STATUS", String.valueOf((end - start) / 1000));
        // Messages are compared against the resource strings without case, so the mapping follows
        // the current locale's strings for both sides.
        if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithFail))
                || message.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithoutFail))
                || message.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
            // The status is set to taskCompleted and the result to taskFail or taskPass depending
            // on which message matched, then the task is saved.
            task.setTaskStatus(context.getResources().getString(R.string.taskCompleted));
            if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskFail));
            if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskCompleteWithoutFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            LocalDataStore dataStore = new LocalDataStore();
            dataStore.saveTask(context, task);
            // Set only after the save, so launches that read completed see true only for a task
            // saved in this group.
            completed = true;
        } else if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWithFail))
                || message.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail))) {
            // Marks the task incomplete and sets its result before it is saved.
            task.setTaskStatus(context.getResources().getString(R.string.taskIncomplete));
            if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWithFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskFail));
            if (message.equalsIgnoreCase(context.getResources().getString(R.string.taskNotCompleteWothoutFail)))
                task.setTaskResult(context.getResources().getString(R.string.taskPass));
            LocalDataStore dataStore = new LocalDataStore();
            dataStore.saveTask(context, task);
        }

    }


    /**
     * A new Filter object is returned on every call, but each one reads and replaces this
     * adapter's allLocations and visibleLocations.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // On the first filter pass the current list becomes the full list; until then
                // allLocations is null.
                if (allLocations == null) {
                    allLocations = visibleLocations;
                }

                // The query is lower-cased once and an empty query restores the full list, so a
                // query of "AB" keeps an asset whose serial is "xab12".
                List<Location> result = charSequence.length() == 0 ? allLocations : filterBySerialNumber(charSequence.toString().toLowerCase());
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast is unchecked but matches what performFiltering stores, which is always
                // a List of Location.
                visibleLocations = (List<Location>) filterResults.values;
                // The whole data set is refreshed because the filtered list may differ from the
                // old one at any position.
                notifyDataSetChanged();
            }

            protected List<Location> filterBySerialNumber(String charSequence) {
                List<Location> result = new ArrayList<>();
                for (Location location : allLocations) {
                    // Each serial number is lower-cased and must be non-null, and a match is any
                    // substring, not a prefix.
                    if (location.getSerialNumber().toLowerCase().contains(charSequence))
                        result.add(location);
                }
                return result;
            }
        };
    }

    /**
     * Every row view reaches the adapter's action methods through this holder's onClick, which
     * reads the holder's current adapter position.
     */
    public class AssetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final AbstractAssetDetailBinding binding;
        AssetViewHolder(AbstractAssetDetailBinding binding, final Context context) {
            super(binding.getRoot());
            this.binding = binding;
            // The layout binding forwards its clicks here, which is how the buttons, reassign
            // image and row reach onClick.
            this.binding.setClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Cases are chosen by the clicked view's id; clicks on views not listed here fall
            // through to the default case.
            switch (v.getId()) {
                case R.id.reassigned_image:
                    tryReassign(this);
                    break;
                case R.id.btn_snag:
                    openSnagScreen(this);
                    break;
                case R.id.btn_task:
                    openTaskScreen(this);
                    break;
                case R.id.btn_submit:
                    openSubmitScreen(this);
                    break;
                case R.id.tv_asset_serial_number:
                    // A tap on the serial number is consumed here, so it does not open issues
                    // through the default case.
                    break;
                default:
                    // Outside issue download mode, or with no listener set, a tap on the row does
                    // nothing.
                    if(AppConfig.load(context).getUnitFragmentScreen().canDownloadIssueForAsset(context) && listener!=null) {
                        Location location = visibleLocations.get(getAdapterPosition());
                        listener.onOpenIssues(location.getKeyId());
                    }
                    break;
            }
        }
    }
}
