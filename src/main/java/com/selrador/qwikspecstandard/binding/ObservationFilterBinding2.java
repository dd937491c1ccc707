/*
 * Drives the visibility and click handling of an observation filter screen from eight booleans and
 * one click listener. Each setter that marks a bit stores its value in an inherited field, sets
 * that bit under the instance lock, notifies the property and requests a rebind. executeBindings
 * snapshots and clears the bits and then sets visibility on only the views whose group bits were
 * dirty. Bit 0x400 marks a full rebind and is part of every group mask. Four views share one
 * reused forwarder that passes clicks to the listener last given.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * The setter names differ from the fields they fill, for example setHasEditPermission writes
 * roomSelected; executeBindings reads only the fields.
 */
public class ObservationFilterBinding2 extends FragmentNcrListBinding {

    /**
     * Null because no included layouts need binding here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids to slots 11 to 24 for views without binding expressions; slots 0 to 10 hold the
     * root and the bound views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.rg_observation_type_filter, 12);
        sViewsWithIds.put(R.id.acrb_observation_type_todo, 13);
        sViewsWithIds.put(R.id.acrb_observation_type_done, 14);
        sViewsWithIds.put(R.id.acrb_observation_type_view, 15);
        sViewsWithIds.put(R.id.room_layout, 16);
        sViewsWithIds.put(R.id.cacv_room, 17);
        sViewsWithIds.put(R.id.clear, 18);
        sViewsWithIds.put(R.id.rg_observation_status, 19);
        sViewsWithIds.put(R.id.acrb_observation_status_all, 20);
        sViewsWithIds.put(R.id.acrb_observation_status_ca, 21);
        sViewsWithIds.put(R.id.rv_observation_list, 22);
        sViewsWithIds.put(R.id.tv_empty_list, 23);
        sViewsWithIds.put(R.id.submit_button_layout, 24);
    }
    // views
    private final LinearLayout rootLayout;
    /**
     * Created on the first pass with a non-null listener and reused afterwards.
     */
    private ObservationFilterClickForwarder clickForwarder;
    private long dirtyFlags = -1L;

    public ObservationFilterBinding2(DataBindingComponent bindingComponent, View root) {
        // Fills 25 slots, one per index used below, in a single walk of the view tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ObservationFilterBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields no observable object is watched, so only the setters mark views for
        // update.
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[6]
            , (AppCompatRadioButton) bindings[20]
            , (AppCompatRadioButton) bindings[21]
            , (AppCompatRadioButton) bindings[5]
            , (AppCompatRadioButton) bindings[4]
            , (AppCompatRadioButton) bindings[3]
            , (AppCompatRadioButton) bindings[1]
            , (AppCompatRadioButton) bindings[14]
            , (AppCompatRadioButton) bindings[13]
            , (AppCompatRadioButton) bindings[15]
            , (AppCompatTextView) bindings[7]
            , (FloatingActionButton) bindings[10]
            , (Button) bindings[8]
            , (Button) bindings[9]
            , (CustomAutoCompleteView) bindings[17]
            , (AppCompatImageView) bindings[18]
            , (LinearLayout) bindings[2]
            , (RadioGroup) bindings[19]
            , (RadioGroup) bindings[12]
            , (RelativeLayout) bindings[16]
            , (RecyclerView) bindings[22]
            , (FrameLayout) bindings[24]
            , (Toolbar) bindings[11]
            , (TextView) bindings[23]
        );
        // Clears the tags that located these views, so no binding tags remain on them.
        this.filterButton.setTag(null);
        this.filterView.setTag(null);
        this.todoView.setTag(null);
        this.submitLayout.setTag(null);
        this.newButton.setTag(null);
        this.filterTitle.setTag(null);
        this.actionButton.setTag(null);
        this.submitButton.setTag(null);
        this.allStatusView.setTag(null);
        this.submitButtonLayout.setTag(null);
        // The root has no field in the base class, so it is kept here.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links the root view back to this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x400 already matches every group mask.
                dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or any setter call until a pass clears the bits.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setHasOpenTasks(boolean ShowSubmit) {
        // showSubmit controls submitButton's visibility.
        this.showSubmit = ShowSubmit;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }
    @Override
    public void setFragment(View.OnClickListener ClickHandler) {
        // The listener handles clicks on filterButton, actionButton, submitButton and
        // allStatusView.
        this.clickHandler = ClickHandler;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setShowTypeTabs(boolean HasMore) {
        this.hasMore = HasMore;
    }
    @Override
    public void setShowingAll(boolean DoneFilterVisible) {
        // doneFilterVisible controls filterTitle and submitButtonLayout.
        this.doneFilterVisible = DoneFilterVisible;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setShowStatusFilter(boolean FilterEnabled) {
        // filterEnabled controls filterView.
        this.filterEnabled = FilterEnabled;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setHasEditPermission(boolean RoomSelected) {
        this.roomSelected = RoomSelected;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setDoneSelected(boolean AllSelected) {
        // allSelected controls allStatusView.
        this.allSelected = AllSelected;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }
    @Override
    public void setShowAll(boolean TodoSelected) {
        this.todoSelected = TodoSelected;
        synchronized(this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setCanEdit(boolean SubmitEnabled) {
        // submitEnabled controls submitLayout.
        this.submitEnabled = SubmitEnabled;
        synchronized(this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so a setter called during the pass
            // gets its own new pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean showSubmit = this.showSubmit;
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        boolean doneFilterVisible = this.doneFilterVisible;
        boolean filterEnabled = this.filterEnabled;
        boolean roomSelected = this.roomSelected;
        boolean allSelected = this.allSelected;
        boolean todoSelected = this.todoSelected;
        boolean submitEnabled = this.submitEnabled;


        int showSubmitJavaLangObjectViewVISIBLEViewGONE = 0;
        com.selrador.qwikspecstandard.binding.ObservationFilterBinding2.ObservationFilterClickForwarder androidViewViewOnClickListenerObservationFilterClickForwarderContainerClickHandlerFilterIconClickHandler = null;
        int androidViewViewVISIBLEAndroidViewViewGONE = 0;
        int submitButtonLayoutVisibility = 0;
        int doneFilterVisibleAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        int filterEnabledAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        int roomSelectedAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        int submitEnabledAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        int androidViewViewGONEAndroidViewViewVISIBLE5 = 0;

        // Mask 0x402 is the showSubmit bit or a full rebind.
        long dirtyFlags2 = dirtyFlags & 0x402L;
        if (dirtyFlags2 != 0) {
            if((dirtyFlags & 0x402L) != 0) {
                if(showSubmit) {
                        dirtyFlags |= 0x400000L;
                } else {
                        dirtyFlags |= 0x200000L;
                }
            }

                // showSubmit ? View.VISIBLE : View.GONE
                showSubmitJavaLangObjectViewVISIBLEViewGONE = ((showSubmit) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x404 is the listener bit or a full rebind. A null clickHandler leaves the listener
        // null, so the four views lose their click listeners.
        long dirtyFlags3 = dirtyFlags & 0x404L;
        if (dirtyFlags3 != 0) {
            if(clickHandler != null) {
                // One forwarder is reused; only its target changes.
                if (clickForwarder == null) {
                    clickForwarder = new ObservationFilterClickForwarder();
                }
                androidViewViewOnClickListenerObservationFilterClickForwarderContainerClickHandlerFilterIconClickHandler = clickForwarder.withListener(clickHandler);
            }
        }
        long dirtyFlags4 = dirtyFlags & 0x410L;
        // Any change to doneFilterVisible, and any full rebind, sets submitButtonLayout to follow
        // the flag's value.
        if (dirtyFlags4 != 0) {



                // doneFilterVisible ? View.VISIBLE : View.GONE
                submitButtonLayoutVisibility = ((doneFilterVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x410L) != 0) {
                if(doneFilterVisible) {
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x40000L;
                } else {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x20000L;
                }
            }

                // doneFilterVisible ? View.VISIBLE : View.GONE
                doneFilterVisibleAndroidViewViewVISIBLEAndroidViewViewGONE = ((doneFilterVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x420 is the filterEnabled bit or a full rebind.
        long dirtyFlags5 = dirtyFlags & 0x420L;
        if (dirtyFlags5 != 0) {
            if((dirtyFlags & 0x420L) != 0) {
                if(filterEnabled) {
                        dirtyFlags |= 0x4000000L;
                } else {
                        dirtyFlags |= 0x2000000L;
                }
            }

                // filterEnabled ? View.VISIBLE : View.GONE
                filterEnabledAndroidViewViewVISIBLEAndroidViewViewGONE = ((filterEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // For example, setHasEditPermission(true) sets 0x40. Then dirtyFlags & 0x440 is 0x40, so
        // newButton and actionButton become VISIBLE and no other view is touched.
        long dirtyFlags6 = dirtyFlags & 0x440L;
        if (dirtyFlags6 != 0) {
            if((dirtyFlags & 0x440L) != 0) {
                if(roomSelected) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }

                // roomSelected ? View.VISIBLE : View.GONE
                roomSelectedAndroidViewViewVISIBLEAndroidViewViewGONE = ((roomSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x480; the value here is VISIBLE when allSelected is true and GONE otherwise.
        long dirtyFlags7 = dirtyFlags & 0x480L;
        if (dirtyFlags7 != 0) {
            if((dirtyFlags & 0x480L) != 0) {
                if(allSelected) {
                        dirtyFlags |= 0x100000L;
                } else {
                        dirtyFlags |= 0x80000L;
                }
            }

                // allSelected ? View.VISIBLE : View.GONE
                androidViewViewGONEAndroidViewViewVISIBLE5 = ((allSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        long dirtyFlags8 = dirtyFlags & 0x500L;
        if (dirtyFlags8 != 0) {
            if((dirtyFlags & 0x500L) != 0) {
                if(todoSelected) {
                        dirtyFlags |= 0x4000L;
                } else {
                        dirtyFlags |= 0x2000L;
                }
            }

                // todoSelected ? View.VISIBLE : View.GONE
                androidViewViewVISIBLEAndroidViewViewGONE = ((todoSelected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x600 is the submitEnabled bit or a full rebind.
        long dirtyFlags9 = dirtyFlags & 0x600L;
        if (dirtyFlags9 != 0) {
            if((dirtyFlags & 0x600L) != 0) {
                if(submitEnabled) {
                        dirtyFlags |= 0x10000L;
                } else {
                        dirtyFlags |= 0x8000L;
                }
            }

                // submitEnabled ? View.VISIBLE : View.GONE
                submitEnabledAndroidViewViewVISIBLEAndroidViewViewGONE = ((submitEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // All four views get the same forwarder, or null when there is no listener.
        if ((dirtyFlags & 0x404L) != 0) {

            this.filterButton.setOnClickListener(androidViewViewOnClickListenerObservationFilterClickForwarderContainerClickHandlerFilterIconClickHandler);
            this.actionButton.setOnClickListener(androidViewViewOnClickListenerObservationFilterClickForwarderContainerClickHandlerFilterIconClickHandler);
            this.submitButton.setOnClickListener(androidViewViewOnClickListenerObservationFilterClickForwarderContainerClickHandlerFilterIconClickHandler);
            this.allStatusView.setOnClickListener(androidViewViewOnClickListenerObservationFilterClickForwarderContainerClickHandlerFilterIconClickHandler);
        }
        // For example, setShowStatusFilter(false) sets 0x20; mask 0x420 matches, so only
        // filterView becomes GONE.
        if ((dirtyFlags & 0x420L) != 0) {

            this.filterView.setVisibility(filterEnabledAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if ((dirtyFlags & 0x500L) != 0) {

            this.todoView.setVisibility(androidViewViewVISIBLEAndroidViewViewGONE);
        }
        // submitLayout follows submitEnabled, which setCanEdit sets.
        if ((dirtyFlags & 0x600L) != 0) {

            this.submitLayout.setVisibility(submitEnabledAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if ((dirtyFlags & 0x440L) != 0) {

            this.newButton.setVisibility(roomSelectedAndroidViewViewVISIBLEAndroidViewViewGONE);
            // actionButton is shown only with edit permission. It shares newButton's visibility
            // value.
            this.actionButton.setVisibility(roomSelectedAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
        if ((dirtyFlags & 0x410L) != 0) {

            // filterTitle and submitButtonLayout get separate values here, but both are computed
            // from doneFilterVisible, so they always match.
            this.filterTitle.setVisibility(doneFilterVisibleAndroidViewViewVISIBLEAndroidViewViewGONE);
            this.submitButtonLayout.setVisibility(submitButtonLayoutVisibility);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            // submitButton may also have its listener set in the same pass; these two view
            // properties do not depend on each other.
            this.submitButton.setVisibility(showSubmitJavaLangObjectViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x480L) != 0) {

            // allStatusView follows allSelected, which setDoneSelected sets.
            this.allStatusView.setVisibility(androidViewViewGONEAndroidViewViewVISIBLE5);
        }
    }

    /**
     * Click listener that hands each click to a target that can be swapped, so views keep one
     * instance while the handler changes.
     */
    public static class ObservationFilterClickForwarder  implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener listener;
        public ObservationFilterClickForwarder withListener(android.view.View.OnClickListener listener) {
            this.listener = listener;
            // A null target yields null, so views get a null listener rather than a forwarder with
            // no target.
            return (listener == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view through, letting one handler tell the four views apart.
            this.listener.onClick(view);
        }
    }

}
