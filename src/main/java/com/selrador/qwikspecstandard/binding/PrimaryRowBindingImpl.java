/*
 * Applies one click listener to the action button, icon and label of a RelativeLayout row.
 * setClickListener stores the listener, sets dirty bit 0x1 and requests a rebind. executeBindings
 * later snapshots the bits and checks them against the full-invalidation bit 0x2 as well. When
 * either is set, it wraps the listener in a reused ClickHandler and sets that wrapper on all three
 * views. A null listener leaves the local wrapper null, so the views' listeners are cleared.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class PrimaryRowBindingImpl extends PrimaryRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private ClickHandler mClickListenerAndroidViewViewOnClickListener;

    public PrimaryRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a four-slot array: index 0 is the root, and indexes 1–3 hold the icon,
        // button and label. They are passed to the base constructor in its parameter order, not
        // index order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PrimaryRowBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageButton) bindings[2]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            );
        // These views were located through their binding tags; the tags are cleared once mapping
        // is done.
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
                // Bit 0x2 falls inside the 0x3 mask tested in executeBindings. The first pass
                // therefore sets listeners even if setClickListener was never called, in which
                // case they are set to null.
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
            // OR-ing keeps a pending full invalidation (0x2) from being dropped when the listener
            // changes before the pass runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a setter running during this pass marks a
        // fresh rebind instead of being lost.
        synchronized(this) {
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
                    // The single ClickHandler is created on first use and re-pointed on later
                    // passes, so the views always receive the same wrapper object. setListener
                    // returns it here because the listener is known to be non-null.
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
            // Returning null for a null value lets callers put a null listener on the views
            // instead of a wrapper with nothing to delegate to.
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
