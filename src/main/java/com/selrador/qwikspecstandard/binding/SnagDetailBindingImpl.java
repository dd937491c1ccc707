/*
 * Binds a Snag, a collapsed flag and a click listener onto a snag detail row whose child views are
 * inherited fields. Each setter stores its value, sets a dirty bit and requests a rebind.
 * executeBindings takes the bits under the lock, derives text and visibility from the snag, and
 * writes each view group only when its own bit or the full-refresh bit is set. Empty snag fields
 * hide their matching views with View.GONE, while the collapsed flag only makes the action icon
 * invisible, so it keeps its space.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;
import android.databinding.adapters.TextViewBindingAdapter;

public class SnagDetailBindingImpl extends SnagListItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views found by id take slots 12 to 16 of the 17-slot array. Slots 0 to 11 hold the root
        // and the eleven views that receive data or handlers below.
        sViewsWithIds.put(R.id.aciv_snag_type, 12);
        sViewsWithIds.put(R.id.aciv_arrow, 13);
        sViewsWithIds.put(R.id.ll_name_date, 14);
        sViewsWithIds.put(R.id.aciv_date, 15);
        sViewsWithIds.put(R.id.aciv_last_commenter, 16);
    }

    private final RelativeLayout rootLayout;
    /**
     * Created on the first pass with a non-null listener and reused by every later pass.
     */
    private OnClickListenerImpl clickListenerImpl;
    /**
     * Bit layout is 0x1 click listener, 0x2 collapsed, 0x4 snag and 0x8 full refresh. It is read
     * and written only inside synchronized (this).
     */
    private long dirtyFlags;

    public SnagDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private SnagDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the superclass constructor's parameter order. A
        // mismatch stores a view in the wrong field or fails the cast at runtime.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[13], (AppCompatImageView) bindings[4],
                (AppCompatImageView) bindings[15], (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[16],
                (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[12], (AppCompatTextView) bindings[8],
                (AppCompatTextView) bindings[11], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[2],
                (AppCompatTextView) bindings[10], (AppCompatImageView) bindings[9], (TextView) bindings[5],
                (AppCompatTextView) bindings[3], (LinearLayout) bindings[14]);
        this.dirtyFlags = -1;
        this.commentIcon.setTag(null);
        this.actionIcon.setTag(null);
        this.createdByIcon.setTag(null);
        this.createdDateText.setTag(null);
        this.lastCommentText.setTag(null);
        this.createdByText.setTag(null);
        this.locationText.setTag(null);
        this.statusText.setTag(null);
        this.statusIcon.setTag(null);
        this.commentText.setTag(null);
        this.sectionNameText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is part of the 0x9, 0xA and 0xC masks, so one full pass rewrites the listener,
            // the action icon and every snag view.
            dirtyFlags = 0x8L;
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
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setCanUpdate(boolean collapsed) {
        // The parameter becomes the collapsed flag, which drives the action icon's visibility.
        this.collapsed = collapsed;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public void setSnag(Snag snag) {
        this.snag = snag;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The snapshot is cleared under the lock, so a setter called during binding sets new
            // bits and schedules another pass.
            this.dirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        boolean collapsed = this.collapsed;
        Snag snag = this.snag;
        String lastComment = null;
        String location = null;
        String status = null;
        String sectionName = null;
        String assignedByUser = null;
        String createdDate = null;
        String comment = null;
        int commentsVisibility = 0;
        int createdDateViewVisibility = 0;
        int assignedUserViewVisibility = 0;
        OnClickListenerImpl listener = null;
        int statusViewVisibility = 0;
        int collapsedVisibility = 0;
        // Runs for the listener bit or a full refresh. A null listener leaves listener null, so
        // both views lose their handler.
        if ((dirtyFlags & 0x9L) != 0) {
            if (clickListener != null) {
                // read clickListener::onClick
                OnClickListenerImpl value = clickListenerImpl;
                if (value == null) {
                    value = new OnClickListenerImpl();
                    clickListenerImpl = value;
                }
                listener = value.wrap(clickListener);
            }
        }
        if ((dirtyFlags & 0xAL) != 0) {
            // read collapsed ? View.INVISIBLE : View.VISIBLE
            collapsedVisibility = (collapsed) ? 4 : 0;
            if ((dirtyFlags & 0xAL) != 0) {
                if (collapsed) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }
        // Runs for the snag bit or a full refresh. With a null snag every field stays null,
        // TextUtils.isEmpty treats null as empty, and all four optional groups are hidden.
        if ((dirtyFlags & 0xCL) != 0) {

                if (snag != null) {
                    lastComment = snag.getLastComment();
                    location = snag.getLocation();
                    status = snag.getStatus();
                    sectionName = snag.getSectionName();
                    assignedByUser = snag.getCreatedByUser();
                    createdDate = snag.getCreatedDateEdited();
                    comment = snag.getComment();
                }
                boolean isEmptyStatus = TextUtils.isEmpty(status);
                boolean isEmptyAssignedByText = TextUtils.isEmpty(assignedByUser);
                boolean isEmptyCreatedDate = TextUtils.isEmpty(createdDate);
                boolean isEmptyCommentsText = TextUtils.isEmpty(comment);
                if ((dirtyFlags & 0xCL) != 0) {
                    if (isEmptyStatus) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                if ((dirtyFlags & 0xCL) != 0) {
                    if (isEmptyAssignedByText) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0xCL) != 0) {
                    if (isEmptyCreatedDate) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0xCL) != 0) {
                    if (isEmptyCommentsText) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            // 8 is View.GONE and 0 is View.VISIBLE. Example: status "" with comment "Crack" hides
            // statusText and statusIcon but shows commentIcon.
            statusViewVisibility = isEmptyStatus ? 8 : 0;
            assignedUserViewVisibility = isEmptyAssignedByText ? 8 : 0;
            createdDateViewVisibility = isEmptyCreatedDate ? 8 : 0;
            commentsVisibility = isEmptyCommentsText ? 8 : 0;
        }
        if ((dirtyFlags & 0xAL) != 0) {
            this.actionIcon.setVisibility(collapsedVisibility);
        }
        if ((dirtyFlags & 0xCL) != 0) {
            // The comment icon follows whether the comment is empty, but the comment text is set
            // either way. The created-by icon and text share one visibility value, and so do the
            // status text and icon.
            this.commentIcon.setVisibility(commentsVisibility);
            this.createdByIcon.setVisibility(assignedUserViewVisibility);
            TextViewBindingAdapter.setText(this.createdDateText, createdDate);
            this.createdDateText.setVisibility(createdDateViewVisibility);
            TextViewBindingAdapter.setText(this.lastCommentText, lastComment);
            TextViewBindingAdapter.setText(this.createdByText, assignedByUser);
            this.createdByText.setVisibility(assignedUserViewVisibility);
            TextViewBindingAdapter.setText(this.locationText, location);
            TextViewBindingAdapter.setText(this.statusText, status);
            this.statusText.setVisibility(statusViewVisibility);
            this.statusIcon.setVisibility(statusViewVisibility);
            TextViewBindingAdapter.setText(this.commentText, comment);
            TextViewBindingAdapter.setText(this.sectionNameText, sectionName);
        }
        // The action icon and the root layout get the same wrapper, so a tap on either one reaches
        // the same listener.
        if ((dirtyFlags & 0x9L) != 0) {
            this.actionIcon.setOnClickListener(listener);
            this.rootLayout.setOnClickListener(listener);
        }
    }

    /**
     * A reusable click wrapper whose target can be changed through wrap without reattaching it to
     * the views.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener value;

        public OnClickListenerImpl wrap(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClick(view);
        }
    }
}
