/*
 * Binds a CoordinatorLayout screen whose body is an included layout with its own binding,
 * alongside a toolbar and a floating action button. The constructor maps the view tree into a
 * four-slot array, passes the included binding, fab and toolbar to the parent class, then
 * invalidates everything. Pending work is this binding's dirty word plus the included binding's,
 * and executing clears the word and runs the included binding's pending work.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

public class AddRfiBinding extends ToolbarFabBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Root slot 0 includes the content_add_rfi layout, and the binding for that layout lands
        // in slot 1 of the mapped array.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0
                , new String[]{"content_add_rfi"}
                , new int[]{1}
                , new int[]{com.selrador.qwikspecstandard.R.layout.content_add_rfi});
        // Views found by id go into fixed slots: the toolbar into 2 and the fab into 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.toolbar, 2);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.fab, 3);
    }

    private final CoordinatorLayout rootLayout;
    /**
     * Starts with every bit set, so a rebind counts as pending from the moment the object exists.
     */
    private long dirtyFlags = -1L;

    public AddRfiBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, AddRfiBinding.sIncludes, AddRfiBinding.sViewsWithIds));
    }

    private AddRfiBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] objs) {
        super(bindingComponent, root, 1, (RecyclerFormBinding) objs[1], (FloatingActionButton) objs[3], (Toolbar) objs[2]);
        this.rootLayout = (CoordinatorLayout) objs[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.dirtyFlags != 0L) {
                return true;
            }
        }

        // The included binding's pending work also counts, so this binding only reports done when
        // both are.
        if(this.includedAppBar.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }

        // Invalidating cascades to the included binding so both are rebound in the same pass.
        this.includedAppBar.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        this.executeBindingsOn(this.includedAppBar);
    }
}
