/*
 * Binds the task summary screen: three labels show the asset name, sub-asset name and summary
 * text, and five more views are located by id. Each setter stores its string in the base class,
 * sets its own dirty bit and requests a rebind; executeBindings then takes and clears the bits and
 * updates only the labels whose bit or the rebind-all bit is set.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrador.qwikspecstandard.R;

public class TaskSummaryBinding extends TaskSummaryBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 4 to 8 are found by id; slots 1 to 3 are the three labels, found by their binding
        // tags, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.spinner_asset, 5);
        sViewsWithIds.put(R.id.spinner_sub_asset, 6);
        sViewsWithIds.put(R.id.rv_task_summary_list, 7);
        sViewsWithIds.put(R.id.tv_empty_list, 8);
    }

    // views
    private final android.widget.LinearLayout mRoot;
    /**
     * Bits 0x1, 0x2 and 0x4 mark the asset name, sub-asset name and summary text; 0x8 is the
     * rebind-all bit. The -1 start value is replaced when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public TaskSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // The 9 must stay one more than the highest slot, which is 8 for tv_empty_list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private TaskSummaryBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.support.v7.widget.AppCompatTextView) bindings[1]
                , (android.support.v7.widget.AppCompatTextView) bindings[2]
                , (android.support.v7.widget.AppCompatTextView) bindings[3]
                , (android.support.v7.widget.RecyclerView) bindings[7]
                , (android.widget.Spinner) bindings[5]
                , (android.widget.Spinner) bindings[6]
                , (android.support.v7.widget.Toolbar) bindings[4]
                , (android.widget.TextView) bindings[8]
        );
        // The three labels carry binding tags, so their tags are cleared once captured, along with
        // the root's; the views found by id keep theirs.
        this.summaryLabel.setTag(null);
        this.assetLabel.setTag(null);
        this.subAssetLabel.setTag(null);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 matches all three masks in executeBindings, so every label is rewritten.
            mDirtyFlags = 0x8L;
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
    public void setAssetName(String assetName) {
        super.assetName = assetName;
        synchronized (this) {
            // Example: after a completed pass this leaves flags at 0x1; only 0x9 matches (0x1 &
            // 0x9 = 1), so only assetLabel is updated.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public void setSubAssetName(String subAssetName) {
        super.subAssetName = subAssetName;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public void setSummaryText(String summaryText) {
        super.summaryText = summaryText;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock, so a setter called during the pass
            // marks its bit again for the next rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String assetName = super.assetName;
        java.lang.String subAssetName = super.subAssetName;
        java.lang.String summaryText = super.summaryText;
        // 0xa is the sub-asset bit plus the rebind-all bit; a null name is passed straight to the
        // label.
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subAssetLabel, subAssetName);
        }
        // 0x9 is the asset bit plus the rebind-all bit.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.assetLabel, assetName);
        }
        // 0xc is the summary bit plus the rebind-all bit.
        if ((dirtyFlags & 0xcL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.summaryLabel, summaryText);
        }
    }
}
