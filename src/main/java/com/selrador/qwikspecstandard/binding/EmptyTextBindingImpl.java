/*
 * Binds a layout with a LinearLayout root and one text view that has no expressions, so a binding
 * pass only resets dirty state and touches no view. The public constructor collects the views, the
 * private one hands the text view to EmptyTextBinding2, and invalidateAll then schedules the first
 * pass.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.selrador.qwikspecstandard.R;

public class EmptyTextBindingImpl extends EmptyTextBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The text view carries no binding expression, so it is located by resource id and placed
        // at index 1 of the array mapBindings fills; index 0 is the root layout.
        sViewsWithIds.put(R.id.actv_emptyText, 1);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    public EmptyTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array length 2 covers the root plus the one id-located view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private EmptyTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones initial value, so
                // hasPendingBindings reports true only until the next executeBindings clears it.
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
            // Flags are read and reset under the lock; nothing else happens because the layout
            // binds no values.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
