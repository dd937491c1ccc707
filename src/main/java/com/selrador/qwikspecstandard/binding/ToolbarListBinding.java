/*
 * Binds a layout whose root LinearLayout holds a toolbar and a list, and passes both views to
 * ToolbarRecyclerBinding. It has no binding variables: invalidateAll sets one flag and
 * executeBindings only clears it.
 */
package com.selrador.qwikspecstandard.binding;

import android.view.View;

public class ToolbarListBinding extends ToolbarRecyclerBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot map: the toolbar takes slot 1 and the list slot 2, with slot 0 left for the root,
     * which is why mapBindings is asked for three slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.toolbar, 1);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rv_document_list, 2);
    }
    // bit flags of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;
    // views
    private final android.widget.LinearLayout mRootLayout;

    public ToolbarListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ToolbarListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super constructor takes the list first, so slot 2 is passed before slot 1.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (android.support.v7.widget.Toolbar) bindings[1]
        );
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Leaves one pending bit so hasPendingBindings is true until the first pass runs.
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
