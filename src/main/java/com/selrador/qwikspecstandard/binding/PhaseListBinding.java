/*
 * Binds a phase list screen with a root FrameLayout, a RecyclerView and a placeholder text view,
 * and no variables to bind. The public constructor maps 3 slots. The private one passes the
 * RecyclerView and placeholder to AbstractPhaseListBinding, keeps the root frame and clears its
 * tag. invalidateAll() then marks the binding pending, and executeBindings() only clears that
 * mark.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.R;

public class PhaseListBinding extends AbstractPhaseListBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 holds the RecyclerView and slot 2 the placeholder. Slot 0, the root frame, has no
        // entry here and is filled by mapBindings on its own.
        sViewsWithIds.put(R.id.rv_phase_list, 1);
        sViewsWithIds.put(R.id.placeholder, 2);
    }

    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;

    public PhaseListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PhaseListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[2]
                , (RecyclerView) bindings[1]
        );
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the only flag set. hasPendingBindings() stays true until executeBindings()
            // clears it.
            mDirtyFlags = 4L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing the flags is all this pass does, and that is what makes
            // hasPendingBindings() return false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing bound
    }
}
