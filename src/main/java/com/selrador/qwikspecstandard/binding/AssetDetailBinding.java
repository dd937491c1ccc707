/*
 * Binds one click listener and a single show-reassign flag onto an asset detail card. The public
 * constructor maps 20 view slots from the root. The private one passes them to the superclass,
 * clears their tags and ends in invalidateAll(). setClickListener() and setShowReassign() each
 * store a value, set one dirty bit and request a rebind. executeBindings() then takes and clears
 * the bits under the lock and redoes the listener wiring, the indicator's visibility, or both.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class AssetDetailBinding extends AbstractAssetDetailBinding {
    private final CardView cardView;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout ids to slots 6–19 of the bindings array; slots 0–5 have no entry here and are
     * filled by mapBindings on its own.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_assetDetail, 6);
        sViewsWithIds.put(R.id.tv_asset_serial_number, 7);
        sViewsWithIds.put(R.id.devider, 8);
        sViewsWithIds.put(R.id.ll_asset_status, 9);
        sViewsWithIds.put(R.id.tv_asset_level, 10);
        sViewsWithIds.put(R.id.tv_asset_status, 11);
        sViewsWithIds.put(R.id.ll_asset_type, 12);
        sViewsWithIds.put(R.id.ll_milestone, 13);
        sViewsWithIds.put(R.id.tv_milestone, 14);
        sViewsWithIds.put(R.id.tv_days_to_go, 15);
        sViewsWithIds.put(R.id.ll_snag_count, 16);
        sViewsWithIds.put(R.id.tv_total_issue_count, 17);
        sViewsWithIds.put(R.id.tv_open_issue_count, 18);
        sViewsWithIds.put(R.id.ll_direction, 19);
    }

    /**
     * A single wrapper shared by all five clickable views. executeBindings() creates it the first
     * time a non-null listener is bound.
     */
    private AssetClickListener clickListener;
    /**
     * The constructor's invalidateAll() overwrites this value with the full-rebind bit 4. The masks
     * in executeBindings() are 0x5 (listener bit 1 | 4) and 0x6 (expanded bit 2 | 4).
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout infoLayout;

    public AssetDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    /**
     * The superclass takes views by position, so each slot index must line up with the parameter
     * it feeds, or the cast fails or the wrong view lands in a field.
     */
    private AssetDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Button) bindings[4]
                , (Button) bindings[5]
                , (Button) bindings[3]
                , (View) bindings[8]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[12]
                , (LinearLayout) bindings[19]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[16]
                , (ImageView) bindings[2]
                , (RelativeLayout) bindings[6]
                , (ImageView) bindings[10]
                , (TextView) bindings[7]
                , (TextView) bindings[11]
                , (TextView) bindings[15]
                , (TextView) bindings[14]
                , (TextView) bindings[18]
                , (TextView) bindings[17]
        );
        this.btnSnag.setTag(null);
        this.btnSubmit.setTag(null);
        this.btnTask.setTag(null);
        this.infoLayout = (LinearLayout) bindings[0];
        this.infoLayout.setTag(null);
        this.cardView = (CardView) bindings[1];
        this.cardView.setTag(null);
        this.indicatorImageView.setTag(null);
        setRootTag(root);
        // invalidateAll() comes last so the rebind it requests finds every view field already
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        super.requestRebind();
    }

    /**
     * Any nonzero bit counts as pending, including bit 4 from construction, until
     * executeBindings() zeroes mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 1 only touches the 0x5 mask, so the five views' listeners are rewired and the
     * indicator's visibility is left alone.
     */
    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.onClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Example: setShowReassign(false) leaves 2 in mDirtyFlags. 2 & 0x6 is nonzero, so
     * expandVisibility becomes 4 (INVISIBLE, which keeps its space). 2 & 0x5 is 0, so the
     * listeners stay as they were.
     */
    @Override
    public void setShowReassign(boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing happen in one locked step, so a setter that runs during this
            // pass sets a bit that is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener onClickListener = this.onClickListener;
        boolean expanded = this.expanded;

        int expandVisibility = 0;
        AssetClickListener clickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {
            // With a null listener the local stays null, and the block below detaches the listener
            // from all five views.
            if (onClickListener != null) {
                // the wrapper is created once and reused
                if (this.clickListener == null) {
                    this.clickListener = new AssetClickListener();
                }
                clickListener = this.clickListener.setListener(onClickListener);
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                if (expanded) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            expandVisibility = expanded ? 0 : 4;
        }

        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.btnSnag.setOnClickListener(clickListener);
            this.btnSubmit.setOnClickListener(clickListener);
            this.btnTask.setOnClickListener(clickListener);
            this.cardView.setOnClickListener(clickListener);
            this.indicatorImageView.setOnClickListener(clickListener);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.indicatorImageView.setVisibility(expandVisibility);
        }
    }

    public static class AssetClickListener implements android.view.View.OnClickListener {
        private View.OnClickListener listener;

        /**
         * Returning null for a null listener lets the caller pass the result straight to
         * setOnClickListener and detach.
         */
        public AssetClickListener setListener(View.OnClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.listener.onClick(view);
        }
    }
}
