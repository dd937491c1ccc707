/*
 * Concrete binding for a relative layout with an image view and an image button. Each setter
 * stores the click listener or visibility flag, marks a dirty bit and requests a rebind.
 * executeBindings later reads and clears the dirty bits under the instance lock and pushes only
 * the changed values to the views. Bit 0x1 marks the listener, 0x2 the visibility flag and 0x4 a
 * full invalidation. Clicks are routed through one reused ActionClickForwarder rather than going
 * to the caller's listener directly.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

public class ImageActionVisibilityBinding extends ImageActionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final RelativeLayout rootLayout;
    private ActionClickForwarder mClickForwarder;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x4, so the
     * first executeBindings refreshes both the listener and the visibility.
     */
    private long mDirtyFlags = -1L;

    public ImageActionVisibilityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three binding slots, all found through binding tags because no id map is supplied: index
        // 0 is the root layout, 1 the image view and 2 the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageActionVisibilityBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageButton) bindings[2]
                , (AppCompatImageView) bindings[1]
        );
        // Tags are cleared once the views are mapped; setRootTag then tags the root with this
        // binding.
        this.actionButton.setTag(null);
        this.actionImage.setTag(null);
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
    public void setVisible(boolean visible) {
        this.visible = visible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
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
        boolean visible = this.visible;
        ActionClickForwarder androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder = null;
        int androidVisibleVISIBLEVISIBLEGONE = 0;

        // 0x5 covers the listener bit and the full-invalidate bit. When the listener is null, the
        // forwarder local stays null, so the views below get a null listener and lose click
        // handling.
        if ((dirtyFlags & 0x5L) != 0) {
                if (clickListener != null) {
                    if (mClickForwarder == null) {
                        androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder = new ActionClickForwarder();
                        mClickForwarder = androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder;
                    } else {
                        androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder = mClickForwarder;
                    }
                    androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder = androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder.wrap(clickListener);
                }
        }

        // Example: after setVisible(false) alone, dirtyFlags is 0x2, so this block runs, picks
        // View.GONE and marks 0x8 in the local copy, while the listener block above is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
                if((dirtyFlags & 0x6L) != 0) {
                    if(visible) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                if(visible) {
                        androidVisibleVISIBLEVISIBLEGONE = (android.view.View.VISIBLE);
                } else {
                        androidVisibleVISIBLEVISIBLEGONE = (android.view.View.GONE);
                }
        }

        if ((dirtyFlags & 0x5L) != 0) {
            this.actionButton.setOnClickListener(androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder);
            this.actionImage.setOnClickListener(androidDatabindingBindingImageActionVisibilityBindingActionClickForwarder);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Visibility is written to actionButton only; actionImage is not touched here.
            this.actionButton.setVisibility(androidVisibleVISIBLEVISIBLEGONE);
        }
    }

    // Forwards clicks to the bound listener.
    public static class ActionClickForwarder implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener listener;

        /**
         * Delegates to the listener last passed to wrap; executeBindings calls wrap only with a
         * non-null listener.
         */
        @Override
        public void onClick(android.view.View view) { this.listener.onClick(view); }

        public ActionClickForwarder wrap(android.view.View.OnClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }
    }

}
