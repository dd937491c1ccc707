/*
 * Fills an RFI detail layout from three inputs held in RfiItemBaseBinding fields: a click listener
 * set through setHolder, a document title and an RfiItem. Each setter ORs its dirty bit (0x1, 0x2
 * or 0x4) and requests a rebind. executeBindings takes and clears the bits and tests masks 0x9,
 * 0xc and 0xa, so a change rewrites only the views that depend on it; 0x8 means full invalidation.
 * The item supplies stage, comment, RFI number and a day-month-year date. It also supplies a
 * status string that prefers the current status, and opposite visibilities for aciv and
 * acivComment.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public class RfiDetailBindingImpl extends RfiItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Six id-only views sit at indexes 9–14 of the fifteen-slot array; indexes 1–8 are found
        // by binding tags and index 0 is the root.
        sViewsWithIds.put(R.id.aciv_drawing, 9);
        sViewsWithIds.put(R.id.aciv_comment, 10);
        sViewsWithIds.put(R.id.aciv_date, 11);
        sViewsWithIds.put(R.id.actv_rfi_status_level, 12);
        sViewsWithIds.put(R.id.aciv_asset_list, 13);
        sViewsWithIds.put(R.id.actv_asset_list, 14);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private ClickHandler mClickListenerAndroidViewViewOnClickListener;

    public RfiDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private RfiDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The fourteen views follow the base constructor's parameter order, not index order; for
        // example, the first argument is index 13 and the last is index 5.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[13]
            , (android.support.v7.widget.AppCompatImageView) bindings[10]
            , (android.support.v7.widget.AppCompatImageView) bindings[11]
            , (android.support.v7.widget.AppCompatImageView) bindings[2]
            , (android.support.v7.widget.AppCompatImageView) bindings[9]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[14]
            , (android.support.v7.widget.AppCompatTextView) bindings[6]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatImageView) bindings[12]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            );
        // Only the eight tag-located views at indexes 1–8 have their tags cleared, plus the root
        // below.
        this.aciv.setTag(null);
        this.acivComment.setTag(null);
        this.actvCurrentStage.setTag(null);
        this.actvLastComment.setTag(null);
        this.actvLastRolledInAt.setTag(null);
        this.actvStageNameTitle.setTag(null);
        this.actvStatusLevel.setTag(null);
        this.actvTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of masks 0x9, 0xc and 0xa, so the first pass sets listeners,
                // item views and the title together.
                mDirtyFlags = 0x8L;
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

    /**
     * Stores the click listener; bit 0x1 makes the next pass rebuild the listeners on aciv,
     * acivComment and the root.
     */
    @Override
    public void setHolder(View.OnClickListener ClickListener) {
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setDocumentTitle(String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Worked case: after only setDocumentTitle, dirtyFlags is 0x2, which matches only mask
        // 0xa. The title is rewritten, while listeners and item views are left alone.
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setRfiItem(RfiItem RfiItem) {
        this.rfiItem = RfiItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        android.view.View.OnClickListener clickListener = this.clickListener;
        java.lang.String title = this.title;
        com.selrador.qwikspecstandard.xlsys.domain.RfiItem rfiItem = this.rfiItem;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        int acivVisibility = 0;
        int acivCommentVisibility = 0;
        boolean rfiItemCurrentStatusNotEmpty = false;
        java.lang.String rfiItemStageName = null;
        java.lang.String rfiItemRfiNumber = null;
        java.lang.String rfiItemComment = null;
        java.lang.String rfiItemStatusCurrentStatus = null;
        java.lang.String rfiItemDocCreationDateText = null;

        if ((dirtyFlags & 0x9L) != 0) {
                if (clickListener != null) {
                    androidViewViewOnClickListener = clickListener;
                    androidViewViewOnClickListener = (androidViewViewOnClickListener == null) ? null : (mClickListenerAndroidViewViewOnClickListener == null) ? (mClickListenerAndroidViewViewOnClickListener = new ClickHandler()).setListener(androidViewViewOnClickListener) : mClickListenerAndroidViewViewOnClickListener.setListener(androidViewViewOnClickListener);
                }
        }
        // Runs for an item change (0x4) or a full invalidation (0x8). With a null item all strings
        // stay null and the date passed to formatting is 0L.
        if ((dirtyFlags & 0xcL) != 0) {
            long rfiItemDocCreationDate = 0L;
            java.lang.String rfiItemId = null;
            java.lang.String rfiItemClientId = null;
            if (rfiItem != null) {
                rfiItemStageName = rfiItem.getStageName();
                rfiItemRfiNumber = rfiItem.getRfiNumber();
                rfiItemId = rfiItem.getId();
                rfiItemComment = rfiItem.getComment();
                rfiItemClientId = rfiItem.getClientId();
                rfiItemStatusCurrentStatus = rfiItem.getCurrentStatus();
                rfiItemDocCreationDate = rfiItem.getDocCreationDate();
            }

            boolean rfiItemClientIdRfiItemId = false;
            if (rfiItemClientId != null) {
                // A case-insensitive match between client id and id decides the two visibilities;
                // a null client id or a null id counts as no match.
                rfiItemClientIdRfiItemId = rfiItemClientId.equalsIgnoreCase(rfiItemId);
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (rfiItemClientIdRfiItemId) {
                        // Bits 0x80/0x200 or 0x40/0x100 go into the local copy only and record
                        // which branch was taken.
                        dirtyFlags = dirtyFlags | 0x80L | 0x200L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x40L | 0x100L;
                }
            }

            // TextUtils.isEmpty treats both null and "" as empty, so a null item also counts as
            // having an empty current status.
            boolean rfiItemCurrentStatusEmpty = TextUtils.isEmpty(rfiItemStatusCurrentStatus);
            rfiItemDocCreationDateText = com.selrador.qwikspecstandard.xlsys.util.AppUtils.formatDateDayMonthYear(rfiItemDocCreationDate);
            // The two images always take opposite states: on a match aciv is VISIBLE and
            // acivComment is GONE, otherwise the reverse.
            acivCommentVisibility = rfiItemClientIdRfiItemId ? android.view.View.GONE : android.view.View.VISIBLE;
            acivVisibility = rfiItemClientIdRfiItemId ? android.view.View.VISIBLE : android.view.View.GONE;
            rfiItemCurrentStatusNotEmpty = !rfiItemCurrentStatusEmpty;
            if ((dirtyFlags & 0xcL) != 0) {
                // Bit 0x20 or 0x10 records in the local flags whether the current status has text,
                // and the status lookup below reads it.
                if (rfiItemCurrentStatusNotEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // the plain status is only read when the current status is empty
        java.lang.String rfiItemStatus = ((dirtyFlags & 0x10L) != 0 && rfiItem != null) ? rfiItem.getStatus() : null;
        // Worked cases: a current status of "" sets bit 0x10, so the plain status is shown. A
        // current status of "Open" sets 0x20, so "Open" is shown. When mask 0xc is clear the
        // string stays null, but no view receives it.
        java.lang.String rfiItemStatusString = ((dirtyFlags & 0xcL) != 0) ? (rfiItemCurrentStatusNotEmpty ? rfiItemStatusCurrentStatus : rfiItemStatus) : null;
        if ((dirtyFlags & 0x9L) != 0) {
            this.aciv.setOnClickListener(androidViewViewOnClickListener);
            this.acivComment.setOnClickListener(androidViewViewOnClickListener);
            // The root layout gets the same wrapper as the two images.
            this.mboundView0.setOnClickListener(androidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.aciv.setVisibility(acivVisibility);
            this.acivComment.setVisibility(acivCommentVisibility);
            // The view named actvStageNameTitle receives the RFI number, while actvCurrentStage
            // receives the stage name.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actvCurrentStage, rfiItemStageName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actvLastComment, rfiItemComment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actvLastRolledInAt, rfiItemDocCreationDateText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actvStatusLevel, rfiItemStatusString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actvStageNameTitle, rfiItemRfiNumber);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.actvTitle, title);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // A null listener yields null, so views are given no wrapper rather than one with
            // nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): title
        flag 2 (0x4L): rfiItem
        flag 3 (0x8L): null
        flag 4 (0x10L): current status empty
        flag 5 (0x20L): current status not empty
        flag 6 (0x40L): clientId does not match id
        flag 7 (0x80L): clientId matches id
        flag 8 (0x100L): clientId does not match id
        flag 9 (0x200L): clientId matches id
    flag mapping end*/
}
