/*
 * Binds a stats summary layout of 21 view slots: a root LinearLayout plus header, holder and count
 * views for four groups of statistics. The views are found once at construction and handed to the
 * base class by position, for callers to fill directly. No variable is bound, so invalidateAll
 * only marks the binding dirty and executeBindings only clears that mark.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class StatsSummaryBinding extends StatsSummaryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids fill slots 1 to 20; slot 0 is the root layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_wir_header, 1);
        sViewsWithIds.put(R.id.tv_wir_stats_holder, 2);
        sViewsWithIds.put(R.id.tv_wir_active, 3);
        sViewsWithIds.put(R.id.tv_wir_ongoing, 4);
        sViewsWithIds.put(R.id.tv_wir_closed, 5);
        sViewsWithIds.put(R.id.tv_nc_header, 6);
        sViewsWithIds.put(R.id.tv_nc_stats_holder, 7);
        sViewsWithIds.put(R.id.tv_nc_open, 8);
        sViewsWithIds.put(R.id.tv_nc_fixed, 9);
        sViewsWithIds.put(R.id.tv_nc_closed, 10);
        sViewsWithIds.put(R.id.tv_obs_header, 11);
        sViewsWithIds.put(R.id.tv_obs_stats_holder, 12);
        sViewsWithIds.put(R.id.tv_obs_open, 13);
        sViewsWithIds.put(R.id.tv_obs_fixed, 14);
        sViewsWithIds.put(R.id.tv_obs_closed, 15);
        sViewsWithIds.put(R.id.tv_unit_header, 16);
        sViewsWithIds.put(R.id.tv_unit_stats_holder, 17);
        sViewsWithIds.put(R.id.tv_unit_unussigned, 18);
        sViewsWithIds.put(R.id.tv_unit_ongoing, 19);
        sViewsWithIds.put(R.id.tv_unit_handover, 20);
    }

    private final LinearLayout mboundView0;

    public StatsSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // 21 slots: the root at 0 plus the 20 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private StatsSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor's parameters, not slot numbers. The groups come in
        // the order nc, obs, unit, wir, and the views within each group are sorted by id name. For
        // example, nc gives closed 10, fixed 9, header 6, open 8, then holder 7.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets one bit, so hasPendingBindings reports true until the next executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing the flags is the whole bind: no view is updated here, so any text in these
            // views must be set by callers through the view fields.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1;
}
