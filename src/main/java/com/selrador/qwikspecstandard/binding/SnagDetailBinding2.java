/*
 * Binds a Snag and several flags to a snag-detail layout. Each setter stores a value in a
 * base-class field, sets one bit in dirtyFlags and requests a rebind; executeBindings later
 * consumes the bits and pushes only the changed values into views. Snag fields fill text views,
 * and the status, matched case-insensitively against four words, checks four compound buttons.
 * Four show flags toggle those buttons' visibility, and showAll decides whether the comment input
 * gets the snag's last comment or an empty string. A single reusable SnagDetailClickListener
 * routes clicks from the add, camera and video buttons to the current handler.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Snag;

public class SnagDetailBinding2 extends SnagDetailBaseBinding2 {

    /**
     * No layouts are included, so mapBindings needs only the id table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps view ids to slots 18–25 of the 26-slot bindings array. Slots 1–17 are views found
        // through tags in the layout, and slot 0 is the root. These numbers must match the casts
        // in the private constructor.
        sViewsWithIds.put(R.id.toolbar, 18);
        sViewsWithIds.put(R.id.ll_location_date, 19);
        sViewsWithIds.put(R.id.aciv_location, 20);
        sViewsWithIds.put(R.id.aciv_date, 21);
        sViewsWithIds.put(R.id.rv_recently_added_image_list, 22);
        sViewsWithIds.put(R.id.aciv_commenter_image, 23);
        sViewsWithIds.put(R.id.spinner_user, 24);
        sViewsWithIds.put(R.id.rg_snag_status, 25);
    }

    /**
     * Created on the first pass that has a non-null click handler and reused afterwards, so each
     * rebind hands the same wrapper object to the buttons with its delegate replaced.
     */
    private SnagDetailClickListener clickHandlerWrapper;
    /**
     * Slot 0, the root LinearLayout, held here because the super call is not given that slot.
     */
    private final LinearLayout rootLayout;
    /**
     * Slot 9, a second text view that also shows the snag comment; like rootLayout, it is not
     * passed to the base class.
     */
    private final AppCompatTextView commentView;
    /**
     * Bits are 1 for showAll, 2 for the click handler, 4 for showOpen, 8 for showFixed, 16 for
     * showClosed, 32 for showCa, 64 for the snag and 128 for a full invalidate. Higher bits are
     * only ever set on the local copy inside executeBindings. The field starts at -1 until the
     * constructor's invalidateAll replaces it.
     */
    private long dirtyFlags = -1;

    public SnagDetailBinding2(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated view into a 26-slot array using sViewsWithIds; the
        // private constructor then casts each slot to its widget type.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 26, sIncludes, sViewsWithIds));
    }

    private SnagDetailBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slot order here must follow the base constructor's parameter order and the layout; a
        // mismatch fails at inflation with a ClassCastException.
        super(bindingComponent, view, 0, (AppCompatButton) bindings[17],
                (AppCompatEditText) bindings[12], (AppCompatImageButton) bindings[10],
                (AppCompatImageButton) bindings[11], (AppCompatImageView) bindings[4],
                (AppCompatImageView) bindings[23], (AppCompatImageView) bindings[21],
                (AppCompatImageView) bindings[20], (AppCompatRadioButton) bindings[16],
                (AppCompatRadioButton) bindings[15], (AppCompatRadioButton) bindings[14],
                (AppCompatRadioButton) bindings[13], (AppCompatTextView) bindings[8],
                (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[3],
                (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[2],
                (LinearLayout) bindings[19], (RadioGroup) bindings[25],
                (RecyclerView) bindings[22], (Spinner) bindings[24], (Toolbar) bindings[18]);
        // Tags that located these views during mapBindings are cleared once the views are held in
        // fields.
        this.addButton.setTag(null);
        this.commentInput.setTag(null);
        this.cameraButton.setTag(null);
        this.videoButton.setTag(null);
        this.commentIcon.setTag(null);
        this.caStatusImage.setTag(null);
        this.closedStatusImage.setTag(null);
        this.fixedStatusImage.setTag(null);
        this.openStatusImage.setTag(null);
        this.createdByUserText.setTag(null);
        this.planDateText.setTag(null);
        this.itemNameText.setTag(null);
        this.locationText.setTag(null);
        this.commentText.setTag(null);
        this.locationDetailText.setTag(null);
        this.sectionNameText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentView = (AppCompatTextView) bindings[9];
        this.commentView.setTag(null);
        // setRootTag links the root view to this binding; invalidateAll then marks everything
        // dirty, so the first pass fills every view.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 128 (0x80) lies inside every mask tested in executeBindings (0xc1, 0x82, 0x84, 0x88,
            // 0x90, 0xa0, 0xc0), so one full invalidate refreshes every bound view.
            dirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including bits a setter set after the last swap in
            // executeBindings.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setIsEdited(boolean showAll) {
        // Stores the flag in the base field showAll; bit 1 makes the next pass recompute the
        // comment input text.
        this.showAll = showAll;
        synchronized (this) {
            dirtyFlags |= 1;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener OnClickListener) {
        // Bit 2 reruns only the click-listener branch under mask 0x82.
        this.clickHandler = OnClickListener;
        synchronized (this) {
            dirtyFlags |= 2;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setShowOpen(boolean showOpen) {
        // Bit 4 matches mask 0x84, which sets caStatusImage's visibility from this flag.
        this.showOpen = showOpen;
        synchronized (this) {
            dirtyFlags |= 4;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public void setShowFixed(boolean showFixed) {
        // Bit 8 matches mask 0x88, which sets closedStatusImage's visibility from this flag.
        this.showFixed = showFixed;
        synchronized (this) {
            dirtyFlags |= 8;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    public void setShowClosed(boolean showClosed) {
        // Bit 16 matches mask 0x90, which sets fixedStatusImage's visibility from this flag.
        this.showClosed = showClosed;
        synchronized (this) {
            dirtyFlags |= 16;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setShowCa(boolean showCa) {
        // Bit 32 matches mask 0xa0, which sets openStatusImage's visibility from this flag.
        this.showCa = showCa;
        synchronized (this) {
            dirtyFlags |= 32;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setSnag(Snag snag) {
        // Bit 64 matches masks 0xc0 and 0xc1, so a new snag refreshes all texts, the four checked
        // states, the comment icon and the comment input.
        this.snag = snag;
        synchronized (this) {
            dirtyFlags |= 64;
        }
        notifyPropertyChanged(72);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are swapped into a local and the field is zeroed under the lock, so a setter
        // racing with this pass sets fresh bits and triggers another rebind instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each field is read once, so the whole pass uses one snapshot even if a setter runs
        // meanwhile.
        boolean showAll = this.showAll;
        OnClickListener clickHandler = this.clickHandler;
        boolean showOpen = this.showOpen;
        boolean showFixed = this.showFixed;
        boolean showClosed = this.showClosed;
        boolean showCa = this.showCa;
        Snag snag = this.snag;
        SnagDetailClickListener clickHandlerAndroidViewViewOnClickListenerNullClickListenerNewSnagDetailClickListener = null;
        int showOpenViewVISIBLEViewGONE = 0;
        int showFixedViewVISIBLEViewGONE = 0;
        int showClosedViewVISIBLEViewGONE = 0;
        int showCaViewVISIBLEViewGONE = 0;
        int commentEmptyViewGONEViewVISIBLE = 0;
        boolean snagStatusCA = false;
        boolean commentEmpty = false;
        String snagStatus = null;
        String snagLastComment = null;
        boolean snagStatusFixed = false;
        boolean snagStatusClosed = false;
        String showAllSnagGetLastComment = null;
        String snagComment = null;
        boolean snagStatusOpen = false;
        String snagCreatedByUser = null;
        String snagLocation = null;
        String snagSectionName = null;
        String snagPlanDate = null;
        String snagItemName = null;
        // Mask 0xc1 covers showAll, the snag and a full invalidate, which are the three inputs of
        // the comment input text.
        if ((dirtyFlags & 0xc1L) != 0) {
            {
                if (showAll) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }
        if ((dirtyFlags & 0x82L) != 0) {
            {
                // With a null handler the wrapper is skipped and the local stays null, so the
                // buttons get a null listener below while the wrapper keeps its old delegate.
                if (clickHandler != null) {
                    SnagDetailClickListener clickHandlerNewSnagDetailClickListener;
                    if (clickHandlerWrapper == null) {
                        clickHandlerNewSnagDetailClickListener = new SnagDetailClickListener();
                        clickHandlerWrapper = clickHandlerNewSnagDetailClickListener;
                    } else {
                        clickHandlerNewSnagDetailClickListener = clickHandlerWrapper;
                    }
                    // clickHandler is non-null here, so setListener returns the wrapper itself.
                    clickHandlerAndroidViewViewOnClickListenerNullClickListenerNewSnagDetailClickListener = clickHandlerNewSnagDetailClickListener.setListener(clickHandler);
                }
            }
        }
        if ((dirtyFlags & 0x84L) != 0) {
            {
                if ((dirtyFlags & 0x84L) != 0) {
                    if (showOpen) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // Example: showOpen true gives View.VISIBLE (0), and false gives View.GONE (8).
                showOpenViewVISIBLEViewGONE = showOpen ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x88L) != 0) {
            {
                if ((dirtyFlags & 0x88L) != 0) {
                    if (showFixed) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                showFixedViewVISIBLEViewGONE = showFixed ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0x90L) != 0) {
            {
                if ((dirtyFlags & 0x90L) != 0) {
                    if (showClosed) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                showClosedViewVISIBLEViewGONE = showClosed ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            {
                if ((dirtyFlags & 0xa0L) != 0) {
                    if (showCa) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                showCaViewVISIBLEViewGONE = showCa ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            {
                // With a null snag every string stays null and every status check stays false. The
                // texts are then cleared, all four buttons are unchecked, and the comment icon is
                // GONE because a null comment counts as empty.
                if (snag != null) {
                    snagPlanDate = snag.getPlanDate();
                    snagLocation = snag.getLocation();
                    snagItemName = snag.getItemName();
                    snagStatus = snag.getStatus();
                    snagSectionName = snag.getSectionName();
                    snagCreatedByUser = snag.getCreatedByUser();
                    snagComment = snag.getComment();
                }
                // Matching ignores case, so "fixed" and "FIXED" both check fixedStatusImage; a
                // status that matches none of the four words leaves all four unchecked.
                if (snagStatus != null) {
                    snagStatusFixed = snagStatus.equalsIgnoreCase("Fixed");
                    snagStatusClosed = snagStatus.equalsIgnoreCase("Closed");
                    snagStatusOpen = snagStatus.equalsIgnoreCase("Open");
                    snagStatusCA = snagStatus.equalsIgnoreCase("CA");
                }
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (snagStatusFixed) {
                        dirtyFlags |= 0x8000000L;
                    } else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (snagStatusClosed) {
                        dirtyFlags |= 0x200000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                    }
                }
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (snagStatusOpen) {
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                    }
                }
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (snagStatusCA) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // TextUtils.isEmpty is true for null or zero length; for example, a comment "a"
                // makes commentIcon VISIBLE, while a missing comment makes it GONE.
                commentEmpty = TextUtils.isEmpty(snagComment);
                if ((dirtyFlags & 0xc0L) != 0) {
                    if (commentEmpty) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                commentEmptyViewGONEViewVISIBLE = commentEmpty ? View.GONE : View.VISIBLE;
            }
        }
        // 0x2000 is set above when showAll is dirty and true
        if ((dirtyFlags & 0x2000L) != 0) {
            // Needs a non-null snag; otherwise the last comment stays null even when showAll is
            // true.
            if (snag != null) {
                showAllSnagGetLastComment = snag.getLastComment();
            }
        }
        // Example: showAll false puts an empty string in commentInput whatever the snag holds,
        // while showAll true with a non-null snag puts getLastComment() there.
        if ((dirtyFlags & 0xc1L) != 0) {
            if (showAll) {
                snagLastComment = showAllSnagGetLastComment;
            } else {
                snagLastComment = "";
            }
        }
        if ((dirtyFlags & 0x82L) != 0) {
            // All three buttons share the same wrapper (or null), so one handler receives their
            // clicks and must tell them apart by the view passed to onClick.
            this.addButton.setOnClickListener(clickHandlerAndroidViewViewOnClickListenerNullClickListenerNewSnagDetailClickListener);
            this.cameraButton.setOnClickListener(clickHandlerAndroidViewViewOnClickListenerNullClickListenerNewSnagDetailClickListener);
            this.videoButton.setOnClickListener(clickHandlerAndroidViewViewOnClickListenerNullClickListenerNewSnagDetailClickListener);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.commentInput, snagLastComment);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            this.commentIcon.setVisibility(commentEmptyViewGONEViewVISIBLE);
            CompoundButtonBindingAdapter.setChecked(this.caStatusImage, snagStatusCA);
            CompoundButtonBindingAdapter.setChecked(this.closedStatusImage, snagStatusClosed);
            CompoundButtonBindingAdapter.setChecked(this.fixedStatusImage, snagStatusFixed);
            CompoundButtonBindingAdapter.setChecked(this.openStatusImage, snagStatusOpen);
            TextViewBindingAdapter.setText(this.createdByUserText, snagCreatedByUser);
            TextViewBindingAdapter.setText(this.planDateText, snagPlanDate);
            TextViewBindingAdapter.setText(this.itemNameText, snagItemName);
            TextViewBindingAdapter.setText(this.locationText, snagLocation);
            TextViewBindingAdapter.setText(this.commentText, snagComment);
            // locationText and locationDetailText both show getLocation().
            TextViewBindingAdapter.setText(this.locationDetailText, snagLocation);
            TextViewBindingAdapter.setText(this.sectionNameText, snagSectionName);
            // commentView, held only by this class, shows the same comment as commentText.
            TextViewBindingAdapter.setText(this.commentView, snagComment);
        }
        if ((dirtyFlags & 0x84L) != 0) {
            // Visibility is set independently of the checked state applied above, so a button can
            // be checked yet GONE.
            this.caStatusImage.setVisibility(showOpenViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.closedStatusImage.setVisibility(showFixedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            this.fixedStatusImage.setVisibility(showClosedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.openStatusImage.setVisibility(showCaViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards clicks to a replaceable delegate, letting the binding keep one listener object
     * across rebinds.
     */
    public static class SnagDetailClickListener implements OnClickListener {
        private OnClickListener listener;

        public SnagDetailClickListener setListener(OnClickListener listener) {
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
