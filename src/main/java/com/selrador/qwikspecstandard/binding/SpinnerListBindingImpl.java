/*
 * Builds a ContentItemListBinding from an inflated layout by mapping twelve slots. Slot 0 is the
 * RelativeLayout root and slots 1 to 11 come from the ID map: four spinners, a room layout, an
 * auto-complete view, a clear image, three text views and a RecyclerView. It keeps no root field
 * of its own; the tag is cleared through rootLayout. A single dirty bit tracks pending rebinds.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class SpinnerListBindingImpl extends ContentItemListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The spinner IDs are not in argument order: R.id.spinner_task_list is slot 1 but is
        // passed ninth, after the spinners in slots 2 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.spinner_task_list, 1);
        sViewsWithIds.put(R.id.spinner_room_list, 2);
        sViewsWithIds.put(R.id.spinner_section_list, 3);
        sViewsWithIds.put(R.id.spinner_section_list_leve2, 4);
        sViewsWithIds.put(R.id.room_layout, 5);
        sViewsWithIds.put(R.id.sp_room, 6);
        sViewsWithIds.put(R.id.clear, 7);
        sViewsWithIds.put(R.id.tv_attended_item_count, 8);
        sViewsWithIds.put(R.id.tv_server_response_timet, 9);
        sViewsWithIds.put(R.id.tv_unattended_itemCount, 10);
        sViewsWithIds.put(R.id.rv_item, 11);
    }

    public SpinnerListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private SpinnerListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root from slot 0 is passed as the second view argument, so one of the parent's
        // fields refers to the root itself.
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[7]
            , (RelativeLayout) bindings[0]
            , (RelativeLayout) bindings[5]
            , (RecyclerView) bindings[11]
            , (CustomAutoCompleteView) bindings[6]
            , (Spinner) bindings[2]
            , (Spinner) bindings[3]
            , (Spinner) bindings[4]
            , (Spinner) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            );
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
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing happen under one lock, so a later invalidateAll always sets a
            // fresh bit.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
