/*
 * Concrete binding for a relative layout row with an icon and a label. setClickListener stores the
 * listener, sets dirty bit 0x1 and requests a rebind. executeBindings takes and clears the dirty
 * bits under the instance lock, then attaches one reused ImageTextRowClickForwarder to both views.
 * Bit 0x2 is the full-invalidate bit set by invalidateAll.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class ImageTextRowBinding extends ImageTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    private ImageTextRowClickForwarder mClickForwarder;
    /**
     * All bits stay set until the constructor's invalidateAll narrows the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ImageTextRowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots, all found through binding tags: 0 is the root, 1 the icon and 2 the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageTextRowBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
        );
        this.iconView.setTag(null);
        this.labelView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, means a rebind is still due.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        com.selrador.qwikspecstandard.binding.ImageTextRowBinding.ImageTextRowClickForwarder androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder = null;

        // 0x3 matches either the listener bit or the full-invalidate bit, so both a fresh layout
        // and a new listener re-attach the listener. A null listener leaves the forwarder local
        // null, which clears the views' click listeners.
        if ((dirtyFlags & 0x3L) != 0) {
                if (clickListener != null) {
                    if (mClickForwarder == null) {
                        androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder = new ImageTextRowClickForwarder();
                        mClickForwarder = androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder;
                    } else {
                        androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder = mClickForwarder;
                    }
                    androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder = androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder.wrap(clickListener);
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Icon and label share the same forwarder, so a click on either reaches the one bound
            // listener, with the clicked view as the argument.
            this.iconView.setOnClickListener(androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder);
            this.labelView.setOnClickListener(androidDatabindingBindingImageTextRowBindingImageTextRowClickForwarder);
        }
    }

    // Forwards clicks to the bound listener.
    public static class ImageTextRowClickForwarder implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener listener;

        @Override
        public void onClick(android.view.View view) { this.listener.onClick(view); }

        public ImageTextRowClickForwarder wrap(android.view.View.OnClickListener listener) {
            // Returns null for a null listener, so callers can pass the result straight to
            // setOnClickListener.
            this.listener = listener;
            return listener == null ? null : this;
        }
    }

}
