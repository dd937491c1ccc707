package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.e_2;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.selrador.qwikspecstandard.R;

/**
 * Binds no values. It only exposes the list, placeholder and root frame views.
 */
public class ProjectListBinding extends AbstractProjectListBinding {
    private static final ViewDataBinding.b_2 sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_project_list, 1);
        sViewsWithIds.put(R.id.placeholder, 2);
    }

    private long mDirtyFlags = -1L;
    private final FrameLayout rootFrame;

    public ProjectListBinding(e_2 bindingComponent, View root) {
        // 3 slots: the root frame at 0, the list at 1 and the placeholder at 2.
        this(bindingComponent, root, a(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ProjectListBinding(e_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[2]
                , (RecyclerView) bindings[1]
        );
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        a(root);
        c();
    }

    @Override
    public void c() {
        synchronized (this) {
            // Bit 2 is the only flag set. d() stays true until b() clears it.
            mDirtyFlags = 2L;
        }
        super.f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing bound
    }
}
