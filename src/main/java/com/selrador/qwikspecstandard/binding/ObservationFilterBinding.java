/*
 * Binds the observation filter layout: it finds the layout's views, hands them to FilterBinding,
 * and keeps six visibility flags and a click listener in step with the views. Most setters store
 * their value, OR a bit into mDirtyFlags under the object lock, notify property observers and
 * request a rebind. executeBindings later takes and clears the bits in one locked step and updates
 * only the views whose masks intersect them. Bit 0x800 is in every mask, so invalidateAll
 * refreshes every binding at once, and clicks on six views go through one reused ClickDelegate.
 */
package com.selrador.qwikspecstandard.binding;

import android.view.View;

public class ObservationFilterBinding extends FilterBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-to-slot map for views found by id; they fill slots 13 to 26, after the root at slot 0 and
     * the twelve views in slots 1 to 12 whose tags the constructor clears.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.nested_scroll_view, 13);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_scroll_conainer, 14);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rg_observation_type_filter, 15);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.acrb_observation_type_downloaded, 16);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.acrb_observation_type_created, 17);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.ll_filter, 18);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rg_observation_status, 19);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.acrb_observation_status_all, 20);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.actv_observation_status_filter, 21);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_location_name_filter, 22);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.actv_asset, 23);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rl_rootsectiontwo_filter, 24);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.actv_rootsectiontwo, 25);
        sViewsWithIds.put(com.selrador.qwikspecstandard.R.id.rv_observation_list, 26);
    }
    // views
    private final android.widget.LinearLayout mRootLayout;
    // variables
    private ClickDelegate mClickDelegate;
    // bit flags of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;

    public ObservationFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 27 slots, one for each index from 0 to 26 used in the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ObservationFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers are not in parameter order, and each cast must line up with FilterBinding's
        // parameter list; for example, slot 2 is passed as statusRadio6 and slot 1 as
        // statusRadio5.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageButton) bindings[7]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[20]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[5]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[6]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[3]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[4]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[2]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[1]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[17]
            , (android.support.v7.widget.AppCompatRadioButton) bindings[16]
            , (com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView) bindings[23]
            , (android.support.v7.widget.AppCompatTextView) bindings[21]
            , (com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView) bindings[25]
            , (android.widget.Button) bindings[11]
            , (android.support.v7.widget.AppCompatImageView) bindings[8]
            , (android.widget.Button) bindings[10]
            , (android.support.v7.widget.AppCompatImageView) bindings[9]
            , (android.widget.Button) bindings[12]
            , (android.widget.LinearLayout) bindings[18]
            , (android.support.v4.widget.NestedScrollView) bindings[13]
            , (android.widget.RadioGroup) bindings[19]
            , (android.widget.RadioGroup) bindings[15]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.support.v7.widget.RecyclerView) bindings[26]
        );
        // Clears the tags on the twelve views in slots 1 to 12 and then on the root; setRootTag
        // then marks the root view with this binding.
        this.closeButton.setTag(null);
        this.statusRadio1.setTag(null);
        this.statusRadio2.setTag(null);
        this.statusRadio3.setTag(null);
        this.statusRadio4.setTag(null);
        this.statusRadio5.setTag(null);
        this.statusRadio6.setTag(null);
        this.assetButton.setTag(null);
        this.assetImage.setTag(null);
        this.rootSectionButton.setTag(null);
        this.rootSectionImage.setTag(null);
        this.clearButton.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with the single 0x800 bit; every mask in
        // executeBindings includes that bit, so the first pass binds everything.
        invalidateAll();
    }



    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports true whenever a setter or invalidateAll has set a bit that executeBindings has
        // not yet cleared.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLocationFilter(boolean locationFilter) {
        this.locationFilter = locationFilter;
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener clickListener) {
        // Bit 0x4 falls under mask 0x804, so the next pass rewraps the listener and reassigns it
        // on all six clickable views.
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        // Several setter calls made before the pass runs are handled together, because each one
        // only ORs its bit into mDirtyFlags.
        super.requestRebind();
    }
    @Override
    public void setAssetFilter(boolean assetFilter) {
        this.assetFilter = assetFilter;
        synchronized(this) {
            // 0x8 matches mask 0x808, which drives statusRadio2's visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setTypeDownloaded(boolean typeDownloaded) {
        this.typeDownloaded = typeDownloaded;
        synchronized(this) {
            // 0x20 matches mask 0x820, which drives statusRadio4's visibility.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    @Override
    public void setRootSectionFilter(boolean rootSectionFilter) {
        this.rootSectionFilter = rootSectionFilter;
        synchronized(this) {
            // 0x80 matches mask 0x880, which drives statusRadio1's visibility.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setStatusFilter(boolean statusFilter) {
        this.statusFilter = statusFilter;
        synchronized(this) {
            // 0x100 matches mask 0x900, which drives statusRadio3's visibility.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(71);
        super.requestRebind();
    }
    @Override
    public void setTypeCreated(boolean typeCreated) {
        this.typeCreated = typeCreated;
        synchronized(this) {
            // 0x200 matches mask 0xa00, which drives statusRadio6's visibility.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setStatusAll(boolean statusAll) {
        this.statusAll = statusAll;
        synchronized(this) {
            // 0x400 matches mask 0xc00, which drives statusRadio5's visibility.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits in one locked step, so a setter that runs during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        boolean assetFilter = this.assetFilter;
        boolean typeDownloaded = this.typeDownloaded;
        boolean rootSectionFilter = this.rootSectionFilter;
        boolean statusFilter = this.statusFilter;
        boolean typeCreated = this.typeCreated;
        boolean statusAll = this.statusAll;
        // These locals start at 0, which equals View.VISIBLE, but each is applied to its view only
        // when its own mask matched, so that default never reaches a view.
        int assetFilterVisibilityInt0 = 0;
        ClickDelegate clickListenerBindingRunnable = null;
        int typeDownloadedVisibilityInt1 = 0;
        int rootSectionFilterVisibilityInt2 = 0;
        int typeCreatedVisibilityInt3 = 0;
        int statusAllVisibilityInt4 = 0;
        int statusFilterVisibilityInt5 = 0;

        // When the listener is null, this block is skipped and clickListenerBindingRunnable stays
        // null, so the block below clears the listeners on all six views. Otherwise the single
        // ClickDelegate is created on first need and repointed, so the same object stays attached
        // across rebinds.
        if ((dirtyFlags & 0x804L) != 0 && clickListener != null) {
                if (mClickDelegate == null) {
                    mClickDelegate = new ClickDelegate();
                }
                clickListenerBindingRunnable = mClickDelegate.setDelegate(clickListener);
        }
        // Example: after setAssetFilter(false) the pending bits are 0x8. Since 0x8 & 0x808 is
        // nonzero, this block runs, records the false branch as 0x1000 in the local copy, and
        // yields GONE for statusRadio2.
        if ((dirtyFlags & 0x808L) != 0) {
            if ((dirtyFlags & 0x808L) != 0) {
                if(assetFilter) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x1000L;
                }
            }
            assetFilterVisibilityInt0 = assetFilter ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The blocks below follow the same pattern, each with its own bit paired with 0x800: 0x20
        // for typeDownloaded, 0x80 for rootSectionFilter, 0x200 for typeCreated, 0x400 for
        // statusAll and 0x100 for statusFilter.
        if ((dirtyFlags & 0x820L) != 0) {
            if ((dirtyFlags & 0x820L) != 0) {
                if(typeDownloaded) {
                        dirtyFlags |= 0x800000L;
                } else {
                        dirtyFlags |= 0x400000L;
                }
            }
            typeDownloadedVisibilityInt1 = typeDownloaded ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x880L) != 0) {
            if ((dirtyFlags & 0x880L) != 0) {
                if(rootSectionFilter) {
                        dirtyFlags |= 0x200000L;
                } else {
                        dirtyFlags |= 0x100000L;
                }
            }
            rootSectionFilterVisibilityInt2 = rootSectionFilter ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            if ((dirtyFlags & 0xa00L) != 0) {
                if(typeCreated) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }
            typeCreatedVisibilityInt3 = typeCreated ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xc00L) != 0) {
            if ((dirtyFlags & 0xc00L) != 0) {
                if(statusAll) {
                        dirtyFlags |= 0x80000L;
                } else {
                        dirtyFlags |= 0x40000L;
                }
            }
            statusAllVisibilityInt4 = statusAll ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x900L) != 0) {
            if ((dirtyFlags & 0x900L) != 0) {
                if(statusFilter) {
                        dirtyFlags |= 0x20000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
            }
            statusFilterVisibilityInt5 = statusFilter ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The same listener, or null, goes on the close, asset, root section and clear views, so
        // one ClickDelegate serves all six.
        if ((dirtyFlags & 0x804L) != 0) {

            this.closeButton.setOnClickListener(clickListenerBindingRunnable);
            this.assetButton.setOnClickListener(clickListenerBindingRunnable);
            this.assetImage.setOnClickListener(clickListenerBindingRunnable);
            this.rootSectionButton.setOnClickListener(clickListenerBindingRunnable);
            this.rootSectionImage.setOnClickListener(clickListenerBindingRunnable);
            this.clearButton.setOnClickListener(clickListenerBindingRunnable);
        }
        // Each view update is guarded by the same mask as its value computation, so a flag that
        // was not set since the last pass leaves its radio's visibility untouched.
        if ((dirtyFlags & 0x880L) != 0) {

            this.statusRadio1.setVisibility(rootSectionFilterVisibilityInt2);
        }
        if ((dirtyFlags & 0x808L) != 0) {

            this.statusRadio2.setVisibility(assetFilterVisibilityInt0);
        }
        if ((dirtyFlags & 0x900L) != 0) {

            this.statusRadio3.setVisibility(statusFilterVisibilityInt5);
        }
        if ((dirtyFlags & 0x820L) != 0) {

            this.statusRadio4.setVisibility(typeDownloadedVisibilityInt1);
        }
        if ((dirtyFlags & 0xa00L) != 0) {

            this.statusRadio6.setVisibility(typeCreatedVisibilityInt3);
        }
        if ((dirtyFlags & 0xc00L) != 0) {

            this.statusRadio5.setVisibility(statusAllVisibilityInt4);
        }
    }
    // Listener Stub Implementations
    public static class ClickDelegate implements android.view.View.OnClickListener {
        /**
         * Holds the current target; setDelegate replaces it in place, so views that already hold
         * this delegate forward to the new listener without being reassigned.
         */
        private android.view.View.OnClickListener listener;

        public ClickDelegate setDelegate(android.view.View.OnClickListener listener) {
            this.listener = listener;
            // Returning null for a null listener lets a caller pass the result straight to
            // setOnClickListener to clear it.
            return listener == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click unchanged; executeBindings only ever stores a non-null listener
            // here.
            this.listener.onClick(arg0);
        }
    }
}
