/*
 * Binds a task list layout by finding the list and placeholder by id and handing them to the
 * parent type, while the FrameLayout root stays private. With nothing to bind, invalidateAll sets
 * bit 0x2, requestRebind schedules a pass, and executeBindings only resets the flags.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.R;

public class TaskListBinding extends TaskListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_task_list, 1);
        // The list and placeholder take slots 1 and 2, and slot 0 is the root, so mapBindings gets
        // 3.
        sViewsWithIds.put(R.id.placeholder, 2);
    }
    // views
    private final FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public TaskListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TaskListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The placeholder in slot 2 goes first because the parent's constructor lists it before
        // the list.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Only the root was found without an id entry, so only its layout tag needs clearing.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copied flags are not used; the reset alone ends the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
