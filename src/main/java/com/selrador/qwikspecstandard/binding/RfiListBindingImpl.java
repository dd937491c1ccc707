/*
 * Concrete binding for the Rfi list layout. A static table maps twelve view ids to slots 1 through
 * 12, mapBindings fills a thirteen-slot array with the root at slot 0, and the constructor casts
 * each slot to its view type for the parent. A single dirty flag stands for a full refresh;
 * executeBindings only takes and clears the flags.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;

public class RfiListBindingImpl extends RfiListBinding  {

    /**
     * The layout includes no other layouts, so there is no include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers here are the indexes the constructor casts from; the root takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.room_layout, 2);
        sViewsWithIds.put(R.id.cacv_room, 3);
        sViewsWithIds.put(R.id.clear, 4);
        sViewsWithIds.put(R.id.rg_status, 5);
        sViewsWithIds.put(R.id.acrb_status_all, 6);
        sViewsWithIds.put(R.id.acrb_status_open, 7);
        sViewsWithIds.put(R.id.acrb_status_fixed, 8);
        sViewsWithIds.put(R.id.acrb_status_closed, 9);
        sViewsWithIds.put(R.id.actv_status_filter, 10);
        sViewsWithIds.put(R.id.rv_rfi_list, 11);
        sViewsWithIds.put(R.id.add_rfi, 12);
    }
    // views
    private final RelativeLayout rootLayout;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RfiListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Thirteen slots: the root plus the twelve id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private RfiListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order: the all button from slot 6,
        // then closed 9, fixed 8 and open 7, not the order of the table.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatRadioButton) bindings[6]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[9]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[8]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.support.design.widget.FloatingActionButton) bindings[12]
            , (com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView) bindings[3]
            , (android.support.v7.widget.AppCompatImageView) bindings[4]
            , (android.widget.RadioGroup) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[11]
            , (android.support.v7.widget.Toolbar) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root was found by tag, so only its tag is cleared before setRootTag records
        // this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only flag set here and means a full refresh.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set flag counts as pending; there is no included binding to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setListener(android.view.View.OnClickListener Listener) {
        // Only stores the value; it sets no dirty flag and requests no rebind, and executeBindings
        // reads no variable, so no view changes in this call.
        this.mListener = Listener;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and resetting the flags under the lock keeps a concurrent invalidation for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
