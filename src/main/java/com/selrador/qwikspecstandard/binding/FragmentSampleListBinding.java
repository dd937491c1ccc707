/*
 * Holds the sample list layout's sixteen views and declares eight binding variables: an
 * Observation, six strings and a click listener, each with an abstract setter that the concrete
 * binding implements. Setter names and parameter names differ here; for example, setTitle takes
 * status and setSectionName takes emptyMessage. Each parameter name matches a protected field, so
 * the mapping from setter to field runs through the parameter. No getter is declared, so nothing
 * set here can be read back from outside.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Declares the views and variables of the sample list screen: the item, section and location
 * texts, the add button, and the pending and completed observation lists.
 */
public abstract class FragmentSampleListBinding extends ViewDataBinding {
    public final AppCompatButton addButton;
    public final AppCompatTextView actvEmptyListView;
    /** Shows the item name. */
    public final AppCompatTextView titleText;
    /** Shows the first root section name. */
    public final AppCompatTextView descriptionText;
    /** Shows the second root section name. */
    public final AppCompatTextView questionText;
    /** Shows the section name. */
    public final AppCompatTextView emptyMessageText;
    /** Shows the spot name. */
    public final AppCompatTextView locationText;
    /** Shows the title. */
    public final AppCompatTextView statusText;
    public final LinearLayout commonDetails;
    public final LinearLayout commonQuestion;
    public final NestedScrollView contentContainer;
    /**
     * Two lists, completed and pending; nothing in this class attaches adapters or layout
     * managers, and a RecyclerView shows no rows without both.
     */
    public final RecyclerView completedList;
    public final RecyclerView pendingList;
    public final Toolbar toolbar;
    public final AppCompatTextView pendingHeader;
    public final AppCompatTextView completedHeader;

    /**
     * These protected fields are reachable only from subclasses and from code in the same package.
     */
    protected Observation observation;
    protected String title;
    protected String emptyMessage;
    /**
     * One listener; any view wired to it must be told apart inside onClick, for example by
     * View.getId().
     */
    protected View.OnClickListener onActionClickListener;
    protected String question;
    protected String location;
    protected String description;
    protected String status;

    /**
     * View arguments are stored unchecked, so a null leaves its field null; localFieldCount passes
     * unchanged to ViewDataBinding.
     */
    protected FragmentSampleListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton addButton
        , AppCompatTextView actvEmptyListView
        , AppCompatTextView titleText
        , AppCompatTextView descriptionText
        , AppCompatTextView questionText
        , AppCompatTextView emptyMessageText
        , AppCompatTextView locationText
        , AppCompatTextView statusText
        , LinearLayout commonDetails
        , LinearLayout commonQuestion
        , NestedScrollView contentContainer
        , RecyclerView completedList
        , RecyclerView pendingList
        , Toolbar toolbar
        , AppCompatTextView pendingHeader
        , AppCompatTextView completedHeader
        ) {
        super(bindingComponent, root, localFieldCount);
        this.addButton = addButton;
        this.actvEmptyListView = actvEmptyListView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.questionText = questionText;
        this.emptyMessageText = emptyMessageText;
        this.locationText = locationText;
        this.statusText = statusText;
        this.commonDetails = commonDetails;
        this.commonQuestion = commonQuestion;
        this.contentContainer = contentContainer;
        this.completedList = completedList;
        this.pendingList = pendingList;
        this.toolbar = toolbar;
        this.pendingHeader = pendingHeader;
        this.completedHeader = completedHeader;
    }

    public abstract void setObservation(Observation observation);

    /**
     * Abstract; the item name arrives as title, the name of the title field.
     */
    public abstract void setItemName(String title);

    /**
     * Abstract; the section name arrives as emptyMessage, matching the emptyMessage field.
     */
    public abstract void setSectionName(String emptyMessage);

    public abstract void setHandler(View.OnClickListener onActionClickListener);

    /**
     * Abstract; the second root section name arrives as question, matching the question field.
     */
    public abstract void setRootSectionTwoName(String question);

    /**
     * Abstract; the spot name arrives as location, matching the location field.
     */
    public abstract void setSpotName(String location);

    /**
     * Abstract; the first root section name arrives as description, matching the description
     * field.
     */
    public abstract void setRootSectionOneName(String description);

    /**
     * Abstract; the title arrives as status, matching the status field, while the title field's
     * name goes with setItemName's parameter.
     */
    public abstract void setTitle(String status);
}
