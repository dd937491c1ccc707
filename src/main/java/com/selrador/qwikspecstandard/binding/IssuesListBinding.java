/*
 * Exposes the thirty-six views of one issue row and declares seven binding variables: an
 * Observation, a click listener and five booleans, each with an abstract setter that the concrete
 * binding implements. Several setters take a parameter named after a protected field rather than
 * after the setter. For example, setAssigned takes isPass to go with mIsPass, and setSelected
 * takes isNcr to go with mIsNcr, so the mapping from setter to field runs through the parameter.
 * Only the observation is read back, through getObservation.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Declares the views and variables of one issue row: the observation's texts and icons, the
 * accept, hold, reject, dbh, cbd and pass buttons, the edit and delete icons and the selection
 * checkbox.
 */
public abstract class IssuesListBinding extends ViewDataBinding {
    /**
     * Views are final and set once by the constructor in parameter order, so a binding keeps the
     * same view objects for its whole life.
     */
    public final AppCompatImageView acivComment;
    public final AppCompatImageView acivDate;
    /** The delete icon, shown with the checkbox. */
    public final AppCompatImageView acivEdit;
    public final AppCompatImageView editView;
    public final AppCompatImageView acivItemName;
    public final AppCompatImageView acivLastCommenter;
    public final AppCompatImageView submittedView;
    public final AppCompatImageView acivStatus;
    public final AppCompatImageView acivSerialnumberIcon;
    public final AppCompatTextView actvStatus;
    public final AppCompatTextView actvLocationLevel7;
    public final TextView actvItemNameValue;
    public final AppCompatTextView actvItemName;
    public final AppCompatTextView actvComment;
    public final AppCompatTextView lastModifiedByText;
    public final AppCompatImageView acivNcrType;
    public final AppCompatTextView actvNcrType;
    public final TextView assignedIndicator;
    public final AppCompatTextView atvStatus;
    public final AppCompatTextView atvLocationValue;
    public final AppCompatTextView atvSectionTwo;
    public final TextView atvSerialNumber;
    public final AppCompatTextView atvCurrentStatusValue;
    public final AppCompatImageView atvCurrentStatus;
    public final AppCompatTextView atvSubLocation;
    public final TextView atvCommentValue;
    public final AppCompatTextView atvSectionOne;
    public final Button acceptView;
    /** The cbd button. */
    public final Button btnWarning;
    /** The dbh button. */
    public final Button btnWarningWithoutAddNCR;
    public final Button holdView;
    /** The pass button. */
    public final Button btnReopen;
    public final Button rejectView;
    public final CheckBox checkbox;
    public final LinearLayout llNameDate;
    /** The row itself; clicks go to the click listener. */
    public final RelativeLayout tvType;

    /** Shows the accept, hold and reject buttons: the observation is assigned to the user. */
    protected boolean mIsPass;
    /** Shows the dbh button (with mIsPass). */
    protected boolean mIsEditable;
    /**
     * One listener for the row and any other view wired to it; onClick must tell the clicked view
     * apart, for example by View.getId().
     */
    protected View.OnClickListener mClickListener;
    /**
     * The row's Observation as last stored by a subclass; getObservation returns it, and it is
     * null before any assignment.
     */
    protected Observation mObservation;
    /** Checks the selection checkbox. */
    protected boolean mIsNcr;
    /** Hides the checkbox and the delete icon: the observation is locked. */
    protected boolean mIsReadOnly;
    /** Shows the cbd button (with mIsPass). */
    protected boolean mIsInspection;

    /**
     * View arguments are stored unchecked, so a null leaves its field null; localFieldCount passes
     * unchanged to ViewDataBinding.
     */
    protected IssuesListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView acivComment
        , AppCompatImageView acivDate
        , AppCompatImageView acivEdit
        , AppCompatImageView editView
        , AppCompatImageView acivItemName
        , AppCompatImageView acivLastCommenter
        , AppCompatImageView submittedView
        , AppCompatImageView acivStatus
        , AppCompatImageView acivSerialnumberIcon
        , AppCompatTextView actvStatus
        , AppCompatTextView actvLocationLevel7
        , TextView actvItemNameValue
        , AppCompatTextView actvItemName
        , AppCompatTextView actvComment
        , AppCompatTextView lastModifiedByText
        , AppCompatImageView acivNcrType
        , AppCompatTextView actvNcrType
        , TextView assignedIndicator
        , AppCompatTextView atvStatus
        , AppCompatTextView atvLocationValue
        , AppCompatTextView atvSectionTwo
        , TextView atvSerialNumber
        , AppCompatTextView atvCurrentStatusValue
        , AppCompatImageView atvCurrentStatus
        , AppCompatTextView atvSubLocation
        , TextView atvCommentValue
        , AppCompatTextView atvSectionOne
        , Button acceptView
        , Button btnWarning
        , Button btnWarningWithoutAddNCR
        , Button holdView
        , Button btnReopen
        , Button rejectView
        , CheckBox checkbox
        , LinearLayout llNameDate
        , RelativeLayout tvType
        ) {
        super(bindingComponent, root, localFieldCount);
        this.acivComment = acivComment;
        this.acivDate = acivDate;
        this.acivEdit = acivEdit;
        this.editView = editView;
        this.acivItemName = acivItemName;
        this.acivLastCommenter = acivLastCommenter;
        this.submittedView = submittedView;
        this.acivStatus = acivStatus;
        this.acivSerialnumberIcon = acivSerialnumberIcon;
        this.actvStatus = actvStatus;
        this.actvLocationLevel7 = actvLocationLevel7;
        this.actvItemNameValue = actvItemNameValue;
        this.actvItemName = actvItemName;
        this.actvComment = actvComment;
        this.lastModifiedByText = lastModifiedByText;
        this.acivNcrType = acivNcrType;
        this.actvNcrType = actvNcrType;
        this.assignedIndicator = assignedIndicator;
        this.atvStatus = atvStatus;
        this.atvLocationValue = atvLocationValue;
        this.atvSectionTwo = atvSectionTwo;
        this.atvSerialNumber = atvSerialNumber;
        this.atvCurrentStatusValue = atvCurrentStatusValue;
        this.atvCurrentStatus = atvCurrentStatus;
        this.atvSubLocation = atvSubLocation;
        this.atvCommentValue = atvCommentValue;
        this.atvSectionOne = atvSectionOne;
        this.acceptView = acceptView;
        this.btnWarning = btnWarning;
        this.btnWarningWithoutAddNCR = btnWarningWithoutAddNCR;
        this.holdView = holdView;
        this.btnReopen = btnReopen;
        this.rejectView = rejectView;
        this.checkbox = checkbox;
        this.llNameDate = llNameDate;
        this.tvType = tvType;
    }

    /**
     * Abstract; the flag arrives as isPass, matching mIsPass. A boolean field starts false, so a
     * fresh binding reads false until it is assigned.
     */
    public abstract void setAssigned(boolean isPass);

    /**
     * Abstract; the flag arrives as isEditable, matching mIsEditable.
     */
    public abstract void setDbhStatus(boolean isEditable);

    /**
     * Abstract; the listener arrives as clickListener, matching mClickListener.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * Abstract; takes the row's Observation, which getObservation reads back from mObservation.
     */
    public abstract void setObservation(Observation observation);

    /**
     * Abstract; the flag arrives as isNcr, matching mIsNcr. If a binding object is reused for
     * another row, each of the five flags keeps its previous value until its setter is called
     * again, so set all five for every observation.
     */
    public abstract void setSelected(boolean isNcr);

    /**
     * Abstract; the flag arrives as isReadOnly, matching mIsReadOnly.
     */
    public abstract void setLocked(boolean isReadOnly);

    /**
     * Abstract; the flag arrives as isInspection, matching mIsInspection.
     */
    public abstract void setCbdStatus(boolean isInspection);

    /**
     * Returns mObservation as is: null until a subclass assigns it, for example before
     * setObservation first runs.
     */
    public Observation getObservation() {
        return mObservation;
    }
}
