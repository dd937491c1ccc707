/*
 * Binds a location row: the location's name goes into locationText, and the click handler goes
 * onto the row's root. The snag and issue containers are passed to LocationRowBindingBase. Each
 * setter ORs its bit into mDirtyFlags and requests a rebind. executeBindings takes and clears the
 * bits under the lock, then updates only the views whose mask matches; 0x40 is the all-values bit
 * set by invalidateAll.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * {@link Location} item layout with snag and issue containers
 */
public class SnagLocationBinding extends LocationRowBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2 and 3 are found by id. The root and the location text in slot 1 come from
        // binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.snag_container, 2);
        sViewsWithIds.put(R.id.issue_container, 3);
    }

    private final LinearLayout rootContainer;

    private final AppCompatTextView locationText;

    private long mDirtyFlags = -1;

    private ClickListenerWrapper clickListenerWrapper;

    public SnagLocationBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root, the location text, the snag container and the issue container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SnagLocationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base takes the issue container first, so slot 3 is passed before slot 2.
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[3],
                (LinearLayout) bindings[2]
        );

        rootContainer = (LinearLayout) bindings[0];
        rootContainer.setTag(null);
        locationText = (AppCompatTextView) bindings[1];
        locationText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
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
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            // With the all bit, this forms mask 0x44, which covers only the root's click listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
        synchronized (this) {
            // Bit 0x8 forms mask 0x48. Flags of 0x8 alone give 0x8 & 0x44 = 0, so the listener is
            // left alone and only the text is rewritten.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing in the same locked block as the read keeps bits set by a concurrent setter
            // for the next pass.
            mDirtyFlags = 0;
        }
        View.OnClickListener clickHandler = this.clickHandler;
        Location location = this.location;
        View.OnClickListener myClickProp1 = null;
        String locationName = null;
        if ((dirtyFlags & 0x44L) != 0) {
            if (clickHandler != null) {
                // wrap the click handler, reusing a single wrapper
                if (clickListenerWrapper == null) {
                    clickListenerWrapper = new ClickListenerWrapper();
                }
                myClickProp1 = clickListenerWrapper.wrap(clickHandler);
            }
        }
        // A null location leaves locationName null, and setText then receives that null.
        if ((dirtyFlags & 0x48L) != 0) if (location != null) {
            locationName = location.getLocationName();
        }
        if ((dirtyFlags & 0x44L) != 0) {
            rootContainer.setOnClickListener(myClickProp1);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.locationText, locationName);
        }
    }

    /**
     * A single reusable listener whose delegate wrap replaces. It returns itself for a non-null
     * handler and null otherwise, so the root keeps the same listener object across rebinds.
     */
    public static class ClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener delegate;

        public ClickListenerWrapper wrap(View.OnClickListener clickHandler) {
            this.delegate = clickHandler;
            return (clickHandler == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.delegate.onClick(arg0);
        }
    }

}
