/*
 * Shows a confirm screen for one inspection task and then records the task as confirmed. onCreate
 * reads the intent extras into fields first, because setupButtons and loadSnagCounts depend on
 * dayJob, completed, taskId and assetKeyId. Config flags and dayJob decide which inputs appear. On
 * submit there are two outcomes. One marks the asset's Location as confirmed and finishes. The
 * other hands a Task to the background TaskConfirmer, which calls saveTaskResults to turn every
 * item's observations into result maps and then saves the task. The fields taskResult,
 * remainingDefects and selectedResult carry state from the UI callbacks into that save.
 */
package com.selrador.qwikspecstandard.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.ActivityAssetCompleteDialogBinding;
import com.selrador.qwikspecstandard.config.AppConfig;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Image;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.QSFile;
import com.selrador.qwikspecstandard.xlsys.domain.Result;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppConstants;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import com.selrador.qwikspecstandard.xlsys.util.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetCompleteDialogActivity extends AppCompatActivity {
    private String companyId;
    private String scheduleId;
    private String taskId;
    private String floorId;
    private String towerName;
    /**
     * Set from the "isCompleted" extra in readIntentExtras. It only controls whether the completed
     * or the pending icon is shown.
     */
    private boolean completed = false;
    /**
     * When true, TaskConfirmer saves every task whose id is in taskList and ignores the single
     * task it was built with.
     */
    private boolean ncrTask;
    private Task task;
    /**
     * String ids from the "taskList" extra. Its size feeds the observation label, and in an NCR
     * run each entry is looked up as a task id.
     */
    private List<String> taskList;
    private String assetKeyId;
    /**
     * Number of edited items for taskId, filled in by loadSnagCounts. onSubmitClick asks for
     * confirmation when this is zero or less.
     */
    private int remainingDefects;
    /**
     * Starts as "PASS" and is only ever changed to the failing rating. In an NCR run it is set
     * back to "PASS" before each task is saved.
     */
    private String taskResult = "PASS";

    private ActivityAssetCompleteDialogBinding binding;
    /**
     * -1 means no choice has been made, 1 means pass and 0 means fail. Only the pass and fail
     * buttons change it, and a day-job submit needs it to be other than -1.
     */
    private int selectedResult = -1;
    /**
     * Captured from the fail button before either button is recoloured, so the button that was not
     * picked can be put back to its original look.
     */
    private Drawable defaultBackground;
    /**
     * Comes from the "isDayJob" extra and defaults to false. It turns on the comment box and the
     * pass/fail buttons, and it routes submit through the day-job checks.
     */
    private boolean dayJob;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        supportRequestWindowFeature(1);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_asset_complete_dialog);
        readIntentExtras();
        setupToolbar();

        setupButtons();
        bindClickListeners();
        updateObservationLabel();
        loadSnagCounts();

    }

    /**
     * The floor label follows the canGetWidgets config. The observation label appears only when a
     * taskList extra was passed; for example, 3 ids give "3 Observation selected. Please submit to
     * upload.".
     */
    private void updateObservationLabel() {
        if(AppConfig.load(this).getNormalTaskConfirmScreen().canGetWidgets(this)){
            binding.floorLabel.setVisibility(View.VISIBLE);
        }
        else{
            binding.floorLabel.setVisibility(View.GONE);
        }
        if(taskList==null){
            binding.observationLabel.setVisibility(View.GONE);
        }
        else{
            binding.observationLabel.setVisibility(View.VISIBLE);
            binding.observationLabel.setText(taskList.size() + " Observation selected. Please submit to upload.");
        }

    }

    /**
     * Both branches install the same toolbar. Only the title differs: a fixed "CONFIRM", or the
     * confirm_task string in upper case.
     */
    private void setupToolbar() {
        if(AppConfig.load(this).getNormalTaskConfirmScreen().canSetToolbar(this)){
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("CONFIRM");
            setSupportActionBar(toolbar);
        }
        else{
        Toolbar toolbar =  findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.confirm_task).toUpperCase());
        setSupportActionBar(toolbar);}
    }

    /**
     * Decides which inputs and status icons appear, in priority order: first the comment-only
     * flag, then the summary-UI config, then dayJob. The content layout is hidden while this runs
     * and shown again at the end.
     */
    private void setupButtons() {

        // Read before any click handler can recolour the buttons, so it holds the untouched theme
        // background.
        defaultBackground = binding.failButton.getBackground();

        binding.contentLayout.setVisibility(View.GONE);

        // Comment-only mode shows the comment box alone. Submit then stores that text without a
        // pass/fail choice.
        if (AppConstants.Flags.commentOnlyConfirmation) {
            binding.commentInput.setVisibility(View.VISIBLE);
            binding.passButton.setVisibility(View.GONE);
            binding.failButton.setVisibility(View.GONE);
        } else if(AppConfig.load(this).getNormalTaskConfirmScreen().canShowTaskSummaryUi(this)){
            binding.commentInput.setVisibility(View.GONE);
            binding.completedIcon.setVisibility(View.GONE);
            binding.pendingIcon.setVisibility(View.GONE);

            binding.passButton.setVisibility(View.GONE);
            binding.failButton.setVisibility(View.GONE);
        }
        else {

            if(dayJob){
                binding.commentInput.setVisibility(View.VISIBLE);
                binding.passButton.setVisibility(View.VISIBLE);
                binding.failButton.setVisibility(View.VISIBLE);
            }
            else {
                binding.commentInput.setVisibility(View.GONE);
                binding.passButton.setVisibility(View.GONE);
                binding.failButton.setVisibility(View.GONE);
            }
        }

        // The completed and pending icons are shown only outside summary mode, because the branch
        // above hid them there.
        if(!AppConfig.load(this).getNormalTaskConfirmScreen().canShowTaskSummaryUi(this)) {
            if (completed) {
                binding.completedIcon.setVisibility(View.VISIBLE);
                binding.pendingIcon.setVisibility(View.GONE);
            } else {
                binding.pendingIcon.setVisibility(View.VISIBLE);
                binding.completedIcon.setVisibility(View.GONE);
            }
        }

        binding.contentLayout.setVisibility(View.VISIBLE);
        bindClickListeners();
    }

    private void bindClickListeners() {
        binding.submitButton.setOnClickListener(view -> onSubmitClick(view));
        binding.cancelButton.setOnClickListener(view -> onCancelClick(view));
        binding.passButton.setOnClickListener(view -> onPassClick(view));
        binding.failButton.setOnClickListener(view -> onFailClick(view));
    }

    /**
     * When canSetListeners is on, a task with no edited items is not sent straight away: 0 edited
     * items opens the zero-questions dialog, while 5 goes to submitTask. With the config off,
     * submit always goes straight through.
     */
    private void onSubmitClick(View view) {
        if(AppConfig.load(this).getNormalTaskConfirmScreen().canSetListeners(this)) {
            if (remainingDefects <= 0) {
                showZeroQuestionsDialog();
            } else {
                submitTask();
            }
        }
        else{
            submitTask();
        }
    }

    /**
     * Returns RESULT_CANCELED to the caller without saving anything.
     */
    private void onCancelClick(View view) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Records a pass and highlights only the pass button. The fail button goes back to the
     * background captured in setupButtons.
     */
    private void onPassClick(View view) {
        selectedResult = 1;
        binding.passButton.setBackgroundColor(ContextCompat.getColor(this, R.color.Green));
        binding.failButton.setBackground(defaultBackground);
    }

    /**
     * The mirror of onPassClick: records a fail, paints the fail button red and resets the pass
     * button.
     */
    private void onFailClick(View view) {
        selectedResult = 0;
        binding.failButton.setBackgroundColor(ContextCompat.getColor(this, R.color.Red));
        binding.passButton.setBackground(defaultBackground);
    }

    /**
     * Three counts come from LocalDataStore and are keyed by taskId. The four snag counts come
     * from the snag table and are keyed by assetKeyId with a fixed status string each.
     */
    private void loadSnagCounts() {
        LocalDataStore dataStore= new LocalDataStore();
        int checklistCount = dataStore.countItemsForTask(this, taskId);
        binding.itemCount.setText(String.valueOf(checklistCount));

        // Kept in a field as well as displayed, because onSubmitClick reads it later to decide
        // whether to ask for confirmation.
        remainingDefects = dataStore.countEditedItemsForTask(this, taskId);
        binding.editedItemCount.setText(String.valueOf(remainingDefects));
        int sampleCount = dataStore.countSamplesForTask(this, taskId);
        binding.sampleCount.setText(String.valueOf(sampleCount));

        long openSnags = countSnags(assetKeyId, "Open");
        long fixedSnags = countSnags(assetKeyId, "Fixed");
        long closedSnags = countSnags(assetKeyId, "Closed");
        long caSnags = countSnags(assetKeyId, "CA");
        binding.openSnagLabel.setText(getString(R.string.open_snag, openSnags));
        binding.fixedSnagLabel.setText(getString(R.string.fixed_snag, fixedSnags));
        binding.closedSnagLabel.setText(getString(R.string.closed_snag, closedSnags));
        binding.caSnagLabel.setText(getString(R.string.ca_snag, caSnags));
    }

    /**
     * Runs a bound count query on the snag table. Any exception is printed and the method returns
     * 0, so a failed query shows a 0 count.
     */
    private long countSnags(String assetKeyId, String status) {
        long result = 0;
        SQLiteDatabase db = null;
        SQLiteStatement statement = null;
        try {
            db = DBHelper.getInstance(this).getReadableDatabase();

            statement = db.compileStatement("select count(*) from snag where assetKeyId=? and status=?");
            statement.bindString(1, assetKeyId);
            statement.bindString(2, status);
            result = statement.simpleQueryForLong();


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the compiled statement is closed. The database handle comes from the DBHelper
            // singleton and is left open.
            if (statement != null) {
                statement.close();
            }
        }
        return result;
    }

    private void readIntentExtras() {

        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        taskId = getIntent().getStringExtra("taskId");
        assetKeyId = getIntent().getStringExtra("assetKeyId");
        String isCompleted = getIntent().getStringExtra("isCompleted");
         floorId = getIntent().getStringExtra("floorId");
        towerName = getIntent().getStringExtra("towername");
        dayJob = getIntent().getBooleanExtra("isDayJob", false);
        // Anything other than "0", including a missing extra, counts as completed. For example,
        // "1" gives true, null gives true and "0" gives false.
        if (!"0".equalsIgnoreCase(isCompleted)) {
            completed = true;
        }
        taskList = getIntent().getStringArrayListExtra("taskList");
        ncrTask = getIntent().getBooleanExtra("isNcrTask", false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_asset_complete_dialog, menu);
        return true;
    }

    /**
     * The settings item is consumed but triggers no action; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on TaskConfirmer's background thread. It walks sections, then items, then observations,
     * and gives each item a Result whose data is one map per observation. The task's result and
     * timestamp are set only after every observation has been scanned. The task is saved before
     * its asset Location is marked "confirmed".
     */
    private void saveTaskResults(Task task) {

        final LocalDataStore datastore = new LocalDataStore();
        task.setTaskStatus("Confirmed");
        List<Section> sections = new LocalDataStore().getSectionsForTask(getApplicationContext(), task.getId());
        for (int i = 0; i < sections.size(); i++) {
            List<Item> items = datastore.listItemsByTaskAndSection(getApplicationContext(), task.getId(), sections.get(i).getKeyId());
            for (int j = 0; j < items.size(); j++) {
                Result result = new Result();
                List<Map<String, Object>> resultData = new ArrayList<>();
                List<Observation> observations = datastore.listObservationsByItemAndSection(getApplicationContext(), task.getId(), sections.get(i).getKeyId(), items.get(j).getKeyId());
                // Number and TextBox items get an iconGroupId attribute only when they have a
                // resultTypeId. IconGroup items get one even when that id is null.
                if (items.get(j).getItemResultType().equalsIgnoreCase("Number") && items.get(j).getResultTypeId() != null) {
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("iconGroupId", items.get(j).getResultTypeId());
                    items.get(j).setItemResultTypeAttr(attrs);
                }
                if (items.get(j).getItemResultType().equalsIgnoreCase("TextBox") && items.get(j).getResultTypeId() != null) {
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("iconGroupId", items.get(j).getResultTypeId());
                    items.get(j).setItemResultTypeAttr(attrs);
                }
                if (items.get(j).getItemResultType().equalsIgnoreCase("IconGroup")) {
                    Map<String, String> attrs = new HashMap<>();
                    attrs.put("iconGroupId", items.get(j).getResultTypeId());
                    items.get(j).setItemResultTypeAttr(attrs);
                }
                // With no observations the item still receives a Result, holding an empty data
                // list.
                if (observations != null) {
                    for (int k = 0; k < observations.size(); k++) {
                        Map<String, Object> resultMap = new HashMap<>();
                        List<Map<String, Object>> observationDataList = new ArrayList<>();

                        // A single failing observation sets the task's result, and nothing in this
                        // loop sets it back to pass. The stored rating is copied as it is, so
                        // "fail" stays lower case.
                        if("Fail".equalsIgnoreCase(observations.get(k).getRating())){
                            taskResult = observations.get(k).getRating()+"";
                        }

                        // Several keys carry the same value: "location" and "spotName" both hold
                        // the spot name, and "param2" repeats the rating.
                        resultMap.put("id", observations.get(k).getId());
                        resultMap.put("comment", observations.get(k).getComment());
                        resultMap.put("rating", observations.get(k).getRating());
                        resultMap.put("location", observations.get(k).getSpotName());
                        resultMap.put("roomId", observations.get(k).getSpotId());
                        resultMap.put("param2",observations.get(k).getRating());
                        resultMap.put("faultGroup",observations.get(k).getFaultGroup());
                        resultMap.put("faultCategory",observations.get(k).getFaultCategeory());
                        resultMap.put("result",observations.get(k).getResult());
                        resultMap.put("key",observations.get(k).getResultKey());
                        resultMap.put("taskKeyId",observations.get(k).getTaskKeyId());
                        resultMap.put("locationKeyId",observations.get(k).getLocationKeyId());
                        resultMap.put("observationType",observations.get(k).getObservationType());
                        resultMap.put("observationSubType",observations.get(k).getObservationSubType());
                        resultMap.put("subAssetName",observations.get(k).getSubAssetName());
                        resultMap.put("subAssetId",observations.get(k).getSubAssetId());
                        resultMap.put("subAssetKeyId",observations.get(k).getSubAssetKeyId());
                        resultMap.put("subAssetSerialNumber",observations.get(k).getSubAssetSerialNumber());
                        resultMap.put("spotName",observations.get(k).getSpotName());
                        resultMap.put("spotId",observations.get(k).getSpotId());

                        // Checking if Observation is of Result Type NUMBER or TEXTBOX or ICONGROUP
                        if (items.get(j).getItemResultType().equalsIgnoreCase("Number")) {
                            resultMap.put("inputNumber", observations.get(k).getInputNumber());
                            resultMap.put("input", observations.get(k).getInputNumber());
                            if (items.get(j).getResultTypeId() != null) {
                                resultMap.put("result", observations.get(k).getResult());
                                Map<String, String> attrs = new HashMap<String, String>();
                                attrs.put("iconGroupId", items.get(j).getResultTypeId());
                                items.get(j).setItemResultTypeAttr(attrs);
                            }
                        }

                        if (items.get(j).getItemResultType().equalsIgnoreCase("TextBox")) {
                            resultMap.put("inputText", observations.get(k).getInputText());
                            resultMap.put("input", observations.get(k).getInputText());
                            if (items.get(j).getResultTypeId() != null) {
                                resultMap.put("result", observations.get(k).getResult());
                                Map<String, String> attrs = new HashMap<String, String>();
                                attrs.put("iconGroupId", items.get(j).getResultTypeId());
                                items.get(j).setItemResultTypeAttr(attrs);
                            }
                        }
                        // "None" items are handled like IconGroup: the result and an iconGroupId
                        // attribute are always written, even when the id is null.
                        if (items.get(j).getItemResultType().equalsIgnoreCase("IconGroup") || items.get(j).getItemResultType().equalsIgnoreCase("None")) {
                            resultMap.put("result", observations.get(k).getResult());
                            Map<String, String> attrs = new HashMap<String, String>();
                            attrs.put("iconGroupId", items.get(j).getResultTypeId());
                            items.get(j).setItemResultTypeAttr(attrs);
                        }

                        // Each stored image becomes one entry in this observation's resultData.
                        // The entry holds a QSFile built from the file name at the end of the
                        // local path and the image's blob key, plus the observation's spot,
                        // comment and rating.
                        List<Image> images = datastore.getImages(getApplicationContext(), observations.get(k).getId());
                        if (images != null) {
                            for (int l = 0; l < images.size(); l++) {

                                Map<String, Object> image_map = new HashMap<String, Object>();

                                File file = new File(images.get(l).getPath());

                                QSFile ownFile = new QSFile();
                                ownFile.setFileName(file.getName());
                                ownFile.setBlobKey(images.get(l).getBlobKey());
                                image_map.put("id", images.get(l).getDefectId());
                                image_map.put("image", ownFile);
                                image_map.put("location", observations.get(k).getSpotName());
                                image_map.put("comment", observations.get(k).getComment());
                                image_map.put("rating", observations.get(k).getRating());
                                resultMap.put("param2",observations.get(k).getRating());

                                observationDataList.add(image_map);
                            }
                        }
                        // Always put, even when empty, so every observation map has a resultData
                        // list.
                        resultMap.put("resultData", observationDataList);
                        resultData.add(resultMap);
                    }
                }
                result.setResultData(resultData);
                items.get(j).setResult(result);
            }
            sections.get(i).setChecklistNodes(items);
        }
        // Overwrites any result set on the task earlier. For a day job, taskResult was copied from
        // the pass/fail choice, so that choice survives unless an observation was rated Fail.
        task.setTaskResult(taskResult);
        Date d = new Date();
        // Stored as epoch milliseconds in string form.
        task.setActualTaskDate(String.valueOf(d.getTime()));
        datastore.saveTask(getApplicationContext(), task);
        Location loc = task.getAsset();
        loc.setAssetLocalStatus("confirmed");
        datastore.saveLocation(getApplicationContext(), loc);
    }

    /**
     * Confirm goes on to submitTask. The negative button only closes the dialog and leaves this
     * screen open.
     */
    private void showZeroQuestionsDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_task)
                .setMessage(R.string.zero_questions_answered)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onZeroConfirm(dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) -> onZeroDismiss(dialog, which))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void onZeroConfirm(DialogInterface dialog, int which) {
        submitTask();
    }

    private static void onZeroDismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * There are three paths: comment-only mode, direct asset confirmation under canConfirmStatus,
     * and a task save through TaskConfirmer. Only the last one builds result data.
     */
    private void submitTask() {


        // The typed comment becomes the summary comment before the background save.
        if (AppConstants.Flags.commentOnlyConfirmation) {
            task = new LocalDataStore().findTask(this, companyId, scheduleId, taskId);
            String text = "" + binding.commentInput.getText();
            if (task != null) {
                task.setSummaryComments(text);
                task.setTaskStatus("Confirmed");
            }
            TaskConfirmer taskConfirmer =  new TaskConfirmer(task);

            taskConfirmer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            String comment = binding.commentInput.getText().toString();
            // Marks only the first Location matching assetKeyId as confirmed, returns RESULT_OK,
            // starts a sync and closes. No task results are saved on this path. If no Location is
            // found, nothing happens and the screen stays open.
            if(AppConfig.load(this).getNormalTaskConfirmScreen().canConfirmStatus(this)){
                LocalDataStore localDataStore = new LocalDataStore();
                List<Location> assetNote = localDataStore.listLocationsByKeyId(this, assetKeyId);
                if(assetNote!=null && !assetNote.isEmpty()){
                    assetNote.get(0).setAssetLocalStatus("confirmed");
                    new LocalDataStore().saveLocation(getApplicationContext(),assetNote.get(0));
                    setResult(RESULT_OK,new Intent());
                    AppUtils.startSync(getApplicationContext(),false,true);
                    finish();
                }
            }
            else {
                if (dayJob) {
                    // Both a comment and a pass/fail choice are required. Each one that is missing
                    // shows its own toast, and nothing is saved.
                    if (TextUtils.isEmpty(comment) || selectedResult == -1) {
                        if(selectedResult == -1){
                            Toast.makeText(this, R.string.please_select_task_result_pass_or_fail, Toast.LENGTH_SHORT).show();
                        }
                        if (TextUtils.isEmpty(comment)) {
                            Toast.makeText(this,R.string.please_add_comment, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        task = new LocalDataStore().findTask(this, companyId, scheduleId, taskId);
                        task.setSummaryComments(binding.commentInput.getText().toString());
                        task.setTaskStatus("Confirmed");
                        if(selectedResult == 1){
                            task.setTaskResult("PASS");
                        }
                        else{
                            task.setTaskResult("FAIL");
                        }
                        // Copied so that saveTaskResults starts from the user's choice rather than
                        // the default "PASS".
                        taskResult = task.getTaskResult();
                        TaskConfirmer taskConfirmer =  new TaskConfirmer(task);
                        taskConfirmer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    if (AppConfig.load(this).getNormalTaskConfirmScreen().canConfirmStatus(this)) {
                        LocalDataStore localDataStore = new LocalDataStore();
                        List<Location> assetNote = localDataStore.listLocationsByKeyId(this, assetKeyId);
                        if (assetNote != null && !assetNote.isEmpty()) {
                            assetNote.get(0).setAssetLocalStatus("confirmed");
                            new LocalDataStore().saveLocation(getApplicationContext(), assetNote.get(0));
                            setResult(RESULT_OK, new Intent());
                            AppUtils.startSync(getApplicationContext(), false, true);
                            finish();
                        } else {
                            Toast.makeText(this, R.string.asset_list_is_null, Toast.LENGTH_LONG).show();
                            Log.d("TAG",getString(R.string.asset_list_is_null));
                        }

                    } else {
                        // Without day-job input the summary comment is cleared before the task is
                        // confirmed.
                        task = new LocalDataStore().findTask(this, companyId, scheduleId, taskId);
                        if (task != null) {
                            task.setSummaryComments("");
                            task.setTaskStatus("Confirmed");
                        }
                        TaskConfirmer taskConfirmer =  new TaskConfirmer(task);
                        taskConfirmer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }
            }

        }
    }

    /**
     * The progress dialog is created in the constructor on the UI thread. It is shown in
     * onPreExecute, stays up while runConfirmation saves off the main thread, and is dismissed in
     * onConfirmDone.
     */
    private class TaskConfirmer extends AsyncTask<String, Void, String> {

        private final ProgressDialog progressDialog;
        final Task task;
        TaskConfirmer(Task task) {
            progressDialog = new ProgressDialog(AssetCompleteDialogActivity.this);
            this.task = task;
        }

        /**
         * Returns "Success" when every save completes. Any exception is turned into its message
         * instead, which onConfirmDone treats as a failure.
         */
        protected String runConfirmation(String... args) {
            try {

                if (ncrTask) {
                    for (int j = 0; j < taskList.size(); j++) {
                        Task taskNcr = new LocalDataStore().getTaskById(AssetCompleteDialogActivity.this, taskList.get(j));
                        // Reset before each task so that a Fail found in one NCR task does not
                        // carry over into the next.
                        taskResult = "PASS";
                        saveTaskResults(taskNcr);
                    }
                } else {
                    saveTaskResults(task);
                }

                return "Success";

            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Not cancelable, so the user cannot leave while the save is still running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.confirming_task));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String[] params) {
            return runConfirmation(params);
        }

        @Override
        protected void onPostExecute(String result) {

            onConfirmDone(result);
        }

        /**
         * On success the caller receives RESULT_OK with "result" set to "Success", and a sync
         * starts before the screen closes.
         */
        protected void onConfirmDone( String result) {

            super.onPostExecute(result);
            progressDialog.dismiss();

            // On anything other than "Success" the spinner is dismissed, saving is said to have
            // failed, and the screen stays open with no result set.
            if ("Success".equalsIgnoreCase(result)) {

                Toast.makeText(AssetCompleteDialogActivity.this, R.string.task_confirmed_successfully, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra("result", result);
                setResult(RESULT_OK, intent);
                AppUtils.startSync(getApplicationContext(),false,true);
                finish();
            } else {
                Toast.makeText(AssetCompleteDialogActivity.this, R.string.something_went_wrong_while_saving, Toast.LENGTH_LONG).show();
            }

        }
    }
}
