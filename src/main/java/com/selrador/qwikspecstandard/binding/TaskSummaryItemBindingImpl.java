/*
 * Shows one TaskSummary as a card: assigned and submitted dates, RFI state, sub-asset names, who
 * closed it and the outcome. setTaskSummary stores the summary, sets bit 0x1 and requests a
 * rebind. executeBindings takes and clears the bits under the lock, builds the labels, and hides
 * the closed-by and outcome containers when their values are empty. The views are inherited
 * fields, except for the two containers held here.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;
import android.databinding.adapters.TextViewBindingAdapter;

public class TaskSummaryItemBindingImpl extends AdapterTaskSummaryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the completion percentage view is found by id, in slot 9 of 10. Slots 0 to 8 hold
        // the card and the views written below.
        sViewsWithIds.put(R.id.actv_percentage_completion, 9);
    }

    private final LinearLayout closedByContainer;
    private final LinearLayout outcomeContainer;
    /**
     * Bit layout is 0x1 task summary and 0x2 full refresh. The higher bits are set only on the
     * local copy inside executeBindings.
     */
    private long dirtyFlags;

    public TaskSummaryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private TaskSummaryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatTextView) bindings[6], (AppCompatTextView) bindings[5],
                (AppCompatTextView) bindings[9], (AppCompatTextView) bindings[4],
                (AppCompatTextView) bindings[1], (AppCompatTextView) bindings[3], (AppCompatTextView) bindings[8],
                (CardView) bindings[0]);
        this.dirtyFlags = -1;
        this.submittedOnText.setTag(null);
        this.assignedOnText.setTag(null);
        this.rfiStateText.setTag(null);
        this.subAssetNamesText.setTag(null);
        this.closedByText.setTag(null);
        this.taskOutcomeText.setTag(null);
        this.rootCardView.setTag(null);
        this.closedByContainer = (LinearLayout) bindings[2];
        this.closedByContainer.setTag(null);
        this.outcomeContainer = (LinearLayout) bindings[7];
        this.outcomeContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
    public void setTaskSummary(TaskSummary taskSummary) {
        this.taskSummary = taskSummary;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TaskSummary taskSummary = this.taskSummary;
        String closedByName = null;
        String taskOutcome = null;
        String taskSubmittedValue = null;
        String subassetValue = null;
        String rfiName = null;
        String closeDate = null;
        String formattedCloseDate = null;
        int outcomeContainerVisibility = 0;
        int closedByVisibility = 0;
        boolean isCloseDateEmpty = false;
        String assignedTextValue = null;
        // Runs for the summary bit or a full refresh. With a null summary every value stays null,
        // both containers are hidden, and the submitted text reads "Submitted On: In Progress".
        if ((dirtyFlags & 0x3L) != 0) {

                String createdDate = null;
                if (taskSummary != null) {
                    closedByName = taskSummary.getClosedByName();
                    subassetValue = taskSummary.getSubAssetNames();
                    createdDate = taskSummary.getCreateDate();
                    rfiName = taskSummary.getRfiStateName();
                    taskOutcome = taskSummary.getTaskOutcome();
                    closeDate = taskSummary.getCloseDate();
                }
                boolean isClosedByEmpty = TextUtils.isEmpty(closedByName);
                String formattedCreatedDate = AppUtils.formatTimestampWithAt(createdDate);
                boolean isTaskOutcomeEmpty = TextUtils.isEmpty(taskOutcome);
                isCloseDateEmpty = TextUtils.isEmpty(closeDate);
                if ((dirtyFlags & 0x3L) != 0) {
                    if (isCloseDateEmpty) {
                        dirtyFlags |= 0x20L;
                    } else {
                        // 0x10 marks a non-empty close date, on the local copy only. The block
                        // below tests it, so the close date is formatted only when one exists.
                        dirtyFlags |= 0x10L;
                    }
                }
                boolean hasClosedBy = !isClosedByEmpty;
                // The label is built from whatever formatTimestampWithAt returns for the created
                // date.
                assignedTextValue = "Assigned On: " + formattedCreatedDate;
                boolean hasTaskOutcome = !isTaskOutcomeEmpty;
                if ((dirtyFlags & 0x3L) != 0) {
                    if (hasClosedBy) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (hasTaskOutcome) {
                        dirtyFlags |= 0x8L;
                    } else {
                        dirtyFlags |= 0x4L;
                    }
                }

            // 0 is View.VISIBLE and 8 is View.GONE. A hidden container's text view is still given
            // its empty or null value.
            closedByVisibility = hasClosedBy ? 0 : 8;
            outcomeContainerVisibility = hasTaskOutcome ? 0 : 8;

        }

        // Reached only when bit 0x10 was set above, because outside the constructor the shared
        // flags gain only bits 0x1 and 0x2.
        if ((dirtyFlags & 0x10L) != 0) {

                formattedCloseDate = AppUtils.formatTimestampWithAt(closeDate);

        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Example: an empty close date gives "Submitted On: In Progress", and a non-empty
                // one gives "Submitted On: " followed by its formatted form.
                taskSubmittedValue = "Submitted On: " + (isCloseDateEmpty ? "In Progress" : formattedCloseDate);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.submittedOnText, taskSubmittedValue);
            TextViewBindingAdapter.setText(this.assignedOnText, assignedTextValue);
            TextViewBindingAdapter.setText(this.rfiStateText, rfiName);
            TextViewBindingAdapter.setText(this.subAssetNamesText, subassetValue);
            TextViewBindingAdapter.setText(this.closedByText, closedByName);
            TextViewBindingAdapter.setText(this.taskOutcomeText, taskOutcome);
            this.closedByContainer.setVisibility(closedByVisibility);
            this.outcomeContainer.setVisibility(outcomeContainerVisibility);
        }
    }
}
