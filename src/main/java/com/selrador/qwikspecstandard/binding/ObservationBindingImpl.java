/*
 * Fills the observation screen from its bound values. The public constructor maps 33 view slots (0
 * to 22 outside the ID table, 23 to 32 from it), hands them to ObservationBinding and forces a
 * full rebind. Each setter for a tracked value stores it, sets that value's bit in mDirtyFlags,
 * notifies property listeners and requests a rebind. executeBindings later takes and clears the
 * flags under the object's lock and updates only the views whose own bit, or the full-rebind bit,
 * is set. Click handling goes through a reusable ClickListenerWrapper.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public class ObservationBindingImpl extends ObservationBinding  {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These IDs map to slots 23 to 32, and mapBindings fills slots 0 to 22 without this table,
        // which gives it a size of 33.
        sViewsWithIds.put(R.id.toolbar, 23);
        sViewsWithIds.put(R.id.ll_location_date, 24);
        sViewsWithIds.put(R.id.aciv_location, 25);
        sViewsWithIds.put(R.id.aciv_date, 26);
        sViewsWithIds.put(R.id.rv_recently_added_image_list, 27);
        sViewsWithIds.put(R.id.aciv_commenter_image, 28);
        sViewsWithIds.put(R.id.spinner_user, 29);
        sViewsWithIds.put(R.id.rg_observation_status, 30);
        sViewsWithIds.put(R.id.rg_issues_resolution, 31);
        sViewsWithIds.put(R.id.rg_issues_status, 32);
    }
    /**
     * Slots 0 and 12 are kept here rather than in ObservationBinding: the root layout and a second
     * view that shows the current comment.
     */
    private final LinearLayout rootLayout;
    private final AppCompatTextView commentLabel;
    /**
     * Created on the first pass that has a non-null handler and reused afterwards, so a rebind
     * swaps the delegate instead of allocating a new listener.
     */
    private ClickListenerWrapper mAndroidOnClickListener;
    // one bit per bound variable; 0x200 forces a full rebind
    private long mDirtyFlags = -1L;
    public ObservationBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    private ObservationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[22]
            , (AppCompatEditText) bindings[15]
            , (AppCompatImageButton) bindings[13]
            , (AppCompatImageButton) bindings[14]
            , (AppCompatImageView) bindings[7]
            , (AppCompatImageView) bindings[28]
            , (AppCompatImageView) bindings[26]
            , (AppCompatImageView) bindings[25]
            , (AppCompatRadioButton) bindings[18]
            , (AppCompatRadioButton) bindings[19]
            , (AppCompatRadioButton) bindings[20]
            , (AppCompatRadioButton) bindings[21]
            , (AppCompatRadioButton) bindings[17]
            , (AppCompatRadioButton) bindings[16]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[2]
            , (LinearLayout) bindings[24]
            , (RadioGroup) bindings[31]
            , (RadioGroup) bindings[32]
            , (RadioGroup) bindings[30]
            , (RecyclerView) bindings[27]
            , (Spinner) bindings[29]
            , (Toolbar) bindings[23]
            );
        // Clears the layout tag on every mapped view in slots 0 to 22, and leaves the ID-listed
        // views in slots 23 to 32 alone.
        this.actionButton.setTag(null);
        this.commentEditText.setTag(null);
        this.attachButton.setTag(null);
        this.removeButton.setTag(null);
        this.commentIcon.setTag(null);
        this.passRadio.setTag(null);
        this.selectedRadio.setTag(null);
        this.openRadio.setTag(null);
        this.closedRadio.setTag(null);
        this.holdRadio.setTag(null);
        this.failRadio.setTag(null);
        this.statusText.setTag(null);
        this.statusLabel.setTag(null);
        this.itemNameText.setTag(null);
        this.locationText.setTag(null);
        this.commentText.setTag(null);
        this.locationLabel.setTag(null);
        this.sectionOneText.setTag(null);
        this.sectionThreeText.setTag(null);
        this.sectionTwoText.setTag(null);
        this.subAssetText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentLabel = (AppCompatTextView) bindings[12];
        this.commentLabel.setTag(null);
        setRootTag(root);
        // Sets only the full-rebind bit, so the first pass takes every branch, including the fixed
        // PASS, HOLD and FAIL labels.
        invalidateAll();
    }

    /**
     * Replaces the flags rather than OR-ing into them, because 0x200 alone already selects every
     * update in executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 512L;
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
    public void setIsSelected(boolean IsSelected) {
        this.isSelected = IsSelected;
        synchronized(this) {
            // Bit 0x1 drives openRadio's visibility in the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        // requestRebind schedules executeBindings for a later frame rather than running it here,
        // so setters called together are normally applied in one pass.
        super.requestRebind();
    }
    @Override
    public void setPreviousObservation(Observation PreviousObservation) {
        this.previousObservation = PreviousObservation;
        synchronized(this) {
            // Bit 0x2 refreshes only commentText from the previous observation.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(View.OnClickListener ClickHandler) {
        this.clickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x4 reassigns the click listeners on all nine clickable views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setShowActions(boolean ShowActions) {
        this.showActions = ShowActions;
    }
    @Override
    public void setObservation(Observation Observation) {
        this.observation = Observation;
        synchronized(this) {
            // Bit 0x10 recomputes every text and visibility derived from the observation.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }
    @Override
    public void setShowSubmit(boolean ShowSubmit) {
        this.showSubmit = ShowSubmit;
    }
    @Override
    public void setShowDetails(boolean ShowDetails) {
        this.showDetails = ShowDetails;
    }
    @Override
    public void setCommentLabel(String CommentLabel) {
        this.mCommentLabel = CommentLabel;
    }
    @Override
    public void setResultLabel(String ResultLabel) {
        this.mResultLabel = ResultLabel;
    }
    @Override
    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }
    @Override
    public void setShowPass(boolean ShowPass) {
        this.showPass = ShowPass;
        synchronized(this) {
            // Bit 0x100 drives selectedRadio's visibility.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags together means a setter that runs during this pass marks a
        // new pass instead of having its bit wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bound fields are copied to locals once, so every branch below sees one consistent value.
        boolean isSelected = this.isSelected;
        boolean showPass = this.showPass;
        Observation observation = this.observation;
        Observation previousObservation = this.previousObservation;
        String observationSubAssetName = null;
        String observationComment = null;
        String previousObservationComment = null;
        String observationRootSectionThreeName = null;
        String observationStatus = null;
        View.OnClickListener clickHandler = this.clickHandler;
        ClickListenerWrapper clickListener = null;
        String observationSpotName = null;
        String observationRootSectionOneName = null;
        String observationItemName = null;
        String observationRootSectionTwoName = null;
        String observationLocationName = null;
        int commentVisibility = 0;
        int rootSectionOneVisibility = 0;
        int rootSectionTwoVisibility = 0;
        int rootSectionThreeVisibility = 0;
        int spotNameVisibility = 0;
        int showPassVisibility = 0;
        int isSelectedVisibility = 0;

        // Each mask pairs one variable's bit with 0x200, so a full rebind recomputes everything.
        // Here, isSelected true gives VISIBLE and false gives GONE.
        if ((dirtyFlags & 0x201L) != 0) {
            if ((dirtyFlags & 0x201L) != 0) {
                if (isSelected) {
                    // The high bits set in these branches record which side of each condition was
                    // taken, and they live only in the local copy.
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            // read isSelected ? View.VISIBLE : View.GONE
            isSelectedVisibility = isSelected ? View.VISIBLE : View.GONE;
        }
        // With a null previous observation the comment stays null, and commentText is cleared.
        if (((dirtyFlags & 0x202L) != 0) && (previousObservation != null)) {
            // read previousObservation.getComment()
            previousObservationComment = previousObservation.getComment();
        }
        if ((dirtyFlags & 0x204L) != 0) {
            // A null handler leaves clickListener null, which later detaches the listeners from
            // the nine views.
            if (clickHandler != null) {
                // read clickHandler == null ? null : delegate
                if ((mAndroidOnClickListener) == null) {
                    mAndroidOnClickListener = new ClickListenerWrapper();
                }
                // For a non-null delegate, setDelegate returns the wrapper itself, so
                // clickListener becomes that wrapper.
                clickListener = (mAndroidOnClickListener).setDelegate(clickHandler);
            }
        }
        if ((dirtyFlags & 0x210L) != 0) {
            // When observation is null, every string stays null, and TextUtils.isEmpty treats null
            // the same as empty.
            if (observation != null) {
                observationSubAssetName = observation.getSubAssetName();
                observationComment = observation.getComment();
                observationRootSectionThreeName = observation.getRootSectionThreeName();
                observationStatus = observation.getStatus();
                observationSpotName = observation.getSpotName();
                observationRootSectionOneName = observation.getRootSectionOneName();
                observationItemName = observation.getItemName();
                observationLocationName = observation.getLocationName();
                observationRootSectionTwoName = observation.getRootSectionTwoName();
            }
            // For example, a comment of "" or null makes commentEmpty true, so commentIcon gets
            // GONE, while "Cracked" gives VISIBLE.
            boolean commentEmpty = TextUtils.isEmpty(observationComment);
            boolean rootSectionThreeNameEmpty = TextUtils.isEmpty(observationRootSectionThreeName);
            boolean spotNameEmpty = TextUtils.isEmpty(observationSpotName);
            boolean rootSectionOneNameEmpty = TextUtils.isEmpty(observationRootSectionOneName);
            boolean rootSectionTwoNameEmpty = TextUtils.isEmpty(observationRootSectionTwoName);
            if ((dirtyFlags & 0x210L) != 0) {
                if (commentEmpty) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x210L) != 0) {
                if (rootSectionThreeNameEmpty) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x210L) != 0) {
                if (spotNameEmpty) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }
            }
            if ((dirtyFlags & 0x210L) != 0) {
                if (rootSectionOneNameEmpty) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x210L) != 0) {
                if (rootSectionTwoNameEmpty) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            // Visibility comes from emptiness alone, and the texts are still set below even when
            // their view is hidden.
            commentVisibility = commentEmpty ? View.GONE : View.VISIBLE;
            rootSectionThreeVisibility = rootSectionThreeNameEmpty ? View.GONE : View.VISIBLE;
            spotNameVisibility = spotNameEmpty ? View.GONE : View.VISIBLE;
            rootSectionOneVisibility = rootSectionOneNameEmpty ? View.GONE : View.VISIBLE;
            rootSectionTwoVisibility = rootSectionTwoNameEmpty ? View.GONE : View.VISIBLE;
        }
        // 0x300 is showPass's bit 0x100 plus the full-rebind bit.
        if ((dirtyFlags & 0x300L) != 0) {
            if ((dirtyFlags & 0x300L) != 0) {
                if (showPass) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            // read showPass ? View.VISIBLE : View.GONE
            showPassVisibility = showPass ? View.VISIBLE : View.GONE;
        }

        // These are applied as one group, so the nine views share the same listener or all lose it
        // together.
        if ((dirtyFlags & 0x204L) != 0) {
            this.actionButton.setOnClickListener(clickListener);
            this.attachButton.setOnClickListener(clickListener);
            this.removeButton.setOnClickListener(clickListener);
            this.passRadio.setOnClickListener(clickListener);
            this.selectedRadio.setOnClickListener(clickListener);
            this.openRadio.setOnClickListener(clickListener);
            this.closedRadio.setOnClickListener(clickListener);
            this.holdRadio.setOnClickListener(clickListener);
            this.failRadio.setOnClickListener(clickListener);
        }
        // Pairs of views take the same value here: the status goes to statusText and statusLabel,
        // the location name to locationText and locationLabel, and the comment to commentEditText
        // and commentLabel.
        if ((dirtyFlags & 0x210L) != 0) {
            TextViewBindingAdapter.setText(this.commentEditText, observationComment);
            this.commentIcon.setVisibility(commentVisibility);
            TextViewBindingAdapter.setText(this.statusText, observationStatus);
            TextViewBindingAdapter.setText(this.statusLabel, observationStatus);
            TextViewBindingAdapter.setText(this.itemNameText, observationItemName);
            TextViewBindingAdapter.setText(this.locationText, observationLocationName);
            TextViewBindingAdapter.setText(this.locationLabel, observationLocationName);
            TextViewBindingAdapter.setText(this.sectionOneText, observationRootSectionOneName);
            this.sectionOneText.setVisibility(rootSectionOneVisibility);
            TextViewBindingAdapter.setText(this.sectionThreeText, observationRootSectionThreeName);
            this.sectionThreeText.setVisibility(rootSectionThreeVisibility);
            TextViewBindingAdapter.setText(this.sectionTwoText, observationRootSectionTwoName);
            this.sectionTwoText.setVisibility(rootSectionTwoVisibility);
            TextViewBindingAdapter.setText(this.subAssetText, observationSubAssetName);
            this.subAssetText.setVisibility(spotNameVisibility);
            TextViewBindingAdapter.setText(this.commentLabel, observationComment);
        }
        // Only the full-rebind bit sets these fixed labels, so they are written at construction
        // and after invalidateAll.
        if ((dirtyFlags & 0x200L) != 0) {
            TextViewBindingAdapter.setText(this.passRadio, "PASS");
            TextViewBindingAdapter.setText(this.holdRadio, "HOLD");
            TextViewBindingAdapter.setText(this.failRadio, "FAIL");
        }
        if ((dirtyFlags & 0x300L) != 0) {
            this.selectedRadio.setVisibility(showPassVisibility);
        }
        if ((dirtyFlags & 0x201L) != 0) {
            this.openRadio.setVisibility(isSelectedVisibility);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            TextViewBindingAdapter.setText(this.commentText, previousObservationComment);
        }
    }
    /**
     * Forwards clicks to a delegate that can be swapped between passes, so one listener object
     * stays attached while the handler changes.
     */
    public static class ClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener delegate;

        @Override
        public void onClick(View arg0) {
            // The delegate is read at click time, so the handler set by the latest pass receives
            // the click.
            this.delegate.onClick(arg0);
        }

        public ClickListenerWrapper setDelegate(View.OnClickListener delegate) {
            // Returning null for a null delegate lets the caller install the result directly as
            // the listener.
            this.delegate = delegate; return (delegate == null) ? null : this;
        }
    }
}
