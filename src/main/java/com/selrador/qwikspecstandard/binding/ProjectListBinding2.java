/*
 * Binds a project list layout: a FrameLayout root holding a RecyclerView and a placeholder text
 * view, both handed to the parent type. No values are bound, so mDirtyFlags only records that an
 * invalidate happened, and executeBindings clears it and does nothing else.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.R;

public class ProjectListBinding2 extends AbstractRecyclerBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_project_list, 1);
        // The root takes slot 0, the list slot 1 and the placeholder slot 2, which matches the
        // array size of 3 passed to mapBindings.
        sViewsWithIds.put(R.id.placeholder, 2);
    }
    // views
    private final FrameLayout rootLayout;
    private long mDirtyFlags = -1L;

    public ProjectListBinding2(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProjectListBinding2(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects the placeholder before the list, so slot 2 is passed ahead of slot 1.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[2]
            , (RecyclerView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        // Drops the layout tag used to find the root; setRootTag then records this binding on the
        // root view.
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
            dirtyFlags = mDirtyFlags;
            // Nothing reads the snapshot; clearing the flags is what makes hasPendingBindings
            // return false.
            mDirtyFlags = 0;
        }
    }
}
