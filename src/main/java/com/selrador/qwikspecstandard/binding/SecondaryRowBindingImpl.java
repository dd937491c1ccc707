/*
 * Attaches one click listener to the action button, icon and label of a RelativeLayout row.
 * setClickListener stores the listener, ORs dirty bit 0x1 and requests a rebind. executeBindings
 * snapshots and clears the bits. When bit 0x1 or the full-invalidation bit 0x2 is present, it
 * wraps the listener in a reused ClickHandler and sets that wrapper on each view. With a null
 * listener the wrapper stays null and the views' listeners are cleared.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class SecondaryRowBindingImpl extends SecondaryRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private ClickHandler mClickListenerAndroidViewViewOnClickListener;

    public SecondaryRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0, then the icon at 1, the button at 2 and the label at 3, all
        // found by binding tags since no ids are mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SecondaryRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageButton) bindings[2]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            );
        // The binding tags used to find these views are cleared after mapping.
        this.actionButton.setTag(null);
        this.icon.setTag(null);
        this.label.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is inside the 0x3 mask, so the first pass applies the listener, which is
                // null if none has been set yet.
                mDirtyFlags = 0x2L;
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
        this.clickListener = ClickListener;
        synchronized(this) {
            // OR-ing preserves a pending full invalidation set earlier by invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting under one lock means a setter that runs mid-pass schedules
            // another pass instead of having its bit wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener clickListener = this.clickListener;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickListenerAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (clickListener != null) {
                    clickListenerAndroidViewViewOnClickListener = clickListener;
                    // The ClickHandler is created once and re-pointed on later passes, so all
                    // three views share one wrapper that forwards to the current listener.
                    androidViewViewOnClickListener = (clickListenerAndroidViewViewOnClickListener == null) ? null : (mClickListenerAndroidViewViewOnClickListener == null) ? (mClickListenerAndroidViewViewOnClickListener = new ClickHandler()).setListener(clickListenerAndroidViewViewOnClickListener) : mClickListenerAndroidViewViewOnClickListener.setListener(clickListenerAndroidViewViewOnClickListener);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.actionButton.setOnClickListener(androidViewViewOnClickListener);
            this.icon.setOnClickListener(androidViewViewOnClickListener);
            this.label.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener lets executeBindings hand the views null instead
            // of an empty wrapper.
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
        flag 1 (0x2L): null
    flag mapping end*/
}
