/*
 * Binds a layout of nine text views under a root LinearLayout. The public constructor maps the
 * view hierarchy into a ten-slot array. The private constructor casts the slots, passes the nine
 * text views to the superclass in a fixed order, tags the root and calls invalidateAll.
 * invalidateAll sets the single dirty bit and requests a rebind. executeBindings only takes and
 * clears that bit and writes to no view, so afterwards hasPendingBindings returns false until
 * invalidateAll runs again.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class MemoryInfoBinding extends AboutAppBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 9 are found by view id; slot 0 holds the root LinearLayout that the private
        // constructor reads as mboundView0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.total_memory_size, 1);
        sViewsWithIds.put(R.id.free_memory_size, 2);
        sViewsWithIds.put(R.id.usage_memory_size, 3);
        sViewsWithIds.put(R.id.qwikspec_memory_size, 4);
        sViewsWithIds.put(R.id.app_version, 5);
        sViewsWithIds.put(R.id.app_size, 6);
        sViewsWithIds.put(R.id.app_data, 7);
        sViewsWithIds.put(R.id.dir_size, 8);
        sViewsWithIds.put(R.id.data_usage, 9);
    }
    // runtime
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;

    public MemoryInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The 10 is the slot count: index 0 for the root plus the nine ids registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private MemoryInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
, (AppCompatTextView) bindings[7]
, (AppCompatTextView) bindings[6]
, (AppCompatTextView) bindings[5]
, (AppCompatTextView) bindings[9]
, (AppCompatTextView) bindings[8]
, (AppCompatTextView) bindings[2]
, (AppCompatTextView) bindings[4]
, (AppCompatTextView) bindings[1]
, (AppCompatTextView) bindings[3]
);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // Taking and clearing the flag under the same lock as invalidateAll means a concurrent
            // call lands either before the read and is consumed, or after it and stays pending.
            mDirtyFlags = 0;
        }
    }
}
