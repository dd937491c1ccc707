/*
 * Binds an RfiItem, an asset name and a click handler into the RFI details layout. Each setter
 * stores its value, ORs one dirty bit (1 handler, 2 asset name, 8 RFI), notifies and requests a
 * rebind, while invalidateAll sets bit 16, which every mask in executeBindings includes.
 * executeBindings snapshots and clears the flags under the lock, derives masks 17, 18 and 24, and
 * updates only the matching group: the submit listener, the asset-list text, or the five RFI
 * texts.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

public class RfiDetailBinding extends FragmentRfiDetailsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 keeps every bit dirty until invalidateAll replaces it with 16.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slot 0 is not passed to the superclass constructor, so this class keeps the root itself.
     */
    private final LinearLayout rootLayout;

    static {
        // Slots 8 to 19 are found by id; lower slots come from binding tags in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.aciv_asset_list, 9);
        sViewsWithIds.put(R.id.actv_asset_list, 10);
        sViewsWithIds.put(R.id.aciv_drawing, 11);
        sViewsWithIds.put(R.id.aciv_original_doc_image, 12);
        sViewsWithIds.put(R.id.aciv_comment, 13);
        sViewsWithIds.put(R.id.aciv_date, 14);
        sViewsWithIds.put(R.id.actv_rfi_status_level, 15);
        sViewsWithIds.put(R.id.edited_document_container, 16);
        sViewsWithIds.put(R.id.actv_edited_doc, 17);
        sViewsWithIds.put(R.id.aciv_image, 18);
        sViewsWithIds.put(R.id.recycler_view_comment, 19);
    }

    public RfiDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty slots cover indices 0 to 19, the highest being recycler_view_comment.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private RfiDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, not slot order, and each must match the
        // view's class in the layout.
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[9], (AppCompatImageView) bindings[13], (AppCompatImageView) bindings[14], (AppCompatImageView) bindings[11], (AppCompatImageView) bindings[18], (AppCompatImageView) bindings[12], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[10], (AppCompatTextView) bindings[5], (AppCompatTextView) bindings[6], (TextView) bindings[3], (TextView) bindings[17], (AppCompatTextView) bindings[7], (AppCompatImageView) bindings[15], (AppCompatTextView) bindings[4], (LinearLayout) bindings[16], (LinearLayout) bindings[2], (RecyclerView) bindings[19], (Toolbar) bindings[8]);
        this.stageNameText.setTag(null);
        this.commentText.setTag(null);
        this.dateText.setTag(null);
        this.assetListText.setTag(null);
        this.rfiStatusLevelText.setTag(null);
        this.rfiNumberText.setTag(null);
        this.submitButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning here discards pending bits 1, 2 and 8 without loss, since 16 lies in masks
            // 17, 18 and 24 and so selects every group.
            this.mDirtyFlags = 16;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void setHandler(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // Bit 1 routes the next pass through mask 17, which only rewires submitButton.
            this.mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setDocumentTitle(String assetName) {
        this.assetName = assetName;
        synchronized(this) {
            // Bit 2 selects mask 18, so only assetListText is rewritten from this value.
            this.mDirtyFlags |= 2L;
        }

        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    public void setRfi(RfiItem rfiItem) {
        this.rfiItem = rfiItem;
        synchronized(this) {
            // Bit 8 selects mask 24, which refreshes the five RFI-derived texts but not the asset
            // name or the listener.
            this.mDirtyFlags |= 8L;
        }

        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        View.OnClickListener clickListener = this.clickListener;
        String assetName = this.assetName;
        RfiItem rfiItem = this.rfiItem;
        // Each mask pairs one setter bit with the invalidateAll bit 16. For example, after only
        // setDocumentTitle the snapshot is 2, so the masks give 0, 2 and 0 and just the asset-list
        // text updates.
        long clickListenerInt1 = dirtyFlags & 17L;
        long clickLongCache = dirtyFlags & 18L;
        long rfiItemLong = dirtyFlags & 24L;
        String rfiItemStageName = null;
        String rfiItemRfiNumber = null;
        String rfiItemComment = null;
        String rfiItemStatusStatus = null;
        long rfiItemDocCreationDate = 0L;
        String rfiItemStatusStatusIdentityAppUt = null;
        String rfiItemCommentDateStringrfi = null;
        if (rfiItemLong != 0L) {
            // A null rfiItem leaves the strings null and the date 0. Both AppUtils calls still run
            // on those values, so the texts are overwritten rather than skipped.
            if (rfiItem != null) {
                rfiItemStageName = rfiItem.getStageName();
                rfiItemRfiNumber = rfiItem.getRfiNumber();
                rfiItemComment = rfiItem.getComment();
                rfiItemStatusStatus = rfiItem.getStatus();
                rfiItemDocCreationDate = rfiItem.getDocCreationDate();
            }

            rfiItemStatusStatusIdentityAppUt = AppUtils.identity(rfiItemStatusStatus);
            rfiItemCommentDateStringrfi = AppUtils.formatDateDayMonthYear(rfiItemDocCreationDate);
        }

        if (rfiItemLong != 0L) {
            TextViewBindingAdapter.setText(this.stageNameText, rfiItemStageName);
            TextViewBindingAdapter.setText(this.commentText, rfiItemComment);
            TextViewBindingAdapter.setText(this.dateText, rfiItemCommentDateStringrfi);
            TextViewBindingAdapter.setText(this.rfiStatusLevelText, rfiItemStatusStatusIdentityAppUt);
            TextViewBindingAdapter.setText(this.rfiNumberText, rfiItemRfiNumber);
        }

        if (clickLongCache != 0L) {
            TextViewBindingAdapter.setText(this.assetListText, assetName);
        }

        if (clickListenerInt1 != 0L) {
            // A null handler from setHandler reaches this call and removes the button's click
            // listener.
            this.submitButton.setOnClickListener(clickListener);
        }

    }
}
