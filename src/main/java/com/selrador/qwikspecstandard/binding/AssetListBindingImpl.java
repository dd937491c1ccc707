/*
 * Maps the inflated layout into the view fields, then turns the visible flag and the click
 * listener into view state on each rebind pass. Each setter stores its value, sets one dirty bit
 * under the object lock and asks for a rebind. executeBindings later takes and clears all bits at
 * once and touches only the views whose bit, or the invalidate-all bit, is set. One cached wrapper
 * listener is shared by the three buttons.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.selrador.qwikspecstandard.R;

public class AssetListBindingImpl extends AssetListBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without a binding tag are found by resource id, and the value is the slot each one
     * takes in the array that mapBindings fills. Slot 0 holds the root and slots 1 to 3 hold the
     * tagged buttons.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rv_asset_list, 4);
        sViewsWithIds.put(R.id.fam_add1, 5);
    }
    private AssetListClickWrapper listener;
    /**
     * Bit 0x2 marks a visible change, 0x4 a click listener change and 0x20 a full rebind. The
     * all-ones start value is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final RelativeLayout rootLayout;

    public AssetListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AssetListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[2]
            , (FloatingActionButton) bindings[3]
            , (android.support.design.widget.FloatingActionButton) bindings[1]
            , (FloatingActionMenu) bindings[5]
            , (RecyclerView) bindings[4]
        );
        // Clears the tags the layout used so mapBindings could find these views; the id-matched
        // list and menu have no tag to clear.
        this.fabAdd.setTag(null);
        this.fabSecond.setTag(null);
        this.fabFirst.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be fetched from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x20 alone already falls inside both masks
                // tested in executeBindings.
                mDirtyFlags = 0x20L;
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
    public void setVisible(boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean visible = this.mVisible;
        android.view.View.OnClickListener clickListener = this.mClickListener;
        int visibilityVisibleGone = 0;
        AssetListClickWrapper clickListenerAndroidViewViewOnClickListener = null;

        // 0x22 is non-zero when visible changed or all views are invalid; for example,
        // setVisible(false) leaves flags at 0x2, so fabFirst gets View.GONE.
        if ((dirtyFlags & 0x22L) != 0) {

                if (visible) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }

                        // read visible ? View.VISIBLE : View.GONE
                visibilityVisibleGone = ((visible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x24L) != 0) {

                // A null listener installs null directly on the buttons and leaves the cached
                // wrapper untouched.
                if (clickListener == null) {
                    clickListenerAndroidViewViewOnClickListener = null;
                } else {
                    clickListenerAndroidViewViewOnClickListener = ((listener == null) ? (listener = new AssetListClickWrapper()) : listener).setListener(clickListener);
                }
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.fabAdd.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.fabSecond.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.fabFirst.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.fabFirst.setVisibility(visibilityVisibleGone);
        }
    }
    /**
     * Forwards clicks to whichever listener was set last, so one instance can serve every button
     * and be reused across rebinds. setListener returns null for a null listener so the caller
     * installs null instead of an empty wrapper.
     */
    public static class AssetListClickWrapper implements android.view.View.OnClickListener{
        private View.OnClickListener value;
        public AssetListClickWrapper setListener(View.OnClickListener value){
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }

}
