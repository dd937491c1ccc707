/*
 * Binds the observation filter dialog, where four check boxes show the enableIssues, enableNcr,
 * enableObs and enableSnags flags of an ObsFilterModel. setFilterModel stores the model, marks bit
 * 0x1 dirty and requests a rebind. executeBindings then reads the four flags, all false for a null
 * model, and pushes them to the boxes. This code does not write box changes back to the model or
 * observe changes inside it, so only another setFilterModel call or invalidateAll refreshes the
 * boxes.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.obsfilter.ObsFilterModel;

public class FilterDialogBindingImpl extends ObsFilterBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The title, body layout and two dialog buttons are found by id in slots 5 to 8. The four
     * check boxes in slots 1 to 4 and the root in slot 0 are found by tag, which makes nine slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.basic_details, 6);
        sViewsWithIds.put(R.id.filter_cancel, 7);
        sViewsWithIds.put(R.id.filter_okay, 8);
    }
    private final FrameLayout mRoot;

    private long mDirtyFlags = -1L;

    public FilterDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FilterDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[6]
            , (AppCompatButton) bindings[7]
            , (AppCompatButton) bindings[8]
            , (CheckBox) bindings[2]
            , (CheckBox) bindings[4]
            , (CheckBox) bindings[3]
            , (CheckBox) bindings[1]
            , (TextView) bindings[5]
            );
        // Clears the mapping tags on the four check boxes and the root, the views found by tag
        // rather than by id.
        this.option1Box.setTag(null);
        FrameLayout mboundView0 = (FrameLayout) bindings[0];
        this.mRoot = mboundView0;
        this.mRoot.setTag(null);
        this.option2Box.setTag(null);
        this.option3Box.setTag(null);
        this.option4Box.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and 0x1 is the model bit. The 0x3 mask in
                // executeBindings covers both, so either one refreshes all four boxes.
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
    public void setFilterModel(ObsFilterModel FilterModel) {
        // The model is stored before the dirty bit is set, so the rebind that follows reads the
        // new model.
        this.mFilterModel = FilterModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers under id 70. requestRebind only schedules executeBindings,
        // so the boxes change on a later frame, not inside this call.
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults are false, so a null model leaves all four boxes unchecked.
        boolean filterModelEnableIssues = false;
        boolean filterModelEnableNcr = false;
        boolean filterModelEnableObs = false;
        // Read once, so all four flags come from the same model object even if setFilterModel runs
        // during the bind.
        ObsFilterModel filterModel = mFilterModel;
        boolean filterModelEnableSnags = false;

        if ((dirtyFlags & 0x3L) != 0) {

                if (filterModel != null) {
                    // read filterModel.enableIssues
                    filterModelEnableIssues = filterModel.isEnableIssues();
                    // read filterModel.enableNcr
                    filterModelEnableNcr = filterModel.isEnableNcr();
                    // read filterModel.enableObs
                    filterModelEnableObs = filterModel.isEnableObs();
                    // read filterModel.enableSnags
                    filterModelEnableSnags = filterModel.isEnableSnags();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // CompoundButtonBindingAdapter.setChecked only calls setChecked when the box's state
            // differs, so rebinding unchanged values does not fire check-change callbacks.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.option1Box, filterModelEnableIssues);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.option2Box, filterModelEnableNcr);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.option3Box, filterModelEnableObs);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.option4Box, filterModelEnableSnags);
        }
    }
}
