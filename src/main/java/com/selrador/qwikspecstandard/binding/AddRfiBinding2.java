/*
 * Binds a layout whose root CoordinatorLayout includes content_add_rfi_for_drawing, and sends its
 * invalidate, pending check and rebind calls on to that included binding. The constructor maps
 * views into a two-slot array. It hands slot 1 to the parent type as the included binding and
 * keeps slot 0 as the root. mDirtyFlags, guarded by this object's lock, records whether a rebind
 * is due.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.selrador.qwikspecstandard.R;

public class AddRfiBinding2 extends ToolbarHolderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The view in slot 0 holds one include, and its binding is placed in slot 1; the array
        // size of 2 covers both.
        sIncludes.setIncludes(0, new String[] {"content_add_rfi_for_drawing"}, new int[] {1}, new int[] {R.layout.content_add_rfi_for_drawing});
        sViewsWithIds = null;
    }
    // views
    private final CoordinatorLayout coordinatorLayout;
    private long mDirtyFlags = -1L;

    public AddRfiBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private AddRfiBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (AddRfiContentBinding) bindings[1]
            );
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag set here, and any nonzero value keeps
                // hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        // includedLayout is inherited from the parent type, so one invalidateAll on the outer
        // binding also refreshes the included content.
        includedLayout.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The flag snapshot is never read, so the pass only runs the included binding's pending
        // work.
        executeBindingsOn(includedLayout);
    }
}
