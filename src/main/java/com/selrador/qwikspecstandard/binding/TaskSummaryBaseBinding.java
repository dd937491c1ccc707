/*
 * Defines the abstract base for the task summary screen binding: it keeps eight views as public
 * final fields and three string values as protected fields. Subclasses pass the views to the
 * constructor once, and their setters write the string fields and then rebind the labels.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

public abstract class TaskSummaryBaseBinding extends ViewDataBinding {
    public final AppCompatTextView summaryLabel;
    public final AppCompatTextView assetLabel;
    public final AppCompatTextView subAssetLabel;
    public final RecyclerView taskList;
    public final Spinner assetSpinner;
    public final Spinner subAssetSpinner;
    public final Toolbar toolbar;
    public final TextView emptyText;
    /**
     * The three strings are written only by subclass setters and read by the subclass's
     * executeBindings; they start null until a setter runs.
     */
    protected String assetName;
    protected String subAssetName;
    protected String summaryText;

    /**
     * localFieldCount is passed through unchanged to ViewDataBinding; the view arguments are
     * stored as given, with no null checks.
     */
    protected TaskSummaryBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView summaryLabel
        , AppCompatTextView assetLabel
        , AppCompatTextView subAssetLabel
        , RecyclerView taskList
        , Spinner assetSpinner
        , Spinner subAssetSpinner
        , Toolbar toolbar
        , TextView emptyText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.summaryLabel = summaryLabel;
        this.assetLabel = assetLabel;
        this.subAssetLabel = subAssetLabel;
        this.taskList = taskList;
        this.assetSpinner = assetSpinner;
        this.subAssetSpinner = subAssetSpinner;
        this.toolbar = toolbar;
        this.emptyText = emptyText;
    }
    /**
     * Implementations are expected to store the value and schedule a rebind, as TaskSummaryBinding
     * does.
     */
    public abstract void setAssetName(String assetName);

    public abstract void setSubAssetName(String subAssetName);

    public abstract void setSummaryText(String summaryText);

}
