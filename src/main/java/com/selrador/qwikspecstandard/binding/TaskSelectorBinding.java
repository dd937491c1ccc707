/*
 * Binds a layout whose root container holds the task selector RecyclerView, which is exposed
 * through RecyclerBindingBase. With no bindable variables, its rebind cycle only sets and clears
 * one dirty bit.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class TaskSelectorBinding extends RecyclerBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_task_selector, 1);
    }

    private final LinearLayout rootContainer;

    private long mDirtyFlags = -1;

    public TaskSelectorBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: slot 0 is the root container, found by its binding tag, and slot 1 is the
        // RecyclerView, looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TaskSelectorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (RecyclerView) bindings[1]);

        rootContainer = (LinearLayout) bindings[0];
        rootContainer.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is the only flag; hasPendingBindings reports true until executeBindings resets
            // it to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock makes later hasPendingBindings calls return false; no view
            // is updated.
            mDirtyFlags = 0;
        }
    }

}
