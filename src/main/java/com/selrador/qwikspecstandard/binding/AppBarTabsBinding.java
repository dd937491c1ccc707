/*
 * Binds a layout whose root is a CoordinatorLayout holding an app bar, toolbar, tab strip and view
 * pager, and hands those four views to TabsBinding. It declares no binding variables, so the only
 * dirty bit is the one invalidateAll sets, and executeBindings just clears it without touching any
 * view.
 */
package com.selrador.qwikspecstandard.binding;

import android.view.View;

public class AppBarTabsBinding extends TabsBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the array that mapBindings fills; slot 0 is the root, so the ids
     * take slots 1 to 4, which is why mapBindings is asked for five slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.app_bar, 1);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.toolbar, 2);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.tabs, 3);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.viewpager, 4);
    }
    // bit flags of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;
    // views
    private final android.support.design.widget.CoordinatorLayout mCoordinatorLayout;

    public AppBarTabsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private AppBarTabsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must follow the super constructor, not the slot numbers: the tab layout
        // in slot 3 is passed before the toolbar in slot 2.
        super(bindingComponent, root, 0
                , (android.support.design.widget.AppBarLayout) bindings[1]
                , (android.support.design.widget.TabLayout) bindings[3]
                , (android.support.v7.widget.Toolbar) bindings[2]
                , (android.support.v4.view.ViewPager) bindings[4]
        );
        this.mCoordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.mCoordinatorLayout.setTag(null);
        setRootTag(root);
        // Sets the single flag so hasPendingBindings reports true until the first executeBindings
        // pass clears it.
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
