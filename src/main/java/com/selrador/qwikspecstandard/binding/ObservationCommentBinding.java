/*
 * Binds one Observation's comment, status and modification date into a comment row, using the
 * Android data binding library's dirty-flag pattern. setObservation stores the value, sets a flag
 * and requests a rebind. The library later calls executeBindings, which takes and clears the flags
 * under a lock, reads the observation once and writes text and visibility to the views. View
 * references live in the ObservationDetailBinding superclass, and this class adds the root layout
 * and the status text.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

public class ObservationCommentBinding extends ObservationDetailBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 5 to 8 of the 9-slot array that mapBindings fills are found by these view ids;
     * mapBindings fills the lower slots from the layout itself, with slot 0 the root.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.aciv_status_image, 5);
        viewIdMap.put(R.id.aciv_commenter_image, 6);
        viewIdMap.put(R.id.actv_commenter_name, 7);
        viewIdMap.put(R.id.rv_sub_ncr_list, 8);
    }
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll runs; bit 0x1 marks a new observation and 0x2 a full rebind.
     */
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;
    private final AppCompatTextView statusText;

    public ObservationCommentBinding(DataBindingComponent bindingComponent2, View root) {
        this(bindingComponent2, root, mapBindings(bindingComponent2, root, 9, includes, viewIdMap));
    }
    private ObservationCommentBinding(DataBindingComponent bindingComponent2, View root, Object[] bindings) {
        // Each slot must match its superclass parameter: 3 statusImage, 6 commenterImage, 5
        // secondaryImage, 4 commentText, 1 dateText, 7 commenterNameText, 8 subNcrList; a slot
        // holding another view type fails the cast with ClassCastException.
        super(bindingComponent2, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[3]
            , (android.support.v7.widget.AppCompatImageView) bindings[6]
            , (android.support.v7.widget.AppCompatImageView) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.RecyclerView) bindings[8]
            );
        // Clears the tags left on the views that mapBindings located, so no stale tag value stays
        // on them.
        this.statusImage.setTag(null);
        this.commentText.setTag(null);
        this.dateText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusText = (android.support.v7.widget.AppCompatTextView) bindings[2];
        this.statusText.setTag(null);
        setRootTag(root);
        // Queues the first pass so the views are filled even if setObservation is never called;
        // that pass binds a null observation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x2 alone already passes the 0x3 test in
                // executeBindings and rewrites every bound view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit waits for executeBindings, which resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setObservation(Observation Observation) {
        // The reference is stored before the flag is set, so the pass the flag triggers reads the
        // new value; the views change only when executeBindings runs later.
        this.observation = Observation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the same lock the setters use, so a setter called
        // during this pass leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int commentVisibility = 0;
        java.lang.String observationModifiedDate = null;
        Observation myobservation1 = this.observation;
        java.lang.String statusLabel = null;
        boolean isNull4 = false;
        java.lang.String observationComment = null;
        java.lang.String formattedDate = null;
        java.lang.String observationStatus = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // With no observation all three values stay null, so the comment text is emptied and
            // TextUtils.isEmpty hides the comment views.
            if (myobservation1 != null) {
                // read observation.modifiedDate
                observationModifiedDate = myobservation1.getModifiedDate();
                // read observation.status
                observationStatus = myobservation1.getStatus();
                // read observation.comment
                observationComment = myobservation1.getComment();
            }

            // Called on every pass that reaches this block, with null as the argument when there
            // is no observation.
            formattedDate = AppUtils.formatTimestampWithAt(observationModifiedDate);
            // read '| ' + observation.status
            statusLabel = new StringBuilder().append("| ").append(observationStatus).toString();
            isNull4 = TextUtils.isEmpty(observationComment);
            if ((dirtyFlags & 0x3L) != 0) {
                if (isNull4) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }

            // hide the comment views when there is no comment
            commentVisibility = isNull4 ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // statusImage follows the comment's visibility, not the status text's.
            this.statusImage.setVisibility(commentVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentText, observationComment);
            this.commentText.setVisibility(commentVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, formattedDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, statusLabel);
        }
    }
}
