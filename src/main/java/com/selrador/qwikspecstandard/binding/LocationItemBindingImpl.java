/*
 * Binds a location list item. Each setter stores its value, sets a bit in mDirtyFlags and requests
 * a rebind, and executeBindings later pushes the changed values into the views. Bit 0x1 marks the
 * click listener, 0x4 the location and 0x8 a full refresh, so each view group is redrawn only when
 * its own bit or the full-refresh bit is set. The expand icon gets the click listener directly,
 * while the root container gets it through a reused OnClickListenerImpl wrapper.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

public class LocationItemBindingImpl extends LocationItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 3 and 4 are found by id here; the 5 passed to mapBindings is the total slot
     * count, 0 to 4.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chart_container, 3);
        sViewsWithIds.put(R.id.snag_container, 4);
    }
    private final LinearLayout locationContainer;
    private final AppCompatTextView locationName;
    private LocationItemBindingImpl.OnClickListenerImpl clickListenerImpl;

    public LocationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order matters: 3 is the chart container, 2 the expand icon, 4 the snag container, 0 the
     * root container and 1 the name text.
     */
    private LocationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[3]
            , (AppCompatImageView) bindings[2]
            , (LinearLayout) bindings[4]
        );
        this.expandIcon.setTag(null);
        this.locationContainer = (LinearLayout) bindings[0];
        this.locationContainer.setTag(null);
        this.locationName = (AppCompatTextView) bindings[1];
        this.locationName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags rather than ORing them in. 0x8 alone passes both masks
                // in executeBindings (0x8 & 0x9 and 0x8 & 0xc are both nonzero), so every bound
                // view is refreshed.
                mDirtyFlags = 0x8L;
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
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setFlag(Boolean flag) {
        // Only stores the value: it sets no dirty bit, requests no rebind, and executeBindings
        // never reads flag.
        this.flag = flag;
    }
    @Override
    public void setLocation(Location location) {
        this.location = location;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setter called while binding runs
            // sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        com.selrador.qwikspecstandard.xlsys.domain.Location location = this.location;
        java.lang.String locationLocationName = null;
        android.view.View.OnClickListener clickListenerImplAndroidViewViewOnClickListenerNull = null;
        LocationItemBindingImpl.OnClickListenerImpl clickListenerImpl2 = null;

        // Example: after only setLocation, dirtyFlags is 0x4. 0x4 & 0x9 is 0, so the listeners are
        // left alone, while 0x4 & 0xc is 4, so the name is rebound.
        if ((dirtyFlags & 0x9L) != 0) {

                // With a null listener the wrapper is not used, so the container's listener is
                // cleared below.
                if (clickListener != null) {
                    // read clickListenerImpl
                    clickListenerImpl2 = clickListenerImpl;
                    if (clickListenerImpl2 == null) {
                        clickListenerImpl2 = new LocationItemBindingImpl.OnClickListenerImpl();
                        clickListenerImpl = clickListenerImpl2;
                    }
                    clickListenerImplAndroidViewViewOnClickListenerNull = clickListenerImpl2.setListener(clickListener);
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {



                // A null location leaves the name null, which blanks the text view.
                if (location != null) {
                    // read location.locationName
                    locationLocationName = location.getLocationName();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.expandIcon.setOnClickListener(clickListener);
            this.locationContainer.setOnClickListener(clickListenerImplAndroidViewViewOnClickListenerNull);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.locationName, locationLocationName);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null listener, so the container gets no listener rather than a
         * wrapper with nothing to call. Otherwise it returns this wrapper, which is cached and
         * reused on later binds.
         */
        public OnClickListenerImpl setListener(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
