/*
 * Binds a result row layout with a state indicator, item name, a row of count text views and five
 * result buttons, passing all sixteen views to ItemResultBindingBase. It declares no bindable
 * variables. invalidateAll sets one dirty bit and executeBindings only consumes it, so the binding
 * cycle never writes to the views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class ItemResultBinding extends ItemResultBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Each id maps to a slot in the array from mapBindings. The slot numbers, not the order of the
     * superclass arguments, decide which view lands in which constructor parameter.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_item_state_indicator, 1);
        sViewsWithIds.put(R.id.tv_itemName, 2);
        sViewsWithIds.put(R.id.tv_locat_edit_tick, 3);
        sViewsWithIds.put(R.id.count_container, 4);
        sViewsWithIds.put(R.id.tv_sampleCnt, 5);
        sViewsWithIds.put(R.id.tv_PassCnt, 6);
        sViewsWithIds.put(R.id.tv_failCnt, 7);
        sViewsWithIds.put(R.id.tv_NaCnt, 8);
        sViewsWithIds.put(R.id.tv_NcCnt, 9);
        sViewsWithIds.put(R.id.tv_ncr_count, 10);
        sViewsWithIds.put(R.id.ll_icon_group, 11);
        sViewsWithIds.put(R.id.btn_result_one, 12);
        sViewsWithIds.put(R.id.btn_result_two, 13);
        sViewsWithIds.put(R.id.btn_result_three, 14);
        sViewsWithIds.put(R.id.btn_result_four, 15);
        sViewsWithIds.put(R.id.btn_result_five, 16);
    }

    private final LinearLayout rootContainer;

    private long mDirtyFlags = -1;

    public ItemResultBinding(DataBindingComponent bindingComponent, View root) {
        // 17 is one more than the highest slot, 16, so slot 0 holds the root and slots 1 to 16
        // hold the views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private ItemResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, so the slots appear out of
        // sequence; for example, the five result buttons are passed as slots 16, 15, 12, 14 and
        // 13.
        super(bindingComponent, root, 0,
                (Button) bindings[16],
                (Button) bindings[15],
                (Button) bindings[12],
                (Button) bindings[14],
                (Button) bindings[13],
                (LinearLayout) bindings[4],
                (AppCompatTextView) bindings[1],
                (LinearLayout) bindings[11],
                (TextView) bindings[7],
                (TextView) bindings[2],
                (AppCompatImageView) bindings[3],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[6],
                (TextView) bindings[5]);

        rootContainer = (LinearLayout) bindings[0];
        // Clearing the tag the layout left on the root container lets setRootTag record this
        // binding on the root view instead.
        rootContainer.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
