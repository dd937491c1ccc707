/*
 * Finds the signature screen's views through a table from view id to array slot, casts each slot
 * to its type and passes it to the parent constructor. The root, a RelativeLayout container, sits
 * at slot 0. Because the layout has no variables, the rebind cycle only sets and clears a pending
 * flag.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class SignatureLayoutBindingImpl extends SignatureLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray viewIdToIndex;

    // Maps each view id to its index in the bound views array
    static {
        // Slot 0 is absent because it holds the root view.
        viewIdToIndex = new SparseIntArray();
        viewIdToIndex.put(R.id.text_view_three, 1);
        viewIdToIndex.put(R.id.ll_signature_view, 2);
        viewIdToIndex.put(R.id.linear_layout_two, 3);
        viewIdToIndex.put(R.id.btn_clear, 4);
        viewIdToIndex.put(R.id.btn_save, 5);
    }

    private long dirtyFlags = -1L;

    public SignatureLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, viewIdToIndex));
    }

    private SignatureLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] boundedViews) {
        // Each index must match the table above. For example, btn_save maps to 5, so
        // boundedViews[5] is cast to Button and becomes saveButton. Pointing a cast at a slot
        // holding another type throws ClassCastException.
        super(bindingComponent, root, 0, (Button) boundedViews[4], (Button) boundedViews[5], (RelativeLayout) boundedViews[0],
                (LinearLayout) boundedViews[3], (LinearLayout) boundedViews[2], (TextView) boundedViews[1]);
        this.signatureContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
