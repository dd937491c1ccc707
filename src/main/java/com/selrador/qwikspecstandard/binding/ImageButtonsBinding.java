/*
 * Binds a LinearLayout screen with a toolbar, an image and three buttons that share one click
 * listener. setOnClickListener stores the listener, sets dirty bit 0x1 and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings snapshots and clears the dirty word under the
 * lock, then, if either bit is set, wraps the listener in one reused ClickListenerWrapper and
 * installs it on all three buttons.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class ImageButtonsBinding extends ButtonToolbarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The toolbar goes to slot 4 and the image to slot 5; slot 0 holds the root and slots 1 to
        // 3 hold the buttons.
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.iv_image, 5);
    }

    // views
    @NonNull
    private final LinearLayout rootLayout;
    // listeners
    private ImageButtonsBinding.ClickListenerWrapper listenerWrapper;
    private long mDirtyFlags = -1L;

    public ImageButtonsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * Slot order is 0 root, 1 delete, 2 add, 3 edit; the casts must follow the parent
     * constructor's order of add, edit, delete, image, toolbar.
     */
    private ImageButtonsBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[2]
                , (AppCompatButton) bindings[3]
                , (AppCompatButton) bindings[1]
                , (ImageView) bindings[5]
                , (Toolbar) bindings[4]
        );
        this.addButton.setTag(null);
        this.editButton.setTag(null);
        this.deleteButton.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so a pending 0x1 is replaced; 0x2 alone still meets mask
            // 0x3, so the listener is reapplied anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock means a setter that runs during this pass sets bits
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = this.clickListener;
        ImageButtonsBinding.ClickListenerWrapper clickListenerAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers a new listener (0x1) or a full invalidation (0x2). After
        // setOnClickListener(l) the word is 0x1, so l is wrapped; after setOnClickListener(null)
        // the wrapper stays null and each button loses its listener.
        if ((dirtyFlags & 0x3L) != 0) {
            if (clickListener != null) {
                // read clickListener::onClick
                clickListenerAndroidViewViewOnClickListener = (((listenerWrapper == null) ? (listenerWrapper = new ImageButtonsBinding.ClickListenerWrapper()) : listenerWrapper).wrap(clickListener));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.addButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.editButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.deleteButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class ClickListenerWrapper implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener value;

        /**
         * Returns itself, or null for a null delegate so views get no listener. Because the one
         * wrapper is reused, rewrapping retargets every button already holding it.
         */
        public ImageButtonsBinding.ClickListenerWrapper wrap(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
}
