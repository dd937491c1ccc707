/*
 * Binds a RelativeLayout snag detail screen from three inputs: a click listener (dirty bit 0x1),
 * an editable flag (0x2) and a Snag object (0x4), while invalidateAll sets 0x8. Each setter stores
 * its value in a field inherited from the parent class, sets its bit under this object's lock and
 * requests a rebind. executeBindings snapshots and clears the dirty word, computes derived values
 * only for the groups whose masks (0x9, 0xa, 0xc) are hit, then writes them to the views. The
 * Snag's strings fill the text views, and empty strings hide the matching icons and texts.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;

public class SnagDetailBinding extends SnagDetailBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views found by id fill slots 14 to 22; slot 0 is the root and slots 1 to 13 are bound
        // views.
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(R.id.aciv_snag_type, 15);
        sViewsWithIds.put(R.id.aciv_arrow, 16);
        sViewsWithIds.put(R.id.aciv_item_icon, 17);
        sViewsWithIds.put(R.id.ll_location_date, 18);
        sViewsWithIds.put(R.id.aciv_location, 19);
        sViewsWithIds.put(R.id.aciv_date, 20);
        sViewsWithIds.put(R.id.rv_image_list, 21);
        sViewsWithIds.put(R.id.rv_comment_list, 22);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * Kept in this class rather than the parent; its visibility follows whether the snag's last
     * comment is empty.
     */
    @NonNull
    private final AppCompatTextView headerText;
    // listeners
    private SnagDetailBinding.ClickListenerWrapper listenerWrapper;
    /**
     * Starts at -1 so a pass is pending at once; the constructor's invalidateAll then narrows the
     * word to 0x8.
     */
    private long mDirtyFlags = -1L;

    public SnagDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private SnagDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the parent constructor's parameter order; slot 8 is not passed up
        // and is kept below as headerText.
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[13]
                , (AppCompatImageView) bindings[16]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageView) bindings[20]
                , (AppCompatImageView) bindings[17]
                , (AppCompatImageView) bindings[9]
                , (AppCompatImageView) bindings[19]
                , (AppCompatImageView) bindings[15]
                , (AppCompatImageView) bindings[6]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[3]
                , (TextView) bindings[10]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[2]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[18]
                , (RecyclerView) bindings[22]
                , (RecyclerView) bindings[21]
                , (Toolbar) bindings[14]
        );
        // Each bound view has its tag cleared once it is mapped, and the same is done for the root
        // and headerText below.
        this.commentButton.setTag(null);
        this.commentIcon.setTag(null);
        this.lastCommentIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.commentText.setTag(null);
        this.planDateText.setTag(null);
        this.itemNameText.setTag(null);
        this.lastCommentText.setTag(null);
        this.locationText.setTag(null);
        this.locationDetailText.setTag(null);
        this.sectionNameText.setTag(null);
        this.statusText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.headerText = (AppCompatTextView) bindings[8];
        this.headerText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-refresh bit and is part of every mask in executeBindings (0x9, 0xa,
            // 0xc), so one pass rewrites every bound view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Nonzero, including the initial -1, means a rebind is still due.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * The listener goes to commentButton (bit 0x1, mask 0x9), and null removes it.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Controls commentButton visibility (bit 0x2, mask 0xa): true makes the button INVISIBLE and
     * false makes it VISIBLE.
     */
    @Override
    public void setCanUpdate(boolean editable) {
        this.editable = editable;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    /**
     * The getters are read only when bit 0x4 or 0x8 is set, so later changes inside the same Snag
     * object show only after setSnag or invalidateAll runs again.
     */
    @Override
    public void setSnag(@Nullable Snag snag) {
        this.snag = snag;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the word under the lock means a setter that runs during this pass
        // sets bits for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so all views in this pass see one consistent set
        // of values.
        android.view.View.OnClickListener onItemClickListener = this.onItemClickListener;
        int editableViewINVISIBLEViewVISIBLE = 0;
        int lastCommentIconViewVISIBLEViewGONE = 0;
        int statusIconViewVISIBLEViewGONE = 0;
        int commentIconViewVISIBLEViewGONE = 0;
        boolean editable = this.editable;
        String snagLastComment = null;
        String snagPlanDate = null;
        String snagLocation = null;
        String snagItemName = null;
        String snagStatus = null;
        String snagSectionName = null;
        com.selrador.qwikspecstandard.xlsys.domain.Snag snag = this.snag;
        String snagComment = null;
        SnagDetailBinding.ClickListenerWrapper onItemClickListenerAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x9L) != 0) {
            if (onItemClickListener != null) {
                // read onItemClickListener::onClick
                onItemClickListenerAndroidViewViewOnClickListener = (((listenerWrapper == null) ? (listenerWrapper = new SnagDetailBinding.ClickListenerWrapper()) : listenerWrapper).wrap(onItemClickListener));
            }
        }
        // For example, setCanUpdate(true) sets 0x2, and 0x2 & 0xa is nonzero, so commentButton
        // becomes INVISIBLE; setCanUpdate(false) makes it VISIBLE.
        if ((dirtyFlags & 0xaL) != 0) {
                if (editable) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            // read editable ? View.INVISIBLE : View.VISIBLE
            editableViewINVISIBLEViewVISIBLE = (editable) ? View.INVISIBLE : View.VISIBLE;
        }
        // With a null snag every string stays null and each isEmpty check is true, so all three
        // icons, the last-comment text and the header are hidden and every text is cleared.
        if ((dirtyFlags & 0xcL) != 0) {
            if (snag != null) {
                // read snag.getLastComment()
                snagLastComment = snag.getLastComment();
                // read snag.getPlanDate()
                snagPlanDate = snag.getPlanDate();
                // read snag.getLocation()
                snagLocation = snag.getLocation();
                // read snag.getItemName()
                snagItemName = snag.getItemName();
                // read snag.getStatus()
                snagStatus = snag.getStatus();
                // read snag.getSectionName()
                snagSectionName = snag.getSectionName();
                // read snag.getComment()
                snagComment = snag.getComment();
            }
            // read TextUtils.isEmpty(snag.getLastComment())
            boolean snagLastCommentIsEmpty = android.text.TextUtils.isEmpty(snagLastComment);
            // read TextUtils.isEmpty(snag.getStatus())
            boolean snagStatusIsEmpty = android.text.TextUtils.isEmpty(snagStatus);
            // read TextUtils.isEmpty(snag.getComment())
            boolean snagCommentIsEmpty = android.text.TextUtils.isEmpty(snagComment);
            if ((dirtyFlags & 0xcL) != 0) {
                if ((snagLastCommentIsEmpty) ? true : false) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if ((snagStatusIsEmpty) ? true : false) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if ((snagCommentIsEmpty) ? true : false) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // read (TextUtils.isEmpty(snag.getLastComment())) ? View.GONE : View.VISIBLE
            lastCommentIconViewVISIBLEViewGONE = (snagLastCommentIsEmpty) ? View.GONE : View.VISIBLE;
            // read (TextUtils.isEmpty(snag.getStatus())) ? View.GONE : View.VISIBLE
            statusIconViewVISIBLEViewGONE = (snagStatusIsEmpty) ? View.GONE : View.VISIBLE;
            // read (TextUtils.isEmpty(snag.getComment())) ? View.GONE : View.VISIBLE
            commentIconViewVISIBLEViewGONE = (snagCommentIsEmpty) ? View.GONE : View.VISIBLE;
        }
        // A null listener leaves the wrapper result null, so the button's listener is cleared.
        if ((dirtyFlags & 0x9L) != 0) {
            this.commentButton.setOnClickListener(onItemClickListenerAndroidViewViewOnClickListener);
        }
        // INVISIBLE rather than GONE keeps the button's layout space while it is hidden.
        if ((dirtyFlags & 0xaL) != 0) {
            this.commentButton.setVisibility(editableViewINVISIBLEViewVISIBLE);
        }
        // For example, a Snag with status "Open", a null comment and last comment "Check" shows
        // statusIcon, hides commentIcon, and shows lastCommentIcon, lastCommentText and
        // headerText.
        if ((dirtyFlags & 0xcL) != 0) {
            this.commentIcon.setVisibility(commentIconViewVISIBLEViewGONE);
            this.lastCommentIcon.setVisibility(lastCommentIconViewVISIBLEViewGONE);
            this.statusIcon.setVisibility(statusIconViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentText, snagComment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.planDateText, snagPlanDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemNameText, snagItemName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lastCommentText, snagLastComment);
            // read (TextUtils.isEmpty(snag.getLastComment())) ? View.GONE : View.VISIBLE
            this.lastCommentText.setVisibility(lastCommentIconViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, snagLocation);
            // The same location string is written to both locationText and locationDetailText.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationDetailText, snagLocation);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sectionNameText, snagSectionName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, snagStatus);
            // read (TextUtils.isEmpty(snag.getLastComment())) ? View.GONE : View.VISIBLE
            this.headerText.setVisibility(lastCommentIconViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class ClickListenerWrapper implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener value;
        /**
         * Returns null when the delegate is null so no listener is installed; otherwise it returns
         * the one reused wrapper, whose onClick forwards to the stored delegate.
         */
        public ClickListenerWrapper wrap(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
}
