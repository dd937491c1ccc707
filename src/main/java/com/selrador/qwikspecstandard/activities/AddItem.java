/*
 * Takes an item name from a single text field and builds an Item linked to the company, schedule,
 * task and parent section passed in the launching intent's extras. It stores the Item through
 * LocalDataStore and hands it back to the caller as the "item" extra with RESULT_OK. An empty name
 * only shows a toast and keeps the screen open. Cancel finishes with RESULT_CANCELED.
 */
package com.selrador.qwikspecstandard.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.TextInputFormBinding;
import com.selrador.qwikspecstandard.xlsys.dao.LocalDataStore;
import com.selrador.qwikspecstandard.xlsys.domain.IconGroup;
import com.selrador.qwikspecstandard.xlsys.domain.Item;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.List;

public class AddItem extends AppCompatActivity {
    private TextInputFormBinding binding;
    private String companyId;
    private String scheduleId;
    private String taskId;
    private LocalDataStore repository;
    private String parentSectionKeyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and returns the binding whose inputField onClickAdd reads, so it
        // must run before any click can arrive.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_item);
        setupParentView();
        readIntentExtras();
        createRepository();
    }

    private void setupParentView() {
        AppUtils.setupHideKeyboardOnTouch(this, findViewById(R.id.parent));
    }

    private void createRepository() {
        repository = new LocalDataStore();
    }

    /**
     * Extras missing from the intent leave these fields null, and onClickAdd copies them onto the
     * Item unchanged.
     */
    private void readIntentExtras() {
        companyId = getIntent().getStringExtra("companyId");
        scheduleId = getIntent().getStringExtra("scheduleId");
        taskId = getIntent().getStringExtra("taskId");
        parentSectionKeyId = getIntent().getStringExtra("parentSectionKeyId");
    }

    /**
     * The public single-View signature is the form that android:onClick in a layout requires.
     */
    public void onClickCancel(View view) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void onClickAdd(View view) {
        // A blank field adds nothing and leaves the activity open with a hint toast.
        if (binding.inputField.getText().length() > 0){
            Item item = new Item();
            // Each currentTimeMillis call is made separately, so id, createdDate and keyId can
            // differ by a millisecond.
            item.setId(String.valueOf(System.currentTimeMillis()));
            item.setCompanyId(companyId);
            item.setCreatedDate(System.currentTimeMillis());
            item.setIsEdited(false);
            item.setScheduleId(scheduleId);
            item.setParentSectionId(parentSectionKeyId);
            item.setTaskId(taskId);
            // Worked example: at 1000 ms with parent "S1", keyId is "1000-S1" and parentIdsChain
            // is "S1-1000-S1"; a null parent is written as the text "null".
            item.setKeyId(String.valueOf(System.currentTimeMillis())+"-"+parentSectionKeyId);
            item.setParentIdsChain(parentSectionKeyId+"-"+item.getKeyId());
            item.setScope(1);
            item.setName(""+binding.inputField.getText().toString());
            // When icon groups exist, the first one in the returned list becomes the item's result
            // type; otherwise both result-type fields stay unset.
            List<IconGroup> iconGroups = repository.getIconGroups(AddItem.this);
            if (iconGroups != null && !iconGroups.isEmpty()){
                item.setItemResultType("IconGroup");
                item.setResultTypeId(iconGroups.get(0).getId());
            }
            // The item is saved before it is returned, so the caller gets an item that is already
            // stored.
            repository.saveItem(AddItem.this,item);
            Intent intent = new Intent();
            intent.putExtra("item", item);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            Toast.makeText(AddItem.this, R.string.please_add_item_name, Toast.LENGTH_LONG).show();
        }
    }
}
