/*
 * Builds a ButtonPairBinding from an inflated root. ViewDataBinding.mapBindings collects five
 * views into an array; slots 1 to 4 go to the parent constructor and slot 0 stays here as the root
 * layout. Rebinding is tracked with one dirty bit: invalidateAll sets it and schedules a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without updating any view.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;

public class ButtonPairBindingImpl extends ButtonPairBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the casts in the private constructor: slot 1 becomes
        // helpImage, 2 closeImage, 3 cancelButton and 4 confirmButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.aciv_logo, 1);
        sViewsWithIds.put(R.id.aciv_building, 2);
        sViewsWithIds.put(R.id.actv_login, 3);
        sViewsWithIds.put(R.id.actv_create_account, 4);
    }
    // views
    @NonNull
    private final RelativeLayout mRootLayout;

    public ButtonPairBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 covers slot 0 for the root plus the four mapped IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ButtonPairBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (AppCompatButton) bindings[4]
            , (AppCompatButton) bindings[3]
            );
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Runs last, so the first rebind is scheduled only after every view field is set.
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
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
