/*
 * Backs a RecyclerView list of schedules, shown as WIR rows, or, for the roles FIC, DPH-P,
 * SUB-BIC-P, CCS and VENDOR, a list of locations with their snag counts. Binding and most clicks
 * read fresh data from LocalDataStore, so rows reflect the local database and not only the lists
 * passed to the constructor. The displayed list, schedules, starts as the same object as
 * allSchedules. The Filter replaces it with a filtered list, onFlagChanged sorts whichever list is
 * displayed, and deletion keeps both lists in step. Clicks launch other activities, report through
 * the CompletionCallback and the ScheduleCallback host, or ask the host to refresh when a schedule
 * has vanished from the database.
 */
package com.selrador.qwikspecstandard.rfi.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.AddRfiActivity;
import com.selrador.qwikspecstandard.activities.ItemListActivity;
import com.selrador.qwikspecstandard.activities.TaskSignOff;
import com.selrador.qwikspecstandard.binding.EmptyTextBinding3;
import com.selrador.qwikspecstandard.binding.RfiDetailBindingBase;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.dashboard.contracts.adapter.FlagListener;
import com.selrador.qwikspecstandard.rfi.RfiActivity;
import com.selrador.qwikspecstandard.rfi.callback.CompletionCallback;
import com.selrador.qwikspecstandard.rfi.callback.ScheduleCallback;
import com.selrador.qwikspecstandard.services.UploadIntentService;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Activity;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Session;
import com.selrador.qwikspecstandard.xlsys.domain.SubLocation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskType;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class RfiScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, FlagListener {


    /**
     * Rows currently displayed. After a non-empty filter this is a separate list from
     * allSchedules; otherwise it is the same object.
     */
    List<Schedule> schedules;
    /**
     * Rows used instead of schedules when the stored role is one of the location roles, indexed by
     * the same adapter position.
     */
    List<Location> locations;
    LayoutInflater inflater;
    String companyId;
    Context context;
    ScheduleCallback callback;
    private final CompletionCallback itemListener;
    /**
     * Unfiltered source for the Filter. It starts as the constructor's list object itself, so
     * in-place changes to either list are seen by the other until a filter publishes a new list.
     */
    private List<Schedule> allSchedules;
    private Session session;
    /**
     * Holds the tasks last loaded by showTaskTypeDialog.
     */
    private List<Task> tasks;
    /**
     * elapsedRealtime of the last accepted delete, used to drop repeated deletes. It starts at
     * zero.
     */
    private long lastDeleteClickTime;

    public RfiScheduleAdapter(Context context, List<Schedule> schedules, String companyId, List<Location> locations, CompletionCallback itemListener) {
        this.companyId = companyId;
        this.context = context;
        this.schedules = schedules;
        this.allSchedules = schedules;
        this.locations = locations;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must implement ScheduleCallback, or construction fails with a
        // ClassCastException; refreshSchedule also needs it to be an RfiActivity.
        callback = (ScheduleCallback) context;
        this.itemListener = itemListener;
        // The session is read once here; its designation later decides whether the
        // unconfirmed-task badge is shown.
        session = new LocalDataStore().getSession(context);
    }

    @Override
    public int getItemCount() {
        // Row count depends on the stored role. For the five location roles it is the size of
        // locations, or 0 when that list is null. Otherwise a null schedules gives 0, an empty one
        // gives 1 so the empty-list row can show, and a non-empty one gives its size. For example,
        // a schedule role with three schedules gives 3.
        int count = 0;
        if (AppUtils.getStringPref(context, "role").equalsIgnoreCase("FIC") || AppUtils.getStringPref(context, "role").equalsIgnoreCase("DPH-P")
                || AppUtils.getStringPref(context, "role").equalsIgnoreCase("SUB-BIC-P") ||
                AppUtils.getStringPref(context, "role").equalsIgnoreCase("CCS") || AppUtils.getStringPref(context, "role").equalsIgnoreCase("VENDOR")) {
            if (locations != null) {
                count = locations.size();
            }
        } else {
            if (schedules != null) {
                if (schedules.isEmpty() || schedules.size() <= 0) {
                    count = 1;
                } else {
                    count = schedules.size();

                }
            }
        }

        return count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Schedule> filteredlist;
                // An empty query restores the full list object itself, not a copy, so schedules
                // and allSchedules become the same object again.
                if (constraint.length() == 0) {
                    filteredlist = allSchedules;
                } else {
                    // The query is lowercased once here and each candidate field is lowercased in
                    // filterSchedules, so matching ignores case.
                    filteredlist = filterSchedules(constraint.toString().toLowerCase());
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredlist;
                return filterResults;
            }

            // Keeps a schedule when the query appears in its job number, its location label, its
            // sub-asset name, its modified date formatted as dd MMM yyyy-HH:mm, or the task-type
            // name of its first task. Tasks are looked up per schedule with the key
            // companyId-scheduleId, so filtering does at least one database read per schedule.
            protected List<Schedule> filterSchedules(String charString) {

                List<Schedule> filterList = new ArrayList<>();

                for (Schedule schedule : allSchedules) {
                    Date d = new Date();
                    LocalDataStore lds = new LocalDataStore();
                    List<Task> taskList = new ArrayList<>();
                    taskList = lds.findTasksBySchedule(context, companyId + "-" + schedule.getId());
                    String title = "";
                    if (taskList != null && taskList.size() > 0) {
                        // The title comes from the first task only. It stays empty when that task
                        // has no type or the type has an empty name.
                        if (taskList.get(0).getTaskType() != null && !TextUtils.isEmpty(taskList.get(0).getTaskType().getName())) {
                            title = taskList.get(0).getTaskType().getName();
                        }
                    }

                    String dateinstring = "";
                    if (schedule.getModifiedDate() != null) {
                        // The modified date is parsed as epoch milliseconds. Without a date the
                        // string stays empty and cannot match, because this method only runs for
                        // non-empty queries.
                        d.setTime(Long.valueOf(schedule.getModifiedDate()));
                        SimpleDateFormat date_format = new SimpleDateFormat("dd MMM yyyy-HH:mm", Locale.ENGLISH);

                        dateinstring = date_format.format(d);
                    }
                    // A match on any one field is enough. For example, the query u1 keeps a
                    // schedule whose label is U1 (K) even when its job number does not contain u1.
                    if (schedule.getJobNumber().toLowerCase().contains(charString) || buildLocationLabel(schedule.getId(), taskList).toLowerCase().contains(charString)
                            || (schedule.getSubAssetName() != null && schedule.getSubAssetName().toLowerCase().contains(charString)) || dateinstring.toLowerCase().contains(charString)
                            || title.toLowerCase().contains(charString)) {
                        filterList.add(schedule);
                    }
                }

                return filterList;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list with the filter's result and redraws every row;
                // allSchedules is left untouched.
                schedules = (List<Schedule>) results.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public void onFlagChanged(final boolean ascending) {
        // Sorts the displayed list in place by modified date, read as epoch milliseconds. When no
        // filter is active this is the same object as allSchedules, so the master order changes
        // too.
        Collections.sort(schedules, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareSchedules(((Schedule) o1), (Schedule) o2);
            }

            public int compareSchedules(Schedule fromSchedule, Schedule toSchedule) {

                // Ascending puts the older timestamp first. For example, 1000 and 2000 compare as
                // -1 when ascending and as 1 when descending, because the descending branch swaps
                // the arguments.
                if (ascending) {
                    return Long.compare(Long.parseLong(fromSchedule.getModifiedDate()), Long.parseLong(toSchedule.getModifiedDate()));
                }

                return Long.compare(Long.parseLong(toSchedule.getModifiedDate()), Long.parseLong(fromSchedule.getModifiedDate()));
            }

        });

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is decided from schedules only, even when the count comes from locations:
        // 0 for a normal row, 1 for the empty-list row.
        if (schedules != null && !schedules.isEmpty() && schedules.size() > 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the detail row, whose holder applies role-dependent visibility once at
        // creation. Any other type gets the empty-text row.
        if (viewType == 0 ) {
            RfiDetailBindingBase bindingBase = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_scheduleitems, parent, false);
            return new ScheduleViewHolder(bindingBase, viewType, context);
        } else {
            EmptyTextBinding3 binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.adapter_wir_empty_list, parent, false);
            return new EmptyViewHolder(binding);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Listeners are reattached on every bind, so a recycled holder acts on the row it now
        // shows.
        if (holder instanceof ScheduleViewHolder) {
            final ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;
            setClickListeners(scheduleViewHolder);
            bindScheduleItem(scheduleViewHolder, position);
        } else  if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.binding.emptyTextView.setText("No WIR");
        }
    }

    /**
     * Every handler reads the holder's adapter position at click time rather than the position it
     * was bound with, so it stays correct after items move. Handlers that act on a schedule first
     * reload it by id. If it is gone from the database they call onRefresh, so the host can reload
     * the list instead of acting on a stale row.
     */
    private void setClickListeners(final ScheduleViewHolder scheduleViewHolder) {
        scheduleViewHolder.binding.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalDataStore lds = new LocalDataStore();
                Schedule scheduleDetail = lds.findScheduleById(context, schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
                if (scheduleDetail != null) {
                    showTaskTypeDialog(scheduleViewHolder.getAdapterPosition());
                } else {itemListener.onRefresh();
                }
            }
        });

        // This button is shown only for multiple-task schedules when the config allows it; see
        // bindScheduleItem.
        scheduleViewHolder.binding.btnMultipleTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalDataStore lds = new LocalDataStore();
                Schedule scheduleDetail = lds.findScheduleById(context, schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
                if (scheduleDetail != null) {
                    // onProgress is reported before the schedule is handed to the host activity
                    // through ScheduleCallback.
                    itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                    callback.onScheduleSelected(schedules.get(scheduleViewHolder.getAdapterPosition()));
                } else {itemListener.onRefresh();
                }
            }
        });

        scheduleViewHolder.binding.btnAddRfi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location buttons index locations, not schedules, by the same adapter
                // position. This button opens AddRfiActivity with an empty assetStatus, while the
                // three buttons below pass fixed assetStatus values through openAddRfi.
                itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                Intent intent = new Intent(context, AddRfiActivity.class);
                intent.putExtra("assetStatus", "");
                intent.putExtra("companyId", locations.get(scheduleViewHolder.getAdapterPosition()).getCompany().getId());
                intent.putExtra("locationKeyId", locations.get(scheduleViewHolder.getAdapterPosition()).getKeyId());
                context.startActivity(intent);
            }
        });

        scheduleViewHolder.binding.btnFirstQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                openAddRfi("1ST-QA", locations.get(scheduleViewHolder.getAdapterPosition()).getKeyId(), locations.get(scheduleViewHolder.getAdapterPosition()).getCompany().getId());
            }
        });

        scheduleViewHolder.binding.btnSecondQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                openAddRfi("2ND-QA", locations.get(scheduleViewHolder.getAdapterPosition()).getKeyId(), locations.get(scheduleViewHolder.getAdapterPosition()).getCompany().getId());
            }
        });

        scheduleViewHolder.binding.btnCcs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                openAddRfi("CCS", locations.get(scheduleViewHolder.getAdapterPosition()).getKeyId(), locations.get(scheduleViewHolder.getAdapterPosition()).getCompany().getId());
            }
        });

        scheduleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening a schedule is refused while UploadIntentService is running; a warning
                // toast is shown instead.
                if (AppUtils.isServiceRunning(context, UploadIntentService.class)) {
                    Toaster.showText(context, R.string.backgroud_sync_running_warning);
                } else {
                    LocalDataStore lds = new LocalDataStore();
                    Schedule scheduleDetail = lds.findScheduleById(context, schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
                    if (scheduleDetail != null) {
                        itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                        // refreshSchedule runs first. It marks the row viewed and swaps in the
                        // reloaded schedule at the same position, so openItemList below reads the
                        // reloaded entry.
                        refreshSchedule(scheduleViewHolder.getAdapterPosition());
                        openItemList(schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
                    } else {itemListener.onRefresh();
                    }
                }
            }
        });

        scheduleViewHolder.binding.btnMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalDataStore lds = new LocalDataStore();
                Schedule scheduleDetail = lds.findScheduleById(context, schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
                if (scheduleDetail != null) {
                    itemListener.onProgress(scheduleViewHolder.getAdapterPosition());
                    // Task creation is handed to CreateTaskTask, which shows a loading dialog and
                    // opens the item list when a task was created.
                    new CreateTaskTask().execute(schedules.get(scheduleViewHolder.getAdapterPosition()));
                } else {
                    itemListener.onRefresh();
                }

            }
        });


        scheduleViewHolder.binding.btnWirDetails.setOnClickListener(view -> onDetailsClick(scheduleViewHolder, view));

        // The delete action is attached to contentContainerTwo, and it asks for confirmation
        // before anything is removed.
        scheduleViewHolder.binding.contentContainerTwo.setOnClickListener(view -> onDeleteClick(scheduleViewHolder, view));
    }

    private void onDetailsClick(ScheduleViewHolder scheduleViewHolder, View view) {
        LocalDataStore lds = new LocalDataStore();
        Schedule scheduleDetail = lds.findScheduleById(context, schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
        if (scheduleDetail != null) {
            showWirDetails(scheduleViewHolder);

        } else {
            itemListener.onRefresh();
        }
    }

    private void onDeleteClick(ScheduleViewHolder scheduleViewHolder, View view) {
        LocalDataStore lds = new LocalDataStore();
        Schedule scheduleDetail = lds.findScheduleById(context, schedules.get(scheduleViewHolder.getAdapterPosition()).getId());
        if (scheduleDetail != null) {
            showDeleteConfirmation(scheduleViewHolder);

        } else {itemListener.onRefresh();
        }
    }

    private void showDeleteConfirmation(ScheduleViewHolder scheduleViewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.do_you_want_to_delete_wir);
        builder.setTitle(R.string.delete_wir);
        // Only the positive button leads to deletion. The holder is captured, so its position is
        // read when OK is pressed rather than when the dialog opens.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onDeleteConfirmed(scheduleViewHolder, dialog, which));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> onDeleteCancelled(dialog, which));
        AlertDialog create = builder.create();
        create.show();
    }

    private void onDeleteConfirmed(ScheduleViewHolder scheduleViewHolder, DialogInterface dialog, int which) {
        deleteWir(scheduleViewHolder);
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Removes a schedule and the local records tied to it, then drops the row from both lists.
     */
    private void deleteWir(ScheduleViewHolder scheduleViewHolder) {
        try {
            // Ignore repeated delete requests within three seconds
            if (SystemClock.elapsedRealtime() - lastDeleteClickTime < 3000) {
                return;
            }
            lastDeleteClickTime = SystemClock.elapsedRealtime();

            // The loading dialog is dismissed on both the success path and the failure path.
            LoadingDialog.showWithMessage(context, context.getString(R.string.deleting_wir));

            // Both ids are used. Tasks and the schedule row itself are found by key id, while
            // images, sections, items, sign-offs and sub-locations are deleted by plain id.
            String scheduleId = schedules.get(scheduleViewHolder.getAdapterPosition()).getId();
            String scheduleKeyId = schedules.get(scheduleViewHolder.getAdapterPosition()).getKeyId();
            LocalDataStore lds = new LocalDataStore();
            List<Task> taskList = new ArrayList<>();
            taskList = lds.findTasksBySchedule(context, scheduleKeyId);
            // Before the tasks are deleted, the first activity listed on each task has its status
            // set to 1 and is saved.
            for (Task task : taskList) {
                String[] taskActivityIds = task.getActivityIdList_String().split(",");

                if (taskActivityIds.length > 0) {
                    Activity activity = lds.getActivity(context, taskActivityIds[0]);
                    activity.setActivityStatus("1");
                    lds.saveActivity(context, activity);
                }
            }
            lds.deleteTasksBySchedule(context, scheduleId);

            List<Image> imageList = new LocalDataStore().getImagesBySchedule(context, scheduleId);
            for (Image image : imageList) {
                // Image files are removed from storage before their rows are deleted, since the
                // file paths come from those rows.
                File file = new File(image.getPath());
                new AppUtils().deleteFile(context, file);
            }
            lds.deleteImagesByScheduleId(context, scheduleId);
            lds.deleteSectionsBySchedule(context, scheduleId);
            lds.deleteItemsBySchedule(context, scheduleId);
            lds.deleteSignOffsByScheduleId(context, scheduleId);
            lds.deleteSchedule(context, scheduleKeyId);
            // The schedule's assets (sub-locations) are stored with its plain id.
            lds.deleteSubLocationsBySchedule(context, scheduleId);
            LoadingDialog.dismiss();
            // The position is read again after the database work. The same value is used to remove
            // from the displayed list and to notify, so the removal animation targets that row.
            int position = scheduleViewHolder.getAdapterPosition();
            Schedule removed = schedules.remove(position);
            // When a filter is active the displayed list is a separate object, so the removed
            // schedule must also leave allSchedules; otherwise it would reappear when the filter
            // is cleared.
            if (allSchedules != schedules) {
                allSchedules.remove(removed);
            }
            notifyItemRemoved(position);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismiss();
            Toaster.showText(context, R.string.unable_to_delete_please_try_again);
        }

    }

    /**
     * Shows the row's location label, copied from the already bound tvLocation text, together with
     * the job number in a plain dialog.
     */
    private void showWirDetails(ScheduleViewHolder scheduleViewHolder) {
        android.view.LayoutInflater myLayout = LayoutInflater.from(context);
        View paymentLayout = myLayout.inflate(R.layout.layout_wir_details, null);

        TextView tvunitName = paymentLayout.findViewById(R.id.tv_unit_name);
        TextView tvwirNumber = paymentLayout.findViewById(R.id.tv_wir_number);
        tvunitName.setText(scheduleViewHolder.binding.tvLocation.getText().toString());
        tvwirNumber.setText(schedules.get(scheduleViewHolder.getAdapterPosition()).getJobNumber());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(paymentLayout);
        AlertDialog create = builder.create();
        create.show();
    }

    private void refreshSchedule(int position) {
        // Marks the schedule viewed by key id, then reloads it by plain id so the replaced entry
        // carries the new viewed flag. The list changes without a notify call here, and the host
        // badge is updated through RfiActivity.
        new LocalDataStore().markScheduleViewed(context, schedules.get(position).getKeyId());
        Schedule scheduleNew = new LocalDataStore().findScheduleById(context, schedules.get(position).getId());
        schedules.remove(position);
        schedules.add(position, scheduleNew);
        ((RfiActivity) context).updateInstpectBadge();
    }

    private Task createMomTask(Schedule schedule) {
        // Runs on CreateTaskTask's background thread. It uses the first task type named
        // MAKE-OF-MATERIAL-CHECKLIST and copies the activity ids and asset key ids of the
        // schedule's first existing task into the new task. If either list is empty it returns
        // null and no task is created.
        List<TaskType> taskTypes = new LocalDataStore().listTaskTypesByName(context, "MAKE-OF-MATERIAL-CHECKLIST");

        List<Task> taskList = new ArrayList<>();
        taskList = new LocalDataStore().findTasksBySchedule(context, schedule.getKeyId());
        if (taskTypes.size() > 0 && taskList.size() > 0 && taskList.get(0) != null && taskTypes.get(0) != null) {
            Task momTask = new LocalDataStore().createTask(context, companyId, schedule.getId(), taskTypes.get(0).getId(), taskList.get(0).getActivityIdList_String(), taskList.get(0).getAssetKeyIdList_String(), "");
            return momTask;
        }

        return null;
    }

    /**
     * Needs at least one task under companyId-scheduleId. The first task supplies the task id,
     * asset type key id and serial number passed to ItemListActivity; with no tasks, a toast is
     * shown instead.
     */
    private void openItemList(String scheduleId) {
        LocalDataStore lds = new LocalDataStore();
        List<Task> taskList = new ArrayList<>();
        taskList = lds.findTasksBySchedule(context, companyId + "-" + scheduleId);
        if (taskList != null && taskList.size() > 0) {
            Intent intent = new Intent(context, ItemListActivity.class);
            intent.putExtra("companyId", companyId);
            intent.putExtra("scheduleId", scheduleId);
            intent.putExtra("taskId", taskList.get(0).getId());
            intent.putExtra("assetTypeKeyId", taskList.get(0).getAsset().getAssetType().getKeyId());
            intent.putExtra("assetName",taskList.get(0).getAsset().getSerialNumber());
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.there_is_no_task_for_this_asset, Toast.LENGTH_SHORT).show();

        }


    }

    /**
     * Offers the names of the schedule's tasks whose status is not Confirmed, compared ignoring
     * case. Names key the map, so if two tasks share a name, both entries open the one added last.
     * The position i is captured and read again when an entry is chosen.
     */
    private void showTaskTypeDialog(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final List<String> taskTypeName = new ArrayList<>();
        final Map<String, Task> taskMap = new HashMap<>();
        LocalDataStore lds = new LocalDataStore();
        tasks = lds.findTasksBySchedule(context, companyId + "-" + schedules.get(i).getId());

        for (Task task : tasks) {
            if (!task.getTaskStatus().equalsIgnoreCase("Confirmed")) {
                taskTypeName.add(task.getTaskName());
                taskMap.put(task.getTaskName(), task);
            }
        }
        builder.setTitle(R.string.select_task_type_name)
                .setItems(taskTypeName.toArray(new CharSequence[taskTypeName.size()]),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen name is resolved through taskMap to its Task before
                                // the sign-off screen opens for that task.
                                if (schedules != null && schedules.size() > 0) {
                                    Task task = taskMap.get(taskTypeName.get(which));
                                    openTaskSignOff(task, schedules.get(i).getId());
                                }


                            }
                        }).create();
        builder.show();
    }


    /**
     * Fills a row from either schedules or locations, chosen by the same role list as
     * getItemCount. The location branch returns early. The schedule branch continues below to the
     * location label, badge, task type and data-binding flags, all of which need the schedule's
     * tasks.
     */
    private void bindScheduleItem(ScheduleViewHolder scheduleHolder, int position) {

        String date;
        Date d = new Date();
        if (!AppUtils.getStringPref(context, "role").equalsIgnoreCase("FIC") && !AppUtils.getStringPref(context, "role").equalsIgnoreCase("DPH-P")
                && !(AppUtils.getStringPref(context, "role").equalsIgnoreCase("CCS")) && !AppUtils.getStringPref(context, "role").equalsIgnoreCase("SUB-BIC-P") && !AppUtils.getStringPref(context, "role").equalsIgnoreCase("VENDOR")) {

            // A locally confirmed schedule disables Submit and relabels it; the button itself was
            // hidden when the holder was created.
            if ("confirmed".equalsIgnoreCase(schedules.get(position).getLocalStatus())) {
                scheduleHolder.binding.btnSubmit.setEnabled(false);
                scheduleHolder.binding.btnSubmit.setText("Confirmed");
            } else {
                scheduleHolder.binding.btnSubmit.setEnabled(true);
                scheduleHolder.binding.btnSubmit.setText("Submit");

            }

            // The contractor and drawing lines are filled only when the WIR screen config allows
            // them and the value is present.
            if (AppConfig.load(context).getWirActiveScreen().isContractorNameVisible(context) && schedules.get(position).getContactPerson() != null) {
                scheduleHolder.binding.tvContractor.setText("Contractor: " + schedules.get(position).getContactPerson());
            }

            if (AppConfig.load(context).getWirActiveScreen().isDrawingNumberVisible(context) && schedules.get(position).getLpoNumber() != null) {
                scheduleHolder.binding.tvDrawing.setText("Drawing: " + schedules.get(position).getLpoNumber());
            }

            if (schedules.get(position).isMultipleTask() && AppConfig.load(context).getWirActiveScreen().isAddTaskButtonVisible(context)) {
                scheduleHolder.binding.btnMultipleTask.setVisibility(View.VISIBLE);
            } else {
                scheduleHolder.binding.btnMultipleTask.setVisibility(View.GONE);
            }

            // The material-task button is offered only while the schedule has no
            // MAKE-OF-MATERIAL-CHECKLIST task, so it disappears on the next bind once such a task
            // exists.
            if (AppConfig.load(context).getWirActiveScreen().isAddMaterialTaskButtonVisible(context) && !hasMakeOfMaterialChecklist(scheduleHolder.getAdapterPosition()))
                scheduleHolder.binding.btnMom.setVisibility(View.VISIBLE);
            else
                scheduleHolder.binding.btnMom.setVisibility(View.GONE);

            // The date variable is reused for several strings in turn: the formatted modified
            // date, the task-count text, the date again, then the status text.
            d.setTime(Long.valueOf(schedules.get(position).getModifiedDate()));
            SimpleDateFormat date_format = new SimpleDateFormat("dd MMM yyyy-HH:mm", Locale.ENGLISH);

            date = date_format.format(d);
            scheduleHolder.binding.tvLocationName.setText(schedules.get(position).getLocationName());
            scheduleHolder.binding.tvLocationName.setVisibility(View.GONE);
            scheduleHolder.binding.tvJobNumber.setText(schedules.get(position).getJobNumber());
            date = schedules.get(position).getNoOfTaskForInspector() + " Tasks -";
            scheduleHolder.binding.tvTaskCount.setText(date);
            date = date_format.format(d);
            scheduleHolder.binding.tvDate.setText(date);
            date = "Status : " + schedules.get(position).getJobStatus();
            scheduleHolder.binding.tvStatus.setText(date);

            // The completion average is parsed as an integer and shown only when it is above 0.
            // For example, 75 shows Completion Percentage: 75, while 0 hides the line.
            if (schedules.get(position).getCompletionAverage() != null && Integer.parseInt(schedules.get(position).getCompletionAverage()) > 0) {
                date = "Completion Percentage: " + schedules.get(position).getCompletionAverage();
                scheduleHolder.binding.tvCompletion.setText(date);
                scheduleHolder.binding.tvCompletion.setVisibility(View.VISIBLE);
            } else {
                scheduleHolder.binding.tvCompletion.setVisibility(View.GONE);
            }

        } else {
            // Location rows show the creation date as dd/MM/yyyy, put the location name in the
            // task-type view and show the snag count from countSnags, then return before any
            // schedule-only code runs.
            d.setTime(Long.valueOf(locations.get(position).getCreatedDate()));
            SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

            date = date_format.format(d);
            scheduleHolder.binding.tvTaskType.setText(locations.get(position).getLocationName());
            scheduleHolder.binding.tvJobNumber.setVisibility(View.GONE);
            date = countSnags(locations.get(position).getKeyId()) + " Snags";
            scheduleHolder.binding.tvTaskCount.setText(date);
            date_format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

            date = date_format.format(d);
            scheduleHolder.binding.tvDate.setText(date);
            return;
        }

        LocalDataStore lds = new LocalDataStore();
        List<Task> taskList = new ArrayList<>();
        taskList = lds.findTasksBySchedule(context, companyId + "-" + schedules.get(position).getId());
        if (taskList != null && taskList.size() != 0) {
            // The label and the details button are shown only when the tasks yield a non-empty
            // label.
            String locationName = buildLocationLabel(schedules.get(position).getId(), taskList);
            if (TextUtils.isEmpty(locationName)) {
                scheduleHolder.binding.tvLocation.setVisibility(View.GONE);
                scheduleHolder.binding.btnWirDetails.setVisibility(View.GONE);
            } else {
                scheduleHolder.binding.tvLocation.setVisibility(View.VISIBLE);
                scheduleHolder.binding.btnWirDetails.setVisibility(View.VISIBLE);

                scheduleHolder.binding.tvLocation.setText(locationName);

            }
        }else {
            scheduleHolder.binding.tvLocation.setVisibility(View.GONE);
            scheduleHolder.binding.btnWirDetails.setVisibility(View.GONE);
        }

        List<Task> unconfirmedTaskList = new ArrayList<>();
        unconfirmedTaskList = lds.findUnconfirmedTasksBySchedule(context, companyId + "-" + schedules.get(position).getId());
        // The badge appears only when at least one task matches the session's designation, but the
        // number it shows is the count of unconfirmed tasks. For example, 2 matching tasks and 3
        // unconfirmed tasks show 3.
        long confirmedTaskCount = lds.countTasksByRole(context, schedules.get(position).getKeyId(), session.getDesignation());
        if (confirmedTaskCount > 0) {
            scheduleHolder.binding.tvBadge.setVisibility(View.VISIBLE);
            scheduleHolder.binding.tvBadge.setText(String.valueOf(unconfirmedTaskList.size()));
        } else {
            scheduleHolder.binding.tvBadge.setVisibility(View.GONE);
        }
        if (taskList != null && taskList.size() > 0) {
            if (taskList.get(0).getTaskType() != null && !TextUtils.isEmpty(taskList.get(0).getTaskType().getName())) {
                scheduleHolder.binding.tvTaskType.setText(taskList.get(0).getTaskType().getName());
                scheduleHolder.binding.tvTaskType.setVisibility(View.VISIBLE);
            } else {
                scheduleHolder.binding.tvTaskType.setVisibility(View.GONE);
            }
        } else {
            scheduleHolder.binding.tvTaskType.setVisibility(View.GONE);

        }
        // The binding takes the inverse of the viewed flag, so setNotViewed receives true for
        // schedules not yet viewed.
        boolean isViewed = !schedules.get(position).isViewed();
        scheduleHolder.binding.setNotViewed(isViewed);

        // Only locally created schedules are flagged deletable in the binding.
        boolean isdeletable = schedules.get(position).isLocalCreated();
        scheduleHolder.binding.setDeletable(isdeletable);

    }

    private boolean hasMakeOfMaterialChecklist(int i) {
        // Looks up tasks by type name and the schedule's key id; any match hides the material-task
        // button.
        return new LocalDataStore().findTasksByTypeAndSchedule(context, "MAKE-OF-MATERIAL-CHECKLIST", schedules.get(i).getKeyId()).size() > 0;

    }

    private List<String> getSerialNumbers(List<Task> taskList) {
        // A HashSet drops duplicate serial numbers, then the list is sorted with String.compareTo,
        // which is case-sensitive. For example, U2, U1, U2 becomes U1, U2.
        Set<String> setItems = new HashSet<>();
        for (Task task : taskList) {
            setItems.add(task.getAsset().getSerialNumber());
        }

        List<String> serialNumberList = new ArrayList<String>();
        serialNumberList.addAll(setItems);

        // Sort Items
        Collections.sort(serialNumberList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareStrings((String) o1, (String) o2);
            }

            public int compareStrings(String thisOne, String another) {
                return thisOne.compareTo(another);
            }
        });
        return serialNumberList;
    }

    /**
     * Joins each distinct, sorted serial number with its sub-asset names in brackets, using commas
     * as separators. Example: serial U1 with sub-locations K and B, and serial U2 with none. The
     * first pass gives U1 (K, B), and the second appends a comma and U2 to give U1 (K, B), U2. An
     * empty task list gives an empty string, which callers use to hide the label.
     */
    private String buildLocationLabel(String scheduleId, List<Task> taskList) {
        LocalDataStore lds = new LocalDataStore();
        String locationName = "";
        String taskPrefix = "";
        for (String serialNumber : getSerialNumbers(taskList)) {
            List<SubLocation> subLocation = lds.getSubLocationsBySerialAndSchedule(context, serialNumber, scheduleId);
            // taskPrefix holds the label built so far, so the new serial can be appended after a
            // comma.
            taskPrefix = locationName;
            locationName = serialNumber;
            if (!TextUtils.isEmpty(taskPrefix)) {
                locationName = taskPrefix + ", " + locationName;
            }
            if (subLocation.size() > 0) {
                for (int j = 0; j < subLocation.size(); j++) {
                    if (j == 0) {
                        locationName = locationName + " (" + subLocation.get(j).getSubAssetName();
                    } else {
                        locationName = locationName + ", " + subLocation.get(j).getSubAssetName();
                    }


                }

                locationName = locationName + ")";
            }
        }
        return locationName;
    }

    /**
     * Passes the schedule id given by the caller and the location name reached through the task's
     * schedule; fromActivity and iscompleted are fixed values.
     */
    private void openTaskSignOff(Task ptask, String pscheduleId) {
        Intent intent = new Intent(context, TaskSignOff.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("scheduleId", pscheduleId);
        intent.putExtra("taskId", ptask.getId());
        intent.putExtra("locationName", ptask.getSchedule().getLocation().getLocationName());
        intent.putExtra("fromActivity", "AssetListActivity");
        intent.putExtra("iscompleted", "1");
        context.startActivity(intent);
    }

    /**
     * Counts rows in the snag table whose parentlocationKeyId equals the given key, using a bound
     * parameter. The statement is closed in finally; on any exception the error is printed and 0
     * is returned.
     */
    public long countSnags(String locationKeyId) {
        long count = 0;
        try {
            SQLiteDatabase database = DBHelper.getInstance(context).getReadableDatabase();

            String query = "select count(*) from snag where parentlocationKeyId=?";
            SQLiteStatement sqLiteStatement = database.compileStatement(query);
            try {
                sqLiteStatement.bindString(1, locationKeyId);
                count = sqLiteStatement.simpleQueryForLong();
            } finally {
                sqLiteStatement.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Starts AddRfiActivity with the given assetStatus, and the location's key id goes in the
     * locationKeyId extra.
     */
    private void openAddRfi(String type, String assetKeyId, String companyId) {
        Intent intent = new Intent(context, AddRfiActivity.class);
        intent.putExtra("assetStatus", type);
        intent.putExtra("companyId", companyId);
        intent.putExtra("locationKeyId", assetKeyId);
        context.startActivity(intent);
    }


    /**
     * Visibility set here is applied once per holder, not on every bind. Submit and the task count
     * start hidden for every role, and only DPH-P also shows the first QA, second QA and CCS
     * buttons.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private RfiDetailBindingBase binding;

        ScheduleViewHolder(RfiDetailBindingBase binding, int viewType, Context context) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.btnSubmit.setVisibility(View.GONE);

            if (AppUtils.getStringPref(context,"role").equalsIgnoreCase("DPH-P")) {
                this.binding.btnFirstQa.setVisibility(View.VISIBLE);
                this.binding.btnSecondQa.setVisibility(View.VISIBLE);
                this.binding.btnCcs.setVisibility(View.VISIBLE);
                this.binding.tvTaskCount.setVisibility(View.GONE);
            }

            this.binding.tvTaskCount.setVisibility(View.GONE);

        }

    }

    /**
     * Holds the binding for the single empty-list row.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private final EmptyTextBinding3 binding;

        public EmptyViewHolder(EmptyTextBinding3 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Creates the material-checklist task off the main thread. onPreExecute shows a loading
     * dialog, doInBackground calls createMomTask, and onPostExecute dismisses the dialog and opens
     * the item list for the new task's schedule id. A null task only dismisses the dialog.
     */
    private class CreateTaskTask extends AsyncTask<Schedule, Void, Task> {

        @Override
        protected Task doInBackground(Schedule... params) {
            return loadTask(params);
        }

        @Override
        protected void onPostExecute(Task task) {
            onTaskCreated(task);
        }

        protected Task loadTask(Schedule... params) {
            Schedule schedule = params[0];
            return createMomTask(schedule);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showWithMessage(context, context.getString(R.string.creating_mom_task));
        }


        protected void onTaskCreated(Task task) {
            super.onPostExecute(task);
            LoadingDialog.dismiss();
            if (task != null) {
                openItemList(task.getScheduleId());
            }
        }

    }


}
