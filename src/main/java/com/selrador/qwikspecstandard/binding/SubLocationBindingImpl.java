/*
 * Maps the form's views into the base class and keeps one bound value, the click listener, applied
 * to the cancel and save buttons. setClickListener stores the listener, sets bit 0x1 and requests
 * a rebind. executeBindings takes and clears the bits. When 0x1 or the invalidate-all bit 0x2 is
 * set, it installs either one shared wrapper on both buttons or null on both.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.R;

public class SubLocationBindingImpl extends SubLocationBinding   {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-matched views take slots 3 to 6; slot 0 is the root and slots 1 and 2 are the tagged
     * buttons.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.spinner_asset_list, 4);
        sViewsWithIds.put(R.id.actv_sub_location, 5);
        sViewsWithIds.put(R.id.ll_buttons, 6);
    }
    /**
     * Created on the first non-null listener and reused on later passes.
     */
    private SubLocationClickWrapper listener;
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final LinearLayout rootLayout;

    public SubLocationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private SubLocationBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AutoCompleteTextView) bindings[5]
            , (Button) bindings[1]
            , (Button) bindings[2]
            , (LinearLayout) bindings[6]
            , (Spinner) bindings[4]
            , (Toolbar) bindings[3]
        );
        // Only the two tagged buttons have a layout tag to clear.
        this.btnCancel.setTag(null);
        this.btnSave.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, which the single mask 0x3 in executeBindings already covers.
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
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        android.view.View.OnClickListener clickListener = this.mClickListener;
        SubLocationClickWrapper clickListenerAndroidViewViewOnClickListener = null;

        // Runs on a listener change or a full rebind. For example, invalidateAll leaves flags at
        // 0x2, and 0x2 & 0x3 is non-zero, so the current listener is applied again.
        if ((dirtyFlags & 0x3L) != 0) {

                // For a null listener both buttons get null, and the wrapper is left holding its
                // old target.
                if (clickListener == null) {
                    clickListenerAndroidViewViewOnClickListener = null;
                } else {
                    clickListenerAndroidViewViewOnClickListener = ((listener == null) ? (listener = new SubLocationClickWrapper()) : listener).setListener(clickListener);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnCancel.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
            this.btnSave.setOnClickListener(clickListenerAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards each click to the current target, which must tell cancel from save by the View
     * passed to it. setListener returns null for a null target so callers never install an empty
     * wrapper.
     */
    public static class SubLocationClickWrapper implements android.view.View.OnClickListener{
        private View.OnClickListener value;
        public SubLocationClickWrapper setListener(View.OnClickListener value){
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }

}
