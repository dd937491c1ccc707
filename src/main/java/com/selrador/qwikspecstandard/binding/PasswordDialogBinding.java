/*
 * Binds the password dialog layout to the fields of AbstractPasswordBinding with no bound
 * variables. The constructor maps six views into slots and casts them, and the rebind cycle only
 * sets and clears a single dirty bit.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class PasswordDialogBinding extends AbstractPasswordBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1–5 of the 6-slot bindings array, with slot 0 the root RelativeLayout. The
     * casts in the private constructor depend on these numbers; for example, slot 4 is the cancel
     * button.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.password_et, 1);
        sViewsWithIds.put(R.id.show_password_bt, 2);
        sViewsWithIds.put(R.id.tv_wrong_pwd, 3);
        sViewsWithIds.put(R.id.btn_cancel, 4);
        sViewsWithIds.put(R.id.btn_ok, 5);
    }

    private long dirtyFlags = -1;

    public PasswordDialogBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private PasswordDialogBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (AppCompatButton) bindings[4], (AppCompatButton) bindings[5],
                (RelativeLayout) bindings[0], (AppCompatEditText) bindings[1],
                (AppCompatImageView) bindings[2], (TextView) bindings[3]);
        // Clears the root's tag once it is captured; setRootTag then ties the view to this
        // binding, and invalidateAll schedules the first pass.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Only swaps the pending bit to zero, which is what makes hasPendingBindings return false;
        // there are no expressions to apply.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
