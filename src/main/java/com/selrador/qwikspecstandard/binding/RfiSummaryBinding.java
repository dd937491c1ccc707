/*
 * Concrete binding for an RFI history summary card. It shows the job status, job number and
 * location name of a bound HistoryRfi and attaches a click listener to the add-RFI button.
 * setClickListener and setHistoryRfi store their value in base-class fields, set dirty bit 0x1 or
 * 0x2 and request a rebind, while invalidateAll sets 0x4. executeBindings reads and clears the
 * bits under the instance lock, derives the status colour from the job status, and updates only
 * the views whose inputs changed.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;

public class RfiSummaryBinding extends AdapterHistoryRfiBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 6 to 23 hold views found by id; slots 0 to 5 are the root and the views located by
        // binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_container, 6);
        sViewsWithIds.put(R.id.right_arrow, 7);
        sViewsWithIds.put(R.id.project_name_tv, 8);
        sViewsWithIds.put(R.id.tv_floor_name, 9);
        sViewsWithIds.put(R.id.tv_asset_list, 10);
        sViewsWithIds.put(R.id.tv_percentage_completion, 11);
        sViewsWithIds.put(R.id.ll_datetask_cnt, 12);
        sViewsWithIds.put(R.id.task_count_tv, 13);
        sViewsWithIds.put(R.id.date_tv, 14);
        sViewsWithIds.put(R.id.tv_active_rfi_count, 15);
        sViewsWithIds.put(R.id.tv_closed_rfi_count, 16);
        sViewsWithIds.put(R.id.tv_open_rfi_count, 17);
        sViewsWithIds.put(R.id.tv_active_task_count, 18);
        sViewsWithIds.put(R.id.btn_1st, 19);
        sViewsWithIds.put(R.id.btn_2st, 20);
        sViewsWithIds.put(R.id.btn_ccs, 21);
        sViewsWithIds.put(R.id.task_list_container, 22);
        sViewsWithIds.put(R.id.addRFI, 23);
    }
    private final LinearLayout rootLayout;
    private RfiClickForwarder mClickForwarder;
    private long mDirtyFlags = -1L;

    public RfiSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Twenty-four slots, one past the highest id-mapped index, 23.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private RfiSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[5]
                , (FloatingActionButton) bindings[23]
                , (Button) bindings[19]
                , (Button) bindings[20]
                , (Button) bindings[21]
                , (RelativeLayout) bindings[6]
                , (CardView) bindings[1]
                , (TextView) bindings[14]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[8]
                , (TextView) bindings[2]
                , (ImageView) bindings[7]
                , (TextView) bindings[13]
                , (LinearLayout) bindings[22]
                , (TextView) bindings[15]
                , (TextView) bindings[18]
                , (TextView) bindings[3]
                , (TextView) bindings[10]
                , (TextView) bindings[16]
                , (TextView) bindings[9]
                , (TextView) bindings[17]
                , (TextView) bindings[11]
        );
        // Each tagged view, including the root, has its binding tag cleared once mapping is done;
        // setRootTag then tags the root with this binding.
        this.statusText.setTag(null);
        this.addRfiButton.setTag(null);
        this.jobNumberText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statusButton.setTag(null);
        this.locationText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setHistoryRfi(HistoryRfi rfi) {
        // The rfi is stored before bit 0x2 is marked, so the rebind that follows reads the new
        // value.
        this.rfi = rfi;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickListener = this.clickListener;
        String rfiJobStatus = null;
        String rfiLocationName = null;
        String rfiJobNumber = null;
        HistoryRfi rfi = this.rfi;
        com.selrador.qwikspecstandard.binding.RfiSummaryBinding.RfiClickForwarder androidDatabindingBindingRfiSummaryBindingRfiClickForwarder = null;

        // Runs on a new listener or a full invalidation. A null listener leaves the forwarder
        // local null, so the add button's listener is cleared below.
        if ((dirtyFlags & 0x5L) != 0) {
                if (clickListener != null) {
                    if (mClickForwarder == null) {
                        androidDatabindingBindingRfiSummaryBindingRfiClickForwarder = new RfiClickForwarder();
                        mClickForwarder = androidDatabindingBindingRfiSummaryBindingRfiClickForwarder;
                    } else {
                        androidDatabindingBindingRfiSummaryBindingRfiClickForwarder = mClickForwarder;
                    }
                    androidDatabindingBindingRfiSummaryBindingRfiClickForwarder = androidDatabindingBindingRfiSummaryBindingRfiClickForwarder.wrap(clickListener);
                }
        }

        // These defaults stand when the rfi block does not run; in that case the views that read
        // them are left alone as well.
        boolean javaLangStringRfiJobStatusEqualsCOMPLETED = false;
        int statusTextJavaLangObjectRfiJobStatusStatusTextAndroidColorCOMPLETEDStatusTextAndroidColor9b9b9b = 0;
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null rfi, all three strings stay null, so the three texts are set to null
                // and the status compares as not completed.
                if (rfi != null) {
                    // read rfi.getJobStatus()
                    rfiJobStatus = rfi.getJobStatus();
                    // read rfi.getJobNumber()
                    rfiJobNumber = rfi.getJobNumber();
                    // read rfi.getLocationName()
                    rfiLocationName = rfi.getLocationName();
                }


                // The match ignores case: "COMPLETED", "completed" and "Completed" all match. A
                // null status gives false, because equalsIgnoreCase returns false for null.
                javaLangStringRfiJobStatusEqualsCOMPLETED = "COMPLETED".equalsIgnoreCase(rfiJobStatus);
                if((dirtyFlags & 0x6L) != 0) {
                    // Bits 0x10 and 0x8 record which colour branch was taken, in the local copy
                    // only.
                    if(javaLangStringRfiJobStatusEqualsCOMPLETED) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // green for a completed job, grey otherwise
                statusTextJavaLangObjectRfiJobStatusStatusTextAndroidColorCOMPLETEDStatusTextAndroidColor9b9b9b = ((javaLangStringRfiJobStatusEqualsCOMPLETED) ? (getColorFromResource(this.statusText, R.color.Green)) : (getColorFromResource(this.statusText, R.color.color_9b9b9b)));
        }

        // Example: setHistoryRfi with status "completed" sets 0x2. Since 0x2 & 0x6 is non-zero,
        // the status, job number and location texts are written and the status turns green. Since
        // 0x2 & 0x5 is zero, the add button keeps its listener.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, rfiJobStatus);
            this.statusText.setTextColor(statusTextJavaLangObjectRfiJobStatusStatusTextAndroidColorCOMPLETEDStatusTextAndroidColor9b9b9b);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.jobNumberText, rfiJobNumber);
            // The status string goes to both the status text and the status button.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusButton, rfiJobStatus);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, rfiLocationName);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Only the add-RFI button receives the forwarder; this binding gives no other view in
            // the layout a click listener.
            this.addRfiButton.setOnClickListener(androidDatabindingBindingRfiSummaryBindingRfiClickForwarder);
        }
    }

    // Forwards clicks to the bound listener.
    public static class RfiClickForwarder implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener listener;

        /**
         * Calls whatever listener the last wrap stored; executeBindings only wraps non-null
         * listeners.
         */
        @Override
        public void onClick(android.view.View view) { this.listener.onClick(view); }

        public RfiClickForwarder wrap(android.view.View.OnClickListener listener) {
            this.listener = listener;
            // Returning null for a null listener lets the result be passed straight to
            // setOnClickListener.
            return listener == null ? null : this;
        }
    }

}
