/*
 * Holds the views of one schedule row and two boolean flags. A subclass passes the root and every
 * view to the protected constructor, which stores each view in a public final field. The class
 * declares no domain object variable. Row values are therefore set on the view fields by whoever
 * holds the binding or by a subclass. Only the two flags come in through the abstract setters,
 * each stored under its parameter's field name.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Declares the views and variables of one schedule (WIR) row: its texts, the action buttons and
 * the delete button.
 */
public abstract class RfiDetailBindingBase extends ViewDataBinding {
    public final AppCompatTextView tvBadge;
    /**
     * A FloatingActionButton from the design support library. It is an ImageButton, so it takes
     * click listeners like the other buttons.
     */
    public final FloatingActionButton btnAddRfi;
    public final Button btnFirstQa;
    public final Button btnSecondQa;
    public final AppCompatImageView btnMom;
    public final AppCompatImageView btnMultipleTask;
    public final Button btnAddTask1;
    public final Button btnCcs;
    /** The delete button, shown for a deletable schedule. */
    public final AppCompatImageView contentContainerTwo;
    public final Button btnSubmit;
    public final RelativeLayout contentContainer;
    public final TextView tvDate;
    public final TextView tvJobNumber;
    public final LinearLayout llDatetaskCnt;
    public final LinearLayout llDrawingNumber;
    public final TextView projectNameTv;
    public final TextView tvStatus;
    public final ImageView rightArrow;
    public final TextView tvTaskCount;
    public final LinearLayout taskListContainer;
    public final TextView tvActiveRfiCount;
    public final TextView tvActiveTaskCount;
    public final TextView tvTaskType;
    public final TextView tvLocation;
    /**
     * Declared as a TextView despite its name. Any View accepts a click listener, so it can still
     * act as a button.
     */
    public final TextView btnWirDetails;
    public final TextView tvClosedRfiCount;
    public final TextView tvContractor;
    public final TextView tvDrawing;
    public final TextView tvLocationName;
    public final TextView tvOpenRfiCount;
    public final TextView tvCompletion;

    /** Whether the schedule is not viewed yet; stored only. */
    protected boolean visibleFlagChanges;
    /**
     * Starts as false, so the delete control's flag reads false until it is assigned.
     */
    protected boolean showHideDeleteBtn;

    /**
     * Takes thirty-one views in field order. From tvDate on, most parameters are TextView, so
     * swapping two compiles and shows one value in another's place. The subclass must keep this
     * order.
     */
    protected RfiDetailBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView tvBadge
        , FloatingActionButton btnAddRfi
        , Button btnFirstQa
        , Button btnSecondQa
        , AppCompatImageView btnMom
        , AppCompatImageView btnMultipleTask
        , Button btnAddTask1
        , Button btnCcs
        , AppCompatImageView contentContainerTwo
        , Button btnSubmit
        , RelativeLayout contentContainer
        , TextView tvDate
        , TextView tvJobNumber
        , LinearLayout llDatetaskCnt
        , LinearLayout llDrawingNumber
        , TextView projectNameTv
        , TextView tvStatus
        , ImageView rightArrow
        , TextView tvTaskCount
        , LinearLayout taskListContainer
        , TextView tvActiveRfiCount
        , TextView tvActiveTaskCount
        , TextView tvTaskType
        , TextView tvLocation
        , TextView btnWirDetails
        , TextView tvClosedRfiCount
        , TextView tvContractor
        , TextView tvDrawing
        , TextView tvLocationName
        , TextView tvOpenRfiCount
        , TextView tvCompletion
        ) {
        // Runs first, as Java requires. After it, each final field is assigned once.
        super(bindingComponent, root, localFieldCount);
        this.tvBadge = tvBadge;
        this.btnAddRfi = btnAddRfi;
        this.btnFirstQa = btnFirstQa;
        this.btnSecondQa = btnSecondQa;
        this.btnMom = btnMom;
        this.btnMultipleTask = btnMultipleTask;
        this.btnAddTask1 = btnAddTask1;
        this.btnCcs = btnCcs;
        this.contentContainerTwo = contentContainerTwo;
        this.btnSubmit = btnSubmit;
        this.contentContainer = contentContainer;
        this.tvDate = tvDate;
        this.tvJobNumber = tvJobNumber;
        this.llDatetaskCnt = llDatetaskCnt;
        this.llDrawingNumber = llDrawingNumber;
        this.projectNameTv = projectNameTv;
        this.tvStatus = tvStatus;
        this.rightArrow = rightArrow;
        this.tvTaskCount = tvTaskCount;
        this.taskListContainer = taskListContainer;
        this.tvActiveRfiCount = tvActiveRfiCount;
        this.tvActiveTaskCount = tvActiveTaskCount;
        this.tvTaskType = tvTaskType;
        this.tvLocation = tvLocation;
        this.btnWirDetails = btnWirDetails;
        this.tvClosedRfiCount = tvClosedRfiCount;
        this.tvContractor = tvContractor;
        this.tvDrawing = tvDrawing;
        this.tvLocationName = tvLocationName;
        this.tvOpenRfiCount = tvOpenRfiCount;
        this.tvCompletion = tvCompletion;
    }

    /**
     * The parameter maps to visibleFlagChanges. The method name says nothing of that field, so
     * pair them by parameter name.
     */
    public abstract void setNotViewed(boolean visibleFlagChanges);

    /**
     * The parameter maps to showHideDeleteBtn. No other check or side effect happens in this
     * class.
     */
    public abstract void setDeletable(boolean showHideDeleteBtn);
}
