/*
 * Maps the OTP request layout's five views into OtpRequestBindingBase. Ids fill slots 1 to 4, the
 * tagged root fills slot 0 and stays a private field. With no bindable variables, the dirty-flag
 * methods only set and clear bit 1, so the binding reports itself pending until one pass has run.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class OtpRequestBinding extends OtpRequestBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 means dirty until the constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.user_id_et, 2);
        sViewsWithIds.put(R.id.mobile_no_et, 3);
        sViewsWithIds.put(R.id.generate_otp_btn, 4);
    }

    public OtpRequestBinding(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0 plus the four ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private OtpRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, so slot 4 (generate_otp_btn) comes first and
        // the two edit texts arrive as slot 3, then slot 2. Swapping those same-typed casts would
        // still compile but mix up the mobile number and user id fields.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[4], (AppCompatEditText) bindings[3], (Toolbar) bindings[1], (AppCompatEditText) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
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
        // Clearing the flags is the whole pass; there are no variables to write into the views.
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
}
