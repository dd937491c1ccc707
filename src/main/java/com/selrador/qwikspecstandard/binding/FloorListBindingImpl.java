/*
 * Maps the floor list layout into FloorListBinding: the RecyclerView and placeholder are found by
 * id in slots 1 and 2, and the root FrameLayout is in slot 0. No values are bound, so a rebind
 * only clears the dirty flags. The flags are still tracked so that invalidateAll and
 * hasPendingBindings behave as the data binding framework expects.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.R;

public class FloorListBindingImpl extends FloorListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rv_floor_list, 1);
        sViewsWithIds.put(R.id.placeholder, 2);
    }
    private final FrameLayout mRoot;

    private long mDirtyFlags = -1L;

    public FloorListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FloorListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is passed first because the superclass takes the placeholder before the list, the
        // reverse of the order in the id table.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.mRoot = (FrameLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this class sets; any nonzero value makes hasPendingBindings
                // return true.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
