/*
 * Puts the listener given to setClickHandler onto an asset row's container view. Setting the
 * handler marks bit 0x1 and requests a rebind, and invalidateAll marks bit 0x2. executeBindings
 * takes and clears the flags under the lock, then applies the listener when either bit was set.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class AssetBinding extends AssetBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_asset_name, 1);
        // The name view fills slot 1 and the location view slot 2, while slot 0 holds the
        // container, giving the array size of 3.
        sViewsWithIds.put(R.id.tv_asset_location, 2);
    }
    private long mDirtyFlags = -1L;

    public AssetBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AssetBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: location is slot 2 but
        // comes before name in slot 1.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.assetContainer.setTag(null);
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
    public void setClickHandler(View.OnClickListener ClickHandler) {
        super.clickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property id 3 are notified before the rebind is scheduled.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickHandler = this.clickHandler;

        // Mask 0x3 covers both bits, so flags 0x1 after setClickHandler and 0x2 after
        // invalidateAll each pass the test. A full invalidate therefore reapplies the current
        // listener, even when it is null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.assetContainer.setOnClickListener(clickHandler);
        }
    }
}
