/*
 * Typed handles to the seven text views and the card of one task summary, plus a TaskSummary
 * variable that callers set through setTaskSummary and the concrete subclass applies. The view
 * references are final, so a card keeps them when the adapter reuses it.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;

import com.selrador.qwikspecstandard.xlsys.domain.TaskSummary;

/**
 * Declares the views and the task summary variable of one task summary card.
 */
public abstract class AdapterTaskSummaryBinding extends ViewDataBinding {
    public final AppCompatTextView submittedOnText;
    public final AppCompatTextView assignedOnText;
    public final AppCompatTextView completionView;
    public final AppCompatTextView rfiStateText;
    public final AppCompatTextView subAssetNamesText;
    public final AppCompatTextView closedByText;
    public final AppCompatTextView taskOutcomeText;
    public final CardView rootCardView;

    /**
     * Java leaves this field null until setTaskSummary is called.
     */
    protected TaskSummary taskSummary;

    /**
     * Views are stored in parameter order. Seven arguments share the AppCompatTextView type, so a
     * call with the order changed compiles but puts text in the wrong places.
     */
    protected AdapterTaskSummaryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView submittedOnText
        , AppCompatTextView assignedOnText
        , AppCompatTextView completionView
        , AppCompatTextView rfiStateText
        , AppCompatTextView subAssetNamesText
        , AppCompatTextView closedByText
        , AppCompatTextView taskOutcomeText
        , CardView rootCardView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.submittedOnText = submittedOnText;
        this.assignedOnText = assignedOnText;
        this.completionView = completionView;
        this.rfiStateText = rfiStateText;
        this.subAssetNamesText = subAssetNamesText;
        this.closedByText = closedByText;
        this.taskOutcomeText = taskOutcomeText;
        this.rootCardView = rootCardView;
    }

    public abstract void setTaskSummary(TaskSummary taskSummary);
}
