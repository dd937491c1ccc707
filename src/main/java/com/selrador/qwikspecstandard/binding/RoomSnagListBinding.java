/*
 * Binds a click listener and four filter flags to a snag-list layout that has a close button,
 * filter radio buttons and a list. Each setter stores its value in a base-class field, sets one
 * dirtyFlags bit and requests a rebind. executeBindings then swaps out the bits and updates only
 * the views whose masks match. The flags drive radio-button visibility, and the listener reaches
 * the close button through one reusable RoomSnagClickListener.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public class RoomSnagListBinding extends SnagFilterBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No layouts are included. Slots 6–13 of the 14-slot bindings array come from these ids, slots
     * 1–5 from views tagged in the layout, and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 6);
        sViewsWithIds.put(R.id.room_layout, 7);
        sViewsWithIds.put(R.id.cacv_room, 8);
        sViewsWithIds.put(R.id.clear, 9);
        sViewsWithIds.put(R.id.rg_snag_status, 10);
        sViewsWithIds.put(R.id.acrb_snag_status_all, 11);
        sViewsWithIds.put(R.id.actv_snag_status_filter, 12);
        sViewsWithIds.put(R.id.rv_snag_list, 13);
    }

    /**
     * Created on the first pass that has a non-null listener and reused afterwards, so each rebind
     * hands the same wrapper to the close button with only its delegate replaced.
     */
    private RoomSnagClickListener clickHandlerWrapper;
    /**
     * Slot 0, the root LinearLayout, held here because the super call is not given that slot.
     */
    private final LinearLayout rootLayout2;
    /**
     * Bits are 2 for the listener, 4 for pendingFilter, 8 for openFilter, 16 for closedFilter, 32
     * for allFilter and 64 for a full invalidate. The field starts at -1 (all bits) until the
     * constructor's invalidateAll replaces it.
     */
    private long dirtyFlags = -1;

    public RoomSnagListBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds));
    }

    private RoomSnagListBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each slot is cast to the widget type the base constructor expects at that position; if
        // the layout, the id table or this order disagree, inflation fails with a
        // ClassCastException.
        super(bindingComponent, view, 0, (AppCompatImageButton) bindings[5],
                (AppCompatRadioButton) bindings[11], (AppCompatRadioButton) bindings[4],
                (AppCompatRadioButton) bindings[3], (AppCompatRadioButton) bindings[2],
                (AppCompatRadioButton) bindings[1], (AppCompatTextView) bindings[12],
                (CustomAutoCompleteView) bindings[8], (AppCompatImageView) bindings[9],
                (RadioGroup) bindings[10], (RelativeLayout) bindings[7],
                (RecyclerView) bindings[13], (Toolbar) bindings[6]);
        // Tags that located these views during mapBindings are cleared once the views are held in
        // fields.
        this.closeButton.setTag(null);
        this.filterOpenRadio.setTag(null);
        this.filterClosedRadio.setTag(null);
        this.filterPendingRadio.setTag(null);
        this.filterOverdueRadio.setTag(null);
        this.rootLayout2 = (LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 64 (0x40) lies inside every mask tested in executeBindings (0x42, 0x44, 0x48, 0x50,
            // 0x60), so a full invalidate forces every view update.
            dirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener OnClickListener) {
        this.clickListener = OnClickListener;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPendingFilter(boolean pendingFilter) {
        this.pendingFilter = pendingFilter;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setOpenFilter(boolean openFilter) {
        this.openFilter = openFilter;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    public void setClosedFilter(boolean closedFilter) {
        this.closedFilter = closedFilter;
        synchronized (this) {
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setAllFilter(boolean allFilter) {
        this.allFilter = allFilter;
        synchronized (this) {
            dirtyFlags |= 32;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The bits are swapped out under the lock, so a setter that runs during this pass leaves
        // fresh bits and another rebind request, and no change is dropped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Fields are read once into locals, so the whole pass works on one snapshot.
        OnClickListener clickListener = this.clickListener;
        int pendingFilterOpenRadioandroidVisibility2 = 0;
        RoomSnagClickListener clickListenerAndroidViewViewOnClickListenerNullClickListenerNewRoomSnagClickListener = null;
        int openFilterFilterClosedRadioandroidVisibilityFilterClosedRadioandroidVisibility4 = 0;
        RoomSnagClickListener clickListenerAndroidViewViewOnClickListenerNullClickListenerJavaLangObjectNull = null;
        boolean pendingFilter = this.pendingFilter;
        boolean openFilter = this.openFilter;
        boolean closedFilter = this.closedFilter;
        int closedFilterFilterPendingRadioandroidVisibilityFilterPendingRadioandroidVisibility3 = 0;
        boolean allFilter = this.allFilter;
        int allFilterFilterOverdueRadioandroidVisibilityFilterOverdueRadioandroidVisibility3 = 0;
        if ((dirtyFlags & 0x42L) != 0) {
            {
                // With a null listener the local stays null and the close button gets a null
                // listener below, while the wrapper keeps its previous delegate.
                if (clickListener != null) {
                    if (clickHandlerWrapper == null) {
                        clickListenerAndroidViewViewOnClickListenerNullClickListenerNewRoomSnagClickListener = new RoomSnagClickListener();
                        clickHandlerWrapper = clickListenerAndroidViewViewOnClickListenerNullClickListenerNewRoomSnagClickListener;
                    } else {
                        clickListenerAndroidViewViewOnClickListenerNullClickListenerNewRoomSnagClickListener = clickHandlerWrapper;
                    }
                    // clickListener is non-null here, so setListener returns the wrapper itself.
                    clickListenerAndroidViewViewOnClickListenerNullClickListenerJavaLangObjectNull = clickListenerAndroidViewViewOnClickListenerNullClickListenerNewRoomSnagClickListener.setListener(clickListener);
                }
            }
        }
        if ((dirtyFlags & 0x44L) != 0) {
            {
                if ((dirtyFlags & 0x44L) != 0) {
                    if (pendingFilter) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                    // true gives View.VISIBLE and false gives View.GONE, which also removes the
                    // radio from layout space.
                    if (pendingFilter) {
                        pendingFilterOpenRadioandroidVisibility2 = View.VISIBLE;
                    } else {
                        pendingFilterOpenRadioandroidVisibility2 = View.GONE;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x48L) != 0) {
            {
                if ((dirtyFlags & 0x48L) != 0) {
                    if (openFilter) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                    if (openFilter) {
                        openFilterFilterClosedRadioandroidVisibilityFilterClosedRadioandroidVisibility4 = View.VISIBLE;
                    } else {
                        openFilterFilterClosedRadioandroidVisibilityFilterClosedRadioandroidVisibility4 = View.GONE;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x50L) != 0) {
            {
                if ((dirtyFlags & 0x50L) != 0) {
                    if (closedFilter) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                    if (closedFilter) {
                        closedFilterFilterPendingRadioandroidVisibilityFilterPendingRadioandroidVisibility3 = View.VISIBLE;
                    } else {
                        closedFilterFilterPendingRadioandroidVisibilityFilterPendingRadioandroidVisibility3 = View.GONE;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x60L) != 0) {
            {
                if ((dirtyFlags & 0x60L) != 0) {
                    if (allFilter) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                    if (allFilter) {
                        allFilterFilterOverdueRadioandroidVisibilityFilterOverdueRadioandroidVisibility3 = View.VISIBLE;
                    } else {
                        allFilterFilterOverdueRadioandroidVisibilityFilterOverdueRadioandroidVisibility3 = View.GONE;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // Guarded by the same 0x42 mask as the wrapper step, so the button receives the value
            // computed in this pass.
            this.closeButton.setOnClickListener(clickListenerAndroidViewViewOnClickListenerNullClickListenerJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            // Each visibility write uses the same mask that computed its value, so radios whose
            // flag did not change keep their current visibility.
            this.filterOpenRadio.setVisibility(pendingFilterOpenRadioandroidVisibility2);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.filterClosedRadio.setVisibility(openFilterFilterClosedRadioandroidVisibilityFilterClosedRadioandroidVisibility4);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            this.filterPendingRadio.setVisibility(closedFilterFilterPendingRadioandroidVisibilityFilterPendingRadioandroidVisibility3);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.filterOverdueRadio.setVisibility(allFilterFilterOverdueRadioandroidVisibilityFilterOverdueRadioandroidVisibility3);
        }
    }

    /**
     * Forwards clicks to a replaceable delegate, so one listener object survives across rebinds.
     */
    public static class RoomSnagClickListener implements OnClickListener {
        private OnClickListener listener;

        public RoomSnagClickListener setListener(OnClickListener listener) {
            this.listener = listener;
            // Returns null for a null delegate, so the caller installs no listener rather than
            // this wrapper.
            return listener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Calls the most recently set delegate; the binding installs this wrapper only after a
            // setListener call with a non-null delegate.
            this.listener.onClick(view);
        }
    }
}
