/*
 * Binds a layout whose LinearLayout root holds one text view found by its id. No variables are
 * bound, so the dirty flags only record that a pass is pending; executeBindings takes and clears
 * them and writes no views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrador.qwikspecstandard.R;

public class EmptyTextBinding extends TextBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps the actv_emptyText id to slot 1; slot 0 is always the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actv_emptyText, 1);
    }

    // views
    private final android.widget.LinearLayout mRoot;
    /**
     * Only bit 0x1 is used, and only by invalidateAll; the -1 start value is replaced when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public EmptyTextBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the size of the slot array and must stay one more than the highest slot in the
        // id map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private EmptyTextBinding(DataBindingComponent bindingComponent, View root,
                             Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.AppCompatTextView) bindings[1]
        );
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is cleared, because the text view is found through the id map and
        // not by tag.
        this.mRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from construction until the first executeBindings pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock; there are no variables to read and no views to write.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
