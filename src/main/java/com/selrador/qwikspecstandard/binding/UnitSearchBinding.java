/*
 * Binds a unit search layout and attaches the listener from setClickHandler to the search button.
 * setClickHandler stores the listener, sets bit 0x1 and schedules a rebind, and invalidateAll sets
 * bit 0x2. executeBindings swaps the flags out under the lock and reapplies the listener when
 * either bit is present.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class UnitSearchBinding extends UnitSearchBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_search_container, 2);
        sViewsWithIds.put(R.id.cacv_search_unit, 3);
        // Only slots 2 to 4 come from ids. The root in slot 0 and the button in slot 1 are found
        // by their layout tags, which the constructor then clears.
        sViewsWithIds.put(R.id.rv_unit_list, 4);
    }
    private long mDirtyFlags = -1L;

    public UnitSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private UnitSearchBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The button's slot 1 and the input's slot 3 come before the root's slot 0 to match the
        // parent's parameters.
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[1]
            , (CustomAutoCompleteView) bindings[3]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[2]
            , (RecyclerView) bindings[4]
            );
        this.searchButton.setTag(null);
        this.rootContainer.setTag(null);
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
        // Observers of property id 3 are told before the rebind is queued.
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

        // After setClickHandler the flags hold 0x1, and 0x1 & 0x3 is nonzero, so the button
        // receives the listener. A null handler is applied the same way, which removes any click
        // listener.
        if ((dirtyFlags & 0x3L) != 0) {
            this.searchButton.setOnClickListener(clickHandler);
        }
    }
}
