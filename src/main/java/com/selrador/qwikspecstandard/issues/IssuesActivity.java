/*
 * Hosts the issue screens in one fragment container. It opens the issues list for the task and
 * tower named in the launching intent, then answers callbacks from the fragments and adapters by
 * swapping in edit, detail or gallery fragments, or by starting a full-screen image activity.
 * Every swap goes through replaceFragment, so each screen, the first list included, sits on the
 * back stack, and onBackPressed finishes the activity once that stack is empty. towerId and taskId
 * are read from the intent before the first fragment is built and are forwarded in its arguments.
 * Several callbacks have empty bodies and do nothing here.
 */
package com.selrador.qwikspecstandard.issues;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.FullImageActivity;
import com.selrador.qwikspecstandard.binding.FrameContainerBinding2;
import com.selrador.qwikspecstandard.issues.callbacks.FieldChangeListener;
import com.selrador.qwikspecstandard.issues.callbacks.ImageSelectionListener;
import com.selrador.qwikspecstandard.issues.callbacks.IssueEventListener;
import com.selrador.qwikspecstandard.issues.callbacks.IssueHost;
import com.selrador.qwikspecstandard.issues.callbacks.SnagActionListener;
import com.selrador.qwikspecstandard.issues.detail.IssueDetailFragment;
import com.selrador.qwikspecstandard.issues.detail.IssueEditFragment;
import com.selrador.qwikspecstandard.issues.detail.IssuesListFragment;
import com.selrador.qwikspecstandard.issues.detail.SnagGalleryFragment;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

public class IssuesActivity extends AppCompatActivity implements SnagActionListener, ImageSelectionListener, FieldChangeListener, IssueEventListener,
        IssueHost {

    /**
     * Tower id from the launching intent; when the extra is absent it is null, and the list
     * fragment receives null under that key.
     */
    String towerId;
    private FrameContainerBinding2 binding;
    /**
     * Task whose issues are listed; it is also used to look up the task's asset when the list
     * opens.
     */
    private String taskId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates activity_issues through data binding; the layout must hold fragment_container,
        // which replaceFragment targets.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_issues);
        // Must run before showIssuesFragment, which copies these ids into the list's arguments.
        readIntentExtras();
        // On recreation the fragment manager restores the shown fragment and the back stack
        // itself, so adding the list again would put a second copy on top.
        if (savedInstanceState == null) {
            showIssuesFragment();
        }
    }

    private void showIssuesFragment() {
        IssuesListFragment issuesListFragment = new IssuesListFragment();
        Bundle args = new Bundle();
        // The list opens with a fixed observation type, while the edit and detail screens take the
        // type from the callback that opens them.
        args.putInt("observationType", 9);
        args.putString("towerId", towerId);
        args.putString("taskId", taskId);
        // The list's queries are per asset: hand on the asset of the task inspected here.
        Task task = new LocalDataStore().getTaskById(this, taskId);
        // With no stored task or no asset, assetKeyId is left out of the arguments rather than set
        // to null.
        if (task != null && task.getAsset() != null) {
            args.putString("assetKeyId", task.getAsset().getKeyId());
        }
        issuesListFragment.setArguments(args);
        replaceFragment(issuesListFragment, true);
    }

    private void readIntentExtras() {
        towerId = getIntent().getStringExtra("towerId");
        taskId = getIntent().getStringExtra("taskId");
    }
    /**
     * Each call swaps the container's fragment and records the transaction on the back stack; the
     * flag only chooses between the fragment's current tag and null as the entry name, and the
     * entry is added in both cases.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(addToBackStack ? fragment.getTag() : null)
                .commit();
    }

    @Override
    public void onRecordMoved(String secondaryId, String observationId, int observationType) {

    }

    @Override
    public void onRecordRemoved(String secondaryId, String observationId, int observationType) {

    }

    @Override
    public void onCountChanged(String secondaryId, String observationId, int observationType) {
        // Opens the edit screen for the record; the secondary id, not observationId, goes under
        // the observationId key, as in the other fragment-opening callbacks.
        Bundle args = new Bundle();
        args.putString("observationId", secondaryId);
        args.putInt("observationType", observationType);
        IssueEditFragment fragment = new IssueEditFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    @Override
    public void onFieldIntChanged(String secondaryId, int observationType) {
        // Builds the same edit screen as onCountChanged from the same two arguments.
        Bundle args = new Bundle();
        args.putString("observationId", secondaryId);
        args.putInt("observationType", observationType);
        IssueEditFragment fragment = new IssueEditFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    @Override
    public void onFieldFlagChanged(String secondaryId, boolean canDeleteImage) {
        // Opens the image gallery for the observation with image deletion turned off.
        Bundle args = new Bundle();
        args.putString("observationId", secondaryId);
        args.putBoolean("canDeleteImage", false);
        SnagGalleryFragment fragment = new SnagGalleryFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onLocationPicked(int type, Location locationFrom, Location locationTo) {

    }

    @Override
    public void onSnagCancelled() {
        // Pops the current screen, and one more when the back stack is still deeper than two entries
        getSupportFragmentManager().popBackStack();
        // popBackStack only queues the pop, so this count still includes the entry just popped:
        // with 3 entries it reads 3, a second pop is queued and 1 entry remains; with 2 entries
        // only one pop happens.
        if (getSupportFragmentManager().getBackStackEntryCount() > 2) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSnagSelected(String secondaryId, String path) {
        // The image path is not passed on; the gallery gets the observation id and opens with
        // deletion off.
        Bundle args = new Bundle();
        args.putString("observationId", secondaryId);
        args.putBoolean("canDeleteImage", false);
        SnagGalleryFragment fragment = new SnagGalleryFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    @Override
    public void onRecordToggled(String secondaryId, String observationId, int observationType, boolean addObsBtnVisible) {
        // Opens the detail screen and passes on whether it should show the add-observation button.
        Bundle args = new Bundle();
        args.putString("observationId", secondaryId);
        args.putInt("observationType", observationType);
        args.putBoolean("isAddObsBtnVisible", addObsBtnVisible);
        IssueDetailFragment fragment = new IssueDetailFragment();
        fragment.setArguments(args);
        replaceFragment(fragment, true);
    }

    @Override
    public void onRecordSaved(String secondaryId, String observationId, int observationType, String actionTaken, String resolution) {

    }

    @Override
    public void onSnagSubmitted(String secondaryId, String observationId, boolean templateCheckRequired, boolean shouldFinish,
                                boolean noNcrTaskIssue) {

    }

    @Override
    public void onImageChosen(String imagePath, String imageId, boolean isDifferentSubdiscipline) {
        // Only the path reaches FullImageActivity; the image id and the flag are not forwarded.
        Intent intent = new Intent(IssuesActivity.this, FullImageActivity.class);
        intent.putExtra("path", imagePath);
        startActivity(intent);
    }

    @Override
    public void onSnagUpdated(String imagePath, String imageId, boolean toFinish){
        // Works like onImageChosen: the full-screen viewer gets the path only, and toFinish has no
        // effect here.
        Intent intent = new Intent(IssuesActivity.this, FullImageActivity.class);
        intent.putExtra("path", imagePath);
        startActivity(intent);
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        // Lets a fragment install its own toolbar as this activity's action bar.
        setSupportActionBar(toolbar);
    }

    /**
     * This screen has no badge to refresh.
     */
    @Override
    public void updateSnagBadge() {
    }

    /**
     * The observation's task is closed on the server or confirmed on this device.
     */
    @Override
    public boolean isTaskClosed(Observation observation) {
        // Reads the task from local storage on each call; a task that is not found counts as open.
        Task task = new LocalDataStore().getTaskById(this, observation.getTaskId());
        // The constant comes first, so a null status compares false instead of throwing, and
        // matching ignores case, so CLOSED and closed both count.
        return task != null && ("Closed".equalsIgnoreCase(task.getTaskStatus()) || "Confirmed".equalsIgnoreCase(task.getTaskStatus()));
    }

    @Override
    public void onBackPressed() {
        // super pops the back stack immediately when it has entries. The first list fragment is
        // itself on the stack, so backing out of it leaves an empty container, and finishing here
        // avoids showing that blank screen.
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            finish();
        }
    }
}
