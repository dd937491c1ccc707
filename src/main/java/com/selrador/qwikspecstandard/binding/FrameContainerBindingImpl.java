/*
 * Binds a layout with no variables whose root is its FrameLayout, so all it tracks is whether a
 * rebind is pending. Construction maps the root and marks the binding dirty; executeBindings only
 * clears that mark.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class FrameContainerBindingImpl extends FrameContainerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray view_id_map = null;
    /**
     * Starts with all bits set, so hasPendingBindings is true even before the constructor's
     * invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public FrameContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // With no includes and no id map, mapBindings fills a single slot, index 0, with the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, view_id_map));
    }

    private FrameContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] boundedViews) {
        super(bindingComponent, root, 0,(FrameLayout) boundedViews[0]);
        frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
