/*
 * Concrete binding for the app-bar layout. It maps the inflated tree into seven slots, hands the
 * views and the included list binding to the abstract parent, and drives rebinding. It binds no
 * variables of its own, so a rebind only clears its flags and then runs the included binding's
 * pending work. invalidateAll and hasPendingBindings also reach into the included binding, so the
 * two act as one unit.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;

public class AppBarContentBindingImpl extends AppBarContentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven slots: the root at 0, the scroll view at 1, the included list binding at 2, and
        // the id-mapped views at 3 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The include sits inside the view in slot 1, and its binding is stored in slot 2.
        sIncludes.setIncludes(1
            , new String[] {"content_item_list"}
            , new int[] {2}
            , new int[] {R.layout.content_item_list});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.fab, 5);
        sViewsWithIds.put(R.id.btn_submit, 6);
    }
    // views
    private final RelativeLayout rootLayout;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public AppBarContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root once and fills the slot array that the private constructor
        // reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AppBarContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the tables above; a shifted index would put the wrong view in
        // a field or throw ClassCastException during inflation.
        super(bindingComponent, root, 1
            , (AppBarLayout) bindings[3]
            , (Button) bindings[6]
            , (FloatingActionButton) bindings[5]
            , (ContentItemListBinding) bindings[2]
            , (NestedScrollView) bindings[1]
            , (Toolbar) bindings[4]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // These two views were located through their binding tags, so the tags are cleared before
        // setRootTag records this binding on the root.
        this.rootLayout.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        // Construction ends with a full invalidation, so the first rebind applies everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is this binding's only flag and means a full refresh.
                mDirtyFlags = 0x2L;
        }
        // The included list binding is invalidated as well, so a full refresh reaches its views
        // too.
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included list counts as pending here, even when this binding's own
        // flags are clear.
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and reset under the same lock that invalidateAll uses, so a flag set
            // during a rebind survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(content);
    }
    /* flag mapping
        flag 1 (0x2L): null
    flag mapping end*/
}
