/*
 * Fills an observation detail screen from two Observation objects, a flag for the edit controls
 * and a click listener. Each setter stores its value in an inherited field, sets its own dirty bit
 * under the instance lock, notifies the property and asks for a rebind. executeBindings later
 * takes and clears those bits and updates only the views tied to the bits that were set. Bit 0x10
 * means "everything" and is part of every group mask, so invalidateAll, which the constructor
 * calls, refreshes every view. Clicks on the edit button, the view-all text and the action view
 * all go through one reused forwarder to the listener last given.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Adds to the base binding two views it has no fields for (the root and the content layout), the
 * dirty-bit bookkeeping and the code that applies values to views.
 */
public class ObservationDetailBinding3 extends ObservationDetailBindingBase {

    /**
     * Null because this layout has no included layouts whose bindings must be created here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that carry no binding expression,
     * slots 16 to 27. Slots 0 to 15 hold the root and the views that do carry expressions.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.toolbar, 16);
        sViewsWithIds.put(R.id.btn_view_all_original, 17);
        sViewsWithIds.put(R.id.aciv_item_icon, 18);
        sViewsWithIds.put(R.id.aciv_creator_icon, 19);
        sViewsWithIds.put(R.id.actv_creator_name, 20);
        sViewsWithIds.put(R.id.tv_your_edits, 21);
        sViewsWithIds.put(R.id.rv_my_image_list, 22);
        sViewsWithIds.put(R.id.ll_location_date, 23);
        sViewsWithIds.put(R.id.aciv_location, 24);
        sViewsWithIds.put(R.id.aciv_date, 25);
        sViewsWithIds.put(R.id.rv_image_list, 26);
        sViewsWithIds.put(R.id.rv_comment_list, 27);
    }
    // views
    private final RelativeLayout rootLayout;
    private final LinearLayout contentLayout;
    /**
     * Created on the first pass that has a non-null listener and kept for the life of the binding.
     */
    private ObservationDetailClickForwarder clickForwarder;
    /**
     * Bits: 0x1 showEditControls, 0x2 observation, 0x4 clickHandler, 0x8 details, 0x10 full
     * rebind; read and written only under the instance lock. The starting value of -1 is replaced
     * by 0x10 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    public ObservationDetailBinding3(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills 28 slots, one per index used below.
        // The private constructor then hands those slots to the base class and to this class's own
        // fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ObservationDetailBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local field count means no observable object is watched, so views change only
        // through the setters below.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[15]
            , (AppCompatImageView) bindings[7]
            , (AppCompatImageView) bindings[19]
            , (AppCompatImageView) bindings[25]
            , (AppCompatImageView) bindings[18]
            , (AppCompatImageView) bindings[11]
            , (AppCompatImageView) bindings[24]
            , (AppCompatImageView) bindings[9]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[20]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[5]
            , (TextView) bindings[12]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[3]
            , (TextView) bindings[10]
            , (AppCompatTextView) bindings[2]
            , (AppCompatImageView) bindings[17]
            , (LinearLayout) bindings[23]
            , (RelativeLayout) bindings[1]
            , (RecyclerView) bindings[27]
            , (RecyclerView) bindings[26]
            , (RecyclerView) bindings[22]
            , (Toolbar) bindings[16]
            , (AppCompatTextView) bindings[21]
        );
        // Clears the tags the layout used to locate these views during mapBindings, so the views
        // keep no leftover binding tags.
        this.editButton.setTag(null);
        this.commentIcon.setTag(null);
        this.commentLayout.setTag(null);
        this.resolutionIcon.setTag(null);
        this.commentLabel.setTag(null);
        this.statusView.setTag(null);
        this.itemNameView.setTag(null);
        this.commentView.setTag(null);
        this.locationView.setTag(null);
        this.rootSectionView.setTag(null);
        this.subAssetView.setTag(null);
        this.resolutionTextView.setTag(null);
        this.viewAllText.setTag(null);
        // Slots 0 and 6 have no field in the base class, so they are kept here.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[6];
        this.contentLayout.setTag(null);
        this.actionView.setTag(null);
        // Links the root view back to this binding so the binding can later be looked up from the
        // view.
        setRootTag(root);
        // Schedules the first full pass; without it the views would show their inflated state
        // until some setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 already matches every group mask in
                // executeBindings, so any partial bits still pending are covered.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAddObsBtnVisible(boolean ShowEditControls) {
        // Setter pattern used by all four setters: store the value, mark the bit, notify observers
        // of the property, then request a rebind. requestRebind schedules executeBindings for
        // later, so several setters called together fold into one pass.
        this.showEditControls = ShowEditControls;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setNcrObservation(Observation Observation) {
        // This object feeds only commentLayout, commentView and resolutionTextView, apart from the
        // one passed to setObservation.
        this.observation = Observation;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setClickListener(View.OnClickListener ClickHandler) {
        // For example, setClickListener(h) sets 0x4. On the next pass 0x4 matches mask 0x14, so
        // the forwarder is pointed at h and placed on the three clickable views.
        this.clickHandler = ClickHandler;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setObservation(Observation Details) {
        // This object feeds the icons, contentLayout and six of the text views.
        this.details = Details;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock means a setter that runs during this
            // pass sets a fresh bit and gets a new pass, instead of having its bit wiped when this
            // pass ends.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean showEditControls = this.showEditControls;
        com.selrador.qwikspecstandard.xlsys.domain.Observation observation = this.observation;
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        com.selrador.qwikspecstandard.xlsys.domain.Observation details = this.details;


        int showEditControlsJavaLangObjectViewVISIBLEViewGONE = 0;
        java.lang.String observationResolutionText = null;
        com.selrador.qwikspecstandard.binding.ObservationDetailBinding3.ObservationDetailClickForwarder androidViewViewOnClickListenerObservationDetailClickForwarderContainerClickHandlerDetailsIconClickHandler = null;
        java.lang.String observationComment = null;
        int observationCommentJavaLangObjectViewVISIBLEViewGONE = 0;
        java.lang.String detailsResolutionText = null;
        int detailsResolutionTextJavaLangObjectViewVISIBLEViewGONE = 0;
        java.lang.String detailsItemName = null;
        java.lang.String detailsStatus = null;
        java.lang.String detailsLastModifiedByNameEmail = null;
        int detailsLastModifiedByNameEmailJavaLangObjectViewVISIBLEViewGONE = 0;
        java.lang.String detailsRootSectionOneName = null;
        java.lang.String detailsSubAssetName = null;
        java.lang.String detailsComment = null;
        int detailsCommentJavaLangObjectViewVISIBLEViewGONE = 0;
        java.lang.String detailsLocationName = null;
        java.lang.String detailsSpotName = null;
        int detailsSpotNameJavaLangObjectViewVISIBLEViewGONE = 0;

        // Mask 0x11 is the edit-controls bit or a full rebind.
        long dirtyFlags2 = dirtyFlags & 0x11L;
        if (dirtyFlags2 != 0) {
            if((dirtyFlags & 0x11L) != 0) {
                if(showEditControls) {
                        dirtyFlags |= 0x1000L;
                } else {
                        dirtyFlags |= 0x800L;
                }
            }

                // showEditControls ? View.VISIBLE : View.GONE
                showEditControlsJavaLangObjectViewVISIBLEViewGONE = ((showEditControls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        long dirtyFlags3 = dirtyFlags & 0x12L;
        // Mask 0x12 is the observation bit or a full rebind.
        if (dirtyFlags3 != 0) {


                // With a null observation both strings stay null; TextUtils.isEmpty(null) is true,
                // so the comment views become GONE and their texts are cleared.
                if (observation != null) {
                    // read observation.resolutionText
                    observationResolutionText = observation.getResolutionText();
                    // read observation.comment
                    observationComment = observation.getComment();
                }


                // read !TextUtils.isEmpty(observation.comment)
                boolean observationCommentJavaLangObjectNull = !android.text.TextUtils.isEmpty(observationComment);
            if((dirtyFlags & 0x12L) != 0) {
                if(observationCommentJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                } else {
                        dirtyFlags |= 0x40L;
                }
            }

                // !TextUtils.isEmpty(observation.comment) ? View.VISIBLE : View.GONE
                observationCommentJavaLangObjectViewVISIBLEViewGONE = ((observationCommentJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        long dirtyFlags1 = dirtyFlags & 0x14L;
        // Mask 0x14 is the listener bit or a full rebind. A null clickHandler leaves the local
        // listener null, and the views' click listeners are then cleared below.
        if (dirtyFlags1 != 0) {
            if(clickHandler != null) {
                // One forwarder is reused; withListener only swaps its target.
                if (clickForwarder == null) {
                    clickForwarder = new ObservationDetailClickForwarder();
                }
                androidViewViewOnClickListenerObservationDetailClickForwarderContainerClickHandlerDetailsIconClickHandler = clickForwarder.withListener(clickHandler);
            }
        }
        long dirtyFlags4 = dirtyFlags & 0x18L;
        // Mask 0x18 is the details bit or a full rebind. TextUtils.isEmpty is true for null and
        // for "", so a details comment of "" hides commentIcon just as a missing comment does.
        if (dirtyFlags4 != 0) {


                // With null details every string stays null and all four checks are false. Both
                // icons, subAssetView and contentLayout become GONE, and the six text views are
                // cleared.
                if (details != null) {
                    // read details.resolutionText
                    detailsResolutionText = details.getResolutionText();
                    // read details.subAssetName
                    detailsSubAssetName = details.getSubAssetName();
                    // read details.comment
                    detailsComment = details.getComment();
                    // read details.lastModifiedByNameEmail
                    detailsLastModifiedByNameEmail = details.getLastModifiedByNameEmail();
                    // read details.status
                    detailsStatus = details.getStatus();
                    // read details.spotName
                    detailsSpotName = details.getSpotName();
                    // read details.rootSectionOneName
                    detailsRootSectionOneName = details.getRootSectionOneName();
                    // read details.itemName
                    detailsItemName = details.getItemName();
                    // read details.locationName
                    detailsLocationName = details.getLocationName();
                }


                // read !TextUtils.isEmpty(details.resolutionText)
                boolean detailsResolutionTextJavaLangObjectNull = !android.text.TextUtils.isEmpty(detailsResolutionText);
                // read !TextUtils.isEmpty(details.comment)
                boolean detailsCommentJavaLangObjectNull = !android.text.TextUtils.isEmpty(detailsComment);
                // read !TextUtils.isEmpty(details.lastModifiedByNameEmail)
                boolean detailsLastModifiedByNameEmailJavaLangObjectNull = !android.text.TextUtils.isEmpty(detailsLastModifiedByNameEmail);
                // read !TextUtils.isEmpty(details.spotName)
                boolean detailsSpotNameJavaLangObjectNull = !android.text.TextUtils.isEmpty(detailsSpotName);
            if((dirtyFlags & 0x18L) != 0) {
                if(detailsResolutionTextJavaLangObjectNull) {
                        dirtyFlags |= 0x8000L;
                } else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x18L) != 0) {
                if(detailsCommentJavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                } else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x18L) != 0) {
                if(detailsLastModifiedByNameEmailJavaLangObjectNull) {
                        dirtyFlags |= 0x80L;
                } else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x18L) != 0) {
                if(detailsSpotNameJavaLangObjectNull) {
                        dirtyFlags |= 0x2000L;
                } else {
                        dirtyFlags |= 0x4000L;
                }
            }

                // !TextUtils.isEmpty(details.resolutionText) ? View.VISIBLE : View.GONE
                detailsResolutionTextJavaLangObjectViewVISIBLEViewGONE = ((detailsResolutionTextJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // !TextUtils.isEmpty(details.comment) ? View.VISIBLE : View.GONE
                detailsCommentJavaLangObjectViewVISIBLEViewGONE = ((detailsCommentJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // !TextUtils.isEmpty(details.lastModifiedByNameEmail) ? View.VISIBLE : View.GONE
                detailsLastModifiedByNameEmailJavaLangObjectViewVISIBLEViewGONE = ((detailsLastModifiedByNameEmailJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // !TextUtils.isEmpty(details.spotName) ? View.VISIBLE : View.GONE
                detailsSpotNameJavaLangObjectViewVISIBLEViewGONE = ((detailsSpotNameJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Apply phase. Each block below runs only when its group's bits survived the snapshot, so
        // for example a change to details alone leaves the click listeners and editButton
        // untouched.
        if ((dirtyFlags & 0x14L) != 0) {

            this.editButton.setOnClickListener(androidViewViewOnClickListenerObservationDetailClickForwarderContainerClickHandlerDetailsIconClickHandler);
            this.viewAllText.setOnClickListener(androidViewViewOnClickListenerObservationDetailClickForwarderContainerClickHandlerDetailsIconClickHandler);
            this.actionView.setOnClickListener(androidViewViewOnClickListenerObservationDetailClickForwarderContainerClickHandlerDetailsIconClickHandler);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // For example, setAddObsBtnVisible(false) sets 0x1; mask 0x11 matches, so editButton
            // becomes GONE and no other view changes.
            this.editButton.setVisibility(showEditControlsJavaLangObjectViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // Each icon appears only when its text is non-empty, while commentLabel shows that
            // same comment text.
            this.commentIcon.setVisibility(detailsCommentJavaLangObjectViewVISIBLEViewGONE);
            this.resolutionIcon.setVisibility(detailsResolutionTextJavaLangObjectViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentLabel, detailsComment);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, detailsStatus);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemNameView, detailsItemName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationView, detailsLocationName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rootSectionView, detailsRootSectionOneName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subAssetView, detailsSubAssetName);
            this.subAssetView.setVisibility(detailsSpotNameJavaLangObjectViewVISIBLEViewGONE);
            // contentLayout is shown only when lastModifiedByNameEmail is non-empty.
            this.contentLayout.setVisibility(detailsLastModifiedByNameEmailJavaLangObjectViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // commentLayout and commentView share one visibility value computed from the
            // observation comment. resolutionTextView gets its text with no change to its
            // visibility.
            this.commentLayout.setVisibility(observationCommentJavaLangObjectViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentView, observationComment);
            this.commentView.setVisibility(observationCommentJavaLangObjectViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.resolutionTextView, observationResolutionText);
        }
    }

    /**
     * Listener that the views hold, which passes each click on to a replaceable target. Because
     * the same instance sits on all three views, a call to withListener retargets all of them at
     * once.
     */
    public static class ObservationDetailClickForwarder  implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener listener;
        public ObservationDetailClickForwarder withListener(android.view.View.OnClickListener listener) {
            this.listener = listener;
            // Returns null for a null target, so the caller would set a null listener instead of a
            // forwarder with nothing to call.
            return (listener == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.listener.onClick(view);
        }
    }

}
