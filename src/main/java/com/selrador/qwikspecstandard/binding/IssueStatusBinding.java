/*
 * Concrete binding for an issue status row that fills the code text from the bound RfiEntry. It
 * routes clicks from the synced icon, the download button and the whole row through one reused
 * IssueClickForwarder. setClickListener and setItem store the listener and entry in base-class
 * fields, each sets its own dirty bit (0x1 and 0x2), and each requests a rebind; invalidateAll
 * sets 0x4. executeBindings then takes and clears the bits under the instance lock and rewrites
 * only the views whose inputs changed.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.model.RfiEntry;

public class IssueStatusBinding extends IssueAssetListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions are found by id and stored at slots 4 to 14; slots 0
        // to 3 hold the root and the views found through binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_container, 4);
        sViewsWithIds.put(R.id.tv_total_issue_count, 5);
        sViewsWithIds.put(R.id.tv_open_issue_count, 6);
        sViewsWithIds.put(R.id.tv_checked_issue_count, 7);
        sViewsWithIds.put(R.id.tv_fixed_issue_count, 8);
        sViewsWithIds.put(R.id.tv_approved_issue_count, 9);
        sViewsWithIds.put(R.id.tv_closed_issue_count, 10);
        sViewsWithIds.put(R.id.tv_dbh_issue_count, 11);
        sViewsWithIds.put(R.id.tv_cbd_issue_count, 12);
        sViewsWithIds.put(R.id.tv_reddot, 13);
        sViewsWithIds.put(R.id.actv_new, 14);
    }
    private final RelativeLayout rootLayout;
    private IssueClickForwarder mClickForwarder;
    private long mDirtyFlags = -1L;

    public IssueStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Fifteen slots, one past the highest id-mapped index, 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private IssueStatusBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the base constructor's parameter order, so each cast picks
        // its slot by index rather than by position.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[1]
                , (ProgressBar) bindings[3]
                , (AppCompatImageView) bindings[2]
                , (LinearLayout) bindings[4]
                , (TextView) bindings[9]
                , (TextView) bindings[12]
                , (TextView) bindings[7]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[6]
                , (TextView) bindings[13]
                , (TextView) bindings[5]
        );
        // The three bound views and the root have their binding tags cleared once mapped.
        this.codeText.setTag(null);
        this.syncedIcon.setTag(null);
        this.downloadButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setItem(RfiEntry summary) {
        // The entry is stored before the dirty bit is set, so the rebind that requestRebind
        // schedules sees the new value.
        this.summary = summary;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        String rfiEntryCode = null;
        RfiEntry summary = this.summary;
        com.selrador.qwikspecstandard.binding.IssueStatusBinding.IssueClickForwarder androidDatabindingBindingIssueStatusBindingIssueClickForwarder = null;

        // 0x5 means the listener bit or a full invalidation. A null listener leaves the forwarder
        // local null, and the views' click listeners are cleared below.
        if ((dirtyFlags & 0x5L) != 0) {
                if (clickListener != null) {
                    if (mClickForwarder == null) {
                        androidDatabindingBindingIssueStatusBindingIssueClickForwarder = new IssueClickForwarder();
                        mClickForwarder = androidDatabindingBindingIssueStatusBindingIssueClickForwarder;
                    } else {
                        androidDatabindingBindingIssueStatusBindingIssueClickForwarder = mClickForwarder;
                    }
                    androidDatabindingBindingIssueStatusBindingIssueClickForwarder = androidDatabindingBindingIssueStatusBindingIssueClickForwarder.wrap(clickListener);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                    // A null summary leaves rfiEntryCode null, so the code text is set to null.
                    // Example: if only setItem was called, dirtyFlags is 0x2, so this block and
                    // the text update run while the listener block is skipped.
                    if (summary != null) {
                        // read summary.getCode()
                        rfiEntryCode = summary.getCode();
                    }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.codeText, rfiEntryCode);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.syncedIcon.setOnClickListener(androidDatabindingBindingIssueStatusBindingIssueClickForwarder);
            this.downloadButton.setOnClickListener(androidDatabindingBindingIssueStatusBindingIssueClickForwarder);
            // The root layout gets the same forwarder as the icon and button, so all three report
            // to one listener, each passing its own view.
            this.rootLayout.setOnClickListener(androidDatabindingBindingIssueStatusBindingIssueClickForwarder);
        }
    }

    // Forwards clicks to the bound listener.
    public static class IssueClickForwarder implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener listener;

        @Override
        public void onClick(android.view.View view) { this.listener.onClick(view); }

        public IssueClickForwarder wrap(android.view.View.OnClickListener listener) {
            this.listener = listener;
            // Null in gives null out, so the result can go straight to setOnClickListener.
            return listener == null ? null : this;
        }
    }

}
