/*
 * Binds a task summary layout whose RelativeLayout root holds a toolbar, counters, comment fields,
 * an input field and several buttons. Eighteen views are found by id into slots 1 to 18, with slot
 * 0 being the root. All of them are passed to the parent type in its parameter order. No values
 * are bound: invalidateAll sets flag 0x1, requestRebind schedules a pass, and executeBindings only
 * clears the flags.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class TaskSummaryBinding2 extends ActivityAssetCompleteDialogBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.cv_task_summary_container, 2);
        sViewsWithIds.put(R.id.summary_comments_tv, 3);
        sViewsWithIds.put(R.id.summary_comments_tv1, 4);
        sViewsWithIds.put(R.id.task_summary_container, 5);
        sViewsWithIds.put(R.id.tv_question_total, 6);
        sViewsWithIds.put(R.id.tv_question_done, 7);
        sViewsWithIds.put(R.id.tv_observation_total, 8);
        sViewsWithIds.put(R.id.tv_snag_open, 9);
        sViewsWithIds.put(R.id.tv_snag_fixed, 10);
        sViewsWithIds.put(R.id.tv_snag_closed, 11);
        sViewsWithIds.put(R.id.tv_snag_ca, 12);
        sViewsWithIds.put(R.id.items_question_et, 13);
        sViewsWithIds.put(R.id.btn_pass, 14);
        sViewsWithIds.put(R.id.btn_Fail, 15);
        sViewsWithIds.put(R.id.tv_noOfTask, 16);
        sViewsWithIds.put(R.id.fail_bt, 17);
        // The id map fills slots 1 to 18, so mapBindings needs an array of 19.
        sViewsWithIds.put(R.id.confirm_bt, 18);
    }
    // views
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public TaskSummaryBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private TaskSummaryBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order is the parent's, not slot order. btn_Fail's slot 15 goes first,
        // btn_pass's slot 14 second and confirm_bt's slot 18 third. The four snag counters run
        // from slot 12 down to slot 9.
        super(bindingComponent, root, 0
            , (Button) bindings[15]
            , (Button) bindings[14]
            , (Button) bindings[18]
            , (CardView) bindings[2]
            , (Button) bindings[17]
            , (EditText) bindings[13]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[5]
            , (Toolbar) bindings[1]
            , (TextView) bindings[16]
            , (TextView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root is the only view with no id entry, so only its layout tag is cleared.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // This stays true from construction until the first pass, because the constructor's
        // invalidateAll leaves 0x1 set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // No expression reads the snapshot, so the pass ends once the flags are zero.
            mDirtyFlags = 0;
        }
    }
}
