/*
 * Binds one list item. The click listener goes on the container, and the enabled flag decides
 * whether the icon is VISIBLE or GONE. Each setter stores its value, sets its own dirty bit (0x1
 * for the listener, 0x2 for enabled), notifies observers and requests a rebind. invalidateAll sets
 * 0x4 for a full rebind. executeBindings tests each output against its own mask, so changing one
 * input leaves the other view untouched.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class ItemBindingImpl extends ItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the title has an id entry, in slot 3. The container and icon in slots 1 and 2 and the
     * root in slot 0 are found by tag, which makes four slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.name, 3);
    }
    private final LinearLayout mRoot;
    /**
     * Wrapper reused across rebinds; it is created the first time a non-null listener is bound.
     */
    private ItemClickHandler mListenerListenerAndroidViewViewOnClickListener;

    private long mDirtyFlags = -1L;

    public ItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[3]
            , (AppCompatImageView) bindings[2]
            );
        this.container.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.icon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit. It lies inside both masks, 0x5 and 0x6, so a full
                // rebind refreshes both the listener and the icon.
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
    public void setClickListener(android.view.View.OnClickListener Listener) {
        // Stored before the dirty bit is set, so the scheduled rebind reads this listener.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers under property id 3; the container changes only when the scheduled
        // rebind runs.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setEnabled(boolean Enabled) {
        // Stored first so the rebind computes visibility from this value.
        this.mEnabled = Enabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers under property id 69, then schedules the rebind that updates the
        // icon.
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both inputs are copied into locals so one bind works from a single snapshot of the
        // listener and the flag.
        android.view.View.OnClickListener listener = mListener;
        int enabledAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        boolean enabled = mEnabled;
        android.view.View.OnClickListener listenerListenerAndroidViewViewOnClickListener = null;

        // Example: setClickListener alone leaves the flags at 0x1. Since 0x1 & 0x5 = 0x1, the
        // wrapper is rebuilt, while 0x1 & 0x6 = 0, so icon visibility is not recomputed.
        if ((dirtyFlags & 0x5L) != 0) {

                if (listener != null) {
                    // read listener::onClick

                    if (mListenerListenerAndroidViewViewOnClickListener == null) {
                        mListenerListenerAndroidViewViewOnClickListener = new ItemClickHandler();
                    }
                    listenerListenerAndroidViewViewOnClickListener = mListenerListenerAndroidViewViewOnClickListener.setListener(listener);
                }
        }
        // Example: setEnabled(false) alone leaves the flags at 0x2. Since 0x2 & 0x6 = 0x2, this
        // block runs and picks GONE; with true it picks VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
                if(enabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }


                // read enabled ? View.VISIBLE : View.GONE
                enabledAndroidViewViewVISIBLEAndroidViewViewGONE = ((enabled) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Receives null when no listener is bound, which clears any earlier listener on the
            // container.
            this.container.setOnClickListener(listenerListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs only when the enabled bit or the full-rebind bit is set, so a listener-only
            // change does not reset visibility.
            this.icon.setVisibility(enabledAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
    }
    // Forwards clicks to the bound listener; setListener returns null when no listener is set.
    public static class ItemClickHandler implements android.view.View.OnClickListener{
        /**
         * The target listener. onClick calls whatever the most recent setListener stored.
         */
        private android.view.View.OnClickListener value;
        public ItemClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener lets executeBindings pass the result straight to
            // setOnClickListener and clear the container's listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
}
