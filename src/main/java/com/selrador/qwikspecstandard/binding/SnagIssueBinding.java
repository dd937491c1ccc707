/*
 * Binds a location card that shows a title and the location's name and puts a click target on the
 * card root; its snag, issue and task-count containers are passed to LocationCardBindingBase as
 * public fields. setClickHandler, setTitle and setLocation each OR one bit into mDirtyFlags and
 * request a rebind. executeBindings snapshots and clears the bits, then touches only views whose
 * mask holds a set bit; 0x80 is the all-values bit from invalidateAll.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * LocationCard for Snags and Issues
 */
public class SnagIssueBinding extends LocationCardBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the three containers are found by id. The root and slots 1 and 2 (location text and
        // title) come from the layout's binding tags.
        sViewsWithIds.put(R.id.snag_container, 3);
        sViewsWithIds.put(R.id.issue_container, 4);
        sViewsWithIds.put(R.id.task_count, 5);
    }

    private final LinearLayout rootContainer;

    private final AppCompatTextView locationText;

    private final TextView titleText;

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x80.
     */
    private long mDirtyFlags = -1;

    private ClickListenerWrapper clickListenerWrapper;

    public SnagIssueBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SnagIssueBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (LinearLayout) bindings[4],
                (LinearLayout) bindings[3],
                (LinearLayout) bindings[5]
        );

        rootContainer = (LinearLayout) bindings[0];
        rootContainer.setTag(null);
        locationText = (AppCompatTextView) bindings[1];
        locationText.setTag(null);
        titleText = (TextView) bindings[2];
        titleText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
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
            // Together with the all bit, 0x4 forms mask 0x84, which only affects the root's click
            // listener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        synchronized (this) {
            // Bit 0x8 lies only in mask 0x88, so a new title rewrites titleText and nothing else.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
        synchronized (this) {
            // Bit 0x10 lies only in mask 0x90. After setLocation alone the flags are 0x10, and
            // both 0x10 & 0x84 and 0x10 & 0x88 are 0, so only the location text is rewritten.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked step keeps any bit set by a concurrent
            // setter for the next pass.
            mDirtyFlags = 0;
        }
        View.OnClickListener clickHandler = this.clickHandler;
        String title = this.title;
        Location location = this.location;
        View.OnClickListener myClickProp1 = null;
        String locationName = null;
        if ((dirtyFlags & 0x84L) != 0) {
            // With a null handler, myClickProp1 stays null and the root's listener is cleared
            // below.
            if (clickHandler != null) {
                // wrap the click handler, reusing a single wrapper
                if (clickListenerWrapper == null) {
                    clickListenerWrapper = new ClickListenerWrapper();
                }
                myClickProp1 = clickListenerWrapper.wrap(clickHandler);
            }
        }

        if ((dirtyFlags & 0x90L) != 0) {
            if (location != null) {
                locationName = location.getLocationName();
            }
        }
        if ((dirtyFlags & 0x84L) != 0) {
            rootContainer.setOnClickListener(myClickProp1);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            TextViewBindingAdapter.setText(this.locationText, locationName);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }

    }

    /**
     * A reusable listener: wrap swaps in a new delegate and returns this same object, or null for
     * a null handler, so rebinding does not create a new listener.
     */
    public static class ClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener delegate;

        public ClickListenerWrapper wrap(View.OnClickListener myClickProp1) {
            this.delegate = myClickProp1;
            return (myClickProp1 == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Relies on wrap having stored a handler; executeBindings only attaches this wrapper
            // after wrapping a non-null one.
            this.delegate.onClick(arg0);
        }
    }

}
