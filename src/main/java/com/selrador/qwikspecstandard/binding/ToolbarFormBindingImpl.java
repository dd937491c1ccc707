/*
 * Builds an AddRfiContentBinding from an inflated LinearLayout root. mapBindings fills twenty
 * slots: the root at 0 and nineteen views at 1 to 19 from the ID map. The private constructor
 * casts slots 1 to 19 to their widget types and passes them up in the parent's parameter order,
 * while the root is kept here in mRootLayout. Pending rebinds are one dirty bit that invalidateAll
 * sets, hasPendingBindings tests and executeBindings clears.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class ToolbarFormBindingImpl extends AddRfiContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers follow this list, not the parent's parameter order. For example,
        // acet_comment is slot 16 and is passed first, while toolbar is slot 1 and is passed last.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.content_add_rfi, 2);
        sViewsWithIds.put(R.id.ll_forSpinners, 3);
        sViewsWithIds.put(R.id.spinner_activity, 4);
        sViewsWithIds.put(R.id.clear_activity, 5);
        sViewsWithIds.put(R.id.spinner_tower, 6);
        sViewsWithIds.put(R.id.clear_tower, 7);
        sViewsWithIds.put(R.id.spinner_floors, 8);
        sViewsWithIds.put(R.id.spinner_units, 9);
        sViewsWithIds.put(R.id.spinner_drawing, 10);
        sViewsWithIds.put(R.id.clear_drawing, 11);
        sViewsWithIds.put(R.id.drawing_text_attachemnt, 12);
        sViewsWithIds.put(R.id.edited_document_text, 13);
        sViewsWithIds.put(R.id.file_picker, 14);
        sViewsWithIds.put(R.id.aciv_image, 15);
        sViewsWithIds.put(R.id.acet_comment, 16);
        sViewsWithIds.put(R.id.ll_createRFI, 17);
        sViewsWithIds.put(R.id.btn_cancel, 18);
        sViewsWithIds.put(R.id.btn_create, 19);
    }
    // views
    @NonNull
    private final LinearLayout mRootLayout;

    public ToolbarFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty slots: index 0 for the root plus the nineteen IDs mapped at 1 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ToolbarFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the widget in the layout at that slot, or construction fails with
        // ClassCastException. Slots 4, 6 and 10 are CustomAutoCompleteView, while slots 8 and 9
        // are plain TextView.
        super(bindingComponent, root, 0
            , (AppCompatEditText) bindings[16]
            , (AppCompatImageView) bindings[15]
            , (Button) bindings[18]
            , (Button) bindings[19]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[11]
            , (AppCompatImageView) bindings[7]
            , (RelativeLayout) bindings[2]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[13]
            , (ImageView) bindings[14]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[3]
            , (CustomAutoCompleteView) bindings[4]
            , (CustomAutoCompleteView) bindings[10]
            , (TextView) bindings[8]
            , (CustomAutoCompleteView) bindings[6]
            , (TextView) bindings[9]
            , (Toolbar) bindings[1]
            );
        // The root is cast to LinearLayout, so the layout's top view must be one.
        this.mRootLayout = (LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Comes after all fields are set, so the rebind it schedules runs against a fully built
        // binding.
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
