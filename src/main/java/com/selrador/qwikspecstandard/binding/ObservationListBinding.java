/*
 * Binds the observation list screen by passing the layout's views up to ObservationListBindingBase
 * and applying visibility flags and one shared click handler to them in a deferred pass. Each
 * setter stores a value, sets a bit in mDirtyFlags under the lock, notifies a property id and
 * requests a rebind. executeBindings copies and clears the bits and updates only the groups whose
 * mask matches. The bits are 0x1 showFab, 0x2 click handler, 0x8 submit flag and 0x20 everything.
 * The masks also test 0x4 and 0x10, which gate the add button and the menu state read from
 * mShowAddButton and mShowMenu. One click wrapper serves ten controls, so one handler receives all
 * their clicks.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * Fills the fields of ObservationListBindingBase and implements its three setters.
 */
public class ObservationListBinding extends ObservationListBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views with no binding expressions to slots 12 to 27, while mapBindings fills
     * the lower slots from tagged views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private ClickListenerWrapper mListenerWrapper;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x20. After
     * construction every access is inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout mRoot;

    static {
        sViewsWithIds.put(R.id.toolbar, 12);
        sViewsWithIds.put(R.id.nested_scroll_view, 13);
        sViewsWithIds.put(R.id.rl_scroll_conainer, 14);
        sViewsWithIds.put(R.id.rg_observation_status, 15);
        sViewsWithIds.put(R.id.acrb_observation_type_todo, 16);
        sViewsWithIds.put(R.id.acrb_observation_type_done, 17);
        sViewsWithIds.put(R.id.acrb_observation_type_view, 18);
        sViewsWithIds.put(R.id.rl_room_filter, 19);
        sViewsWithIds.put(R.id.actv_room_filter_name, 20);
        sViewsWithIds.put(R.id.rl_root_section_one_name_filter, 21);
        sViewsWithIds.put(R.id.actv_root_section_one_name, 22);
        sViewsWithIds.put(R.id.rl_rootsectiontwo_filter, 23);
        sViewsWithIds.put(R.id.actv_rootsectiontwo, 24);
        sViewsWithIds.put(R.id.rv_observation_list, 25);
        sViewsWithIds.put(R.id.fam_add1, 26);
        sViewsWithIds.put(R.id.ll_submit_container, 27);
    }

    public ObservationListBinding(DataBindingComponent bindingComponent, View root) {
        // 28 slots, 0 to 27, which covers the highest index 27 in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ObservationListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the base constructor: slot 1 becomes newRadio, slot 26 becomes
        // addMenu and slot 7 is the design-library fab stored as fabAddDocument. A swapped
        // argument would cast or store the wrong view.
        super(bindingComponent, root, 0
            , (AppCompatRadioButton) bindings[1]
            , (AppCompatRadioButton) bindings[17]
            , (AppCompatRadioButton) bindings[16]
            , (AppCompatRadioButton) bindings[18]
            , (CustomAutoCompleteView) bindings[20]
            , (CustomAutoCompleteView) bindings[22]
            , (CustomAutoCompleteView) bindings[24]
            , (Button) bindings[6]
            , (AppCompatImageView) bindings[2]
            , (AppCompatImageView) bindings[3]
            , (Button) bindings[5]
            , (AppCompatImageView) bindings[4]
            , (Button) bindings[10]
            , (Button) bindings[11]
            , (FloatingActionButton) bindings[8]
            , (FloatingActionButton) bindings[9]
            , (android.support.design.widget.FloatingActionButton) bindings[7]
            , (FloatingActionMenu) bindings[26]
            , (LinearLayout) bindings[27]
            , (NestedScrollView) bindings[13]
            , (RadioGroup) bindings[15]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[21]
            , (RelativeLayout) bindings[23]
            , (RelativeLayout) bindings[14]
            , (RecyclerView) bindings[25]
            , (Toolbar) bindings[12]
            );
        // Clears binding tags only on the views this class updates, which frees those tags for
        // other use.
        this.newRadio.setTag(null);
        this.buttonClearFilter.setTag(null);
        this.iconRoomFilter.setTag(null);
        this.iconSectionOne.setTag(null);
        this.buttonSectionOne.setTag(null);
        this.iconSectionTwo.setTag(null);
        this.buttonSectionTwo.setTag(null);
        this.buttonSubmit.setTag(null);
        this.fabAddObservation.setTag(null);
        this.fabCamera.setTag(null);
        this.fabAddDocument.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // Registers this binding on the root view, then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone matches every mask tested below (0x21, 0x22, 0x24, 0x28, 0x30, 0x31),
                // so assigning instead of OR-ing loses nothing.
                mDirtyFlags = 0x20L;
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

    /**
     * Stores showFab under bit 0x1, which reaches both the first radio button through 0x31 and
     * fabAddDocument through 0x21.
     */
    @Override
    public void setShowFab(boolean showFab) {
        this.mShowFab = showFab;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    /**
     * Bit 0x2 makes the next pass reattach the shared wrapper, or null, to all ten clickable
     * controls.
     */
    @Override
    public void setClickHandler(View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Stores the flag in mShowSecondary under bit 0x8, which controls only buttonSubmit's
     * visibility.
     */
    @Override
    public void setShowSubmit(boolean showSecondary) {
        this.mShowSecondary = showSecondary;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy-and-clear under the lock, so a setter called mid-pass sets a new bit and schedules
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showFab = this.mShowFab;
        View.OnClickListener clickHandler = this.mClickHandler;
        boolean showAddButton = this.mShowAddButton;
        boolean showSecondary = this.mShowSecondary;
        ClickListenerWrapper clickListener = null;
        boolean showMenu = this.mShowMenu;
        // 0 is View.VISIBLE, used as the shown state of the first radio button.
        int visible = 0;
        int fabAddDocumentShowFab;

        // Example: setShowFab(false) gives flags 0x1. Both 0x21 and 0x31 match, so
        // fabAddDocumentShowFab becomes GONE and the first radio button is hidden unless mShowMenu
        // is true.
        if((dirtyFlags & 0x31L) != 0) {
            if((dirtyFlags & 0x21L) != 0) {
                    if(showFab) {
                            // Bits from 0x40 upward only record branches in the local copy, and no
                            // view update tests them.
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
            }

            if((dirtyFlags & 0x31L) != 0) {
                    if(showFab) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
            }

            // GONE also needs 0x21 to be dirty. When the group was entered only through 0x10, the
            // value stays VISIBLE but is not applied, because fabAddDocument updates only under
            // 0x21.
            if ((dirtyFlags & 0x21L) != 0 && !showFab) {
                fabAddDocumentShowFab = View.GONE;
            } else {
                fabAddDocumentShowFab = View.VISIBLE;
            }
        } else {
            fabAddDocumentShowFab = 0;
        }
        // clickListener starts as null, so a null handler on a 0x22 pass clears every listener.
        if ((dirtyFlags & 0x22L) != 0 && clickHandler != null) {
            ClickListenerWrapper wrapper;
            if(mListenerWrapper == null) {
                wrapper = new ClickListenerWrapper();
                mListenerWrapper = wrapper;
            } else {
                wrapper = mListenerWrapper;
            }
            clickListener = wrapper.setDelegate(clickHandler);
        }
        long showAddButtonDirty = dirtyFlags & 0x24L;
        int showAddButtonIntVISIBLEInt;
        if(showAddButtonDirty != 0) {
                if(showAddButtonDirty != 0) {
                    if(showAddButton) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // Shown only when mShowAddButton is true. This group runs when 0x4 or 0x20 is set.
                showAddButtonIntVISIBLEInt = ((!showAddButton) ? (View.GONE) : (View.VISIBLE));
        } else {
            showAddButtonIntVISIBLEInt = 0;
        }
        long showSecondaryDirty = dirtyFlags & 0x28L;
        int showSecondaryIntVISIBLEInt;
        if (showSecondaryDirty != 0) {
                if(showSecondaryDirty != 0) {
                    if(showSecondary) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }

            // Example: setShowSubmit(true) gives 0x8, which matches only 0x28, so only
            // buttonSubmit becomes VISIBLE.
            showSecondaryIntVISIBLEInt = ((!showSecondary) ? (View.GONE) : (View.VISIBLE));
        } else {
            showSecondaryIntVISIBLEInt = 0;
        }
        long showMenuDirty = dirtyFlags & 0x30L;
        int fabCameraShowMenu;
        if (showMenuDirty != 0) {
                if(showMenuDirty != 0) {
                    if(showMenu) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

            // Computed before the showFab override below, so the camera fab follows mShowMenu
            // alone.
            fabCameraShowMenu = ((!showMenu) ? (View.GONE) : (View.VISIBLE));
        } else {
            fabCameraShowMenu = 0;
        }
        // Adjusts only local branch bits and leaves every visibility value as it is.
        if ((0x4000L & dirtyFlags) != 0 && (dirtyFlags & 0x30L) != 0) {
            if (showMenu) {
                dirtyFlags |= 0x200L;
            } else {
                dirtyFlags |= 0x100L;
            }
        }
        long radioAllDirty = dirtyFlags & 0x31L;
        int radioAllIntVISIBLEInt;
        if (radioAllDirty != 0) {
            // the first radio button shows when either the fab or the menu is shown
            if (showFab) {
                // Changes only the local copy, never the field mShowMenu.
                showMenu = true;
            }
            if (radioAllDirty != 0) {
                if (showMenu) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            // Example: showFab true and mShowMenu false gives visible (0), so newRadio shows,
            // while both false gives GONE.
            radioAllIntVISIBLEInt = ((!showMenu) ? (View.GONE) : (visible));
        } else {
            radioAllIntVISIBLEInt = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x31L) != 0) {

            this.newRadio.setVisibility(radioAllIntVISIBLEInt);
        }
        // batch finished
        if ((dirtyFlags & 0x22L) != 0) {

            // All ten controls share one wrapper, so the handler has to tell them apart by the
            // view it receives.
            this.buttonClearFilter.setOnClickListener(clickListener);
            this.iconRoomFilter.setOnClickListener(clickListener);
            this.iconSectionOne.setOnClickListener(clickListener);
            this.buttonSectionOne.setOnClickListener(clickListener);
            this.iconSectionTwo.setOnClickListener(clickListener);
            this.buttonSectionTwo.setOnClickListener(clickListener);
            this.buttonSubmit.setOnClickListener(clickListener);
            this.fabAddObservation.setOnClickListener(clickListener);
            this.fabCamera.setOnClickListener(clickListener);
            this.fabAddDocument.setOnClickListener(clickListener);
        }
        // batch finished
        if ((dirtyFlags & 0x28L) != 0) {

            this.buttonSubmit.setVisibility(showSecondaryIntVISIBLEInt);
        }
        // batch finished
        if ((dirtyFlags & 0x24L) != 0) {

            this.fabAddObservation.setVisibility(showAddButtonIntVISIBLEInt);
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            this.fabCamera.setVisibility(fabCameraShowMenu);
        }
        // batch finished
        if ((dirtyFlags & 0x21L) != 0) {

            // Applied only under 0x21, the same condition that can produce GONE above.
            this.fabAddDocument.setVisibility(fabAddDocumentShowFab);
        }
    }
    // Reusable listener that forwards clicks to the current click handler.
    public static class ClickListenerWrapper implements android.view.View.OnClickListener {
        /**
         * Swapped on each pass that has a handler, and onClick forwards to whichever delegate is
         * current when the click happens.
         */
        private android.view.View.OnClickListener delegate;
        public ClickListenerWrapper setDelegate(android.view.View.OnClickListener listener) {
            this.delegate = listener;
            // Returns null for a null listener, so setOnClickListener receives null and the
            // controls lose their listener.
            return (listener == null) ? (null) : (this);
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.delegate.onClick(arg0);
        }
    }
}
