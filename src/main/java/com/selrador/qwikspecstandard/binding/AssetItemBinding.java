/*
 * Binds an item layout holding a checkbox and a name text view, which are passed to the superclass
 * as its views. With no bindable variables, its rebind cycle only sets and clears a single dirty
 * bit, and the constructor forces one initial pass.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class AssetItemBinding extends AbstractCheckBoxBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkbox_asset_name, 1);
        sViewsWithIds.put(R.id.tv_assetName, 2);
    }

    private final LinearLayout rootContainer;

    private long mDirtyFlags = -1;

    public AssetItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns a three-slot array. Slot 0 is the root container, and slots 1 and 2
        // are the checkbox and text view looked up through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AssetItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (CheckBox) bindings[1],
                (TextView) bindings[2]);

        rootContainer = (LinearLayout) bindings[0];
        rootContainer.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag, and hasPendingBindings stays true until executeBindings
            // resets it to 0.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
