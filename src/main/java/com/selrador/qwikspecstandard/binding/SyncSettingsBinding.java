/*
 * Binds the sync settings layout. Its four controls are looked up by id and passed to the parent
 * type, and the LinearLayout root is kept in a private field. No values are bound. invalidateAll
 * sets 0x1 and requestRebind schedules a pass, which only clears mDirtyFlags.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class SyncSettingsBinding extends SyncSettingsBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.synch_data_on, 1);
        sViewsWithIds.put(R.id.cb_wifi_data, 2);
        sViewsWithIds.put(R.id.cb_Mob_data, 3);
        // Slots 1 to 4 come from ids and slot 0 is the root, giving the array size of 5.
        sViewsWithIds.put(R.id.sw_bg_synch, 4);
    }
    // views
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public SyncSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SyncSettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters: cbMobData takes slot 3, cbWifiData
        // slot 2, swBgSync slot 4 and swSynchDataOn slot 1.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[3]
            , (CheckBox) bindings[2]
            , (SwitchCompat) bindings[4]
            , (SwitchCompat) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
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
            mDirtyFlags = 0;
        }
    }
}
