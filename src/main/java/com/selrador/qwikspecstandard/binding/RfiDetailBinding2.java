/*
 * Binds a detail layout of 32 view slots, of which only one is driven by a variable: the deletable
 * flag sets the visibility of contentContainerTwo. setDeletable stores the flag, sets bit 0x2 and
 * requests a rebind, invalidateAll sets 0x4, and executeBindings acts when either bit is set.
 * setNotViewed only stores its value and takes no part in binding. Every other view is found once
 * at construction and passed by position to the base constructor, for callers to use directly.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.selrador.qwikspecstandard.R;

public class RfiDetailBinding2 extends RfiDetailBindingBase {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids here cover slots 2 to 31; slot 0 is the root layout and slot 1 an image view, and
     * neither is listed by id.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rfi_status, 2);
        sViewsWithIds.put(R.id.content_container, 3);
        sViewsWithIds.put(R.id.project_name_tv, 4);
        sViewsWithIds.put(R.id.tv_floor_name, 5);
        sViewsWithIds.put(R.id.tv_activity_name, 6);
        sViewsWithIds.put(R.id.tv_asset_list, 7);
        sViewsWithIds.put(R.id.tv_asset_list_detail, 8);
        sViewsWithIds.put(R.id.job_id_tv, 9);
        sViewsWithIds.put(R.id.tv_percentage_completion, 10);
        sViewsWithIds.put(R.id.ll_datetask_cnt, 11);
        sViewsWithIds.put(R.id.task_count_tv, 12);
        sViewsWithIds.put(R.id.date_tv, 13);
        sViewsWithIds.put(R.id.ll_drawing_number, 14);
        sViewsWithIds.put(R.id.tv_drawing_number, 15);
        sViewsWithIds.put(R.id.tv_contact_person, 16);
        sViewsWithIds.put(R.id.tv_active_rfi_count, 17);
        sViewsWithIds.put(R.id.tv_closed_rfi_count, 18);
        sViewsWithIds.put(R.id.tv_open_rfi_count, 19);
        sViewsWithIds.put(R.id.tv_active_task_count, 20);
        sViewsWithIds.put(R.id.actv_new, 21);
        sViewsWithIds.put(R.id.btn_1st, 22);
        sViewsWithIds.put(R.id.btn_2st, 23);
        sViewsWithIds.put(R.id.btn_ccs, 24);
        sViewsWithIds.put(R.id.task_list_container, 25);
        sViewsWithIds.put(R.id.btn_add_MoM_task, 26);
        sViewsWithIds.put(R.id.btn_addTask, 27);
        sViewsWithIds.put(R.id.right_arrow, 28);
        sViewsWithIds.put(R.id.addRFI, 29);
        sViewsWithIds.put(R.id.btn_addTask1, 30);
        sViewsWithIds.put(R.id.btn_submitRFI, 31);
    }

    private final android.widget.LinearLayout mboundView0;

    public RfiDetailBinding2(DataBindingComponent bindingComponent, View root) {
        // 32 is the slot count, 0 to 31.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private RfiDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments must follow the base constructor's parameter order, which is why the slot
        // numbers jump around; moving one breaks the cast or wires the wrong view.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[21]
            , (android.support.design.widget.FloatingActionButton) bindings[29]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[23]
            , (android.support.v7.widget.AppCompatImageView) bindings[26]
            , (android.support.v7.widget.AppCompatImageView) bindings[27]
            , (android.widget.Button) bindings[30]
            , (android.widget.Button) bindings[24]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            , (android.widget.Button) bindings[31]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[10]
            );
        // contentContainerTwo is the view executeBindings shows or hides; its tag is cleared here,
        // like the root's.
        this.contentContainerTwo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes the 0x6 test, so a full refresh reapplies the visibility.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setNotViewed(boolean visibleFlagChanges) {
        // Sets no dirty bit and requests no rebind, so a change here reaches no view.
        this.visibleFlagChanges = visibleFlagChanges;
    }
    @Override
    public void setDeletable(boolean showHideDeleteBtn) {
        this.showHideDeleteBtn = showHideDeleteBtn;
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            notifyPropertyChanged(10);
            super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a setDeletable call made during binding
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean iDel = false;
        int iDelContentContainerTwoAndroidVisibilityGone = 0;

        // The flag is read on every pass but applied only when bit 0x2 or 0x4 is set.
        iDel = this.showHideDeleteBtn;
        // Example: setDeletable(false) leaves dirtyFlags at 0x2, and 0x2 & 0x6 is nonzero, so the
        // container becomes GONE; passing true makes it VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            if (iDel) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
            // read iDel ? View.VISIBLE : View.GONE
            iDelContentContainerTwoAndroidVisibilityGone = iDel ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.contentContainerTwo.setVisibility(iDelContentContainerTwoAndroidVisibilityGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
