/*
 * Binds a RelativeLayout's action button and icon to a click listener and a showing flag.
 * setClickListener ORs bit 0x1 and setShowing ORs bit 0x2, each requesting a rebind.
 * executeBindings clears the bits, sets the listener on both views under mask 0x5, and sets the
 * button's visibility under mask 0x6. Bit 0x4 means full invalidation and matches both masks.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public class ToggleImageBindingImpl extends ToggleImageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private ClickHandler mClickListenerAndroidViewViewOnClickListener;

    public ToggleImageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, the icon at 1 and the button at 2; no views are found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ToggleImageBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageButton) bindings[2]
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            );
        this.actionButton.setTag(null);
        this.icon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is in both masks, so the first pass sets listeners and visibility; with
                // showing still false, the button starts out GONE.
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
    public void setShowing(boolean Showing) {
        // Worked case: setShowing(true) leaves 0x2, which matches 0x6 but not 0x5, so only the
        // button's visibility is rewritten, to VISIBLE.
        this.mShowing = Showing;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setter called during this pass schedule a
        // fresh rebind rather than lose its bit.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener clickListener = mClickListener;
        boolean showing = mShowing;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        android.view.View.OnClickListener clickListenerAndroidViewViewOnClickListener = null;
        int showingViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x5L) != 0) {
                if (clickListener != null) {
                    clickListenerAndroidViewViewOnClickListener = clickListener;
                    // One ClickHandler is created on first use and re-pointed afterwards, so both
                    // views share a single wrapper.
                    androidViewViewOnClickListener = (clickListenerAndroidViewViewOnClickListener == null) ? null : (mClickListenerAndroidViewViewOnClickListener == null) ? (mClickListenerAndroidViewViewOnClickListener = new ClickHandler()).setListener(clickListenerAndroidViewViewOnClickListener) : mClickListenerAndroidViewViewOnClickListener.setListener(clickListenerAndroidViewViewOnClickListener);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if((dirtyFlags & 0x6L) != 0) {
                if(showing) {
                        // The branch taken is recorded as bit 0x10 or 0x8 in the local copy only.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // GONE rather than INVISIBLE, so a hidden button takes no layout space.
                showingViewVISIBLEViewGONE = ((showing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.actionButton.setOnClickListener(androidViewViewOnClickListener);
            this.icon.setOnClickListener(androidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Only the action button follows showing; the icon's visibility is never changed by
            // this binding.
            this.actionButton.setVisibility(showingViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class ClickHandler implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // A null listener yields null so views get no wrapper rather than one with nothing to
            // delegate to.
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
        flag 1 (0x2L): showing
        flag 2 (0x4L): null
        flag 3 (0x8L): showing ? View.VISIBLE : View.GONE
        flag 4 (0x10L): showing ? View.VISIBLE : View.GONE
    flag mapping end*/
}
