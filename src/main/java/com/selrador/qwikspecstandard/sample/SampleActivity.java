/*
 * Hosts one item of an ordered item list on a screen that swaps fragments in a single container.
 * onCreate reads all context from the launching Intent, loads the task's assets from
 * LocalDataStore, and on first creation shows either the edit fragment, when a result key and
 * value were passed, or a summary or edit fragment chosen by stored observations and the user's
 * role. Fragment callbacks then drive navigation: stepping to the next or previous item, opening
 * an observation for editing, viewing a sample's gallery, or launching the image editor and
 * full-image activities, whose results are forwarded to the fragment on screen. position, hasNext,
 * hasPrevious and item are shared state kept in step across these paths.
 */
package com.selrador.qwikspecstandard.sample;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.activities.FullImageActivity;
import com.selrador.qwikspecstandard.binding.FrameHolderBinding;
import com.selrador.qwikspecstandard.image.ImageEditActivity;
import com.selrador.qwikspecstandard.sample.callback.FileCallback;
import com.selrador.qwikspecstandard.sample.callback.FlagCallback;
import com.selrador.qwikspecstandard.sample.callback.ObservationCallback;
import com.selrador.qwikspecstandard.sample.callback.SyncCallback;
import com.selrador.qwikspecstandard.sample.callback.TransferCallback;
import com.selrador.qwikspecstandard.sample.fragment.EditObservationFragment;
import com.selrador.qwikspecstandard.sample.fragment.SampleImageGalleryFragment;
import com.selrador.qwikspecstandard.sample.fragment.SampleObservationsFragment;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Location;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.domain.Task;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SampleActivity extends AppCompatActivity implements FlagCallback,SyncCallback, TransferCallback,ObservationCallback,FileCallback {
    private FrameHolderBinding binding;
    /**
     * Ordered items from the launching Intent; position indexes into it, and its size feeds the
     * navigation flags and the size argument.
     */
    private List<com.selrador.qwikspecstandard.xlsys.domain.Item>itemList;
    /**
     * Index of item within itemList; read from the Intent and changed only by onStateChanged, one
     * step at a time.
     */
    private int position;
    /**
     * Flags telling the edit fragment whether a later or earlier item exists, recomputed from
     * position after it is read or changed.
     */
    private boolean hasPrevious,hasNext;
    /**
     * Item currently shown: first the Intent's own item extra, then itemList.get(position) once
     * onStateChanged has moved.
     */
    private  Item item;
    /**
     * When obsResultKey and obsResultValue both arrive non-null, first creation goes straight to
     * the edit fragment, and both are relayed to every edit fragment built.
     */
    private String obsResultKey;
    private String obsResultValue;

    /**
     * {@link String} company Id
     */
    private String companyId;

    /**
     * {@link String} schedule Id
     */
    private String scheduleId;

    /**
     * {@link String} task Id
     */
    private String taskId;

    /**
     * {@link String} section Id
     */
    private String sectionId;

    /**
     * {@link String} section name
     */
    private String sectionName;

    /**
     * {@link String} section key Id
     */
    private String sectionKeyId;

    /**
     * {@link String} room Id
     */
    private String roomId;

    /**
     * Location information {@link String}
     */
    private String location;

    /**
     * {@link SampleActivity} page title
     */
    private String title;
    /**
     * Created empty so it is never null; loadAssets fills it in onCreate and edit fragments
     * receive it as the assetlist argument.
     */
    private ArrayList<Location> assetList=new ArrayList<>();

    // Sub Asset
    private String subAssetName;
    /**
     * These sub-asset, root-section and spot fields come straight from the Intent and are only
     * relayed in fragment arguments, except spotId, which also filters the observation lookups.
     */
    private String subAssetId;
    private String rootSectionOneName;
    private String rootSectionTwoName;
    private String rootSectionOneId;
    private String rootSectionTwoId;

    private String spotName;
    private String spotId;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sample);
        // Extras must be read first: loadAssets and loadObservations depend on companyId,
        // scheduleId, taskId, item and spotId.
        readIntentExtras();
        loadAssets();
        // Fragments are added only when bundle is null; after recreation the fragment manager
        // restores the fragment already shown, and adding another would put a duplicate on the
        // back stack.
        if(bundle == null && obsResultKey!=null && obsResultValue != null){
            showQuestionFragment();
        }else if (bundle == null) {
            loadObservations();
        }
    }

    /**
     * Turns the task's comma-separated asset key string into Locations, keeping the first stored
     * match per key. For example, "a,b" where only a has stored locations yields one asset, and a
     * null key string yields none.
     */
    private void loadAssets() {
        Task task=new LocalDataStore().findTask(this,companyId,scheduleId,taskId);
        ArrayList<String>assetKeyIdList=task.getAssetKeyIdList_String() != null ? new ArrayList<>(Arrays.asList(task.getAssetKeyIdList_String().split(","))) : new ArrayList<String>();
        for (String keyId:assetKeyIdList){
            List<Location>assets=new LocalDataStore().listLocationsByKeyId(this,keyId);
            if(assets!=null && assets.size()> 0){
                assetList.add(assets.get(0));
            }
        }

    }

    private void loadObservations() {


        // Tries the first query, then falls back to the by-item query only when that one returns
        // null or an empty list.
        List<Observation>observations=new LocalDataStore().getObservations(this,item.getKeyId(),"1",taskId,spotId);
        if(observations==null || observations.size() == 0){
            observations=new LocalDataStore().getObservationsByItem(this,item.getKeyId(),"1",taskId,spotId);
        }

        // Users allowed by role get the summary when observations exist and otherwise the edit
        // fragment to create one; other users get only the summary, and when nothing is stored no
        // fragment is shown at all.
        if (AppUtils.isRoleAllowed(this,taskId)) {
            if(observations != null && !observations.isEmpty()){
                showSummaryFragment();
            }else {
                showQuestionFragment();
            }
        }else {
            if(observations != null && !observations.isEmpty()){
                showSummaryFragment();
            }
        }

    }

    /**
     * Builds the edit fragment's arguments from the shared navigation state and every context
     * field, then replaces the container with it on the back stack. It calls itemList.size() and
     * item.getItemName(), so both must be non-null by this point.
     */
    private void showQuestionFragment() {
        EditObservationFragment editObservationFragment = new EditObservationFragment();
        Bundle args = new Bundle();
        args.putBoolean("nextQuestion",hasNext);
        args.putBoolean("prevQuestion",hasPrevious);
        args.putInt("position", position);
        args.putInt("size",itemList.size());
        args.putSerializable("item",item);
        args.putString("location",location);
        args.putString("companyId",companyId);
        args.putString("scheduleId",scheduleId);
        args.putString("taskId", taskId);
        args.putString("sectionId",sectionId);
        args.putString("sectionKeyId",sectionKeyId);
        args.putString("roomId",roomId);
        args.putString("title",title);
        args.putString("SectionName",sectionName);
        args.putString("itemname",item.getItemName());
        args.putString("title",title);
        // Passed even when null, in which case the fragment reads null back.
        args.putString("obsResultKey",obsResultKey);
        args.putString("obsResultValue",obsResultValue);
        // ArrayList is Serializable, so the asset list travels as one argument.
        args.putSerializable("assetlist",assetList);
        args.putString("subAssetName",subAssetName);
        args.putString("subAssetId",subAssetId);
        args.putString("rootSectionOneName",rootSectionOneName);
        args.putString("rootSectionTwoName",rootSectionTwoName);
        args.putString("rootSectionOneId",rootSectionOneId);
        args.putString("rootSectionTwoId",rootSectionTwoId);
        args.putString("spotId",spotId);
        args.putString("spotName",spotName);
        editObservationFragment.setArguments(args);
        replaceFragment(editObservationFragment, true);
    }

    /**
     * Copies every extra into fields and derives the navigation flags. Only getIntent() is
     * null-checked; itemList must be present, since its size is read below.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            itemList = (List< com.selrador.qwikspecstandard.xlsys.domain.Item>) this.getIntent().getSerializableExtra("item_list");
            position = getIntent().getIntExtra("position", 0);
            item = (Item) getIntent().getSerializableExtra("item");
            location = getIntent().getStringExtra("location");
            companyId = getIntent().getStringExtra("companyId");
            scheduleId = getIntent().getStringExtra("scheduleId");
            taskId = getIntent().getStringExtra("taskId");
            sectionId = getIntent().getStringExtra("sectionId");
            sectionKeyId = getIntent().getStringExtra("sectionKeyId");
            roomId = getIntent().getStringExtra("roomId");
            title = getIntent().getStringExtra("title");
            sectionName = getIntent().getStringExtra("SectionName");
            obsResultKey=getIntent().getStringExtra("obsResultKey");
            obsResultValue=getIntent().getStringExtra("obsResultValue");
            subAssetName = getIntent().getStringExtra("subAssetName");
            subAssetId = getIntent().getStringExtra("subAssetId");
            rootSectionOneName = getIntent().getStringExtra("rootSectionOneName");
            rootSectionTwoName = getIntent().getStringExtra("rootSectionTwoName");
            rootSectionOneId = getIntent().getStringExtra("rootSectionOneId");
            rootSectionTwoId = getIntent().getStringExtra("rootSectionTwoId");
            spotName = getIntent().getStringExtra("spotName");
            spotId = getIntent().getStringExtra("spotId");

            // hasNext is true only when an item follows: with 5 items, position 4 gives false and
            // position 2 gives true. If position+1 exceeds the size, neither branch runs and the
            // flag keeps its current value.
            if(position+1==itemList.size()){
                hasNext=false;
            }else if(position+1<itemList.size()){
                hasNext=true;
            }

            // A negative position matches neither branch, leaving hasPrevious as it was.
            if(position==0){
                hasPrevious=false;
            }else if(position>0){
                hasPrevious=true;
            }
        }
    }

    /**
     * Swaps the edit fragment for the neighbouring item: pops the current one, shifts position,
     * recomputes both flags, refreshes item and shows a new edit fragment.
     */
    @Override
    public void onStateChanged(boolean next) {
        // Popping first means the new fragment takes the old one's place, so moving through items
        // does not grow the back stack by one entry per step.
        getSupportFragmentManager().popBackStack();
        // No bounds check here: from position 3, next moves to 4 and previous to 2.
        if(next){
            position=position+1;
        }else{
            position=position-1;
        }

        // Same flag rules as readIntentExtras, applied to the new position.
        if(position+1==itemList.size()){
            hasNext=false;
        }else if(position+1<itemList.size()){
            hasNext=true;
        }

        if(position==0){
            hasPrevious=false;
        }else if(position>0){
            hasPrevious=true;
        }
        // item is refreshed only when the list is non-empty and longer than position; otherwise
        // the previous item is shown again.
        if (itemList!=null && itemList.size()>0
                && itemList.size()>position){
            item=itemList.get(position);
        }
        showQuestionFragment();

    }
    /**
     * Shows the summary list for the current item. Compared with the edit fragment it also
     * receives the whole item list, but no navigation flags, asset list, result key and value, or
     * root-section and sub-asset ids.
     */
    private void showSummaryFragment() {
        SampleObservationsFragment sampleObservationsFragment = new SampleObservationsFragment();
        Bundle args = new Bundle();
        args.putSerializable("item_list", (Serializable) itemList);
        args.putSerializable("position", position);
        args.putSerializable("item", item);
        args.putString("location",location);
        args.putString("companyId",companyId);
        args.putString("scheduleId",scheduleId);
        args.putString("taskId", taskId);
        args.putString("sectionId",sectionId);
        args.putString("sectionKeyId",sectionKeyId);
        args.putString("roomId",roomId);
        args.putString("title",title);
        args.putString("SectionName",sectionName);
        args.putString("rootSectionOneName",rootSectionOneName);
        args.putString("rootSectionTwoName",rootSectionTwoName);
        args.putString("spotId",spotId);
        args.putString("spotName",spotName);
        sampleObservationsFragment.setArguments(args);
        replaceFragment(sampleObservationsFragment, true);
    }



    /**
     * Method for replacing the fragment in the container, optionally adding it to the back stack
     *
     * @param fragment the fragment to show
     * @param addToStack {@link boolean} whether to keep the fragment in back stack or not
     *
     */
    private void replaceFragment(Fragment fragment, boolean addToStack) {
        // Every caller passes true, so each shown fragment adds one back-stack entry, which
        // onBackPressed counts. The entry name comes from getTag(), which is null for a fragment
        // not yet added.
        if (addToStack) {
            getSupportFragmentManager().beginTransaction()
             .replace(R.id.fragment_container, fragment)
             .addToBackStack(fragment.getTag())
             .commit();
        }
        else {
            getSupportFragmentManager().beginTransaction()
               .replace(R.id.fragment_container, fragment)
               .commit();
        }
    }

    @Override
    public void onObservationReady(Observation observation) {

        // Editing is refused when getIsServerObservation is "1", compared case-insensitively, or
        // when the user lacks the role for this task; a toast explains instead.
        if ("1".equalsIgnoreCase(observation.getIsServerObservation()) || !AppUtils.isRoleAllowed(this,taskId)) {
            Toaster.showHtml(this,"Created by another user,you are not allowed to edit");
        }else {

            // Besides what showQuestionFragment passes, this adds the item list, the observation
            // and its id, so the edit fragment opens on that existing sample.
            EditObservationFragment editObservationFragment = new EditObservationFragment();
            Bundle args = new Bundle();

            args.putBoolean("nextQuestion", hasNext);
            args.putBoolean("prevQuestion", hasPrevious);
            args.putSerializable("item_list", (Serializable) itemList);
            args.putSerializable("position", position);
            args.putSerializable("item", item);
            args.putString("location", location);
            args.putString("companyId", companyId);
            args.putString("scheduleId", scheduleId);
            args.putString("taskId", taskId);
            args.putString("sectionId", sectionId);
            args.putString("sectionKeyId", sectionKeyId);
            args.putString("SectionName", sectionName);
            args.putString("roomId", roomId);
            // Reads itemList.size(), so itemList must be non-null here too.
            args.putInt("size", itemList.size());
            args.putString("sampleId", observation.getId());
            args.putString("title", title);
            args.putSerializable("sample", observation);
            args.putSerializable("assetlist", assetList);
            args.putString("obsResultKey", obsResultKey);
            args.putString("obsResultValue", obsResultValue);

            args.putString("subAssetName", subAssetName);
            args.putString("subAssetId", subAssetId);
            args.putString("rootSectionOneName", rootSectionOneName);
            args.putString("rootSectionTwoName", rootSectionTwoName);
            args.putString("rootSectionOneId", rootSectionOneId);
            args.putString("rootSectionTwoId", rootSectionTwoId);
            args.putString("spotId", spotId);
            args.putString("spotName", spotName);
            editObservationFragment.setArguments(args);
            replaceFragment(editObservationFragment, true);
        }

    }

    /**
     * Pops the top entry, then shows a new edit fragment for the current item and position.
     */
    @Override
    public void onComplete() {
        getSupportFragmentManager().popBackStack();
        showQuestionFragment();
    }

    /**
     * Method for opening the sample's image gallery to view
     *
     * @param sampleId
     * Id of the {@link Observation}
     *
     * @param isEditable
     * {@link boolean} whether the values are editable or the detail view
     */
    private void openSampleDetail( String sampleId, boolean isEditable) {
        // Receives only the sample id and edit flag; no item or task context is passed.
        SampleImageGalleryFragment sampleImageGalleryFragment = new SampleImageGalleryFragment();
        Bundle args = new Bundle();
        args.putString("sampleId",sampleId);
        args.putBoolean("isEditable", isEditable);
        sampleImageGalleryFragment.setArguments(args);
        replaceFragment(sampleImageGalleryFragment, true);
    }

    @Override
    public void onBackPressed() {
        // finish() is called when the back stack holds 1 entry or less; otherwise default back handling runs.
        if(getSupportFragmentManager().getBackStackEntryCount() <= 1){
            // Popping the last entry would leave the container empty, so the screen closes
            // instead.
            finish();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCloseRequested() {
        // Closes the screen directly, regardless of the back stack.
        finish();
    }

    @Override
    public void onFinish() {
        // Same sequence as onComplete: drop the top entry, then show a new edit fragment.
        getSupportFragmentManager().popBackStack();
        showQuestionFragment();
    }

    @Override
    public void onStatusChanged(String itemId, boolean isEditable) {
        openSampleDetail(itemId,isEditable);
    }

    /**
     * Both saved and transferred files open the full-image screen; only the detailed variant opens
     * the editor.
     */
    @Override
    public void onFileSaved(String path, String file, boolean editable) {
        openFullImage(path, file, editable);
    }

    @Override
    public void onFileSavedDetailed(String path, String file, boolean camera, boolean save, boolean modify) {
        openImageEditor(path,file,camera,save,modify);
    }

    /**
     * Method for opening image editor screen {@link ImageEditActivity}
     *
     * @param path
     * path of the image file
     *
     * @param file
     * Id of the observation
     *
     * @param isCamera
     * {@link boolean} whether the image is from camera or not
     *
     * @param isTimeStamp
     * {@link boolean} whether the time stamp has to be added or not
     *
     * @param isModify
     * {@link boolean} whether the image has to be compressed or not
     *
     */
    private void openImageEditor(String path, String file, boolean isCamera, boolean isTimeStamp, boolean isModify) {
        Intent intent =new Intent(this, ImageEditActivity.class);
        intent.putExtra("imagePath",path);
        intent.putExtra("companyId",companyId);
        // Uses the current item, so after navigation the editor is tied to itemList.get(position)
        // rather than the original extra.
        intent.putExtra("itemId",item.getId());
        intent.putExtra("scheduleId",scheduleId);
        intent.putExtra("observationId",file);
        intent.putExtra("sectionId",sectionId);
        intent.putExtra("taskId",taskId);
        intent.putExtra("isFromCamera",isCamera);
        intent.putExtra("isAddTimeStamp",isTimeStamp);
        intent.putExtra("isCompress",isModify);
        // Request code 100 lets onActivityResult recognise editor results.
        startActivityForResult(intent,100);
    }

    @Override
    public void onFileTransferred(String path, String file, boolean editable) {
        openFullImage(path,file,editable);
    }

    /**
     * Method for opening a single image screen {@link FullImageActivity}
     *
     * @param path
     * path of the image file
     *
     * @param id
     * Id of the image
     *
     * @param editable
     * {@link boolean} whether the file is editable or not
     *
     */
    private void openFullImage(String path, String id, boolean editable) {
        Intent intent =new Intent(this, FullImageActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("imageId", id);
        intent.putExtra("isEditable", editable);
        // Request code 200 lets onActivityResult recognise full-image results.
        startActivityForResult(intent,200);
    }

    /**
     * Overriding method for activity results; passes image results on to the shown fragment
     *
     * @param requestCode
     * Request code of the activity transition.
     * @param resultCode
     * Result code of the activity transition.
     * @param data {@link Intent}
     * Data intent of the activity transition.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == 100 || requestCode == 200)) {
                // Results of activities started by this activity arrive here rather than in the
                // fragment, so they are relayed by hand. Only successful 100 or 200 results go on,
                // and only to an EditObservationFragment or SampleImageGalleryFragment in the
                // container; anything else is dropped.
                if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EditObservationFragment) {
                    ((EditObservationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onActivityResult(requestCode, resultCode, data);
                }
                else {
                    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SampleImageGalleryFragment) {
                        ((SampleImageGalleryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
