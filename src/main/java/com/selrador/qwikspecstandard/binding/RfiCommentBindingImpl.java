/*
 * Fills an RFI comment row from an RfiItem and a click listener. Each setter stores its value in
 * the RfiItemBinding field, ORs its own dirty bit (0x1 for the listener, 0x2 for the item) and
 * requests a rebind. executeBindings takes and clears the bits, then updates only the views whose
 * inputs changed. Bit 0x4 stands for a full invalidation that matches both masks. The listener
 * reaches the image and container through a reused ClickHandler, and item values become texts, a
 * formatted date, a status line and the image's visibility.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public class RfiCommentBindingImpl extends RfiItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These three views carry no binding expression and are found by resource id at indexes 7,
        // 8 and 9 of the ten-slot array; indexes 0–6 come from binding tags.
        sViewsWithIds.put(R.id.aciv_commenter_image, 7);
        sViewsWithIds.put(R.id.edited_document_text, 8);
        sViewsWithIds.put(R.id.aciv_image, 9);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Index 4 is bound to the status line but has no field in RfiItemBinding, so it is held here.
     */
    private final android.support.v7.widget.AppCompatTextView mboundView4;
    // listeners
    private ClickHandler mClickListenerAndroidViewViewOnClickListener;

    public RfiCommentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RfiCommentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast order follows the base constructor: commenterImage, image, attachmentIcon,
        // stageName, rfiNumber, comment, container, label. For example, the image is index 1 and
        // the label is index 8.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[7]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            , (android.support.v7.widget.AppCompatImageView) bindings[9]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        // Only the tag-located views have their tags cleared; commenterImage, attachmentIcon and
        // label were found by id.
        this.image.setTag(null);
        this.stageName.setTag(null);
        this.rfiNumber.setTag(null);
        this.comment.setTag(null);
        this.container.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.support.v7.widget.AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside both masks 0x5 and 0x6, so the first pass binds the listener
                // views and the item views together.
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
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setRfiItem(RfiItem RfiItem) {
        this.mRfiItem = RfiItem;
        synchronized(this) {
            // Worked case: after only setRfiItem, dirtyFlags is 0x2. Since 0x2 & 0x5 is 0, the
            // listeners are left alone, while 0x2 & 0x6 is nonzero, so every item-derived view is
            // rewritten.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener clickListener = mClickListener;
        com.selrador.qwikspecstandard.xlsys.domain.RfiItem rfiItem = mRfiItem;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickListenerAndroidViewViewOnClickListener = null;
        int imageVisibility = 0;
        java.lang.String rfiItemComment = null;
        java.lang.String rfiItemClientId = null;
        java.lang.String rfiItemLastModifiedByNameEmail = null;
        java.lang.String rfiItemDocCreationDateText = null;
        java.lang.String rfiItemStatusText = null;

        // Runs for a listener change (0x1) or a full invalidation (0x4). A null listener leaves
        // androidViewViewOnClickListener null, so the image and container lose their listener.
        if ((dirtyFlags & 0x5L) != 0) {
                if (clickListener != null) {
                    clickListenerAndroidViewViewOnClickListener = clickListener;
                    androidViewViewOnClickListener = (clickListenerAndroidViewViewOnClickListener == null) ? null : (mClickListenerAndroidViewViewOnClickListener == null) ? (mClickListenerAndroidViewViewOnClickListener = new ClickHandler()).setListener(clickListenerAndroidViewViewOnClickListener) : mClickListenerAndroidViewViewOnClickListener.setListener(clickListenerAndroidViewViewOnClickListener);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            java.lang.String rfiItemId = null;
            java.lang.String rfiItemStatus = null;
            long rfiItemDocCreationDate = 0L;
            // With a null item every getter is skipped: the strings stay null, the date stays 0L,
            // and the match flag stays false, so the image resolves to GONE.
            if (rfiItem != null) {
                rfiItemId = rfiItem.getId();
                rfiItemComment = rfiItem.getComment();
                rfiItemClientId = rfiItem.getClientId();
                rfiItemLastModifiedByNameEmail = rfiItem.getLastModifiedByNameEmail();
                rfiItemStatus = rfiItem.getStatus();
                rfiItemDocCreationDate = rfiItem.getDocCreationDate();
            }

            boolean rfiItemClientIdRfiItemId = false;
            if (rfiItemClientId != null) {
                // equalsIgnoreCase returns false for a null id, so a non-null client id with a
                // null id counts as no match; "ABC" against "abc" counts as a match.
                rfiItemClientIdRfiItemId = rfiItemClientId.equalsIgnoreCase(rfiItemId);
            }
            // The match result is also recorded as bit 0x10 or 0x8, but only in the local copy of
            // the flags.
            if ((dirtyFlags & 0x6L) != 0) {
                if (rfiItemClientIdRfiItemId) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            java.lang.String rfiItemStatusFormatted = com.selrador.qwikspecstandard.xlsys.util.AppUtils.identity(rfiItemStatus);
            // When the item is null, the value passed to formatDateTime is 0L.
            rfiItemDocCreationDateText = com.selrador.qwikspecstandard.xlsys.util.AppUtils.formatDateTime(rfiItemDocCreationDate);
            // the image is only shown when the item's client id matches its id
            imageVisibility = rfiItemClientIdRfiItemId ? android.view.View.VISIBLE : android.view.View.GONE;
            // Java string concatenation renders a null formatted status as the word null after the
            // "| " prefix.
            rfiItemStatusText = "| " + rfiItemStatusFormatted;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.image.setOnClickListener(androidViewViewOnClickListener);
            this.container.setOnClickListener(androidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.image.setVisibility(imageVisibility);
            // The field named stageName shows the item comment, rfiNumber shows the formatted
            // creation date, and comment shows the last modifier's name and email; mboundView4
            // gets the status line.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stageName, rfiItemComment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rfiNumber, rfiItemDocCreationDateText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.comment, rfiItemLastModifiedByNameEmail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, rfiItemStatusText);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delegates to the listener last passed to setListener; executeBindings hands this
            // wrapper to views only while that listener is non-null.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): rfiItem
        flag 2 (0x4L): null
        flag 3 (0x8L): clientId does not match id
        flag 4 (0x10L): clientId matches id
    flag mapping end*/
}
