/*
 * Binds one Observation, a label string and a click listener onto an observation list row. Each
 * setter stores its value, sets its own bit in dirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those bits under the object lock and updates only the view groups whose
 * bits are set, so several setter calls before one pass cost a single update. The click listener
 * is wrapped in a reused OnClickListenerImpl, and that same object is attached to both the comment
 * icon and the root layout.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import android.databinding.adapters.TextViewBindingAdapter;

public class ObservationItemBindingImpl extends ObservationItemBinding3 {

    /**
     * There are no included layouts. The id table puts views that have ids but no data into slots
     * 8 to 11 of the array from mapBindings; the constructor reads slots 0 to 7 as the root and
     * the views it writes data or handlers to.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_comment, 8);
        sViewsWithIds.put(R.id.aciv_last_comment_icon, 9);
        sViewsWithIds.put(R.id.actv_modified_date, 10);
        sViewsWithIds.put(R.id.rv_sample_list_image, 11);
    }

    private final AppCompatTextView labelText;
    private final AppCompatTextView resultText;
    private final AppCompatTextView typeLabel;
    private final AppCompatTextView dateText;
    private final AppCompatTextView createdByText;
    /**
     * Created on the first pass that has a non-null listener and reused afterwards, so a rebind
     * does not allocate a new wrapper.
     */
    private OnClickListenerImpl clickListenerImpl;
    /**
     * Bit layout is 0x1 observation, 0x2 label, 0x4 click listener and 0x10 full refresh. Every
     * read and write goes through synchronized (this).
     */
    private long dirtyFlags;

    public ObservationItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ObservationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatImageView) bindings[7], (AppCompatImageView) bindings[9],
                (AppCompatTextView) bindings[2], (AppCompatTextView) bindings[10], (LinearLayout) bindings[8],
                (RelativeLayout) bindings[0], (RecyclerView) bindings[11]);
        // Overwritten by invalidateAll at the end of the constructor, which leaves only the 0x10
        // bit so that the first pass fills every view.
        this.dirtyFlags = -1;
        this.commentIcon.setTag(null);
        this.commentText.setTag(null);
        this.labelText = (AppCompatTextView) bindings[1];
        this.labelText.setTag(null);
        this.resultText = (AppCompatTextView) bindings[3];
        this.resultText.setTag(null);
        this.typeLabel = (AppCompatTextView) bindings[4];
        this.typeLabel.setTag(null);
        this.dateText = (AppCompatTextView) bindings[5];
        this.dateText.setTag(null);
        this.createdByText = (AppCompatTextView) bindings[6];
        this.createdByText.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the bits rather than ORing them. 0x10 is part of every mask tested in
            // executeBindings (0x11, 0x14 and 0x12), so the next pass rewrites all views.
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void setObservation(Observation observation) {
        this.observation = observation;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setIndex(int index) {
        // Only stores the value. It sets no dirty bit and requests no rebind, and executeBindings
        // reads no index.
        this.index = index;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking a snapshot and zeroing the shared bits under the lock means a setter called
            // during this pass sets fresh bits and schedules another pass, so its change is not
            // lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Observation observation = this.observation;
        String label = this.label;
        View.OnClickListener clickListener = this.clickListener;
        String commentText = null;
        String dateText = null;
        String result = null;
        String createdByUserName = null;
        int observationType = 0;
        boolean isEmptyString = false;
        boolean isType3 = false;
        OnClickListenerImpl listener = null;
        int commentTextVisibility = 0;
        int typeLabelVisibility = 0;
        String observationDate = null;
        // Runs for the observation bit or a full refresh. With a null observation the comment
        // stays null and the type stays 0, so both the comment text and the type label end up
        // hidden.
        if ((dirtyFlags & 0x11L) != 0) {

            // read observation.comment
            if (observation != null) {
                commentText = observation.getComment();
                observationDate = observation.getCreatedDate();
                result = observation.getResult();
                createdByUserName = observation.getCreatedByUserName();
                observationType = observation.getObservationType();
            }

            // Example: comment "" with type 3 gives commentTextVisibility 8 (View.GONE) and
            // typeLabelVisibility 0 (View.VISIBLE). Comment "ok" with type 1 gives 0 and 8.
            isEmptyString = TextUtils.isEmpty(commentText);
            dateText = AppUtils.formatTimestampString(observationDate);
            isType3 = observationType == 3;
            if ((dirtyFlags & 0x11L) != 0) {
                if (isEmptyString) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x11L) != 0) {
                if (isType3) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }

            commentTextVisibility = isEmptyString ? 8 : 0;
            typeLabelVisibility = isType3 ? 0 : 8;

        }
        // Runs for the listener bit or a full refresh. A null listener leaves listener null, which
        // removes click handling from both views below.
        if ((dirtyFlags & 0x14L) != 0) {
            if (clickListener != null) {
                // read clickListener::onClick
                OnClickListenerImpl value = clickListenerImpl;
                if (value == null) {
                    value = new OnClickListenerImpl();
                    clickListenerImpl = value;
                }
                listener = value.wrap(clickListener);
            }
        }
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.commentText, commentText);
            this.commentText.setVisibility(commentTextVisibility);
            TextViewBindingAdapter.setText(this.resultText, result);
            this.typeLabel.setVisibility(typeLabelVisibility);
            TextViewBindingAdapter.setText(this.dateText, dateText);
            TextViewBindingAdapter.setText(this.createdByText, createdByUserName);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.commentIcon.setOnClickListener(listener);
            this.rootLayout.setOnClickListener(listener);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, label);
        }
    }

    public static class OnClickListenerImpl implements View.OnClickListener {
        private View.OnClickListener value;

        /**
         * Points the shared wrapper at the new listener. For a null listener it returns null, so
         * the view gets no handler instead of a wrapper with nothing behind it.
         */
        public OnClickListenerImpl wrap(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Calls the listener last passed to wrap. Because the wrapper is shared, a later wrap
            // also changes what already-attached views call.
            value.onClick(view);
        }
    }
}
