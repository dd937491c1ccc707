/*
 * Wires a 40-slot view array from the inflated layout into the base class fields and keeps three
 * bound values, a visibility flag, a click listener and showNcr, in step with the views. Setters
 * record the value, set a dirty bit under the object lock and request a rebind. executeBindings
 * snapshots and clears the bits, then updates only the views that each changed bit controls. Ten
 * clickable views share one cached wrapper, llNcrSection follows the visible flag and llNcrContent
 * follows showNcr.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class AssetTaskBindingImpl extends AssetTaskBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a resource id to an array slot for views found by id. Slots 13 to 39 come from here,
     * slot 0 is the root, and slots 1 to 12 come from binding tags in the layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.toolbar, 13);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_phase, 14);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_floor_container, 15);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_floor, 16);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_unit_container, 17);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_asset, 18);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_subunit_container, 19);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.et_add_unit, 20);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.room_layout, 21);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_task_type, 22);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rv_asset, 23);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.ll_date_time, 24);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.date_layout, 25);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.actv_date, 26);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.time_btn, 27);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.tv_selectFloor_ncr, 28);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_select_floor_ncr, 29);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.tv_selectTaskType_ncr, 30);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_select_asset_ncr, 31);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_section, 32);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_item_selector, 33);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.cacv_item_selector, 34);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.ll_ncrType, 35);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.spinner_ncrType, 36);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rv_recently_added_image_list, 37);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.et_add_comment, 38);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.ll_buttons, 39);
    }
    /**
     * Created on the first non-null listener and then reused, so a rebind does not allocate a new
     * wrapper each time.
     */
    private AssetTaskClickWrapper listenerCache;
    /**
     * Bit 0x1 marks visible, 0x2 the click listener, 0x4 showNcr and 0x8 a full rebind. Bits 0x10
     * to 0x80 are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final LinearLayout rootLayout;

    public AssetTaskBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 40 slots, one for each referenced view including the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private AssetTaskBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its field's declared type in constructor order, so a layout change
        // that puts a different view class in a slot surfaces here as a ClassCastException.
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[9]
            , (AppCompatImageButton) bindings[10]
            , (AppCompatTextView) bindings[26]
            , (Button) bindings[11]
            , (AppCompatImageView) bindings[5]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[8]
            , (AppCompatImageView) bindings[4]
            , (Button) bindings[12]
            , (Button) bindings[6]
            , (CustomAutoCompleteView) bindings[34]
            , (LinearLayout) bindings[25]
            , (AppCompatEditText) bindings[38]
            , (CustomAutoCompleteView) bindings[20]
            , (LinearLayout) bindings[39]
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[24]
            , (LinearLayout) bindings[35]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[33]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[17]
            , (RelativeLayout) bindings[21]
            , (RecyclerView) bindings[23]
            , (RecyclerView) bindings[37]
            , (CustomAutoCompleteView) bindings[18]
            , (CustomAutoCompleteView) bindings[16]
            , (Spinner) bindings[36]
            , (Spinner) bindings[14]
            , (Spinner) bindings[32]
            , (Spinner) bindings[31]
            , (Spinner) bindings[29]
            , (CustomAutoCompleteView) bindings[22]
            , (AppCompatImageButton) bindings[27]
            , (Toolbar) bindings[13]
            , (TextView) bindings[28]
            , (TextView) bindings[30]
        );
        // Only the twelve tagged views in slots 1 to 12 have their layout tag cleared; views found
        // by id carry none.
        this.btnUnitBack.setTag(null);
        this.btnUnitForward.setTag(null);
        this.btnAddAsset.setTag(null);
        this.ivClose.setTag(null);
        this.ivAttach.setTag(null);
        this.ivCamera.setTag(null);
        this.ivMic.setTag(null);
        this.ivGallery.setTag(null);
        this.btnSubmit.setTag(null);
        this.btnCancelTask.setTag(null);
        this.llNcrContent.setTag(null);
        this.llNcrSection.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after every field is assigned and sets the dirty bits, so the first rebind pass
        // applies the current values to all bound views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 lies inside all three masks tested in
                // executeBindings, so every bound view is refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true while any bit is set, including the time between a setter call and the
        // scheduled rebind.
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
            mDirtyFlags |= 0x1L;
        }
        // Notifies property observers; this is separate from the rebind request that updates this
        // binding's own views.
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setShowNcr(boolean showNcr) {
        this.mShowNcr = showNcr;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together under the lock means a setter that runs mid-pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean visible = this.mVisible;
        android.view.View.OnClickListener clickListener = this.mClickListener;
        boolean showNcr = this.mShowNcr;
        int visibilityVisibleGone1 = 0;
        AssetTaskClickWrapper clickListenerAndroidViewViewOnClickListener = null;
        int visibilityVisibleGone2 = 0;

        // 0x9 is non-zero when visible changed or on a full rebind. For example, after
        // setVisible(true) the flags are 0x1, so llNcrSection becomes View.VISIBLE while the
        // listeners and llNcrContent are left alone.
        if ((dirtyFlags & 0x9L) != 0) {

                if (visible) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }

                        // read visible ? View.VISIBLE : View.GONE
                visibilityVisibleGone1 = ((visible) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {

                // A null listener puts null on every button directly; the wrapper keeps its
                // previous target but is no longer installed.
                if (clickListener == null) {
                    clickListenerAndroidViewViewOnClickListener = null;
                } else {
                    // Re-targets the shared wrapper, and that same instance goes onto all ten
                    // views below.
                    clickListenerAndroidViewViewOnClickListener = ((listenerCache == null) ? (listenerCache = new AssetTaskClickWrapper()) : listenerCache).setListener(clickListener);
                }
        }
        // 0xc is non-zero when showNcr changed or on a full rebind. With showNcr false,
        // llNcrContent gets View.GONE, which removes it from layout instead of only hiding it.
        if ((dirtyFlags & 0xcL) != 0) {

                if (showNcr) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }

                        // read showNcr ? View.VISIBLE : View.GONE
                visibilityVisibleGone2 = ((showNcr) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.btnUnitBack.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.btnUnitForward.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.btnAddAsset.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.ivClose.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.ivAttach.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.ivCamera.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.ivMic.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.ivGallery.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.btnSubmit.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.btnCancelTask.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.llNcrContent.setVisibility(visibilityVisibleGone2);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.llNcrSection.setVisibility(visibilityVisibleGone1);
        }
    }
    /**
     * Delegates each click to the current target, so that target must tell the ten views apart by
     * the View it receives.
     */
    public static class AssetTaskClickWrapper implements android.view.View.OnClickListener{
        private View.OnClickListener value;
        /**
         * Returns this only for a non-null target, so the caller installs null instead of a
         * wrapper with nothing to call.
         */
        public AssetTaskClickWrapper setListener(View.OnClickListener value){
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }

}
