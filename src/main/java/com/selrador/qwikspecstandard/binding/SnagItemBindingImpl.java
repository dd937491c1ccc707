/*
 * Shows one Snag as a comment row: creator name, formatted date, status and comment text. setSnag
 * stores the snag, sets the 0x1 bit and requests a rebind. executeBindings takes and clears the
 * bits under the lock; when the snag bit or the full-refresh bit is set, it reads all four values
 * and writes them to the text views together.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import android.databinding.adapters.TextViewBindingAdapter;

public class SnagItemBindingImpl extends SnagItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the commenter image is found by id, in slot 5 of the 6-slot array. Slots 0 to 4
        // hold the root and the four text views written below.
        sViewsWithIds.put(R.id.aciv_commenter_image, 5);
    }

    private final RelativeLayout rootLayout;
    private final AppCompatTextView statusText;
    private final AppCompatTextView commentText;
    /**
     * Bit layout is 0x1 snag and 0x2 full refresh. It is accessed only under synchronized (this).
     */
    private long dirtyFlags;

    public SnagItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SnagItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[5], (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[1]);
        this.dirtyFlags = -1;
        this.modifiedDateText.setTag(null);
        this.commenterNameText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText = (AppCompatTextView) bindings[3];
        this.statusText.setTag(null);
        this.commentText = (AppCompatTextView) bindings[4];
        this.commentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-refresh bit. The 0x3 mask picks it up, so the next pass rewrites
            // every text view.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setSnag(Snag snag) {
        this.snag = snag;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared while the lock is held, so a setSnag call during binding sets a new bit and
            // schedules another pass.
            this.dirtyFlags = 0;
        }
        Snag snag = this.snag;
        String createdByUser = null;
        String comment = null;
        String formattedModifiedDate = null;
        String status = null;
        if ((dirtyFlags & 0x3L) != 0) {

                String createdDateEdited = null;
                // With a null snag, all four values stay null and the date is formatted from a
                // null input.
                if (snag != null) {
                    createdByUser = snag.getCreatedByUser();
                    comment = snag.getComment();
                    createdDateEdited = snag.getCreatedDateEdited();
                    status = snag.getStatus();
                }
                formattedModifiedDate = AppUtils.parseAndFormatDate(createdDateEdited);
                // Adds a separator in front of the status. String concatenation turns a null
                // status into "| null"; for example, status "Open" shows as "| Open".
                status = "| " + status;

        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.modifiedDateText, formattedModifiedDate);
            TextViewBindingAdapter.setText(this.commenterNameText, createdByUser);
            TextViewBindingAdapter.setText(this.statusText, status);
            TextViewBindingAdapter.setText(this.commentText, comment);
        }
    }
}
