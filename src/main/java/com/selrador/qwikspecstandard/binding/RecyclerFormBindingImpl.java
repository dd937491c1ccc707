/*
 * Builds a RecyclerFormBinding from an inflated LinearLayout root. mapBindings fills a ten-slot
 * array using the ID map below, and the private constructor casts slots 1 to 9 into the parent's
 * fields while slot 0 stays here as mRootLayout. One dirty bit tracks pending rebinds;
 * executeBindings clears it but sets no view values.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class RecyclerFormBindingImpl extends RecyclerFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot order differs from the parent's parameter order. For example, R.id.btn_cancel goes
        // to slot 8, which the constructor passes first as cancelButton, and R.id.rv_add_rft_items
        // goes to slot 6, which is passed fifth as the list.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_add_rfi, 1);
        sViewsWithIds.put(R.id.user_and_date_container, 2);
        sViewsWithIds.put(R.id.spinner_user, 3);
        sViewsWithIds.put(R.id.schedule_start_date_text_view, 4);
        sViewsWithIds.put(R.id.schedule_start_date_button, 5);
        sViewsWithIds.put(R.id.rv_add_rft_items, 6);
        sViewsWithIds.put(R.id.ll_createRFI, 7);
        sViewsWithIds.put(R.id.btn_cancel, 8);
        sViewsWithIds.put(R.id.btn_create, 9);
    }
    // views
    @NonNull
    private final LinearLayout mRootLayout;

    public RecyclerFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0 plus the nine mapped IDs at 1 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RecyclerFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 4, the view with schedule_start_date_text_view, arrives as scheduleDateText and is
        // stored as dueDateText; slot 2 becomes formLayout.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[8]
            , (AppCompatButton) bindings[9]
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[7]
            , (RecyclerView) bindings[6]
            , (AppCompatImageButton) bindings[5]
            , (TextView) bindings[4]
            , (Spinner) bindings[3]
            , (LinearLayout) bindings[2]
            );
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so the scheduled rebind sees a complete binding.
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
