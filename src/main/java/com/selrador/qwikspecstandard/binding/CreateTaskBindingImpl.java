/*
 * Binds the create-task layout. The constructor builds a 38-slot view array and casts each slot
 * into a CreateTaskBinding field: the id table fills slots 10 to 37, the nine clickable views take
 * slots 1 to 9, and the root takes slot 0. The only bound value is the inherited clickListener.
 * executeBindings wraps it in one reused ClickHandler and attaches that handler to the nine views
 * when the dirty bits call for it. The dirty word is read and written only inside
 * synchronized(this), so invalidateAll and executeBindings always see a consistent value.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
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

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class CreateTaskBindingImpl extends CreateTaskBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only views without bound expressions appear here. Slots 1 to 9 are found by their binding
     * tags rather than by id, and slot 0 is the root, which gives the 38 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.ll_create_task, 11);
        sViewsWithIds.put(R.id.spinner_phase, 12);
        sViewsWithIds.put(R.id.rl_floor_container, 13);
        sViewsWithIds.put(R.id.spinner_floor, 14);
        sViewsWithIds.put(R.id.rl_unit_container, 15);
        sViewsWithIds.put(R.id.spinner_asset, 16);
        sViewsWithIds.put(R.id.et_add_unit, 17);
        sViewsWithIds.put(R.id.room_layout, 18);
        sViewsWithIds.put(R.id.spinner_task_type, 19);
        sViewsWithIds.put(R.id.rv_asset, 20);
        sViewsWithIds.put(R.id.ll_date_time, 21);
        sViewsWithIds.put(R.id.date_layout, 22);
        sViewsWithIds.put(R.id.actv_date, 23);
        sViewsWithIds.put(R.id.time_btn, 24);
        sViewsWithIds.put(R.id.ll_create_ncr, 25);
        sViewsWithIds.put(R.id.tv_selectFloor_ncr, 26);
        sViewsWithIds.put(R.id.spinner_select_floor_ncr, 27);
        sViewsWithIds.put(R.id.tv_selectTaskType_ncr, 28);
        sViewsWithIds.put(R.id.spinner_select_asset_ncr, 29);
        sViewsWithIds.put(R.id.spinner_section, 30);
        sViewsWithIds.put(R.id.rl_item_selector, 31);
        sViewsWithIds.put(R.id.cacv_item_selector, 32);
        sViewsWithIds.put(R.id.ll_ncrType, 33);
        sViewsWithIds.put(R.id.spinner_ncrType, 34);
        sViewsWithIds.put(R.id.rv_recently_added_image_list, 35);
        sViewsWithIds.put(R.id.et_add_comment, 36);
        sViewsWithIds.put(R.id.ll_buttons, 37);
    }
    /**
     * Root LinearLayout from slot 0, kept so its mapping tag can be cleared.
     */
    private final LinearLayout mRoot;
    /**
     * Cached wrapper reused on every rebind, so changing clickListener does not allocate a new
     * handler. It is created lazily the first time a non-null listener is seen.
     */
    private ClickHandler mClickListenerAndroidViewViewOnClickListener;

    /**
     * -1 marks everything dirty until the constructor's invalidateAll sets the full-rebind bit.
     */
    private long mDirtyFlags = -1L;

    public CreateTaskBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private CreateTaskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[6]
            , (AppCompatImageButton) bindings[7]
            , (AppCompatTextView) bindings[23]
            , (Button) bindings[8]
            , (AppCompatImageView) bindings[3]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[1]
            , (AppCompatImageView) bindings[5]
            , (Button) bindings[9]
            , (Button) bindings[4]
            , (CustomAutoCompleteView) bindings[32]
            , (LinearLayout) bindings[22]
            , (AppCompatEditText) bindings[36]
            , (AppCompatEditText) bindings[17]
            , (LinearLayout) bindings[37]
            , (LinearLayout) bindings[25]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[21]
            , (LinearLayout) bindings[33]
            , (RelativeLayout) bindings[13]
            , (RelativeLayout) bindings[31]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[18]
            , (RecyclerView) bindings[20]
            , (RecyclerView) bindings[35]
            , (CustomAutoCompleteView) bindings[16]
            , (CustomAutoCompleteView) bindings[14]
            , (Spinner) bindings[34]
            , (Spinner) bindings[12]
            , (Spinner) bindings[30]
            , (Spinner) bindings[29]
            , (Spinner) bindings[27]
            , (CustomAutoCompleteView) bindings[19]
            , (AppCompatImageButton) bindings[24]
            , (Toolbar) bindings[10]
            , (TextView) bindings[26]
            , (TextView) bindings[28]
            );
        // Clears the mapping tags on the nine views found by tag rather than by id; these are the
        // same nine that later receive the click handler.
        this.closeButton.setTag(null);
        this.backButton.setTag(null);
        this.cancelButton.setTag(null);
        this.searchIcon.setTag(null);
        this.clearIcon.setTag(null);
        this.cameraIcon.setTag(null);
        this.micIcon.setTag(null);
        this.addButton.setTag(null);
        this.doneButton.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // Requested last, so the first executeBindings runs only after every field above has been
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. The 0x3 mask in executeBindings includes it, so any
                // invalidateAll re-attaches the listeners.
                mDirtyFlags = 0x2L;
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copied into a local once, so all nine views receive a handler built from the same
        // listener even if the field changes during the bind.
        android.view.View.OnClickListener clickListener = this.clickListener;
        ClickHandler clickListenerAndroidViewViewOnClickListener = null;

        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so this branch
        // runs. If a rebind runs with no new invalidation, the flags are 0 and no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null listener the local wrapper stays null, and the loop below clears
                // every view's click listener.
                if (clickListener != null) {
                    // read clickListener::onClick

                    if (mClickListenerAndroidViewViewOnClickListener == null) {
                        mClickListenerAndroidViewViewOnClickListener = new ClickHandler();
                    }
                    // For a non-null listener setListener returns the same cached handler, so all
                    // nine views share one wrapper whose target changes on later rebinds.
                    clickListenerAndroidViewViewOnClickListener = mClickListenerAndroidViewViewOnClickListener.setListener(clickListener);
                }
        }
        // Uses the same mask as the block above, so views are updated only when the wrapper was
        // just recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
            this.closeButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.backButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.cancelButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.searchIcon.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.clearIcon.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.cameraIcon.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.micIcon.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.addButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.doneButton.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
        }
    }
    // Forwards clicks to the bound listener; setListener returns null when no listener is set.
    public static class ClickHandler implements android.view.View.OnClickListener{
        /**
         * The target listener. onClick calls whatever the most recent setListener stored.
         */
        private android.view.View.OnClickListener value;
        public ClickHandler setListener(android.view.View.OnClickListener value) {
            this.value = value;
            // Returning null for a null listener lets the caller pass the result straight to
            // setOnClickListener, so views drop their listener instead of keeping an empty
            // wrapper.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
}
