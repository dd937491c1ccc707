/*
 * Binds a support-contact layout with a LinearLayout root and one text view. Both views are found
 * through layout tags, since there is no id map. On each full invalidate, the binding pass writes
 * a fixed string into the text view. mDirtyFlags bit 0x1 is the only flag and it gates that write.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class SupportContactBinding extends ContactBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    private final LinearLayout rootLayout;
    private final AppCompatTextView supportEmail;
    private long mDirtyFlags = -1L;

    public SupportContactBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SupportContactBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Both views were located by their tags, so each tag is cleared once the view is held in a
        // field.
        this.rootLayout.setTag(null);
        this.supportEmail = (AppCompatTextView) bindings[1];
        this.supportEmail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The constructor's invalidateAll sets 0x1, so the first pass sees 0x1 & 0x1 = 1 and sets
        // the text. A later pass with flags 0 leaves the view as it is.
        if ((dirtyFlags & 0x1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.supportEmail, "support@vendor.example");
        }
    }
}
