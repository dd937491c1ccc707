/*
 * Shows a task's checklist as an expandable tree of sections and opens the item list for a chosen
 * leaf section. Root sections are those whose parent id is "-100". Each row shows an observation
 * count filtered by the selected room (location). Rows load their children lazily: tapping a row
 * that has child sections toggles a nested container, and the first tap renders the children into
 * it. Tapping a leaf saves the task and starts ItemListActivity with a breadcrumb path. The
 * viewDepths map and the rootRendered flag drive indentation and alternating name colours, and the
 * PASS/N/A confirm dialogs run SaveSectionTask, which rewrites samples off the main thread and
 * then re-renders the tree.
 */
package com.selrador.qwikspecstandard.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.domain.Sample;
import com.selrador.qwikspecstandard.xlsys.domain.Schedule;
import com.selrador.qwikspecstandard.xlsys.domain.Section;
import com.selrador.qwikspecstandard.xlsys.domain.SubAssetType;
import com.selrador.qwikspecstandard.xlsys.domain.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionActivity extends AppCompatActivity {
    private String companyId;
    private String assetTypeKeyId;
    private String scheduleId;
    private String taskId;
    private String assetSerialNumber;
    private Task task;
    private AutoCompleteTextView roomView;
    private AppCompatImageView clearButton;
    /**
     * Room name that filters sample counts and sample lookups; it starts from the "room" extra and
     * is replaced by a dropdown pick or emptied by the clear button.
     */
    private String location;
    /**
     * 0 while top-level rows are being rendered and set to 1 when a renderSections call ends; it
     * decides whether a row's depth is read from its parent or its grandparent.
     */
    private int rootRendered = 0;
    private LocalDataStore repository;
    private List<Section> sections;
    /**
     * Nesting depth per view: sectionContainer is seeded with 0 and each rendered row stores its
     * parent's depth plus 1, which nested rows read back for padding and colour.
     */
    private Map<View, Integer> viewDepths;
    private LinearLayout sectionContainer;
    /**
     * Only entries 0 and 1 are read by renderSections, alternating by even or odd depth.
     */
    private SparseArray<String> colorCodes;
    /**
     * Starting value of the indent tag kept under R.id.size on sectionContainer; expandSection
     * counts down from it.
     */
    private final int baseIndent = 26;
    private String roomId;
    private Schedule schedule;
    /**
     * Breadcrumb of the last leaf tapped, set in toggleSection just before openItemList sends it
     * as the "path" extra.
     */
    private String path ="";
    private List<SubAssetType> subAssetTypes = new ArrayList<>();
    private TextWatcher roomWatcher;

    @Override
    protected void onResume() {
        super.onResume();
        // The task is reloaded on every resume, so the copy saved by openItemList is the latest
        // stored version.
        task = new LocalDataStore().findTask(this,
                companyId,scheduleId, taskId);
        getSupportActionBar().setTitle((getString(R.string.checklist)+" / "+assetSerialNumber).toUpperCase());
        sections = repository.findChildSections(this,
                taskId, "-100","section", 1);
        // The whole tree is rebuilt on each resume, so counts changed in ItemListActivity show up
        // when the user returns; all expanded rows come back collapsed.
        rootRendered = 0;
        sectionContainer.removeAllViews();
        sectionContainer.setTag(R.id.size, baseIndent);
        viewDepths = new HashMap<>();
        colorCodes = new SparseArray<>();
        colorCodes.put(0, "#000000");
        colorCodes.put(1, "#ff33b5e5");
        colorCodes.put(2, "#8FCC85");
        colorCodes.put(3, "#FF0000");
        colorCodes.put(4, "#8A2BE2");
        colorCodes.put(5, "#32CD32");
        colorCodes.put(6, "#2E8B57");
        colorCodes.put(7, "#191970");
        colorCodes.put(8, "#0000FF");
        colorCodes.put(9, "#4B0082");
        colorCodes.put(10, "#C71585");
        colorCodes.put(11, "#FF00FF");
        // The container must be seeded with depth 0 before rendering, because renderSections
        // unboxes its depth and would fail on a missing entry.
        viewDepths.put(sectionContainer, 0);
        renderSections(sections, sectionContainer, baseIndent, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section2);
        // The ids read here feed every repository query below, so this must run first.
        readIntentExtras();
        repository = new LocalDataStore();
        schedule = new LocalDataStore().getSchedule(this,scheduleId,companyId );
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        sectionContainer = (LinearLayout) findViewById(R.id.ll_parentLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("SectionList".toUpperCase());
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        toolbar.setNavigationOnClickListener(this::goBack);

        roomView = (AutoCompleteTextView) findViewById(R.id.sp_room);
        clearButton = (AppCompatImageView) findViewById(R.id.clear);

        subAssetTypes = new LocalDataStore().getSubAssetTypes(this,assetTypeKeyId);
        List<String> roomNames = new ArrayList<>();
        for( SubAssetType subAssetType:subAssetTypes){
            roomNames.add(subAssetType.getName());
        }
        // Room names are sorted alphabetically before they go into the autocomplete adapter.
        Collections.sort(roomNames);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.select_dialog_item, roomNames);
        // Suggestions appear after a single typed character.
        roomView.setThreshold(1);
        roomView.setOnItemClickListener((parent, v, i, l) -> onRoomSelected(adapter, parent, v, i, l));
        roomView.setAdapter(adapter);
        // A tap opens the full list only while the field is empty; otherwise typing filters it.
        roomView.setOnClickListener(this::showRoomDropdown);
        clearButton.setOnClickListener(this::clearRoom);
        roomView.clearFocus();
        // The clear icon is shown only while the room field holds text.
        roomWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        };
        roomView.addTextChangedListener(roomWatcher);
    }

    private void goBack(View v) {
        finish();
    }

    /**
     * Matches the picked name case-insensitively against the loaded sub-asset types to get roomId,
     * then re-renders the root sections so every count uses the new location. If several types
     * share the name, the tree is rebuilt once per match.
     */
    private void onRoomSelected(ArrayAdapter<String> adapter, AdapterView<?> parent, View v, int i, long l) {
        String selected = adapter.getItem(i);
        location = selected;
        roomView.setText(selected);
        for( SubAssetType subAssetType:subAssetTypes){
            if(subAssetType.getName().equalsIgnoreCase(selected)) {
                roomId = subAssetType.getId();
                sections = repository.findChildSections(this,
                        taskId, "-100", "section", 1);
                rootRendered = 0;
                sectionContainer.removeAllViews();
                sectionContainer.setTag(R.id.size, baseIndent);
                renderSections(sections, sectionContainer, baseIndent, "");
            }
        }
    }

    private void showRoomDropdown(View v) {
        if (TextUtils.isEmpty(roomView.getText())) {
            roomView.showDropDown();
        }
    }

    /**
     * Empties the room filter; the counts shown stay the same until the next render, such as the
     * next onResume.
     */
    private void clearRoom(View v) {
        roomView.setText("");
        location="";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in onCreate.
        roomView.removeTextChangedListener(roomWatcher);
    }

    /**
     * Adds one inflated row per section to parentContainer and wires it for toggling. Each row
     * gets its depth-based padding and colour, and its state is stored in view tags. The size
     * parameter is not read; indentation comes from viewDepths.
     */
    private void renderSections(List<Section> sections, LinearLayout parentContainer, int size,String path) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < sections.size(); i++) {

            // The indent tag of the container is copied onto each row's child container, so
            // expandSection can decrease it level by level.
            int indentStart = (Integer)parentContainer.getTag(R.id.size);

            // Inflated with no parent, so the row's layout params are set when addView attaches
            // it.
            View inflatedLayout = inflater.inflate(R.layout.test_, null, false);
            LinearLayout ll_innertxtImg = (LinearLayout) inflatedLayout.findViewById(R.id.ll_innertxtImg);
            TextView tv_sectionName = (TextView) inflatedLayout.findViewById(R.id.tv_sectionName);

            TextView tv_sampleCnt = (TextView) inflatedLayout.findViewById(R.id.tv_sampleCnt);
            TextView tv_passCnt = (TextView) inflatedLayout.findViewById(R.id.tv_passCnt);
            TextView tv_failCnt = (TextView) inflatedLayout.findViewById(R.id.tv_failCnt);
            TextView tv_NaCnt = (TextView) inflatedLayout.findViewById(R.id.tv_NaCnt);
            TextView tv_NcCnt = (TextView) inflatedLayout.findViewById(R.id.tv_NcCnt);
            ImageView img_PopupMenu = (ImageView) inflatedLayout.findViewById(R.id.img_PopupMenu);
            img_PopupMenu.setVisibility(View.GONE);
            ImageView iv_dropdownIcon = (ImageView) inflatedLayout.findViewById(R.id.iv_dropdownIcon);
            // The section is kept on the menu icon so the confirm dialogs know which section to
            // change.
            img_PopupMenu.setTag(sections.get(i));
            img_PopupMenu.setOnClickListener(v-> showSectionMenu(img_PopupMenu,v));
            // hide the dropdown icon when the section has no sub sections
            List<Section> subSectionList =   repository.findChildSections(this,
                    taskId, sections.get(i).getId(),"section", 1);

            // INVISIBLE rather than GONE keeps the icon's space, so names of leaf and branch rows
            // stay aligned.
            if(subSectionList==null || subSectionList.size()<1) {
                iv_dropdownIcon.setVisibility(View.INVISIBLE);
            }

            // The parent breadcrumb rides on the name view; toggleSection appends this row's name
            // to it.
            tv_sectionName.setTag(path);
            tv_sectionName.setText(sections.get(i).getName());

            // The observation count is shown only when above zero; the PASS, FAIL and N/A counts
            // below are fetched but then hidden.
            long sampleCount = new LocalDataStore().countSamples(this, sections.get(i).getId(), taskId,location);
            if (sampleCount > 0) {
                tv_sampleCnt.setText("OBS: " + sampleCount);
            } else {
                tv_sampleCnt.setVisibility(View.GONE);
            }
            long passCnt = new LocalDataStore().countPassSamples(this, sections.get(i).getId(), taskId,location);
            tv_passCnt.setText("PASS: " + passCnt);
            long failCnt = new LocalDataStore().countFailSamples(this, sections.get(i).getId(), taskId,location);
            tv_failCnt.setText("FAILS: " + failCnt);
            long naCnt = new LocalDataStore().countNaSamples(this, sections.get(i).getId(), taskId,location);
            tv_NaCnt.setText("N/A: " + naCnt);
            tv_passCnt.setVisibility(View.GONE);
            tv_failCnt.setVisibility(View.GONE);
            tv_NaCnt.setVisibility(View.GONE);

            LinearLayout ll_nextSection = (LinearLayout) inflatedLayout.findViewById(R.id.ll_nextSection);
            ll_nextSection.setTag(R.id.size, indentStart);
            // These tags hold the state toggleSection needs: the section, open or closed mode, the
            // child container and the dropdown icon.
            inflatedLayout.setTag(R.id.section, sections.get(i));
            inflatedLayout.setTag(R.id.hide_show, "close");
            inflatedLayout.setTag(R.id.linear_layout, ll_nextSection);
            inflatedLayout.setTag(R.id.dropdownView, iv_dropdownIcon);

            // The row must be attached before getParent() is read below to find its depth.
            parentContainer.addView(inflatedLayout);

            // For nested rows the parent is the child container inside a row, so the depth lookup
            // goes one level further up. Example: a root row gets depth 0 from sectionContainer,
            // so padding is 0, the colour is entry 0 and 1 is stored. Its child reads 1, so
            // padding is 20, the colour is entry 1 and 2 is stored. A grandchild gets padding 40
            // and entry 0 again.
            if (rootRendered > 0) {
                // this is any section after root
                Integer layoutDepth = viewDepths.get(inflatedLayout.getParent().getParent());
                ll_innertxtImg.setPadding(layoutDepth * 20, 0, 0, 0);
                if (layoutDepth % 2 == 0) {
                    tv_sectionName.setTextColor(Color.parseColor(colorCodes.get(0)));
                } else {
                    tv_sectionName.setTextColor(Color.parseColor(colorCodes.get(1)));
                }

                viewDepths.put(inflatedLayout, layoutDepth + 1);
            } else {
                // This applies only to the root sections.
                Integer layoutDepth = viewDepths.get(inflatedLayout.getParent());
                ll_innertxtImg.setPadding(layoutDepth * 20, 0, 0, 0);
                if (layoutDepth % 2 == 0) {
                    tv_sectionName.setTextColor(Color.parseColor(colorCodes.get(0)));
                } else {
                    tv_sectionName.setTextColor(Color.parseColor(colorCodes.get(1)));
                }
                viewDepths.put(inflatedLayout, layoutDepth + 1);
            }
            inflatedLayout.setOnClickListener(v -> toggleSection(tv_sectionName, inflatedLayout, ll_nextSection, v));
        }
        // Every later call, including expansions, now takes the nested-row branch until a full
        // re-render resets this to 0.
        rootRendered = 1;
    }

    /**
     * The listener is set after show(); this still works because clicks arrive only after the
     * popup is visible.
     */
    private void showSectionMenu(ImageView img_PopupMenu, View v) {
        PopupMenu popmenu = new PopupMenu(this, img_PopupMenu);
        popmenu.getMenuInflater().inflate(R.menu.section_item_menu, popmenu.getMenu());
        popmenu.show();
        popmenu.setOnMenuItemClickListener(item->onSectionMenuItem(img_PopupMenu,item));
    }

    /**
     * Opens the matching confirm dialog for the section stored on the icon's tag and returns true
     * only for the two handled menu ids.
     */
    private boolean onSectionMenuItem(ImageView img_PopupMenu, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_allNa:
                FragmentManager fm = getFragmentManager();
                NaConfirmDialog naDialog = new NaConfirmDialog((Section)img_PopupMenu.getTag());
                naDialog.show(fm,"");
                return true;
            case R.id.action_allPass:
                FragmentManager fm2 =  getFragmentManager();
                PassConfirmDialog passDialog = new PassConfirmDialog((Section)img_PopupMenu.getTag());
                passDialog.show(fm2, "");
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds the breadcrumb, then either opens the item list for a leaf or toggles a branch.
     * Example: parent tag "Kitchen" and name "Sink" give "Kitchen | Sink", while a root row with
     * an empty tag gives just "Sink". Child sections are queried again on each tap.
     */
    private void toggleSection(TextView sectionNameView, View v, LinearLayout childContainer, View clickedView) {
        String path = null;
        if(!sectionNameView.getTag().toString().isEmpty()) {
            path = sectionNameView.getTag().toString() + " | " + sectionNameView.getText().toString();
        } else {
            path = sectionNameView.getTag().toString() + sectionNameView.getText().toString();
        }

        Section section = (Section) v.getTag(R.id.section);
        String mode = (String) v.getTag(R.id.hide_show);
        section.setSectionColorCodeLevel("1");
        List<Section> section1List = repository.findChildSections(this,taskId,section.getId(),"section", 1);
        if (section1List == null || section1List.isEmpty()) {
            // The field is set before openItemList, which reads it for the "path" extra.
            this.path = path;
            openItemList(this, section);
        } else {
            // Collapsing only hides the child container, so its rows stay in place and reopening
            // needs no new query.
            if (mode.equals("open")) {
                ImageView dropdownView = (ImageView) v.getTag(R.id.dropdownView);
                dropdownView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.plus));
                LinearLayout linearLayout = (LinearLayout) v.getTag(R.id.linear_layout);
                linearLayout.setVisibility(View.GONE);
                v.setTag(R.id.hide_show, "close");
            } else if (mode.equals("close")) {
                v.setTag(R.id.hide_show, "open");
                ImageView dropdownView = (ImageView) v.getTag(R.id.dropdownView);
                dropdownView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.minus));
                LinearLayout linearLayout = (LinearLayout) v.getTag(R.id.linear_layout);
                linearLayout.setVisibility(View.VISIBLE);
                // Children are rendered only the first time a row opens, which avoids adding
                // duplicate rows.
                if(linearLayout.getChildCount()<1) {
                    expandSection(section, childContainer, path);
                }
            }
        }
    }

    /**
     * Reduces the container's indent tag by 4, with a floor of 18 once it falls below baseIndent
     * minus 4 (22). Example: 26 becomes 22 and stays; a later 22 becomes 18, which is below 22, so
     * it is set to 18. It then renders the children, or opens the item list if there are none.
     */
    private void expandSection(Section section, LinearLayout parentContainer,String path) {
        int indentStart = (Integer)parentContainer.getTag(R.id.size);
        indentStart = indentStart - 4;
        if (indentStart < baseIndent - 4) {
            indentStart = 18;
        }
        parentContainer.setTag(R.id.size, indentStart);
        List<Section> list = repository.findChildSections(this,taskId, section.getId(),"section", 1);
        if (list!=null && !list.isEmpty()) {
            renderSections(list, parentContainer, baseIndent,path);
        } else {
            openItemList(this, section);
        }
    }

    /**
     * Saves the current task before leaving, then passes the ids, room, roomId and breadcrumb to
     * ItemListActivity.
     */
    private void openItemList(Context context, Section section) {
        new LocalDataStore().saveTask(this,task);
        Intent newActivity = new Intent(context, ItemListActivity.class);
        newActivity.putExtra("companyId", companyId);
        newActivity.putExtra("scheduleId", scheduleId);
        newActivity.putExtra("taskId", taskId);
        newActivity.putExtra("taskId", taskId);
        newActivity.putExtra("sectionKeyId", section.getKeyId());
        newActivity.putExtra("sectionId", section.getId());
        newActivity.putExtra("location", location);
        newActivity.putExtra("roomId", roomId);
        newActivity.putExtra("path", path);
        newActivity.putExtra("SectionName", section.getName());
        newActivity.putExtra("assetName", assetSerialNumber);
        startActivity(newActivity);
    }

    private void readIntentExtras(){
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        taskId = getIntent().getStringExtra("taskId");
        // The starting room filter comes from the "room" extra and may be null until the user
        // picks one.
        location = getIntent().getStringExtra("room");
        assetSerialNumber = getIntent().getStringExtra("assetSerialNumber");
        assetTypeKeyId = getIntent().getStringExtra("assetTypeKeyId");
    }

    /**
     * Asks the user to confirm marking a whole section PASS; on Ok it starts SaveSectionTask in
     * "pass" mode on the hosting SectionActivity.
     */
    @SuppressLint("ValidFragment")
    public static class PassConfirmDialog extends DialogFragment {
          // The framework re-creates a restored dialog through this constructor; the section
          // travels in the arguments.
          public PassConfirmDialog() {
          }

          /**
           * The section is stored in the arguments bundle so it is still there after the framework
           * re-creates the dialog.
           */
          public PassConfirmDialog(Section section2) {
            Bundle args = new Bundle();
            args.putSerializable("section", section2);
            setArguments(args);
          }

          @Override
          public Dialog onCreateDialog(Bundle savedInstanceState) {
              AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
              getActivity().getLayoutInflater();
              builder.setTitle("SECTION PASS");
              builder.setMessage("All Samples Result will changed to PASS");

              builder.setPositiveButton("Ok", this::onConfirm)
                      .setNegativeButton("Cancel", this::onCancelClicked);
              return builder.create();
    }


        /**
         * Reads the section back from the arguments and starts the inner task through the host
         * activity, which must be a SectionActivity.
         */
        private void onConfirm(DialogInterface dialog, int id) {
            ((SectionActivity) getActivity()).new SaveSectionTask((Section) getArguments().getSerializable("section"), "pass").execute();
        }

        private void onCancelClicked(DialogInterface dialog, int id) {
            dismiss();
        }

}

    /**
     * Same flow as PassConfirmDialog, but it confirms N/A and starts SaveSectionTask in "na" mode.
     */
    @SuppressLint("ValidFragment")
    public static class NaConfirmDialog extends DialogFragment {
        public NaConfirmDialog() {
        }

        public NaConfirmDialog(Section section2) {
            Bundle args = new Bundle();
            args.putSerializable("section", section2);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            getActivity().getLayoutInflater();
            builder.setTitle("SECTION N/A");
            builder.setMessage("All Samples Result will changed to N/A");
            builder.setPositiveButton("Ok", this::onConfirm)
                    .setNegativeButton("Cancel", this::onCancelClicked);
            return builder.create();
        }

        private void onConfirm(DialogInterface dialog, int id)  {
            ((SectionActivity) getActivity()).new SaveSectionTask((Section) getArguments().getSerializable("section"), "na").execute();
        }

        private void onCancelClicked(DialogInterface dialog, int id) {
            dismiss();
        }

    }

    /**
     * Walks down to leaf sections and sets PASS on every sample of each in-scope item for the
     * current location. Runs on SaveSectionTask's worker thread.
     */
    private void markSectionPass(Section section) {
        List<Section> childSections = repository.findChildSections(this,
                taskId, section.getId(),"section", 1);
        if(childSections==null || childSections.isEmpty()) {
            List<Item> items = repository.listItemsByTaskSectionAndScope(this,
                    taskId, section.getKeyId(), 1);
            for (Item item : items) {
                // update the item's existing samples, or create one if it has none
                List<Sample> samples = repository.getSamplesByItemAndSpot(getApplicationContext(),
                        item.getKeyId(),location);
                // Existing samples for this item and room are updated in place with a new modified
                // time.
                if (samples != null && !samples.isEmpty()) {
                    for (Sample sample : samples) {
                        String id = String.valueOf(System.currentTimeMillis());
                        sample.setModifiedDate(System.currentTimeMillis());
                        sample.setRating("PASS");
                        sample.setResult("PASS");
                        sample.setResultKey("PASS");
                        repository.saveSample(this, sample);
                    }
                } else {
                    // An item with no sample for this room gets a new one whose id is the current
                    // millisecond time t. Its key is "item-t" and its parent chain is
                    // "section-item-item-t".
                    String id = String.valueOf(System.currentTimeMillis());
                    Sample sample = new Sample();
                    sample.setCreatedDate(System.currentTimeMillis());
                    sample.setCompanyId(companyId);
                    sample.setScheduleId(scheduleId);
                    sample.setTaskId(taskId);
                    sample.setSectionId(section.getKeyId());
                    sample.setItemId(item.getKeyId());
                    sample.setKeyId(item.getKeyId() + "-" + id);
                    sample.setId(id);
                    sample.setComment("");
                    sample.setFaultGroup("");
                    sample.setFaultCategeory("");
                    sample.setParentIdsChain(section.getKeyId() + "-" + item.getKeyId() + "-" + sample.getKeyId());
                    sample.setModifiedDate(0L);
                    sample.setResult("PASS");
                    sample.setResultKey("PASS");
                    sample.setSpotName(location);
                    repository.saveSample(this, sample);
                }
            }
        } else {
            // Branch sections recurse into each child until sections without children are reached.
            childSections.forEach(section1 -> SectionActivity.this.markSectionPass(section1));
        }
    }

    /**
     * Mirrors markSectionPass with "N/A" as the rating, result and result key.
     */
    private void markSectionNa(Section section) {
        List<Section> childSections = repository.findChildSections(this,
                taskId, section.getId(),"section", 1);
        if(childSections==null ||childSections.isEmpty()) {
            List<Item> items = repository.listItemsByTaskSectionAndScope(this,
                    taskId, section.getKeyId(), 1);
            for (Item item : items) {
                // update the item's existing samples, or create one if it has none
                List<Sample> samples = repository.getSamplesByItemAndSpot(getApplicationContext(),
                        item.getKeyId(),location);
                if (samples != null && !samples.isEmpty()) {
                    for (Sample sample : samples) {
                        String id = String.valueOf(System.currentTimeMillis());
                        sample.setModifiedDate(System.currentTimeMillis());
                        sample.setRating("N/A");
                        sample.setResult("N/A");
                        sample.setResultKey("N/A");
                        repository.saveSample(this, sample);
                    }
                } else {
                    String id = String.valueOf(System.currentTimeMillis());
                    Sample sample = new Sample();
                    sample.setCreatedDate(System.currentTimeMillis());
                    sample.setCompanyId(companyId);
                    sample.setScheduleId(scheduleId);
                    sample.setTaskId(taskId);
                    sample.setSectionId(section.getKeyId());
                    sample.setItemId(item.getKeyId());
                    sample.setKeyId(item.getKeyId() + "-" + id);
                    sample.setId(id);
                    sample.setComment("");
                    sample.setFaultGroup("");
                    sample.setFaultCategeory("");
                    sample.setParentIdsChain(section.getKeyId() + "-" + item.getKeyId() + "-" + sample.getKeyId());
                    sample.setModifiedDate(0L);
                    sample.setResult("N/A");
                    sample.setResultKey("N/A");
                    sample.setSpotName(location);
                    repository.saveSample(this, sample);
                }
            }
        } else {
            // Recurses into child sections the same way as the PASS path.
            childSections.forEach(section1 -> SectionActivity.this.markSectionNa(section1));
        }
    }

    /**
     * Runs the bulk PASS or N/A update in the background behind a non-cancelable spinner, then
     * redraws the tree and reports the outcome with a toast.
     */
    private class SaveSectionTask extends AsyncTask<String,String,String> {

        /**
         * Built against the activity, so it must be created on the UI thread, which happens in the
         * confirm dialogs' click handlers.
         */
        private final ProgressDialog progressDialog = new ProgressDialog(SectionActivity.this);
        final Section section;
        final String mode;

        public SaveSectionTask(Section section, String mode) {
            this.section = section;
            this.mode = mode;
        }

        /**
         * Any exception becomes "fail". A mode other than "pass" or "na" changes nothing and still
         * returns "success".
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                if (mode.equalsIgnoreCase("pass")) {
                    markSectionPass(section);
                } else if(mode.equalsIgnoreCase("na")) {
                    markSectionNa(section);
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                result = "fail";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            if(mode.equalsIgnoreCase("pass")) {
                progressDialog.setMessage("Making section PASS ...");
            } else if (mode.equalsIgnoreCase("na")) {
                progressDialog.setMessage("Making section NA ...");
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        /**
         * On success it resets rootRendered and viewDepths, since renderSections needs depth 0 for
         * the container. It then redraws the stored root list so the counts refresh, which
         * collapses any open rows. The spinner is dismissed on both paths.
         */
        protected void showResult(String result) {
            super.onPostExecute(result);
            if (result.equalsIgnoreCase("success")) {
                rootRendered = 0;
                sectionContainer.removeAllViews();
                sectionContainer.setTag(R.id.size, baseIndent);
                viewDepths = new HashMap<>();
                viewDepths.put(sectionContainer, 0);
                renderSections(sections, sectionContainer, baseIndent,"");
                progressDialog.dismiss();
                if (mode.equalsIgnoreCase("pass")) {
                    Toast.makeText(SectionActivity.this, "Section PASS applied  successfully", Toast.LENGTH_LONG).show();
                } else if (mode.equalsIgnoreCase("na")) {
                    Toast.makeText(SectionActivity.this, "Section N/A applied successfully", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(SectionActivity.this, "Something went wrong,Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
