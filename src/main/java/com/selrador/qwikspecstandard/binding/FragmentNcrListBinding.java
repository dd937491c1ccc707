package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * Declares the views and flags of the NCR / observation list screen: the type tabs, the status
 * radios, the search field, the list and the add, confirm and submit buttons.
 */
public abstract class FragmentNcrListBinding extends ViewDataBinding {
    public final AppCompatImageButton filterButton;
    public final AppCompatRadioButton allStatusButton;
    public final AppCompatRadioButton acrbObservationStatusCa;
    /** Status radio "closed". */
    public final AppCompatRadioButton filterView;
    /** Status radio "fixed". */
    public final AppCompatRadioButton todoView;
    /** Status radio "open". */
    public final AppCompatRadioButton submitLayout;
    public final AppCompatRadioButton newButton;
    public final AppCompatRadioButton doneButton;
    public final AppCompatRadioButton todoButton;
    public final AppCompatRadioButton viewButton;
    public final AppCompatTextView filterTitle;
    public final FloatingActionButton actionButton;
    public final Button submitButton;
    public final Button allStatusView;
    public final CustomAutoCompleteView searchInput;
    public final AppCompatImageView clearSearchButton;
    public final LinearLayout submitButtonLayout;
    public final RadioGroup statusGroup;
    public final RadioGroup typeGroup;
    public final RelativeLayout roomLayout;
    public final RecyclerView recyclerView;
    public final FrameLayout bottomBar;
    public final Toolbar toolbar;
    public final TextView emptyText;

    /** Shows the confirm button while there are open tasks. */
    protected boolean showSubmit;
    protected View.OnClickListener clickHandler;
    /** Whether the type tabs are shown; stored only. */
    protected boolean hasMore;
    /** Shows the filter title while all items are shown. */
    protected boolean doneFilterVisible;
    /** Shows the "closed" status radio. */
    protected boolean filterEnabled;
    /** Shows the "created" tab and the add button for a user with edit permission. */
    protected boolean roomSelected;
    /** Shows the submit button while the done tab is selected. */
    protected boolean allSelected;
    /** Shows the "fixed" status radio. */
    protected boolean todoSelected;
    /** Shows the "open" status radio. */
    protected boolean submitEnabled;

    protected FragmentNcrListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageButton filterButton
        , AppCompatRadioButton allStatusButton
        , AppCompatRadioButton acrbObservationStatusCa
        , AppCompatRadioButton filterView
        , AppCompatRadioButton todoView
        , AppCompatRadioButton submitLayout
        , AppCompatRadioButton newButton
        , AppCompatRadioButton doneButton
        , AppCompatRadioButton todoButton
        , AppCompatRadioButton viewButton
        , AppCompatTextView filterTitle
        , FloatingActionButton actionButton
        , Button submitButton
        , Button allStatusView
        , CustomAutoCompleteView searchInput
        , AppCompatImageView clearSearchButton
        , LinearLayout submitButtonLayout
        , RadioGroup statusGroup
        , RadioGroup typeGroup
        , RelativeLayout roomLayout
        , RecyclerView recyclerView
        , FrameLayout bottomBar
        , Toolbar toolbar
        , TextView emptyText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.filterButton = filterButton;
        this.allStatusButton = allStatusButton;
        this.acrbObservationStatusCa = acrbObservationStatusCa;
        this.filterView = filterView;
        this.todoView = todoView;
        this.submitLayout = submitLayout;
        this.newButton = newButton;
        this.doneButton = doneButton;
        this.todoButton = todoButton;
        this.viewButton = viewButton;
        this.filterTitle = filterTitle;
        this.actionButton = actionButton;
        this.submitButton = submitButton;
        this.allStatusView = allStatusView;
        this.searchInput = searchInput;
        this.clearSearchButton = clearSearchButton;
        this.submitButtonLayout = submitButtonLayout;
        this.statusGroup = statusGroup;
        this.typeGroup = typeGroup;
        this.roomLayout = roomLayout;
        this.recyclerView = recyclerView;
        this.bottomBar = bottomBar;
        this.toolbar = toolbar;
        this.emptyText = emptyText;
    }

    public abstract void setHasOpenTasks(boolean showSubmit);

    /** The fragment handles the clicks of the filter, add, confirm and submit buttons. */
    public abstract void setFragment(View.OnClickListener clickHandler);

    public abstract void setShowTypeTabs(boolean hasMore);

    public abstract void setShowingAll(boolean doneFilterVisible);

    public abstract void setShowStatusFilter(boolean filterEnabled);

    public abstract void setHasEditPermission(boolean roomSelected);

    public abstract void setDoneSelected(boolean allSelected);

    public abstract void setShowAll(boolean todoSelected);

    public abstract void setCanEdit(boolean submitEnabled);
}
