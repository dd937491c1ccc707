/*
 * Shows the tasks of one asset or schedule in a vertical list, sorted by asset serial number, and
 * opens AddTaskActivity so a task can be added. onCreate first reads the launching intent's extras
 * into fields and then builds the list. Those fields are passed on to both the adapter and the add
 * screen, so readIntentExtras must run before loadTasks or openAddTask. The list is reloaded from
 * LocalDataStore on each resume, so a task saved on the add screen appears when the user returns.
 */
package com.selrador.qwikspecstandard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.adapters.TaskAdapter;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskList extends AppCompatActivity {

    /**
     * Replaced by a new adapter on every loadTasks call rather than updated in place.
     */
    TaskAdapter adapter;
    LocalDataStore localDataStore;


    /**
     * Copied from the intent's extras; any extra the caller did not send stays null.
     */
    String companyId, scheduleId, fromActivity,assetKeyId,towerId,towername,floorId;

    List<Task> tasks=new ArrayList<>();

    /**
     * Defaults to false; while it is false, loadTasks lists the tasks by assetKeyId rather than by
     * schedule and company.
     */
    boolean isAssetMode;
    RecyclerView taskRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        localDataStore = new LocalDataStore();

        // Must come before loadTasks, which reads assetKeyId, scheduleId and companyId.
        readIntentExtras();

        setupRecyclerView();

        loadTasks();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_addTask);
        fab.setOnClickListener(view -> onAddTaskClicked(view));
    }

    private void onAddTaskClicked(View view) {

        openAddTask();

    }

    private void openAddTask() {

        // Forwards company, schedule and tower so the new task is created in the same context;
        // assetKeyId is not passed on.
        Intent intent=new Intent(this, AddTaskActivity.class);
        intent.putExtra("companyId",companyId);
        intent.putExtra("scheduleId",scheduleId);
        intent.putExtra("towername",towername);
        intent.putExtra("towerId",towerId);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // taskAdded is a static flag shared with AddTaskActivity; clearing it here stops a later
        // resume from treating the same addition as new.
        if (AddTaskActivity.taskAdded){
            AddTaskActivity.taskAdded=false;
            loadTasks();
        }
        loadTasks();
    }

    private void readIntentExtras(){
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        fromActivity = getIntent().getStringExtra("fromActivity");
        floorId = getIntent().getStringExtra("floorId");
        towerId = getIntent().getStringExtra("towerId");
        assetKeyId= getIntent().getStringExtra("assetKeyId");
        towername= getIntent().getStringExtra("towername");


    }

    private void setupRecyclerView() {
        taskRecycler = (RecyclerView) findViewById(R.id.rv_taskItems);

        taskRecycler.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        taskRecycler.setLayoutManager(layoutManager);
    }

    private void loadTasks() {


        if (isAssetMode) {
            tasks = localDataStore.getTasks(this, scheduleId, companyId);
        } else {
            tasks = localDataStore.listTasksByAssetId(this, assetKeyId);
        }


        // Sorts in place, ascending by each task's asset serial number.
        Collections.sort(tasks, (l1, l2) -> compareBySerial(l1,l2));

        adapter = new TaskAdapter(TaskList.this, tasks,companyId,scheduleId,fromActivity,floorId,towername);

        taskRecycler.setAdapter(adapter);
    }

    /**
     * Orders two tasks by the natural order of their assets' serial numbers.
     */
    private static int compareBySerial(Task t1, Task t2){
        return t1.getAsset().getSerialNumber().compareTo(t2.getAsset().getSerialNumber());
    }
}
