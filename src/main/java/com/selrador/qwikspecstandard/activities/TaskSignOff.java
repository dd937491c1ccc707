/*
 * Signs off one inspection task. The task is loaded from LocalDataStore by the company, schedule
 * and task ids in the intent, and the screen shows observation counts, resolution checkboxes, a
 * response date and time, a comment, a completion percentage and signatures, each shown or hidden
 * by AppConfig's sign-off screen flags. Submitting records an event log and then runs ConfirmTask
 * in the background, which rebuilds every item's result data from its observations, marks the task
 * Confirmed, saves it and its asset, starts a sync and finishes the activity. Optionally,
 * CopyChecklistTask first copies this task's observations to other open tasks of the same type,
 * which can then be confirmed along with it. Signature, photo and video screens are started for
 * results, and onActivityResult stores those results in the fields that the submit paths read.
 */
package com.selrador.qwikspecstandard.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selrador.qwikspecstandard.IdGenerator;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.TaskSelectorAdapter;
import com.selrador.qwikspecstandard.adapters.UnitSelectAdapter;
import com.selrador.qwikspecstandard.binding.FormLayoutBinding;
import com.selrador.qwikspecstandard.callback.ResultListener;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.photoeditor.PhotoEditorActivity;
import com.selrador.qwikspecstandard.utils.LoadingDialog;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.EventLog;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.ObservationStatsModel;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Result;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.State;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ResultListener so that UnitSelectAdapter can report each checkbox toggle by list
 * position through onResult, which writes it into taskLightModels.
 */
public class TaskSignOff extends AppCompatActivity implements ResultListener {

    /**
     * Generated from activity_task_sign_off in onCreate. Every view read or written in this class
     * goes through this binding.
     */
    private FormLayoutBinding binding;
    /**
     * Static, so it outlives the instance and is shared by all instances. Both submit paths assign
     * it the confirmed task's id just before ConfirmTask starts.
     */
    public static String confirmedTaskId;
    /**
     * Filled from intent extras by readIntentExtras. companyId and scheduleId joined as
     * "companyId-scheduleId" form the key passed to findTasksByScheduleAndStatus, and all four are
     * passed to every recorded event.
     */
    private String companyId, scheduleId, taskId, locationName;
    private Task task;
    /**
     * The other open tasks of the same task type, built by loadChecklistTasks and shown in the
     * recycler. The adapter's toggles set each model's checked status, and the buttonSeven handler
     * reads it.
     */
    private List<TaskLightModel> taskLightModels;
    /**
     * Keyed by the raw task name, or by serial_typeName_createdDate when a task has no name, so
     * that unnamed tasks of the same asset and type stay apart when their created dates differ.
     */
    private HashMap tasksByName;
    private List<Task> allTasks;
    /**
     * -1 means no resolution is chosen, and both submit checks refuse it. checkBoxOne sets 1,
     * checkBoxFour sets 0, and checkBoxTwo and checkBoxThree set 2. loadTask sets 2 for a parallel
     * task, and confirmTaskChecklists forces 1 when a last-task box is ticked. The value is stored
     * on the task as its sign-off string.
     */
    public int signOffResolution = -1;
    /**
     * Copied from checkBoxSix and checkBoxFive inside confirmTaskChecklists. If either is true,
     * the saved task is marked as the last task.
     */
    private boolean isLastTaskChecked, isLastTaskAltChecked;

    /**
     * Set from the newest file in the app folder after a request-200 video capture. videoPath
     * feeds the preview screen and the handover log's "video" entry.
     */
    private String capturedVideoPath, videoPath;

    /**
     * Set to true only after both handover event logs are recorded in submitHandover.
     */
    public boolean confirmedViaHandover = false;
    /**
     * handoverImagePath is the edited photo from request 150. customerSignature comes from request
     * 1, and inspectorSignature from request 9212, which submitHandover sends with the inspector
     * log.
     */
    private String handoverImagePath, customerSignature, inspectorSignature;
    /**
     * A null value means that signature has not been captured. The submit checks test these fields
     * against null, and onSubmitClicked sets inspectorSignaturePath to "" when the signature is
     * not mandatory, so that check passes without a drawing.
     */
    public String inspectorSignaturePath, customerSignaturePath, qaSignaturePath;
    Schedule schedule;
    /**
     * Reset to "Pass" for each task that is confirmed, and changed to the failing result text by
     * a failing observation of that task.
     */
    private String taskResult = "Pass";
    /**
     * Rebuilt by the buttonSeven handler from the checked models. buildSignOffSummary,
     * copyObservationsToTasks and showSubmitAllDialog read it, and showCloneTaskDialog uses it to
     * filter the list it shows.
     */
    private List<TaskLightModel> checkedTasks = new ArrayList<>();
    /**
     * Null until showSubmitAllDialog creates a fresh list, which TaskSelectorAdapter fills.
     * submitSignOff(true), ConfirmTask and its progress text iterate it.
     */
    private ArrayList<TaskLightModel> selectedTasks;
    /**
     * Set by request 2 and request 1000 to the same path as inspectorSignaturePath. submitHandover
     * sends it as the handover log's signaturePath, where an unset value is written as the text
     * "null".
     */
    private String qaSignature;
    /**
     * Set by loadTask from the task type name, and read in onCreate to pick the handover
     * certificate labels.
     */
    private String taskTypeName = "";

    /**
     * The file that PhotoEditorActivity writes into. It is saved and restored through the instance
     * state, because the request-150 result reads it and the activity may have been recreated
     * while the editor was open.
     */
    private File editedImageFile = null;

    private final String[] signOffOptions = {"Inspector Signoff", "Customer SignOff"};

    /**
     * The response time that is sent as millis in the sign-off model. setDefaultDateTime, both
     * pickers and the quick-day buttons update it. The date picker keeps its hour and minute, and
     * the time picker keeps its date.
     */
    private Calendar responseCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_task_sign_off);
        // Restores the editor's output file before anything else, so that a request-150 result
        // delivered after recreation still finds it.
        if (savedInstanceState != null) {
            String edited = savedInstanceState.getString("editedFile");
            if (edited != null) {
                editedImageFile = new File(edited);
            }
        }
        readIntentExtras();

        schedule = new LocalDataStore().getSchedule(this, scheduleId, companyId);

        setActionBarTitle(getString(R.string.inspection_sign_off).toUpperCase());
        loadTask();
        setSubtitleFromAsset();
        setupHeaderActions();
        setupRecyclerLayout();
        loadChecklistTasks();
        setupChecklistAdapter();
        loadSummaryCounts();
        loadTask();

        if(AppConfig.load(this).getTaskSignoffScreen().isResponseTimeVisible(this)) {
            binding.textViewSix.setVisibility(View.VISIBLE);
            binding.linearLayoutSix.setVisibility(View.VISIBLE);
            binding.linearLayoutFive.setVisibility(View.VISIBLE);
        }
        else {
            binding.textViewSix.setVisibility(View.GONE);
            binding.linearLayoutSix.setVisibility(View.GONE);
            binding.linearLayoutFive.setVisibility(View.GONE);
        }

        if(AppConfig.load(this).getTaskSignoffScreen().isCommentVisible(this))
            binding.editTextOne.setVisibility(View.VISIBLE);
        else
            binding.editTextOne.setVisibility(View.GONE);

        // The percentage field is shown only for a parallel task. For other tasks with this flag
        // on, the visibility from the layout is left unchanged.
        if( AppConfig.load(this).getTaskSignoffScreen().isPercentageCompletionVisible(this) ) {
            if(task != null && task.isParallelTask())
                binding.editTextSix.setVisibility(View.VISIBLE);
        } else
            binding.editTextSix.setVisibility(View.GONE);

        if(AppConfig.load(this).getTaskSignoffScreen().isSignatureVisible(this)) binding.optionalSectionLayout.setVisibility(View.VISIBLE);
        else binding.optionalSectionLayout.setVisibility(View.GONE);


        // CUSTOMER-HO and KEY-HO show relativeLayoutThree with their own certificate and handover
        // texts. Any other type name, or an empty one, hides it.
        if (!TextUtils.isEmpty(taskTypeName)) {
            switch (taskTypeName) {
                case "CUSTOMER-HO":
                    binding.textViewTen.setText(getResources().getString(R.string.inspector_certificate));
                    binding.relativeLayoutThree.setVisibility(View.VISIBLE);
                    binding.textViewFour.setText(getResources().getString(R.string.customer_certificate));
                    binding.textViewEight.setText(R.string.customer_handover);
                    break;
                case "KEY-HO":
                    binding.textViewTen.setText(getResources().getString(R.string.inspector_certificateKey));
                    binding.relativeLayoutThree.setVisibility(View.VISIBLE);
                    binding.textViewFour.setText(getResources().getString(R.string.customer_certificate_key));
                    binding.textViewEight.setText(R.string.key_handover);
                    break;
                default:
                    binding.relativeLayoutThree.setVisibility(View.GONE);
                    break;
            }
        } else {
            binding.relativeLayoutThree.setVisibility(View.GONE);
        }

        bindClickListeners();

        setDefaultDateTime();

        // The field is filled only when the stored percentage is positive. An empty field is read
        // as 0 by onSubmitClicked, which must not be lower than the stored value.
        if(task.getCompletionPercent() > 0) {
            String percent = "" + task.getCompletionPercent();
            binding.editTextSix.setText(percent);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editedImageFile != null) {
            outState.putString("editedFile", editedImageFile.getAbsolutePath());
        }
    }

    private void setActionBarTitle(String title) {
        binding.toolbar.setTitle(title);
    }

    /**
     * Shows the asset's serial number as the toolbar subtitle when the task and its asset exist.
     */
    private void setSubtitleFromAsset() {
        if(task != null && task.getAsset() != null) {
            binding.toolbar.setSubtitle(task.getAsset().getSerialNumber());
        }
    }

    private void setupRecyclerLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The adapter is set only when there are other same-type tasks. Otherwise the recycler has no
     * adapter, and onResult is never called.
     */
    private void setupChecklistAdapter() {

        if(taskLightModels != null && taskLightModels.size() > 0) {
            UnitSelectAdapter unitSelectAdapter = new UnitSelectAdapter(this, taskLightModels, this);
            binding.recyclerView.setAdapter(unitSelectAdapter);
        }

    }

    @Override
    public void onResult(boolean res, int position) {
        if(taskLightModels != null && taskLightModels.size() > 0) {
            taskLightModels.get(position).setCheckedStatus(res);
        }
    }

    private void loadSummaryCounts() {

        LocalDataStore localDataStore = new LocalDataStore();
        final long openIssues = localDataStore.findOpenObservationsByTypeAndTask(this, 9, task.getKeyId()).size();
        binding.textViewFourteen.setText(getString(R.string.there_are_active_issues, String.valueOf(openIssues)));

        long todoLeft = 0;

        if(AppConfig.load(this).getTaskSignoffScreen().isShowStatsVisible(this)) {
            binding.textViewTwenty.setVisibility(View.VISIBLE);
            binding.linearLayoutTen.setVisibility(View.VISIBLE);

            // The result strings passed must match what the store keeps for each observation. Each
            // count is a separate query.
            long pass = localDataStore.countObservationsByTaskAndResult(this, taskId, "PASS");
            long fail = localDataStore.countObservationsByTaskAndResult(this, taskId, "FAIL");
            long na = localDataStore.countObservationsByTaskAndResult(this, taskId, "N/A");

            todoLeft = localDataStore.countUneditedItemsForTask(this, taskId);

            binding.textViewFifteen.setText("Pass " + pass);
            binding.textViewSeven.setText("Fail " + fail);
            binding.textViewThirteen.setText("NA " + na);
            binding.textViewTwentyOne.setText("ToDo " + todoLeft);
        }

        loadStateBadges();

        updateActionVisibility(todoLeft);

    }

    /**
     * Builds one red chip per status, from observation stats grouped by the asset's key id. Old
     * chips are removed first, so a repeated call does not duplicate them. An empty list hides the
     * chip row and its heading.
     */
    private void loadStateBadges() {
        LocalDataStore localDataStore = new LocalDataStore();
        Task loadTask = localDataStore.getTaskById(this, taskId);
        List<ObservationStatsModel> list = localDataStore.getObservationStatsByLocation(this, loadTask.getAsset().getKeyId());
        binding.linearLayoutNine.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            addStatusChip(list.get(i).getCount(), list.get(i).getStatus(), binding.linearLayoutNine, i);

        }
        if (list.size() <= 0) {
            binding.linearLayoutNine.setVisibility(View.GONE);
            binding.textViewNineteen.setVisibility(View.GONE);
        }
    }

    /**
     * The chip text is the status followed by a space and the count. A null count leaves just the
     * status and the space, for example "Open ".
     */
    private void addStatusChip(Integer value, String status, LinearLayout container, int index) {
        AppCompatTextView textView = new AppCompatTextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setPadding(
                (int) getResources().getDimension(R.dimen.dp_4),
                (int) getResources().getDimension(R.dimen.dp_4),
                (int) getResources().getDimension(R.dimen.dp_4),
                (int) getResources().getDimension(R.dimen.dp_4));
        // The margin is set on the params object after it was attached to the view, and the view
        // keeps that same object, so the margin still applies when the chip is added.
        params.rightMargin = (int) getResources().getDimension(R.dimen.dp_8);
        textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_cr_5_red));
        textView.setText("" + status + " " + (value != null ? value : ""));
        container.addView(textView);
    }

    /**
     * This method only makes checkboxes visible and never hides them. While any item is still
     * unedited, only Hold can appear. Once none remain, Hold, Accept and Reject each appear by
     * their own flag, and the fail count leads to the same three checks either way.
     */
    private void updateActionVisibility(long todoLeft) {
        LocalDataStore localDataStore = new LocalDataStore();
        long failCount = localDataStore.countObservationsByTaskAndResult(this, taskId, "FAIL");

       if (todoLeft > 0) {
            if(AppConfig.load(this).getTaskSignoffScreen().isHoldCheckboxVisible(this))
                binding.checkBoxTwo.setVisibility(View.VISIBLE);
        } else {
            if (failCount > 0) {
                if(AppConfig.load(this).getTaskSignoffScreen().isHoldCheckboxVisible(this))
                    binding.checkBoxTwo.setVisibility(View.VISIBLE);
                if(AppConfig.load(this).getTaskSignoffScreen().isAcceptCheckboxVisible(this))
                    binding.checkBoxOne.setVisibility(View.VISIBLE);
                if(AppConfig.load(this).getTaskSignoffScreen().isRejectCheckboxVisible(this))
                    binding.checkBoxFour.setVisibility(View.VISIBLE);
            } else {
                if(AppConfig.load(this).getTaskSignoffScreen().isHoldCheckboxVisible(this))
                    binding.checkBoxTwo.setVisibility(View.VISIBLE);
                if(AppConfig.load(this).getTaskSignoffScreen().isAcceptCheckboxVisible(this))
                    binding.checkBoxOne.setVisibility(View.VISIBLE);
                if(AppConfig.load(this).getTaskSignoffScreen().isRejectCheckboxVisible(this))
                    binding.checkBoxFour.setVisibility(View.VISIBLE);
            }
        }

       // The resolution label follows its own flag, independent of which checkboxes were shown.
       if(AppConfig.load(this).getTaskSignoffScreen().isResolutionTextLabelVisible(this))
           binding.textViewSeventeen.setVisibility(View.VISIBLE);
       else
           binding.textViewSeventeen.setVisibility(View.GONE);
    }

    /**
     * The heading shows the task name cut at "_": three parts keep the first two, for example
     * "U1_B2_77" becomes "U1_B2", and any other count keeps only the first, for example "U1_77"
     * becomes "U1". It then builds taskLightModels from the open tasks of the schedule that match
     * this task's type name, ignoring case. If there are no open tasks, it switches to the summary
     * panel.
     */
    private void loadChecklistTasks() {

        String[] taskName = task.getTaskName().split("_");
        String displayTaskName;
        if (taskName.length == 3)
            displayTaskName = taskName[0] + "_" + taskName[1] ;
        else
            displayTaskName = taskName[0];

        binding.headingTextView.setText("" + displayTaskName);
        List<Task> tasks = new LocalDataStore().findTasksByScheduleAndStatus(this,
                companyId + "-" + scheduleId, "Open");
        allTasks = new LocalDataStore().getTasks(this, scheduleId, companyId);

        tasksByName = new HashMap();
        taskLightModels = new ArrayList<>();
        // When the only open task is this one, the loop adds nothing, so the list stays empty
        // without the summary panel being shown.
        if (tasks != null && tasks.size() >= 1) {
            for (Task task : tasks) {
                // The current task is matched by key id, so it never appears among the tasks to
                // copy to.
                if (!task.getKeyId().equalsIgnoreCase(this.task.getKeyId())) {
                    // load tasks with same task type as the current task
                    if (task.getTaskType() != null && task.getTaskType().getName() != null) {
                        if (this.task != null && this.task.getTaskType() != null && this.task.getTaskType().getName() != null) {
                            if (this.task.getTaskType().getName().equalsIgnoreCase(task.getTaskType().getName())) {
                                TaskLightModel taskLightModel = new TaskLightModel();
                                taskLightModel.setKeyId(task.getKeyId());

                                if(!TextUtils.isEmpty(task.getTaskName())) {
                                    // The last "_" segment is dropped, and the rest is rebuilt
                                    // with the type name. For example, "U1_B2_X_9" becomes
                                    // "U1_B2_X", which splits into three parts and gives "U1_B2_"
                                    // plus the type name. The prefix is shorter than the full
                                    // name, so the contains test is false and the rebuild runs.
                                    if(task.getTaskName().lastIndexOf("_") != -1) {
                                        String generatedTaskName = task.getTaskName().substring(0, task.getTaskName().lastIndexOf("_"));
                                        if(!generatedTaskName.contains(task.getTaskName())) {
                                            try {
                                                String[] tName = generatedTaskName.split("_");
                                                if (tName.length == 3)
                                                    generatedTaskName = tName[0] + "_" + tName[1] + "_" + task.getTaskType().getName();
                                                else
                                                    generatedTaskName = tName[0] + "_" + task.getTaskType().getName();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        taskLightModel.setTaskName(generatedTaskName);
                                        taskLightModels.add(taskLightModel);
                                    } else {
                                        taskLightModel.setTaskName(task.getTaskName());
                                        taskLightModels.add(taskLightModel);
                                    }
                                    tasksByName.put(task.getTaskName(), task);
                                } else {
                                    // A task with no name is shown as serial_typeName. Its map key
                                    // adds the created date.
                                    String generatedTaskName = task.getAsset().getSerialNumber() + "_" + task.getTaskTypeName();
                                    String taskNameKey = task.getAsset().getSerialNumber() + "_" + task.getTaskTypeName() + "_" + task.getCreatedDate();
                                    taskLightModel.setTaskName(generatedTaskName);
                                    taskLightModels.add(taskLightModel);
                                    tasksByName.put(taskNameKey, task);
                                }
                            }
                        }
                    }
                }

            }
        }
        else {
            // Summary mode: the heading lists this task. The copy list is hidden, and the sign-off
            // panel is shown.
            binding.headingTextView.setText(buildSignOffSummary());
            binding.relativeLayoutOne.setVisibility(View.GONE);
            binding.linearLayoutTwelve.setVisibility(View.VISIBLE);
            setActionBarTitle(getString(R.string.inspection_sign_off).toUpperCase());
            setSubtitleFromAsset();
        }
    }

    /**
     * Reads the task through the store, using the ids from the intent. lastStateView depends on
     * checkBoxOne's visibility at the time of the call, which is why onCreate calls this method
     * twice. A parallel task with at least one state for the stored "role" preference gets
     * resolution 2 with all resolution checkboxes hidden, and the percentage section and issue
     * count are shown.
     */
    private void loadTask() {
        task = new LocalDataStore().findTask(this,
                companyId, scheduleId, taskId);
        if (task != null) {

            if (task != null && task.getTaskType() != null) {
                taskTypeName = task.getTaskType().getName();
            }
            if (task.isLastState() && binding.checkBoxOne.getVisibility() == View.VISIBLE) {
                binding.lastStateView.setVisibility(View.VISIBLE);
            } else {
                binding.lastStateView.setVisibility(View.GONE);
            }

            String currentRole = AppUtils.getStringPref(this, "role");
            List<State> states = new LocalDataStore().getStatesByKeyIdAndDesignation(this, task.getStateKeyId(), currentRole);
            if (task.isParallelTask() && states != null && states.size() > 0) {
                binding.relativeLayoutEight.setVisibility(View.VISIBLE);
                binding.textViewFourteen.setVisibility(View.VISIBLE);
                signOffResolution = 2;
                binding.checkBoxOne.setVisibility(View.GONE);
                binding.checkBoxFour.setVisibility(View.GONE);
                binding.checkBoxTwo.setVisibility(View.GONE);
            } else {
                binding.relativeLayoutEight.setVisibility(View.GONE);
                binding.textViewFourteen.setVisibility(View.GONE);
            }
        }
    }

    private void readIntentExtras() {
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        taskId = getIntent().getStringExtra("taskId");
        locationName = getIntent().getStringExtra("locationName");
    }

    /**
     * Sets up the toolbar: back finishes the activity, and imageButtonOne opens the video preview.
     * On a fresh start the signature path fields are still null, so their preview images stay
     * hidden.
     */
    private void setupHeaderActions() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        binding.imageButtonOne.setOnClickListener(this::openVideoPreview);

        if(inspectorSignaturePath != null) {
            binding.imageViewFour.setVisibility(View.VISIBLE);
            binding.imageViewFour.setImageURI(Uri.parse(inspectorSignaturePath));
        }
        if(qaSignaturePath != null) {
            binding.imageViewSix.setVisibility(View.VISIBLE);
            binding.imageViewSix.setImageURI(Uri.parse(qaSignaturePath));
        }
        if(customerSignaturePath != null) {
            binding.imageViewThree.setVisibility(View.VISIBLE);
            binding.imageViewThree.setImageURI(Uri.parse(customerSignaturePath));
        }

        List<Task> tasks = new LocalDataStore().findTasksByScheduleAndStatus(this,
                companyId + "-" + scheduleId, "Open");
        if(tasks != null && tasks.size() > 0) {
            // only the first task is checked
            Iterator<Task> iterator = tasks.iterator();
            if(iterator.hasNext()) {
                Task task = iterator.next();
                if(task.getId().equalsIgnoreCase(taskId)) {
                    tasks.remove(task);
                }
            }
        }
    }

    private void onNavigationClicked(View view) {
        finish();
    }

    /**
     * Opens the preview screen in video mode with videoPath, which is null until a video capture
     * has returned.
     */
    private void openVideoPreview(View view) {
        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("path", videoPath);
        intent.putExtra("video", true);
        startActivity(intent);
    }

    private void bindClickListeners() {

        // Collects the checked models into a new checkedTasks list. If any are checked,
        // CopyChecklistTask copies observations and then opens the submit-all dialog, and the
        // summary text is updated right away. If none are checked, only this task is submitted.
        binding.buttonSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkedTasks = new ArrayList<>();
                if(taskLightModels != null && taskLightModels.size() > 0) {
                    for(int i = 0; i < taskLightModels.size();i++) {
                        if(taskLightModels.get(i).isCheckedStatus())
                            checkedTasks.add(taskLightModels.get(i));
                    }
                }
                if(checkedTasks.size() > 0) {
                    new CopyChecklistTask().execute();
                    binding.textViewTwo.setText(buildSignOffSummary());
                }
                else
                    submitSignOff(false);
            }
        });

        binding.buttonTwo.setOnClickListener(this::onQaSignatureClicked);
        binding.buttonOne.setOnClickListener(this::onInspectorSignatureClicked);
        binding.imageViewThree.setOnClickListener(TaskSignOff::doNothing);
        // The checkboxes behave like radio buttons: ticking one clears the others that conflict
        // with it, and unticking sets the resolution back to -1.
        binding.checkBoxOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkBoxFour.setChecked(false);
                binding.checkBoxTwo.setChecked(false);
                binding.checkBoxThree.setChecked(false);
                if(binding.checkBoxOne.isChecked()) signOffResolution = 1;
                else signOffResolution = -1;
            }
        });
        binding.checkBoxFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkBoxOne.setChecked(false);
                binding.checkBoxTwo.setChecked(false);
                binding.checkBoxThree.setChecked(false);
                if(binding.checkBoxFour.isChecked()) signOffResolution = 0;
                else signOffResolution = -1;
            }
        });
        // checkBoxTwo and checkBoxThree both mean resolution 2. They clear Accept and Reject but
        // not each other.
        binding.checkBoxTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkBoxOne.setChecked(false);
                binding.checkBoxFour.setChecked(false);
                if(binding.checkBoxTwo.isChecked()) signOffResolution = 2;
                else signOffResolution = -1;
            }
        });
        binding.checkBoxThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.checkBoxOne.setChecked(false);
                binding.checkBoxFour.setChecked(false);
                if(binding.checkBoxThree.isChecked()) signOffResolution = 2;
                else signOffResolution = -1;
            }
        });


        binding.buttonThree.setOnClickListener(this::onCustomerSignatureClicked);
        binding.imageButtonTwo.setOnClickListener(this::onCaptureImageClicked);
        binding.buttonFour.setOnClickListener(this::onPickImageClicked);
        binding.imageViewEight.setOnClickListener(this::onRecordVideoClicked);
        binding.imageViewSeven.setOnClickListener(this::onCopyChecklistClicked);

        binding.submitButton.setOnClickListener(this::onSubmitClicked);

        // The dialog opens on today, and the chosen date is written as dd-MM-yyyy. For example,
        // day 5 with monthOfYear 2 gives "05-03-" followed by the four-digit year, because months
        // are zero-based.
        binding.linearLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(TaskSignOff.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                DecimalFormat timeFormat = new DecimalFormat("00");

                                String date = "" + timeFormat.format(Double.valueOf(dayOfMonth)) +
                                        "-" + timeFormat.format(Double.valueOf(monthOfYear + 1)) +
                                        "-" + timeFormat.format(Double.valueOf(year));
                                binding.editTextNine.setText(date);

                                Calendar cal = Calendar.getInstance();

                                // Only the day-of-month numbers are compared. Picking today plus
                                // 1, 2 or 3 disables the matching quick button (One, Three or
                                // Two), and any other day enables all three. A date in the next
                                // month never equals today's day number plus an offset, so all
                                // three stay enabled for it.
                                if (cal.get(Calendar.DAY_OF_MONTH) + 1 == dayOfMonth) {
                                    binding.actionButtonOne.setEnabled(false);
                                    binding.actionButtonThree.setEnabled(true);
                                    binding.actionButtonTwo.setEnabled(true);
                                } else if ((cal.get(Calendar.DAY_OF_MONTH) + 2 == (dayOfMonth))) {
                                    binding.actionButtonOne.setEnabled(true);
                                    binding.actionButtonThree.setEnabled(false);
                                    binding.actionButtonTwo.setEnabled(true);
                                } else if ((cal.get(Calendar.DAY_OF_MONTH)+ 3 == dayOfMonth)) {
                                    binding.actionButtonOne.setEnabled(true);
                                    binding.actionButtonThree.setEnabled(true);
                                    binding.actionButtonTwo.setEnabled(false);
                                } else {
                                    binding.actionButtonOne.setEnabled(true);
                                    binding.actionButtonThree.setEnabled(true);
                                    binding.actionButtonTwo.setEnabled(true);
                                }

                                // Picking a date keeps the stored time, which the time label
                                // shows.
                                responseCalendar.set(year, monthOfYear, dayOfMonth,
                                        responseCalendar.get(Calendar.HOUR_OF_DAY),
                                        responseCalendar.get(Calendar.MINUTE), 0);
                            }
                        }, mYear, mMonth, mDay);
                // The minimum is now minus one second, so today can still be picked but earlier
                // days cannot.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        // Opens a 12-hour time dialog on the current time. The choice updates responseCalendar and
        // writes a padded 12-hour label. For example, 13:05 gives HOUR 1 and PM, so "01:05 PM",
        // and 0:30 gives HOUR 0, which is shown as "12:30 AM".
        binding.linearLayoutEleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int mHour = cal.get(Calendar.HOUR_OF_DAY);
                int mMinute = cal.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(TaskSignOff.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                responseCalendar.set(responseCalendar.get(Calendar.YEAR),
                                        responseCalendar.get(Calendar.MONTH),
                                        responseCalendar.get(Calendar.DAY_OF_MONTH),
                                        hourOfDay,
                                        minute,
                                        0);

                                String am_pm = "";

                                Calendar c = Calendar.getInstance();
                                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                c.set(Calendar.MINUTE, minute);

                                if (c.get(Calendar.AM_PM) == Calendar.AM)
                                    am_pm = "AM";
                                else if (c.get(Calendar.AM_PM) == Calendar.PM)
                                    am_pm = "PM";

                                String strHrsToShow = null;
                                if (c.get(Calendar.HOUR) == 0) {
                                    strHrsToShow = "12";
                                } else {
                                    strHrsToShow = c.get(Calendar.HOUR) + "";
                                }

                                DecimalFormat timeFormat = new DecimalFormat("00");
                                String time = timeFormat.format(Double.valueOf(strHrsToShow)) + ":" +
                                        timeFormat.format(Double.valueOf(c.get(Calendar.MINUTE))) + " " + am_pm;
                                binding.labelTextTwo.setText(time);
                            }
                        }, mHour, mMinute, false);
                timePickerDialog.show();
            }
        });

        // Request 1000 returns a signature path. onActivityResult stores it in both qaSignature
        // and inspectorSignaturePath and shows it in imageViewFive.
        binding.buttonFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskSignOff.this, SignatureActivity.class);
                startActivityForResult(intent, 1000);
            }
        });

        // The quick buttons set the response to now plus 1 (One), 2 (Three) or 3 (Two) days,
        // replacing both the date and the time labels with that moment. The pressed button is
        // disabled, and the other two are enabled.
        binding.actionButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setResponseDateByDays(1);

                binding.actionButtonOne.setEnabled(false);
                binding.actionButtonThree.setEnabled(true);
                binding.actionButtonTwo.setEnabled(true);
            }
        });

        binding.actionButtonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setResponseDateByDays(2);
                binding.actionButtonOne.setEnabled(true);
                binding.actionButtonThree.setEnabled(false);
                binding.actionButtonTwo.setEnabled(true);
            }
        });

        binding.actionButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setResponseDateByDays(3);
                binding.actionButtonOne.setEnabled(true);
                binding.actionButtonThree.setEnabled(true);
                binding.actionButtonTwo.setEnabled(false);
            }
        });

        binding.buttonSix.setOnClickListener(this::showCopyToOtherTasks);
    }

    /**
     * Request 9212 is handled in onActivityResult, where the returned path becomes both
     * qaSignaturePath and inspectorSignature.
     */
    private void onQaSignatureClicked(View view) {
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, 9212);
    }

    /**
     * Request 2 is handled in onActivityResult.
     */
    private void onInspectorSignatureClicked(View view) {
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Request 1 is handled in onActivityResult.
     */
    private void onCustomerSignatureClicked(View view) {
        Intent intent = new Intent(this, SignatureActivity.class);
        startActivityForResult(intent, 1);
    }

    private void onCaptureImageClicked(View view) {
        launchImageCapture();
    }

    private void onPickImageClicked(View view) {
        pickImageFromGallery();
    }

    private void onRecordVideoClicked(View view) {
        launchVideoCapture();
    }

    private void onCopyChecklistClicked(View view) {
        showCopyChecklistWarning();
    }

    /**
     * Two modes, chosen by the confirm flag. In confirm mode, the percentage text is parsed with
     * Integer.parseInt, so it must hold only digits when it is not empty. A valid entry goes to a
     * confirmation dialog for its resolution or straight to submitSignOff. In handover mode,
     * names, resolution and both signatures are required before submitHandover runs.
     */
    private void onSubmitClicked(View view) {

        if(AppConfig.load(this).getTaskSignoffScreen().isConfirmVisible(this)) {
            int completionPercentage = 0;
            if(binding.editTextSix.getText().length() > 0)
                completionPercentage = Integer.parseInt(binding.editTextSix.getText().toString());

            int oldPercent = 0;
            if(task.getCompletionPercent() > 0)
                oldPercent = task.getCompletionPercent();

            // When the signature is optional, an empty path stands for "no signature" so that the
            // null check below passes.
            if(!AppConfig.load(this).getTaskSignoffScreen().isSignatureMandatory(this)) {
                if (inspectorSignaturePath == null) inspectorSignaturePath = "";
            }
            // All conditions must hold: a signature path, non-empty time and date labels, a chosen
            // resolution, and a percentage between the stored value and 100. For example, with a
            // stored value of 40, clearing the field reads as 0, and the percentage toast is
            // shown.
            if (inspectorSignaturePath != null && binding.labelTextTwo.getText().toString().length() > 0
                    && binding.editTextNine.getText().toString().length() > 0 && signOffResolution > -1
                    && completionPercentage >= oldPercent && completionPercentage <= 100) {
                // Hold and Accept ask for confirmation only on tasks that are not parallel. A
                // parallel task with resolution 2 falls through to the copy dialog or a direct
                // submit. Reject always asks.
                if (signOffResolution == 2 && !task.isParallelTask()) {
                    showSubmitWithHoldDialog();
                } else if(signOffResolution == 1 && !task.isParallelTask()) {
                    showSubmitWithAcceptDialog();
                } else if(signOffResolution == 0) {
                    showSubmitWithRejectDialog();
                } else if(taskLightModels.size() > 0 && AppConfig.load(this).getTaskSignoffScreen().isCloneVisible(this)) {
                    showCopyChecklistDialog();
                } else {
                    submitSignOff(false);
                }
            } else {
                // Only the first failing condition is reported, checked in this order.
                if (signOffResolution <= -1)
                    Toast.makeText(this, getString(R.string.please_select_resolution), Toast.LENGTH_LONG).show();
                else if (binding.editTextNine.getText().toString().length() <= 0)
                    Toast.makeText(this, "Please select date", Toast.LENGTH_LONG).show();
                else if (binding.labelTextTwo.getText().toString().length() <= 0)
                    Toast.makeText(this, "Please select time", Toast.LENGTH_LONG).show();
                else if (inspectorSignaturePath == null)
                    Toast.makeText(this, "Please add Signature", Toast.LENGTH_LONG).show();
                else if (completionPercentage < oldPercent)
                    Toast.makeText(this, "Please enter Percentage completion greater than old value.", Toast.LENGTH_LONG).show();
                else if (completionPercentage > 100)
                    Toast.makeText(this, "Percentage completion cannot be more than 100.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Every missing field is reported in one alert. Each line after the first starts with
            // a newline, so the text starts with a newline when the resolution is set.
            if (inspectorSignaturePath != null && signOffResolution > -1 && qaSignaturePath != null
                    && binding.editTextEleven.getText().length() > 0  && binding.editTextFive.getText().length() > 0) {
                submitHandover();
            } else {
                String s = "";
                if (signOffResolution < 0)
                    s += "Please Select Handover acceptance";
                if (TextUtils.isEmpty(binding.editTextFive.getText()))
                    s += "\nPlease add  inspector name";
                if (inspectorSignaturePath == null)
                    s += "\nPlease add Inspector Signature";
                if (binding.editTextEleven.getText().length() < 1)
                    s += "\nPlease add QA name";
                if (qaSignaturePath == null)
                    s += "\nPlease add QA Signature";

                AppUtils.showAlertDialog(this, "Missing files", s);
            }
        }
    }

    /**
     * Shows the copy-to-other-tasks list in place of the sign-off panel and retitles the toolbar.
     */
    private void showCopyToOtherTasks(View view) {
        binding.relativeLayoutOne.setVisibility(View.VISIBLE);
        binding.linearLayoutTwelve.setVisibility(View.GONE);
        setActionBarTitle(getString(R.string.copy_to_other_tasks));
    }

    /**
     * Yes goes to the copy-checklist dialog when other same-type tasks exist and cloning is
     * enabled, and otherwise submits only this task. Cancel just dismisses the dialog.
     */
    private void showSubmitWithHoldDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.do_you_want_to_submit_with_hold)
                .setTitle(R.string.alert);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(taskLightModels.size() > 0 && AppConfig.load(TaskSignOff.this).getTaskSignoffScreen().isCloneVisible(TaskSignOff.this))
                    showCopyChecklistDialog();
                else
                    submitSignOff(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, TaskSignOff::dismissHoldDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void dismissHoldDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Same flow as the hold dialog, with the accept message.
     */
    private void showSubmitWithAcceptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.do_you_want_to_submit_with_accept)
                .setTitle(R.string.alert);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(taskLightModels.size() > 0 && AppConfig.load(TaskSignOff.this).getTaskSignoffScreen().isCloneVisible(TaskSignOff.this))
                    showCopyChecklistDialog();
                else
                    submitSignOff(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, TaskSignOff::dismissAcceptDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void dismissAcceptDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Same flow as the hold dialog, with the reject message.
     */
    private void showSubmitWithRejectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.do_you_want_to_submit_with_reject)
                .setTitle(R.string.alert);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(taskLightModels.size() > 0 && AppConfig.load(TaskSignOff.this).getTaskSignoffScreen().isCloneVisible(TaskSignOff.this))
                    showCopyChecklistDialog();
                else
                    submitSignOff(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, TaskSignOff::dismissRejectDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void dismissRejectDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Yes only switches to the copy list, where buttonSeven later drives the copy and the submit.
     * Skip submits this task alone, and Cancel dismisses the dialog.
     */
    private void showCopyChecklistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.copy_check_list_to_other_unit)
                .setTitle(R.string.alert);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                binding.linearLayoutTwelve.setVisibility(View.GONE);
                binding.relativeLayoutOne.setVisibility(View.VISIBLE);
                setActionBarTitle(getString(R.string.copy_to_other_tasks).toUpperCase());
            }
        });
        builder.setNeutralButton(R.string.skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitSignOff(false);
            }
        });
        builder.setNegativeButton(R.string.cancel, TaskSignOff::dismissCopyDialog);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void dismissCopyDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Builds a comma-separated list headed by this task, each name cut to its first one or two "_"
     * segments followed by the type name. For example, "U1_B2_7" becomes "U1_B2_<type>". Checked
     * tasks that can no longer be loaded are left out. As a side effect, buttonSix is shown only
     * while other same-type tasks exist.
     */
    private String buildSignOffSummary() {
        String[] taskName = task.getTaskName().split("_");
        String displayTaskName;
        if (taskName.length == 3)
            displayTaskName = taskName[0] + "_" + taskName[1] + "_" + task.getTaskType().getName();
        else
            displayTaskName = taskName[0] + "_" + task.getTaskType().getName();

        String summary = "" + displayTaskName;
        if(checkedTasks != null && checkedTasks.size() > 0) {
            for(int i = 0; i < checkedTasks.size();i++) {
                if(checkedTasks.get(i).isCheckedStatus()) {
                    Task t = new LocalDataStore().getTask(this, checkedTasks.get(i).getKeyId());
                    if(t != null) {
                        String[] tName = t.getTaskName().split("_");
                        String fullTaskName;
                        if (tName.length == 3)
                            fullTaskName = tName[0] + "_" + tName[1] + "_" + t.getTaskType().getName();
                        else
                            fullTaskName = tName[0] + "_" + t.getTaskType().getName();

                        summary += ", " + fullTaskName;
                    }
                }
            }
        }
        if(taskLightModels != null && taskLightModels.size() > 0)
            binding.buttonSix.setVisibility(View.VISIBLE);
        else
            binding.buttonSix.setVisibility(View.GONE);
        return summary;
    }

    /**
     * Snagging tasks, matched by acronym code ignoring case, get a date label two days ahead with
     * the +2 button disabled. Every task gets a time label of now plus one hour in 12-hour form.
     * For example, 23:30 becomes "12:30 AM". responseCalendar is set from that same
     * now-plus-one-hour instant.
     */
    private void setDefaultDateTime() {
        Calendar cal = Calendar.getInstance();

        if ("snagging".equalsIgnoreCase(task.getTaskType().getAcronymCode())) {
            cal.setTimeInMillis(System.currentTimeMillis() + 2 * 24 * 60 * 60 * 1000L);
            binding.actionButtonOne.setEnabled(true);
            binding.actionButtonThree.setEnabled(false);
            binding.actionButtonTwo.setEnabled(true);
        }

        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);

        DecimalFormat timeFormat = new DecimalFormat("00");
        String date = "" + timeFormat.format(Double.valueOf(mDay)) +
                "-" + timeFormat.format(Double.valueOf(mMonth + 1)) +
                "-" + timeFormat.format(Double.valueOf(mYear));
        binding.editTextNine.setText(date);

        String am_pm = "";

        Calendar c = Calendar.getInstance();
        long timeToUpdate = c.getTimeInMillis() + 1 * 60 * 60 * 1000L;
        c.setTimeInMillis(timeToUpdate);

        if (c.get(Calendar.AM_PM) == Calendar.AM)
            am_pm = "AM";
        else if (c.get(Calendar.AM_PM) == Calendar.PM)
            am_pm = "PM";

        String strHrsToShow = null;
        if (c.get(Calendar.HOUR) == 0) {
            strHrsToShow = "12";
        } else {
            strHrsToShow = c.get(Calendar.HOUR) + "";
        }

        DecimalFormat timeFormatOne = new DecimalFormat("00");
        String time = timeFormatOne.format(Double.valueOf(strHrsToShow)) + ":" +
                timeFormatOne.format(Double.valueOf(c.get(Calendar.MINUTE))) + " " + am_pm;
        binding.labelTextTwo.setText(time);

        responseCalendar.setTimeInMillis(timeToUpdate);
    }

    /**
     * Uses a long multiply, so days times one day in millis cannot overflow. For example, 2 gives
     * 172,800,000 ms. The date and time labels are formatted from that same timestamp by AppUtils.
     */
    private void setResponseDateByDays(int days) {
        long timestamp = System.currentTimeMillis() + days * 24 * 60 * 60 * 1000L;
        String date = AppUtils.formatDateDashed(timestamp);
        responseCalendar.setTimeInMillis(timestamp);
        binding.editTextNine.setText(date);

        String time = AppUtils.formatTime(timestamp);
        binding.labelTextTwo.setText(time);
    }

    /**
     * Builds one model shared by every event. The later "email" and "inspectorname" puts replace
     * the empty placeholders with the logged-in user id and name. The event for this task is
     * recorded first. With submitAll, an event is recorded for each selected task, and ConfirmTask
     * later reloads each of them by key id to confirm them.
     */
    private void submitSignOff(boolean submitAll) {
        HashMap<String, Object> signOffModel = new HashMap<>();
        signOffModel.put("summaryComment", "" + binding.editTextOne.getText());
        signOffModel.put("signaturePath", inspectorSignaturePath);
        signOffModel.put("email", "");
        signOffModel.put("inspectorname", "");
        signOffModel.put("responseTime", responseCalendar.getTimeInMillis());
        signOffModel.put("percentageCompletion", "" + binding.editTextSix.getText());
        signOffModel.put("email", "" + AppUtils.getStringPref(TaskSignOff.this, "loggedInUserId"));
        signOffModel.put("inspectorname", "" + AppUtils.getStringPref(TaskSignOff.this, "name"));

        EventLog log = new LocalDataStore().recordEventOfType1(TaskSignOff.this,
                signOffModel, locationName, companyId, scheduleId, taskId);

        if(submitAll && selectedTasks != null && selectedTasks.size() > 0) {
            for(TaskLightModel taskModel : selectedTasks) {
                Task ts = new LocalDataStore().getTask(this, taskModel.getKeyId());
                ts.setSignOff("" + signOffResolution);
                ts.setSummaryComments("");
                ts.setTaskStatus("Confirmed");
                new LocalDataStore().recordEventOfType1(TaskSignOff.this, signOffModel, locationName, companyId, scheduleId, ts.getId());
            }
        }

        // Without this task's event log, nothing is confirmed and only a toast is shown, although
        // events for any selected tasks have already been recorded.
        if (log != null) {
            task.setSignOff("" + signOffResolution);
            task.setSummaryComments("");
            task.setTaskStatus("Confirmed");
            confirmedTaskId = task.getId();
            // Runs on the thread pool, so it does not wait behind other AsyncTasks on the serial
            // default executor.
            new ConfirmTask(task, submitAll).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(this, "Something went wrong , Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records two events: a type-3 handover log with the names, photo, video and the signature
     * from request 2, and a type-1 inspector log with its comment and the signature from request
     * 9212. Values are joined with "", so an unset field is written as the text "null".
     */
    private void submitHandover() {
        HashMap<String, Object> handoverModel = new HashMap<>();
        handoverModel.put("summaryComment", "" + binding.labelTextOne.getText());
        handoverModel.put("name", "" + binding.editTextFive.getText());
        handoverModel.put("email",  "" + binding.editTextSeven.getText());
        handoverModel.put("signaturePath", ""+qaSignature);
        handoverModel.put("handover_image", "" + handoverImagePath);
        handoverModel.put("video", "" +videoPath);
        handoverModel.put("email",  "" + AppUtils.getStringPref(this, "loggedInUserId"));
        handoverModel.put("inspectorname", "" + AppUtils.getStringPref(this, "name"));

        EventLog handoverlog = new LocalDataStore().recordEventOfType3(this,
                handoverModel, locationName, companyId, scheduleId, taskId);

        HashMap<String, Object> inspectorModel = new HashMap<>();
        inspectorModel.put("summaryComment", "" + binding.editTextEight.getText());
        inspectorModel.put("signaturePath", inspectorSignature);
        inspectorModel.put("email",  "" + AppUtils.getStringPref(this, "loggedInUserId"));
        inspectorModel.put("inspectorname", "" + AppUtils.getStringPref(this, "name"));

        EventLog inspectorlog = new LocalDataStore().recordEventOfType1(this,
                inspectorModel, locationName, companyId, scheduleId, taskId);
        // The task is confirmed only when both logs were recorded. Otherwise an alert is shown,
        // and a log already written stays.
        if(handoverlog != null && inspectorlog != null) {
            confirmedViaHandover = true;

            task.setSignOff("" + signOffResolution);
            task.setSummaryComments("");
            task.setTaskStatus("Confirmed");
            confirmedTaskId = task.getId();
            new ConfirmTask(task, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            AppUtils.showAlertDialog(this, "Alert", "Something went wrong,Please try again");
        }
    }

    /**
     * Shows a spinner dialog that cannot be cancelled while confirmTaskChecklists runs on a
     * background thread, then closes the dialog on the UI thread. The result is "success" or an
     * exception message.
     */
    private class ConfirmTask extends AsyncTask<String, Long, String> {
        final Task task;
        private final ProgressDialog progressDialog = new ProgressDialog(TaskSignOff.this);
        private final boolean submitAll;

        ConfirmTask(Task task, boolean submitAll) {
            super();
            this.task = task;
            this.submitAll = submitAll;
        }

        /**
         * With submitAll, the total is selectedTasks plus this one. For example, two selected
         * tasks give three saves.
         */
        protected String doInBackground(String... strings) {
            try {
                if(submitAll) {
                    // Selected tasks are confirmed before this task, so this task is saved last.
                    for(TaskLightModel ts: selectedTasks) {
                        confirmTaskChecklists(new LocalDataStore().getTask(TaskSignOff.this, ts.getKeyId()));
                    }
                    confirmTaskChecklists(task);
                } else {
                    confirmTaskChecklists(task);
                }
            } catch(Exception e) {
                // Any exception stops the run. Tasks already saved stay saved, and the message
                // replaces "success", so the activity stays open and shows the save-failed toast.
                return e.getMessage();
            }
            return "success";
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Confirming Task ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        /**
         * On success, returns RESULT_OK, starts a sync from the application context and finishes.
         * Any other result keeps the screen open so the user can try again.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if("success".equalsIgnoreCase(result)) {
                Toast.makeText(TaskSignOff.this, "Task Confirmed successfully.", Toast.LENGTH_LONG)
                        .show();
                Intent intent = new Intent();
                setResult(AppCompatActivity.RESULT_OK, intent);

                AppUtils.startSync(getApplicationContext(), false, true);

                finish();
            } else {
                Toast.makeText(TaskSignOff.this, R.string.something_went_wrong_while_saving, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * For each section and item, builds a Result whose data is one map per observation, with
         * that observation's images nested. taskResult starts at "Pass" and takes the original
         * text of any observation whose result equals "Fail" ignoring case. The task then gets its
         * result, last-task flag, sign-off, percentage and date, and is saved before its asset is
         * marked "confirmed" and saved.
         */
        private void confirmTaskChecklists(Task task) {
            taskResult = "Pass";
            LocalDataStore localDataStore = new LocalDataStore();
            task.setTaskStatus("Confirmed");
            List<Section> sectionList = new LocalDataStore().getSectionsByTask(getApplicationContext(), task.getId());
            if (sectionList != null) {
                for (int i = 0; i < sectionList.size(); i++) {
                    List<Item> itemList = localDataStore.listItemsByTaskAndSection(getApplicationContext(),
                            task.getId(), sectionList.get(i).getKeyId());
                    if (itemList != null) {
                        for (int j = 0; j < itemList.size(); j++) {
                            Result result = new Result();
                            List<Map<String, Object>> resultDataList = new ArrayList<>();

                            List<Observation> defects;
                            defects = localDataStore.listObservationsByItemAndSection(getApplicationContext(),
                                    task.getId(),
                                    sectionList.get(i).getKeyId(),
                                    itemList.get(j).getKeyId());
                            // Number and TextBox items get an iconGroupId attribute only when
                            // their result type id is set. IconGroup and None items always get
                            // one, even with a null id.
                            if (itemList.get(j).getItemResultType().equalsIgnoreCase("Number")
                                    && itemList.get(j).getResultTypeId() != null) {
                                Map<String, String> typeAtrrMap = new HashMap<>();
                                typeAtrrMap.put("iconGroupId", itemList.get(j).getResultTypeId());
                                itemList.get(j).setItemResultTypeAttr(typeAtrrMap);
                            }

                            if (itemList.get(j).getItemResultType().equalsIgnoreCase("TextBox")
                                    && itemList.get(j).getResultTypeId() != null) {
                                Map<String, String> typeAtrrMap = new HashMap<>();
                                typeAtrrMap.put("iconGroupId", itemList.get(j).getResultTypeId());
                                itemList.get(j).setItemResultTypeAttr(typeAtrrMap);
                            }

                            if (itemList.get(j).getItemResultType().equalsIgnoreCase("IconGroup")
                                    || itemList.get(j).getItemResultType().equalsIgnoreCase("None")) {
                                Map<String, String> typeAtrrMap = new HashMap<>();
                                typeAtrrMap.put("iconGroupId", itemList.get(j).getResultTypeId());
                                itemList.get(j).setItemResultTypeAttr(typeAtrrMap);
                            }

                            if(defects != null) {
                                for (int k = 0; k < defects.size(); k++) {
                                    Map<String, Object> resultData = new HashMap<>();
                                    List<Map<String, Object>> resultDataImageList = new ArrayList<>();

                                    // One failing observation is enough, and later passing ones do
                                    // not reset the result.
                                    if ("Fail".equalsIgnoreCase(defects.get(k).getResult())) {
                                        taskResult = "" + defects.get(k).getResult();
                                    }

                                    resultData.put("id", defects.get(k).getId());
                                    resultData.put("comment", defects.get(k).getComment());
                                    resultData.put("rating", defects.get(k).getRating());
                                    resultData.put("location", defects.get(k).getSpotName());
                                    resultData.put("param2", defects.get(k).getResult());
                                    resultData.put("faultGroup", defects.get(k).getFaultGroup());
                                    resultData.put("faultCategory", defects.get(k).getFaultCategeory());
                                    resultData.put("result", defects.get(k).getResult());
                                    resultData.put("key", defects.get(k).getResultKey());
                                    resultData.put("parentIdsChain", defects.get(k).getParentIdsChain());
                                    resultData.put("subAssetKeyId", defects.get(k).getSubAssetKeyId());
                                    resultData.put("subAssetSerialNumber", defects.get(k).getSubAssetSerialNumber());
                                    resultData.put("createByUserKeyId", defects.get(k).getCreateByUserKeyId());
                                    resultData.put("createdByUserName", defects.get(k).getCreatedByUserName());
                                    resultData.put("sampleCreatedDate", defects.get(k).getCreatedDate());

                                    resultData.put("spotName", defects.get(k).getSpotName());
                                    resultData.put("spotId", defects.get(k).getSpotId());

                                    // Observations without their own task or location key fall
                                    // back to this task's key and its asset's key.
                                    if(defects.get(k).getTaskKeyId() != null)
                                        resultData.put("taskKeyId", defects.get(k).getTaskKeyId());
                                    else
                                        resultData.put("taskKeyId", task.getKeyId());

                                    if(defects.get(k).getLocationKeyId() != null)
                                        resultData.put("locationKeyId", defects.get(k).getLocationKeyId());
                                    else
                                        resultData.put("locationKeyId", task.getAsset().getKeyId());

                                    resultData.put("observationType", defects.get(k).getObservationType());
                                    resultData.put("observationSubType", defects.get(k).getObservationSubType());
                                    resultData.put("subAssetName", defects.get(k).getSubAssetName());
                                    resultData.put("subAssetId", defects.get(k).getSubAssetId());
                                    resultData.put("isStrength", defects.get(k).isStrength());

                                    // Number and TextBox observations also carry their input under
                                    // a shared "input" key, next to the type-specific key.
                                    if (itemList.get(j).getItemResultType().equalsIgnoreCase("Number")) {
                                        resultData.put("inputNumber", defects.get(k).getInputNumber());
                                        resultData.put("input", defects.get(k).getInputNumber());
                                        if (itemList.get(j).getResultTypeId() != null) {
                                            resultData.put("result", defects.get(k).getResult());
                                            Map<String, String> typeAtrrMap = new HashMap<>();
                                            typeAtrrMap.put("iconGroupId", itemList.get(j).getResultTypeId());
                                            itemList.get(j).setItemResultTypeAttr(typeAtrrMap);
                                        }
                                    }

                                    if (itemList.get(j).getItemResultType().equalsIgnoreCase("TextBox")) {
                                        resultData.put("inputText", defects.get(k).getInputText());
                                        resultData.put("input", defects.get(k).getInputText());
                                        if (itemList.get(j).getResultTypeId() != null) {
                                            resultData.put("result", defects.get(k).getResult());
                                            Map<String, String> typeAtrrMap = new HashMap<>();
                                            typeAtrrMap.put("iconGroupId", itemList.get(j).getResultTypeId());
                                            itemList.get(j).setItemResultTypeAttr(typeAtrrMap);
                                        }
                                    }

                                    if (itemList.get(j).getItemResultType().equalsIgnoreCase("IconGroup")
                                            || itemList.get(j).getItemResultType().equalsIgnoreCase("None")) {
                                        resultData.put("result", defects.get(k).getResult());
                                        Map<String, String> typeAtrrMap = new HashMap<>();
                                        typeAtrrMap.put("iconGroupId", itemList.get(j).getResultTypeId());
                                        itemList.get(j).setItemResultTypeAttr(typeAtrrMap);
                                    }

                                    // Each image becomes a map holding a QSFile with only the file
                                    // name from its path and its blob key, plus the observation's
                                    // location, comment and rating. "id" is the image's defect id.
                                    List<Image> images = localDataStore.getImages(getApplicationContext(),
                                            defects.get(k).getId());
                                    if (images != null) {
                                        for (int l = 0; l < images.size(); l++) {
                                            Map<String, Object> resultDataImage = new HashMap<>();
                                            File imageFiles = new File(images.get(l).getPath());

                                            QSFile imageFile = new QSFile();
                                            imageFile.setFileName(imageFiles.getName());
                                            imageFile.setBlobKey(images.get(l).getBlobKey());
                                            resultDataImage.put("id", images.get(l).getDefectId());
                                            resultDataImage.put("image", imageFile);
                                            resultDataImage.put("location", defects.get(k).getSpotName());
                                            resultDataImage.put("comment", defects.get(k).getComment());
                                            resultDataImage.put("rating", defects.get(k).getRating());
                                            resultData.put("param2", defects.get(k).getResult());
                                            resultDataImageList.add(resultDataImage);
                                        }
                                    }
                                    // The image list is always added, so an observation without
                                    // images carries an empty list.
                                    resultData.put("resultData", resultDataImageList);
                                    resultDataList.add(resultData);
                                }
                            }
                            // Every item gets a Result, and an item without observations gets an
                            // empty data list.
                            result.setResultData(resultDataList);
                            itemList.get(j).setResult(result);
                        }
                    }
                    sectionList.get(i).setChecklistNodes(itemList);
                }
            }

            task.setTaskResult(taskResult);
            task.setLastTask(false);

            isLastTaskChecked = binding.checkBoxSix.isChecked();
            isLastTaskAltChecked = binding.checkBoxFive.isChecked();

            // A ticked last-task box overrides the chosen resolution with 1 (accept) before it is
            // stored.
            if(isLastTaskChecked || isLastTaskAltChecked) {
                task.setLastTask(true);
                signOffResolution = 1;
            }
            task.setSignOff("" + signOffResolution);
            // The percentage text is stored as the visual comment, and also as an integer when it
            // is not empty.
            task.setVisualComments("" + binding.editTextSix.getText());
            if(binding.editTextSix.getText() != null && binding.editTextSix.getText().length() > 0)
                task.setCompletionPercent(Integer.parseInt("" + binding.editTextSix.getText()));

            // The actual task date is stored as the current epoch millis in text form.
            task.setActualTaskDate(String.valueOf(new Date().getTime()));
            localDataStore.saveTask(getApplicationContext(), task);
            Location locationAsset = task.getAsset();
            locationAsset.setAssetLocalStatus("confirmed");

            // Each call reports 1, and onProgressUpdate shows it over the task count, for example
            // "1/3" with two selected tasks.
            publishProgress(1L);

            localDataStore.saveLocation(getApplicationContext(), locationAsset);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            if(selectedTasks != null && selectedTasks.size() > 0)
                progressDialog.setMessage(values[0] + "/" + (selectedTasks.size() + 1));
            else
                progressDialog.setMessage(values[0] + "/" + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        long timemillis = new Date().getTime();
        if (requestCode == 9212) { // QA signature
            if (responseCode == RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status != null && "cancel".equalsIgnoreCase(status)) {

                } else if ("done".equalsIgnoreCase(status)) {
                    // Request 9212 fills qaSignaturePath, which the handover check requires, and
                    // inspectorSignature, which the inspector log sends.
                    inspectorSignature = b.getString("signaturePath");
                    qaSignaturePath = inspectorSignature;
                    binding.imageViewSix.setVisibility(View.VISIBLE);
                    binding.imageViewSix.setImageURI(Uri.parse(inspectorSignature));
                }
            }
        }

        if (requestCode == 1) { // customer signature
            if (responseCode == RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status != null && "cancel".equalsIgnoreCase(status)) {

                } else if ("done".equalsIgnoreCase(status)) {
                    // Request 1 is started by the buttonThree handler. Its path goes to
                    // customerSignaturePath and imageViewThree, which no submit path in this class
                    // reads.
                    customerSignature = b.getString("signaturePath");
                    customerSignaturePath = customerSignature;
                    binding.imageViewThree.setVisibility(View.VISIBLE);
                    binding.imageViewThree.setImageURI(Uri.parse(customerSignature));
                }
            }
        }

        if (requestCode == 2) { // inspector signature
            if (responseCode == RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status != null && "cancel".equalsIgnoreCase(status)) {

                } else if ("done".equalsIgnoreCase(status)) {
                    // Request 2 is started by the buttonOne handler. Its path becomes
                    // inspectorSignaturePath, which both submit checks need, and qaSignature,
                    // which the handover log sends.
                    qaSignature = b.getString("signaturePath");
                    inspectorSignaturePath = qaSignature;
                    binding.imageViewFour.setVisibility(View.VISIBLE);
                    binding.imageViewFour.setImageURI(Uri.parse(qaSignature));
                }
            }
        }

        // Capture was told to write into the app folder, so the newest file there is taken as the
        // video. The preview is then shown with a micro thumbnail.
        if (requestCode == 200) {
            if (responseCode == RESULT_OK) {
                File videoFile = findLatestVideoFile();
                capturedVideoPath = videoFile != null ? videoFile.getAbsolutePath() : null;
                videoPath = capturedVideoPath;
                binding.videoPreviewLayout.setVisibility(View.VISIBLE);
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                binding.imageViewNine.setImageBitmap(thumb);
            } else if (responseCode == RESULT_CANCELED) {
                Toast.makeText(this, "User cancelled the video capture.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Video capture failed.", Toast.LENGTH_LONG).show();
            }
        }

        // The gallery Uri is resolved to a file path through the DATA column. A null cursor or a
        // missing path ends processing. A new edited file then receives the PhotoEditorActivity
        // output, which returns as request 150.
        if (requestCode == 9211) {
            if (responseCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                // Get the cursor
                Cursor cursor = getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgDecodableString = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                if (imgDecodableString == null) {
                    return;
                }

                File image = fileFromPath(imgDecodableString);

                String uniqueImageName = "edited" + timemillis;

                File dir = new File(android.os.Environment.getExternalStorageDirectory() + "/QwikSpec");
                try {
                    dir.mkdirs();
                    // createTempFile puts generated digits between the prefix and the suffix, e.g.
                    // "edited<millis><digits>.jpeg". If it fails, the editor is not opened.
                    editedImageFile  = File.createTempFile(uniqueImageName, ".jpeg", dir);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                String[] tools = {"CROP", "TEXT", "DRAW"};
                Intent intent = new Intent(this, PhotoEditorActivity.class);
                intent.putExtra("selectedImagePath", image.getAbsolutePath());
                intent.putExtra("outputpath", editedImageFile .getAbsolutePath());
                startActivityForResult(intent, 150);
            }
        }

        // The camera wrote into the app folder, so the newest file there is taken as the photo.
        // The folder already exists from getPhotoDirectory when the capture started. The photo
        // then goes to the editor like a gallery pick.
        if (requestCode == 100) {
            if (responseCode == RESULT_OK) {
                File image = findLatestVideoFile();

                String uniqueImageName = "edited" + timemillis;

                File dir = new File(android.os.Environment.getExternalStorageDirectory() + "/QwikSpec");
                try {
                    editedImageFile  = File.createTempFile(uniqueImageName, ".jpeg", dir);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                String[] tools = {"CROP", "TEXT", "DRAW"};
                Intent intent = new Intent(this, PhotoEditorActivity.class);
                intent.putExtra("selectedImagePath", image.getAbsolutePath());
                intent.putExtra("outputpath", editedImageFile .getAbsolutePath());
                startActivityForResult(intent, 150);
            }
        }

        // Same paths as request 2, with the preview shown in imageViewFive. Here the status is
        // compared without a null check.
        if (requestCode == 1000) {
            if (responseCode == RESULT_OK) {
                Bundle b = data.getExtras();
                String status = b.getString("status");
                if (status.equalsIgnoreCase("cancel")) {

                } else if (status.equalsIgnoreCase("done")) {

                    qaSignature = b.getString("signaturePath");
                    inspectorSignaturePath = qaSignature;
                    binding.imageViewFive.setVisibility(View.VISIBLE);
                    binding.imageViewFive.setImageURI(Uri.parse(qaSignature));
                }
            }
        }

        // The edited file is scaled to a width of 200, written back over itself as JPEG at quality
        // 100, and previewed. A failed write is only logged, and the preview still shows the
        // scaled bitmap.
        if(requestCode == 150){
            if(responseCode == RESULT_OK){
                File finalFile = editedImageFile .getAbsoluteFile();

                handoverImagePath = editedImageFile.getAbsolutePath();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap  bitmap = BitmapFactory.decodeFile(editedImageFile.getAbsolutePath(), options);
                bitmap = scaleBitmap(bitmap, 200);

                //compress image
                try {
                    OutputStream os = new FileOutputStream(finalFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                binding.imageViewOne.setVisibility(View.VISIBLE);
                binding.imageViewOne.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Keeps the aspect ratio at the wanted width. For example, 1600×1200 gives a ratio of 1.333,
     * so 200×150.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int width = wantedWidth;
        int height;

        if (ratio > 0)
        {
            height = (int) (width / ratio);
        }
        else
        {
            height = wantedWidth;
            width = (int)(wantedWidth * ratio);
        }

        Bitmap output = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return output;
    }

    /**
     * Returns the file with the greatest lastModified in the app folder, keeping the earlier file
     * on a tie. A missing or empty folder gives null.
     */
    private File findLatestVideoFile() {
        File file = null;
        String videoFileDirectory = Environment.getExternalStorageDirectory() + "/QwikSpec";
        File dir = new File(videoFileDirectory);
        File[] videoFiles = dir.listFiles();
        if (videoFiles == null || videoFiles.length == 0) {

        } else {

            file = videoFiles[0];
            for (int i = 1; i < videoFiles.length; i++) {
                if (file.lastModified() < videoFiles[i].lastModified()) {
                    file = videoFiles[i];
                }
            }

        }
        return file;
    }

    private File fileFromPath(String path) {
        return new File(path);
    }

    /**
     * The capture app writes into a new temp file, given as a file Uri. On an IOException the
     * error is logged, and no capture starts.
     */
    private void launchImageCapture() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File imageFile = createImageFile();
            if (imageFile != null) {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(imageCaptureIntent, 100);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the file "image" plus yyyyMMdd_HHmmss, followed by digits that createTempFile adds,
     * with ".jpg" at the end. If getPhotoDirectory returns null, createTempFile uses the default
     * temporary directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "image" + timeStamp;
        File image = File.createTempFile(imageFileName, ".jpg", getPhotoDirectory());
        String imageFilePath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * mkdirs also returns false when the folder already exists, so exists decides whether the call
     * failed. Returns null only if the folder is still missing.
     */
    private File getPhotoDirectory() {
        File outputDir = null;
        File file = new File(Environment.getExternalStorageDirectory(), "/QwikSpec");
        if (!file.mkdirs()) {
            if (!file.exists()) {
                Log.d("CameraSample", "failed to create directory");
                return null;
            }
        }
        outputDir = file;
        return outputDir;
    }

    private void pickImageFromGallery() {
        // Create intent to Open Image applications like Gallery, Google
        // Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, 9211);
    }

    /**
     * Limits the recording to 20 seconds, with quality 1, the high-quality setting. The result
     * returns as request 200.
     */
    private void launchVideoCapture() {
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createVideoUri());
        videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
        videoCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(videoCaptureIntent, 200);
    }

    private Uri createVideoUri() {
        return Uri.fromFile(createVideoFile());

    }

    /**
     * Builds "video-" plus yyyyMMdd_HHmmss plus ".mp4" in the app folder. The file itself is not
     * created here.
     */
    private File createVideoFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String videoFileName = "video-" + timeStamp + ".mp4";
        File video = new File(getPhotoDirectory().getPath() + File.separator + videoFileName);
        return video;
    }

    /**
     * Confirm opens the clone dialog, and Cancel dismisses the warning.
     */
    private void showCopyChecklistWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("The Checklist will be copied to another Unit. Please confirm")
                .setTitle("Warning");
        builder.setPositiveButton(R.string.confirm, this::onCopyChecklistConfirmed);
        builder.setNegativeButton(R.string.cancel, TaskSignOff::dismissCopyWarning);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void onCopyChecklistConfirmed(DialogInterface dialog, int i) {
        showCloneTaskDialog();
    }

    private static void dismissCopyWarning(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    /**
     * selectedTasks is replaced by a new list each time, and TaskSelectorAdapter fills it from
     * checkedTasks. Yes submits this task with the selected ones, and No submits this task alone.
     */
    private void showSubmitAllDialog() {

        selectedTasks = new ArrayList<>();
        View messageView = LayoutInflater.from(TaskSignOff.this).
                inflate(R.layout.layout_multichoice_with_message, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(TaskSignOff.this);
        alertDialogBuilder.setView(messageView);

        RecyclerView recyclerView = (RecyclerView) messageView.findViewById(R.id.rv_task_selector);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TaskSelectorAdapter(this, checkedTasks, selectedTasks));

        alertDialogBuilder.setTitle(R.string.submit_all);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        submitSignOff(true);
                    }
                });
        alertDialogBuilder.setNeutralButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        submitSignOff(false);
                    }
                });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Lists the names of the schedule's open tasks that remain after removing this task and
     * checked tasks. The multi-choice handler adds or removes tasks by index in that same list.
     * Confirm hides imageViewSeven once every listed task is ticked.
     */
    private void showCloneTaskDialog() {

        List<Task> tasks = new LocalDataStore().findTasksByScheduleAndStatus(this, companyId + "-" + scheduleId, "Open");
        final List<Task> unitsCheckList = new ArrayList<>(tasks);

        for (Task unit : new ArrayList<>(tasks)) {
            if (unit.getId().equalsIgnoreCase(taskId)) {
                unitsCheckList.remove(unit);
                break;
            } else {
                for (TaskLightModel c : checkedTasks) {
                    if (unit.getKeyId().equalsIgnoreCase(c.getKeyId())) {
                        unitsCheckList.remove(unit);
                    }
                }
            }
        }

        final List<Task> checkedTaskList = new ArrayList<>();
        final List<String> allTasksNames = new ArrayList<>();
        for (Task unit : unitsCheckList) {
            allTasksNames.add(unit.getTaskName());
        }

        android.app.AlertDialog.Builder checkListDialog = new android.app.AlertDialog.Builder(this);
        checkListDialog.setCancelable(true);
        checkListDialog.setTitle(getString(R.string.clone_task_dialog_title,
                task.getTaskName()));

        DialogInterface.OnMultiChoiceClickListener dialogMultiChoiceOnClickListener
                = new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which,
                                boolean isChecked) {
                if (isChecked) {
                    checkedTaskList.add(unitsCheckList.get(which));
                } else {
                    checkedTaskList.remove(unitsCheckList.get(which));
                }
            }
        };


        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (unitsCheckList.size() == checkedTaskList.size()) {
                    binding.imageViewSeven.setVisibility(View.GONE);
                }
            }
        };

        checkListDialog.setMultiChoiceItems(allTasksNames.toArray(new CharSequence[allTasksNames.size()]), null, dialogMultiChoiceOnClickListener);

        checkListDialog.setPositiveButton(R.string.confirm, dialogClickListener);

        checkListDialog.create();

        checkListDialog.show();
    }

    /**
     * For every checked task, copies each observation of this task into a new observation with a
     * fresh id, the target task's ids and asset, rebuilt section and item keys, resolution "2" and
     * a local-only flag. The target item is marked as edited, and the target task is saved as
     * "Ongoing". Returns true in every case.
     */
    private boolean copyObservationsToTasks() {

        for (int j = 0; j < checkedTasks.size(); j++) {
            Task task = new LocalDataStore().getTask(this,
                    checkedTasks.get(j).getKeyId());
            List<Observation> observations = new LocalDataStore().listObservationsByTask(this, taskId);

            if (observations.size() > 0) {

                for (Observation observation : observations) {
                    Observation obseravtionForSection = new Observation();
                    obseravtionForSection.setId(IdGenerator.nextId() + "");
                    obseravtionForSection.setTaskId(task.getId());
                    obseravtionForSection.setTaskKeyId(task.getKeyId());
                    obseravtionForSection.setCreatedDate(System.currentTimeMillis() + "");
                    obseravtionForSection.setCompanyId(observation.getCompanyId());
                    obseravtionForSection.setSpotName(observation.getSpotName());
                    obseravtionForSection.setSpotId(observation.getSpotId());
                    obseravtionForSection.setLocationId(observation.getLocationId());
                    obseravtionForSection.setScheduleId(observation.getScheduleId());

                    String keyIdGeneratedForSection = "";

                    // For example, a section key "c-s-10-5" with target task 20 gives "c-s-20-5".
                    // The source keys must hold enough "-" separators, because the substring
                    // starts at the found index.
                    if (!TextUtils.isEmpty(observation.getSectionKeyId())) {
                        // The key is company-schedule-targetTaskId followed by the tail of the
                        // source section key after its task id, from its third "-". An empty
                        // section key gets a millisecond suffix instead.
                        keyIdGeneratedForSection = companyId + "-" + scheduleId + "-" + task.getId() +
                                observation.getSectionKeyId().substring(org.apache.commons.lang3.StringUtils.ordinalIndexOf(
                                        observation.getSectionKeyId(), "-", 3));
                    } else {
                        keyIdGeneratedForSection = companyId + "-" + scheduleId + "-" + task.getId() +
                                "-" + System.currentTimeMillis();
                    }

                    obseravtionForSection.setSectionId(observation.getSectionId());
                    obseravtionForSection.setSectionKeyId(keyIdGeneratedForSection);
                    obseravtionForSection.setSectionName(observation.getSectionName());

                    // Built the same way from the source item key, taskId-sectionId-itemId, after
                    // its task id. The target item is looked up under this key and marked as edited.
                    String newKeyIdGeneratedForDefect = task.getId() +
                            observation.getItemKeyId().substring(org.apache.commons.lang3.StringUtils.ordinalIndexOf(
                                    observation.getItemKeyId(), "-", 1));
                    String idToPost = observation.getItemId();

                    obseravtionForSection.setRootSectionOneId(observation.getRootSectionOneId());
                    obseravtionForSection.setRootSectionTwoId(observation.getRootSectionTwoId());
                    obseravtionForSection.setRootSectionOneName(observation.getRootSectionOneName());
                    obseravtionForSection.setRootSectionTwoName(observation.getRootSectionTwoName());
                    obseravtionForSection.setItemId(idToPost);
                    obseravtionForSection.setItemKeyId(newKeyIdGeneratedForDefect);
                    obseravtionForSection.setItemName(observation.getItemName());
                    obseravtionForSection.setKeyId(observation.getKeyId());
                    obseravtionForSection.setComment(observation.getComment());
                    obseravtionForSection.setFaultGroup(observation.getFaultGroup());
                    obseravtionForSection.setFaultCategeory(observation.getFaultCategeory());
                    obseravtionForSection.setParentIdsChain(observation.getParentIdsChain());
                    obseravtionForSection.setObservationType(observation.getObservationType());
                    obseravtionForSection.setObservationSubType(observation.getObservationSubType());
                    obseravtionForSection.setLocationKeyId(task.getAsset().getKeyId());
                    obseravtionForSection.setAssetSerialNumber(task.getAsset().getSerialNumber());
                    obseravtionForSection.setSubAssetName(observation.getSubAssetName());
                    obseravtionForSection.setSubAssetId(observation.getSubAssetId());
                    obseravtionForSection.setStrength(observation.isStrength());
                    obseravtionForSection.setIsServerObservation("0");
                    obseravtionForSection.setComment(observation.getComment());
                    obseravtionForSection.setRating(observation.getRating());
                    obseravtionForSection.setResult(observation.getResult());
                    obseravtionForSection.setResultKey(observation.getResultKey());
                    obseravtionForSection.setModifiedDate(String.valueOf(System.currentTimeMillis()));
                    obseravtionForSection.setStrength(observation.isStrength());
                    obseravtionForSection.setResolution("2");
                    obseravtionForSection.setTaskTypeName(task.getTaskType().getName());
                    obseravtionForSection.setTaskTypeId(task.getTaskType().getId());
                    obseravtionForSection.setTaskTypeKeyId(task.getTaskType().getKeyId());
                    // The target item found under the rebuilt key is updated and saved before the
                    // observation.
                    Item item = new LocalDataStore().getItem(this, newKeyIdGeneratedForDefect);
                    item.setIsEdited(true);
                    // The all-units label is appended after "_", or becomes the whole spot id when
                    // it was empty. Copying again does not append it again.
                    if(!TextUtils.isEmpty(item.getSpotId())) {
                        if(!item.hasSpotSegment(getString(R.string.all_units)))
                            item.setSpotId(item.getSpotId() + "_" + getString(R.string.all_units));
                    } else
                        item.setSpotId(getString(R.string.all_units));
                    new LocalDataStore().saveItem(this, item);

                    // The JSON is built only after every field above is set, so it matches the
                    // saved observation.
                    obseravtionForSection.setResultDataString(new AppUtils().observationToJson(obseravtionForSection, task));

                    new LocalDataStore().saveObservation(this, obseravtionForSection);
                    task.setTaskStatus("Ongoing");
                    new LocalDataStore().saveTask(this, task);
                }
            }
        }
        return true;
    }

    /**
     * Consumes clicks on the customer signature image without acting on them.
     */
    private static void doNothing(View view) {
    }

    /**
     * Shows a loading dialog, copies observations on a background thread, then opens the
     * submit-all dialog. It is started with execute, so it runs on the serial default executor,
     * and its result is always null.
     */
    private class CopyChecklistTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show(TaskSignOff.this,
                    getString(R.string.copying_check_list));
        }

        @Override
        protected Boolean doInBackground(Void... nothing) {

            copyObservationsToTasks();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            LoadingDialog.dismiss();
            showSubmitAllDialog();
        }
    }

}
