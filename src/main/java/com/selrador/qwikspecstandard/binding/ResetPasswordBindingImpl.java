/*
 * Finds the views of the reset layout by resource id and hands them to the base class. With no
 * bound variables, its rebind pass only consumes the dirty flag.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class ResetPasswordBindingImpl extends ResetPasswordBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every referenced view here is found by id, in slots 1 to 8, so no tag needs clearing except
     * the root's.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_mobile_number, 2);
        sViewsWithIds.put(R.id.et_new_password, 3);
        sViewsWithIds.put(R.id.et_verify_password, 4);
        sViewsWithIds.put(R.id.et_otp, 5);
        sViewsWithIds.put(R.id.tv_otp_expiry_time, 6);
        sViewsWithIds.put(R.id.tv_regenerate_otp, 7);
        sViewsWithIds.put(R.id.btn_reset_password, 8);
    }
    private final LinearLayout rootLayout;

    public ResetPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Nine slots: the root plus eight id-matched views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ResetPasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[8]
            , (AppCompatEditText) bindings[3]
            , (AppCompatEditText) bindings[5]
            , (AppCompatEditText) bindings[4]
            , (Toolbar) bindings[1]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[7]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules one rebind, after which hasPendingBindings returns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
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
            // Clearing the flag is all a pass does, because this binding has no variables to apply
            // to its views.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Declared after the methods but initialised before the constructor body runs, so
     * invalidateAll simply replaces the all-ones value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
