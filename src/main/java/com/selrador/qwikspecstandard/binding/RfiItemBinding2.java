/*
 * Binds an RFI item screen from three inputs: click listener (bit 0x1), asset name (0x2) and RFI
 * item (0x8). Bit 0x10 means a full refresh. executeBindings takes and clears the bits, formats
 * the item's status and creation date through AppUtils, writes text into six views and the asset
 * name into a seventh, and installs one shared listener on three views. The text a view receives
 * does not follow its field name; for example, rfiNumberText shows the formatted date.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

public class RfiItemBinding2 extends RfiItemBindingBase {

    private final static ViewDataBinding.IncludedLayouts sIncludes = null;

    private final static SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 0 to 10 hold the root and the ten bound views, so these ids take slots 11 to 22
        // and the array size is 23.
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.aciv_asset_list, 12);
        sViewsWithIds.put(R.id.actv_asset_list, 13);
        sViewsWithIds.put(R.id.aciv_drawing, 14);
        sViewsWithIds.put(R.id.aciv_comment, 15);
        sViewsWithIds.put(R.id.aciv_date, 16);
        sViewsWithIds.put(R.id.actv_rfi_status_level, 17);
        sViewsWithIds.put(R.id.doc_rfi_text, 18);
        sViewsWithIds.put(R.id.aciv_original_image, 19);
        sViewsWithIds.put(R.id.edited_document_text, 20);
        sViewsWithIds.put(R.id.aciv_image, 21);
        sViewsWithIds.put(R.id.rg_snag_status, 22);
    }

    // views
    private final LinearLayout rootLayout;
    /**
     * Created on the first non-null listener and reused on later passes.
     */
    private RfiItemClickListener clickListenerImpl;

    public RfiItemBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private RfiItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parameter order of RfiItemBindingBase. Slots 7 and 8 are the
        // LinearLayouts that receive click listeners.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[10]
            , (AppCompatEditText) bindings[9]
            , (AppCompatImageView) bindings[12]
            , (AppCompatImageView) bindings[15]
            , (AppCompatImageView) bindings[16]
            , (AppCompatImageView) bindings[14]
            , (AppCompatImageView) bindings[21]
            , (AppCompatImageView) bindings[19]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            , (TextView) bindings[2]
            , (AppCompatTextView) bindings[6]
            , (AppCompatImageView) bindings[17]
            , (AppCompatTextView) bindings[3]
            , (TextView) bindings[18]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[20]
            , (LinearLayout) bindings[7]
            , (RadioGroup) bindings[22]
            , (Toolbar) bindings[11]
            );
        // Tags are cleared only on views this binding writes text or listeners to.
        this.submitButton.setTag(null);
        this.commentEditText.setTag(null);
        this.assetListText.setTag(null);
        this.editedDocText.setTag(null);
        this.rfiNumberText.setTag(null);
        this.stageNameText.setTag(null);
        this.commentText.setTag(null);
        this.ownerText.setTag(null);
        this.editedDocumentContainer.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask used below (0x11, 0x18 and 0x12), so a full refresh
                // rewrites every bound view.
                mDirtyFlags = 0x10L;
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
    public void setAssetName(String assetName) {
        this.assetName = assetName;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }
    @Override
    public void setRfiItem(RfiItem rfiItem) {
        this.rfiItem = rfiItem;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and zeroed atomically, so a setter running during this pass marks the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String identityStatus = null;
        long rfiItemDocCreationDate = 0;
        java.lang.String formattedDocCreationDate = null;
        java.lang.String commentText = null;
        java.lang.String rfiItemRfiNumber = null;
        java.lang.String rfiItemStageName = null;
        java.lang.String rfiItemStatus = null;
        RfiItemClickListener setClickListener = null;
        android.view.View.OnClickListener clickListener = this.clickListener;
        java.lang.String assetName = this.assetName;
        com.selrador.qwikspecstandard.xlsys.domain.RfiItem rfiItem = this.rfiItem;
        // The wrapper comes back only for a non-null listener; otherwise setClickListener stays
        // null and the listeners are removed.
        if ((dirtyFlags & 0x11L) != 0) {

                // read clickListener
        boolean clickListenerNotNull = (clickListener) != (null);
        // read (clickListener) != (null) ? setClickListener : null
        if(clickListenerNotNull) {
            if (clickListenerImpl == null) {
                clickListenerImpl = new RfiItemClickListener();
            }
            setClickListener = clickListenerImpl.setClickListener(clickListener);
        }
        }
        if ((dirtyFlags & 0x18L) != 0) {



                // A null item leaves the status null and the date 0. Both are still passed to
                // AppUtils, so the displayed text depends on how those helpers treat them.
                if (rfiItem != null) {
                    // read rfiItem.getDocCreationDate()
                    rfiItemDocCreationDate = rfiItem.getDocCreationDate();
                    // read rfiItem.getComment()
                    commentText = rfiItem.getComment();
                    // read rfiItem.getRfiNumber()
                    rfiItemRfiNumber = rfiItem.getRfiNumber();
                    // read rfiItem.getStageName()
                    rfiItemStageName = rfiItem.getStageName();
                    // read rfiItem.getStatus()
                    rfiItemStatus = rfiItem.getStatus();
                }


                // read AppUtils.identity(rfiItem.getStatus())
                identityStatus = AppUtils.identity(rfiItemStatus);
                // read AppUtils.formatDateDayMonthYear(rfiItem.getDocCreationDate())
                formattedDocCreationDate = AppUtils.formatDateDayMonthYear(rfiItemDocCreationDate);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.submitButton.setOnClickListener(setClickListener);
            this.editedDocumentContainer.setOnClickListener(setClickListener);
            this.recyclerContainer.setOnClickListener(setClickListener);
        }
        // commentEditText and editedDocText both get the comment, assetListText the stage name,
        // rfiNumberText the formatted date, this.commentText the identity of the status, and
        // ownerText the RFI number. The local commentText is the comment string; this.commentText
        // is the view.
        if ((dirtyFlags & 0x18L) != 0) {

            TextViewBindingAdapter.setText(this.commentEditText, commentText);
            TextViewBindingAdapter.setText(this.assetListText, rfiItemStageName);
            TextViewBindingAdapter.setText(this.editedDocText, commentText);
            TextViewBindingAdapter.setText(this.rfiNumberText, formattedDocCreationDate);
            TextViewBindingAdapter.setText(this.commentText, identityStatus);
            TextViewBindingAdapter.setText(this.ownerText, rfiItemRfiNumber);
        }
        // Asset name changes and full refreshes rewrite stageNameText here.
        if ((dirtyFlags & 0x12L) != 0) {

            TextViewBindingAdapter.setText(this.stageNameText, assetName);
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // Listener Stub Implementations
    public static class RfiItemClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the handler that clicks are forwarded to. The binding installs this wrapper only
         * after a non-null listener was stored.
         */
        private View.OnClickListener listener;
        /**
         * Returns this only for a non-null listener, so passing the result to setOnClickListener
         * either installs the wrapper or removes the listener.
         */
        public RfiItemClickListener setClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // The clicked view is passed through, so the handler can tell the submit button from
            // the two containers.
            this.listener.onClick(arg0);
        }
    }

}
