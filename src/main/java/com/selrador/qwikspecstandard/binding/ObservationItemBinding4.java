/*
 * Pushes an Observation's text fields and a click listener into a 27-slot observation layout. Each
 * setter that binds stores its value, ORs one bit into mDirtyFlags (1 for the listener, 4 for the
 * observation), notifies and requests a rebind. invalidateAll sets bit 64, which every mask in
 * executeBindings includes, so it forces a full pass. executeBindings snapshots and clears the
 * flags under the lock, then updates only the view groups whose mask meets the snapshot. One
 * ClickForwarder is reused across passes so all clickable views share one listener object.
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

public class ObservationItemBinding4 extends ObservationItemBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created on the first pass that has a listener and kept afterwards; later passes only swap
     * its target.
     */
    private ClickForwarder mOldListener;
    /**
     * -1 marks all bits dirty until the constructor's invalidateAll sets exactly bit 64.
     */
    private long mDirtyFlags = -1L;
    /**
     * Slots 0 and 10 are not passed to the base constructor, so this class keeps those two views
     * itself.
     */
    private final LinearLayout rootLayout;
    private final AppCompatTextView commentText;

    static {
        // Only slots 18 to 26 are found by id. Slots 0 to 17 are found through binding tags, and
        // the constructor clears those tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 18);
        sViewsWithIds.put(R.id.ll_location_date, 19);
        sViewsWithIds.put(R.id.aciv_location, 20);
        sViewsWithIds.put(R.id.aciv_date, 21);
        sViewsWithIds.put(R.id.rv_recently_added_image_list, 22);
        sViewsWithIds.put(R.id.aciv_commenter_image, 23);
        sViewsWithIds.put(R.id.spinner_user, 24);
        sViewsWithIds.put(R.id.rg_observation_status, 25);
        sViewsWithIds.put(R.id.rg_issues_resolution, 26);
    }

    public ObservationItemBinding4(DataBindingComponent bindingComponent, View root) {
        // The count is 27 because indices run from 0 to 26, the highest being
        // rg_issues_resolution.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private ObservationItemBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, and each cast
        // must match the view's class in the layout.
        super(bindingComponent, root, 0, (AppCompatButton) bindings[17], (AppCompatEditText) bindings[13], (AppCompatImageButton) bindings[11], (AppCompatImageButton) bindings[12], (AppCompatImageView) bindings[5], (AppCompatImageView) bindings[23], (AppCompatImageView) bindings[21], (AppCompatImageView) bindings[20], (AppCompatRadioButton) bindings[16], (AppCompatRadioButton) bindings[15], (AppCompatRadioButton) bindings[14], (AppCompatTextView) bindings[9], (AppCompatTextView) bindings[8], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[7], (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[2], (LinearLayout) bindings[19], (RadioGroup) bindings[26], (RadioGroup) bindings[25], (RecyclerView) bindings[22], (Spinner) bindings[24], (Toolbar) bindings[18]);
        // Drops each tagged view's binding tag once its reference has been captured.
        this.actionButton.setTag(null);
        this.commentEditText.setTag(null);
        this.attachButton.setTag(null);
        this.galleryButton.setTag(null);
        this.commentImage.setTag(null);
        this.acrbAccept.setTag(null);
        this.acrbHold.setTag(null);
        this.acrbReject.setTag(null);
        this.statusText.setTag(null);
        this.statusLabel.setTag(null);
        this.itemNameText.setTag(null);
        this.locationText.setTag(null);
        this.commentDisplayText.setTag(null);
        this.locationLabel.setTag(null);
        this.rootSectionText.setTag(null);
        this.subAssetText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentText = (AppCompatTextView) bindings[10];
        this.commentText.setTag(null);
        // Stores this binding on the root so it can be retrieved from the view. The following
        // invalidateAll queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning here drops pending bits 1 and 4 without loss, since 64 lies in masks 65,
            // 68 and 64 and so selects every view group.
            this.mDirtyFlags = 64;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            // Bit 1 routes the next pass through the 65 mask, which rewires all six clickable
            // views.
            this.mDirtyFlags |= 1L;
        }

        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setShowComment(boolean CommentEnabled) {
        this.commentEnabled = CommentEnabled;
    }

    @Override
    public void setObservation(Observation observation) {
        this.observation = observation;
        synchronized(this) {
            // Bit 4 selects the 68 mask, so the next pass refreshes every observation text and
            // both visibilities. Listeners and the PASS/HOLD/FAIL labels are left alone.
            this.mDirtyFlags |= 4L;
        }

        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public void setShowImages(boolean HoldEnabled) {
        this.holdEnabled = HoldEnabled;
    }

    @Override
    public void setShowResult(boolean FailEnabled) {
        this.failEnabled = FailEnabled;
    }

    @Override
    public void setIsEditable(boolean PassEnabled) {
        this.passEnabled = PassEnabled;
    }

    @Override
    protected void executeBindings() {
        // Worked case: after the constructor the snapshot is 64, so 64&65, 64&68 and 64&64 are all
        // nonzero and every group runs. After only setObservation the snapshot is 4, so just the
        // 68 group runs.
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        View.OnClickListener clickListener = this.clickListener;
        Observation observation = this.observation;
        // Stays null when no listener is set, so a 65 pass with no listener clears the click
        // handlers on all six views.
        ClickForwarder clickListenerPassEnable = null;
        String observationStatus = null;
        String observationSpotName = null;
        String observationRootSectionOneName = null;
        String observationItemName = null;
        String observationLocationName = null;
        int commentImageVisibility = 0;
        int subAssetVisibility = 0;
        String observationSubAssetName = null;
        String observationComment = null;
        // The forwarder is retargeted rather than replaced, so the views keep the same listener
        // instance across rebinds.
        if ((dirtyFlags & 65L) != 0L && clickListener != null) {
            if (this.mOldListener == null) {
                this.mOldListener = new ClickForwarder();
            }

            clickListenerPassEnable = this.mOldListener.setListener(clickListener);
        }

        if ((dirtyFlags & 68L) != 0L) {
            // With a null observation every string stays null. The texts are then cleared, and
            // both isEmpty checks are true, which hides the comment image and the sub-asset text.
            if (observation != null) {
                observationSubAssetName = observation.getSubAssetName();
                observationComment = observation.getComment();
                observationStatus = observation.getStatus();
                observationSpotName = observation.getSpotName();
                observationRootSectionOneName = observation.getRootSectionOneName();
                observationItemName = observation.getItemName();
                observationLocationName = observation.getLocationName();
            }

            // TextUtils.isEmpty treats null and an empty string alike, so a missing comment and a
            // blank one hide the image the same way.
            boolean noCommentBoolean = TextUtils.isEmpty(observationComment);
            boolean noSpotNameBoolean = TextUtils.isEmpty(observationSpotName);
            if ((dirtyFlags & 68L) != 0L) {
                if (noCommentBoolean) {
                    dirtyFlags |= 256L;
                } else {
                    dirtyFlags |= 128L;
                }
            }

            if ((dirtyFlags & 68L) != 0L) {
                if (noSpotNameBoolean) {
                    dirtyFlags |= 1024L;
                } else {
                    dirtyFlags |= 512L;
                }
            }

            // Hide the comment image without a comment and the sub-asset text without a spot name
            commentImageVisibility = noCommentBoolean ? View.GONE : View.VISIBLE;
            subAssetVisibility = noSpotNameBoolean ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 65L) != 0L) {
            // Runs on bit 1 or 64. All six views receive the same forwarder, or null when no
            // listener is set.
            this.actionButton.setOnClickListener(clickListenerPassEnable);
            this.attachButton.setOnClickListener(clickListenerPassEnable);
            this.galleryButton.setOnClickListener(clickListenerPassEnable);
            this.acrbAccept.setOnClickListener(clickListenerPassEnable);
            this.acrbHold.setOnClickListener(clickListenerPassEnable);
            this.acrbReject.setOnClickListener(clickListenerPassEnable);
        }

        if ((dirtyFlags & 68L) != 0L) {
            // The comment goes to three views (commentEditText, commentDisplayText, commentText),
            // and the status and location names go to two views each.
            TextViewBindingAdapter.setText(this.commentEditText, observationComment);
            this.commentImage.setVisibility(commentImageVisibility);
            TextViewBindingAdapter.setText(this.statusText, observationStatus);
            TextViewBindingAdapter.setText(this.statusLabel, observationStatus);
            TextViewBindingAdapter.setText(this.itemNameText, observationItemName);
            TextViewBindingAdapter.setText(this.locationText, observationLocationName);
            TextViewBindingAdapter.setText(this.commentDisplayText, observationComment);
            TextViewBindingAdapter.setText(this.locationLabel, observationLocationName);
            TextViewBindingAdapter.setText(this.rootSectionText, observationRootSectionOneName);
            TextViewBindingAdapter.setText(this.subAssetText, observationSubAssetName);
            this.subAssetText.setVisibility(subAssetVisibility);
            TextViewBindingAdapter.setText(this.commentText, observationComment);
        }

        // Only bit 64 writes these fixed labels, so they are set on invalidateAll passes and never
        // by a setter.
        if ((dirtyFlags & 64L) != 0L) {
            TextViewBindingAdapter.setText(this.acrbAccept, "PASS");
            TextViewBindingAdapter.setText(this.acrbHold, "HOLD");
            TextViewBindingAdapter.setText(this.acrbReject, "FAIL");
        }

    }

    // Reusable click listener that forwards to the currently bound listener
    public static class ClickForwarder implements View.OnClickListener {
        private View.OnClickListener listener;

        /**
         * Returns itself only for a non-null listener. For null it returns null, which the caller
         * can hand straight to setOnClickListener to detach the handlers.
         */
        public ClickForwarder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Delegates to whichever listener was set last, so retargeting takes effect without
            // touching the views.
            this.listener.onClick(view);
        }
    }
}
