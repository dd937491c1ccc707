/*
 * Finds the chooser row's views and goes through the binding life cycle without binding any data.
 * The constructor finds the views, invalidateAll sets the single full-refresh bit, and
 * executeBindings only clears that bit.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class TaskChooserBindingImpl extends TaskChooserBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The checkbox and the name text are found by id, in slots 1 and 2. Slot 0 is the root,
        // which is the only view whose tag is cleared below.
        sViewsWithIds.put(R.id.cb_choose_task, 1);
        sViewsWithIds.put(R.id.tv_task_name, 2);
    }

    private long dirtyFlags;

    public TaskChooserBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TaskChooserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (CheckBox) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[2]);
        this.dirtyFlags = -1;
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A pass is still requested, so hasPendingBindings reports true until executeBindings
            // runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the bits makes hasPendingBindings report false after a pass. No view is
            // written here.
            this.dirtyFlags = 0;
        }
    }
}
