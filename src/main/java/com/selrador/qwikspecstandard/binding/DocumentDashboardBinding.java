/*
 * Binds a dashboard layout whose root CoordinatorLayout includes content_document_dash_board,
 * keeping the included binding as contentLayout. Its own invalidate, pending check and rebind
 * calls drive that included binding. The constructor maps a two-slot array and registers slot 1 as
 * a contained binding. It then keeps slot 0 as the root and calls invalidateAll, so both bindings
 * start with work pending.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.selrador.qwikspecstandard.R;

/**
 * This Binding class is linking the layout file with
 * binding data and event and running the logic associated.
 */
public class DocumentDashboardBinding extends DocumentDashboardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // Slot 0 holds the include, and its binding is placed in slot 1.
        sIncludes.setIncludes(0, new String[]{"content_document_dash_board"}, new int[]{1}, new int[]{R.layout.content_document_dash_board});
        sViewsWithIds = null;
    }

    // views
    private final CoordinatorLayout coordinatorLayout;
    private final FrameBinding contentLayout;
    private long mDirtyFlags = -1L;

    public DocumentDashboardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private DocumentDashboardBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.contentLayout = (FrameBinding) bindings[1];
        // Registering the child makes this binding its container, so rebind requests from the
        // child are passed up here.
        setContainedBinding(this.contentLayout);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag, and it is only ever checked for being nonzero.
            mDirtyFlags = 0x1L;
        }
        contentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts too, so callers see true while either side
        // is dirty.
        if (contentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work in the same pass, since this binding has no
        // expressions of its own.
        executeBindingsOn(contentLayout);
    }
}
