/*
 * Binds a project card in three parts: two flags decide whether the two buttons are shown, the
 * click handler goes on the buttons, arrow and card root, and the location's name fills the
 * location text. Each setter stores its value, ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits in one locked step and updates only the views
 * whose masks match. Bit 0x20 is the all-values bit set by invalidateAll, so every mask includes
 * it.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProjectCardBinding extends ProjectCardBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views with plain ids are looked up here. Slots 1 to 4 (location text, arrow button,
        // secondary and primary button) are found through the binding tags the layout puts on them
        // instead.
        sViewsWithIds.put(R.id.rl_right_arrow, 5);
        sViewsWithIds.put(R.id.right_arrow, 6);
        sViewsWithIds.put(R.id.tv_pending_action_count, 7);
        sViewsWithIds.put(R.id.civ_project_image, 8);
        sViewsWithIds.put(R.id.chart_container, 9);
        sViewsWithIds.put(R.id.snag_container, 10);
    }

    private final LinearLayout rootContainer;

    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1;

    /**
     * Created lazily in executeBindings and reused on every later pass, so a new click handler
     * only swaps its delegate.
     */
    private ClickListenerWrapper clickListenerWrapper;

    public ProjectCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root,
                mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ProjectCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (Button) bindings[4],
                (Button) bindings[3],
                (LinearLayout) bindings[9],
                (AppCompatImageView) bindings[2],
                (CircleImageView) bindings[8],
                (ImageView) bindings[6],
                (RelativeLayout) bindings[5],
                (LinearLayout) bindings[10],
                (AppCompatTextView) bindings[1],
                (AppCompatTextView) bindings[7]
        );

        // These four views were found through layout binding tags, which are reset to null once
        // mapping is done.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.arrowButton.setTag(null);
        rootContainer = (LinearLayout) bindings[0];
        rootContainer.setTag(null);
        this.locationText.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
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
    public void setPrimaryVisible(boolean primaryVisible) {
        this.primaryVisible = primaryVisible;
        synchronized (this) {
            // Together with the all bit, bit 0x1 forms mask 0x21, which covers only the primary
            // button's visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public void setSecondaryVisible(boolean secondaryVisible) {
        this.secondaryVisible = secondaryVisible;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setActiveFlag(Boolean activeFlag) {
        this.activeFlag = activeFlag;
    }

    @Override
    public void setLocation(Location location) {
        this.location = location;
        synchronized (this) {
            // Bit 0x10 falls only in mask 0x30, so a new location rewrites the location text and
            // leaves listeners and visibility alone. For example, flags of 0x10 give 0x10 & 0x24 =
            // 0.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing under the lock means a setter that runs during this pass sets its
        // bit afresh and triggers another pass, so the change is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean primaryVisible = this.primaryVisible;
        boolean secondaryVisible = this.secondaryVisible;
        View.OnClickListener clickHandler = this.clickHandler;
        Location location = this.location;
        int primaryButtonJavaLangObjectNullprimaryButtonVISIBLEPrimaryButtonGONE = 0;
        int secondaryButtonJavaLangObjectNullsecondaryButtonVISIBLESecondaryButtonGONE = 0;
        View.OnClickListener myClickProp1 = null;
        String locationName = null;
        if ((dirtyFlags & 0x21L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                if (primaryVisible) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            // GONE rather than INVISIBLE, so a hidden button takes no space in the card.
            primaryButtonJavaLangObjectNullprimaryButtonVISIBLEPrimaryButtonGONE =
                    primaryVisible ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x22L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                if (secondaryVisible) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            secondaryButtonJavaLangObjectNullsecondaryButtonVISIBLESecondaryButtonGONE =
                    secondaryVisible ? View.VISIBLE : View.GONE;
        }

        // A null handler skips wrapping and leaves myClickProp1 null, so the listeners set below
        // are cleared.
        if ((dirtyFlags & 0x24L) != 0) {
            if (clickHandler != null) {
                // wrap the click handler, reusing a single wrapper
                if (clickListenerWrapper == null) {
                    clickListenerWrapper = new ClickListenerWrapper();
                }
                myClickProp1 = clickListenerWrapper.wrap(clickHandler);
            }
        }

        if ((dirtyFlags & 0x30L) != 0) {
            if (location != null) {
                locationName = location.getLocationName();
            }
        }

        if ((dirtyFlags & 0x24L) != 0) {
            // The buttons and root get the shared wrapper, while the arrow gets the raw handler;
            // both reach the same handler.
            this.primaryButton.setOnClickListener(myClickProp1);
            this.secondaryButton.setOnClickListener(myClickProp1);
            this.arrowButton.setOnClickListener(clickHandler);
            this.rootContainer.setOnClickListener(myClickProp1);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.primaryButton.setVisibility(primaryButtonJavaLangObjectNullprimaryButtonVISIBLEPrimaryButtonGONE);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.secondaryButton.setVisibility(secondaryButtonJavaLangObjectNullsecondaryButtonVISIBLESecondaryButtonGONE);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // A null location leaves locationName null, and that null is passed straight to
            // setText.
            TextViewBindingAdapter.setText(this.locationText, locationName);
        }
    }

    /**
     * A single View.OnClickListener whose target can be swapped. wrap stores the handler and
     * returns the wrapper itself, or null when given null, so the views keep the same listener
     * object across rebinds.
     */
    public static class ClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener delegate;

        public ClickListenerWrapper wrap(View.OnClickListener clickHandler) {
            this.delegate = clickHandler;
            return (clickHandler == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Forwards the click and its view unchanged to the handler stored by the latest wrap
            // call.
            this.delegate.onClick(arg0);
        }
    }

}
