/*
 * Binds the login layout to view references. A static table maps eight view ids to slots 1 to 8,
 * mapBindings fills a nine-slot array from the root view, and the private constructor casts each
 * slot into the holder fields of LoginBindingBase. The binding declares no variables, so
 * invalidateAll, hasPendingBindings and executeBindings only set and clear a single flag bit.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class LoginBinding2 extends LoginBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 so every bit reads dirty until the constructor's invalidateAll replaces it with
     * 1.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot numbers are indices into the array mapBindings returns. Slot 0 is absent because
        // the root is found through its layout tag, not an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.logo1, 2);
        sViewsWithIds.put(R.id.input_layout, 3);
        sViewsWithIds.put(R.id.cacv_customer_name, 4);
        sViewsWithIds.put(R.id.password_et, 5);
        sViewsWithIds.put(R.id.show_password_bt, 6);
        sViewsWithIds.put(R.id.login_bt, 7);
        sViewsWithIds.put(R.id.forgot_password_btn, 8);
    }

    public LoginBinding2(DataBindingComponent bindingComponent, View root) {
        // Nine is the slot count: the root at 0 plus the eight ids above. A smaller size would
        // leave some of those ids without a slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LoginBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view's class in the layout or construction fails with
        // ClassCastException. Slot 0 becomes rootLayout.
        super(bindingComponent, root, 0, (CustomAutoCompleteView) bindings[4], (TextView) bindings[8], (ScrollView) bindings[3], (AppCompatButton) bindings[7], (RelativeLayout) bindings[2], (RelativeLayout) bindings[0], (AppCompatEditText) bindings[5], (AppCompatImageView) bindings[6], (Toolbar) bindings[1]);
        // Clears the root's layout tag once it has been mapped; setRootTag then attaches this
        // binding object to the root instead.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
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
    protected void executeBindings() {
        synchronized(this) {
            // Reads and zeroes the flags under the lock. With no variables there is nothing to
            // apply, so a pass only makes hasPendingBindings return false.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
