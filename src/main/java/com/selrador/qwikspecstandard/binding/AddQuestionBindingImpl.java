/*
 * Binds the question-entry form layout. It maps five child views by resource id, plus the root,
 * into a six-slot array and hands them to the superclass constructor. No model or listener is
 * bound here, so a rebind only reads and clears the dirty-flag word. invalidateAll and
 * hasPendingBindings let the data binding framework schedule a rebind and ask whether one is
 * pending.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;

public class AddQuestionBindingImpl extends TextInputFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
     * slots 1 to 5 and mapBindings is asked for 6 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.input_layout_question, 1);
        sViewsWithIds.put(R.id.input_question, 2);
        sViewsWithIds.put(R.id.ll_bottom, 3);
        sViewsWithIds.put(R.id.btn_Cancel, 4);
        sViewsWithIds.put(R.id.btn_Add, 5);
    }

    /**
     * Starting at -1 (all bits set) makes hasPendingBindings report true before the first rebind;
     * the constructor's invalidateAll then narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public AddQuestionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddQuestionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (Button) bindings[4]
            , (TextInputLayout) bindings[1]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[3]
            , (RelativeLayout) bindings[0]
            );
        // Clears the tag the root carried during view mapping, then setRootTag stores this binding
        // on the root view so the binding can be found again from the view.
        this.rootLayout.setTag(null);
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
        // Copies and zeroes the flags under the lock, so an invalidation that arrives during the
        // rebind sets a fresh flag instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
