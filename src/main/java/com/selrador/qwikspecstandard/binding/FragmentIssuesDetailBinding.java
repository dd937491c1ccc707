/*
 * Collects the thirty-two views of the issue detail screen as final fields and declares four
 * binding variables: an edit-visible flag, a click listener, and two Observation values for the
 * follow-up and the detail. Each variable has an abstract setter that the concrete binding
 * implements, and a protected field named after the setter's parameter where it can be kept. No
 * getter is declared, so callers push values in through the setters and read nothing back. The
 * views themselves are fixed once by the constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Declares the views and variables of the issue detail screen: the observation's texts, the
 * follow-up's comment and resolution, the original image with its view-all label, and the history
 * and follow-up image lists.
 */
public abstract class FragmentIssuesDetailBinding extends ViewDataBinding {
    /**
     * Views are final and set once by the constructor, so a binding never swaps them; changing
     * what the screen shows goes through the views' own setters or the binding variables.
     */
    public final AppCompatButton btnEdit;
    public final AppCompatImageView acivActualInspectorIcon;
    public final AppCompatImageView acivComment;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView acivItemIcon;
    public final AppCompatImageView acivMyComment;
    public final AppCompatImageView acivLocation;
    public final AppCompatImageView acivObsNumber;
    public final AppCompatImageView acivResolution;
    public final AppCompatTextView tvInspectorName;
    public final AppCompatTextView actvComment;
    public final AppCompatTextView actvStatus;
    public final AppCompatTextView actvItemName;
    public final TextView tvMyComment;
    public final AppCompatTextView actvLocationName;
    public final AppCompatTextView actvSerialNumber;
    public final AppCompatTextView actvHeadingLocation;
    public final AppCompatTextView actvRootSectionOneName;
    public final AppCompatTextView actvRootSectionThreeName;
    public final AppCompatTextView actvRootSectionTwoName;
    public final AppCompatTextView actvSubAssetName;
    public final TextView tvMyResolution;
    public final AppCompatTextView tvViewAll;
    public final AppCompatImageView ivOriginalImage;
    public final LinearLayout llHeading;
    public final LinearLayout viewAllLayout;
    public final RelativeLayout rlObservation;
    /**
     * Three separate lists; nothing in this class gives them adapters or layout managers, and a
     * RecyclerView shows no rows without both.
     */
    public final RecyclerView rvObservationHistory;
    public final RecyclerView rvImageList;
    public final RecyclerView rvFollowUpImages;
    public final Toolbar toolbar;
    public final AppCompatTextView tvYourEdits;

    /** Shows the edit (add observation) button. */
    protected boolean mEditVisible;
    /** The follow-up observation, whose comment and resolution are shown as "my" edits. */
    protected Observation mObservation;
    /**
     * One listener serves every view wired to it, so its onClick must tell the clicked view apart,
     * for example by View.getId().
     */
    protected View.OnClickListener mClickHandler;
    /** The observation whose details fill the screen. */
    protected Observation mObservationDetail;

    /**
     * Every view argument is stored without a check, so a null leaves its field null;
     * localFieldCount goes unchanged to ViewDataBinding.
     */
    protected FragmentIssuesDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton btnEdit
        , AppCompatImageView acivActualInspectorIcon
        , AppCompatImageView acivComment
        , AppCompatImageView acivDate
        , AppCompatImageView acivItemIcon
        , AppCompatImageView acivMyComment
        , AppCompatImageView acivLocation
        , AppCompatImageView acivObsNumber
        , AppCompatImageView acivResolution
        , AppCompatTextView tvInspectorName
        , AppCompatTextView actvComment
        , AppCompatTextView actvStatus
        , AppCompatTextView actvItemName
        , TextView tvMyComment
        , AppCompatTextView actvLocationName
        , AppCompatTextView actvSerialNumber
        , AppCompatTextView actvHeadingLocation
        , AppCompatTextView actvRootSectionOneName
        , AppCompatTextView actvRootSectionThreeName
        , AppCompatTextView actvRootSectionTwoName
        , AppCompatTextView actvSubAssetName
        , TextView tvMyResolution
        , AppCompatTextView tvViewAll
        , AppCompatImageView ivOriginalImage
        , LinearLayout llHeading
        , LinearLayout viewAllLayout
        , RelativeLayout rlObservation
        , RecyclerView rvObservationHistory
        , RecyclerView rvImageList
        , RecyclerView rvFollowUpImages
        , Toolbar toolbar
        , AppCompatTextView tvYourEdits
        ) {
        super(bindingComponent, root, localFieldCount);
        this.btnEdit = btnEdit;
        this.acivActualInspectorIcon = acivActualInspectorIcon;
        this.acivComment = acivComment;
        this.acivDate = acivDate;
        this.acivItemIcon = acivItemIcon;
        this.acivMyComment = acivMyComment;
        this.acivLocation = acivLocation;
        this.acivObsNumber = acivObsNumber;
        this.acivResolution = acivResolution;
        this.tvInspectorName = tvInspectorName;
        this.actvComment = actvComment;
        this.actvStatus = actvStatus;
        this.actvItemName = actvItemName;
        this.tvMyComment = tvMyComment;
        this.actvLocationName = actvLocationName;
        this.actvSerialNumber = actvSerialNumber;
        this.actvHeadingLocation = actvHeadingLocation;
        this.actvRootSectionOneName = actvRootSectionOneName;
        this.actvRootSectionThreeName = actvRootSectionThreeName;
        this.actvRootSectionTwoName = actvRootSectionTwoName;
        this.actvSubAssetName = actvSubAssetName;
        this.tvMyResolution = tvMyResolution;
        this.tvViewAll = tvViewAll;
        this.ivOriginalImage = ivOriginalImage;
        this.llHeading = llHeading;
        this.viewAllLayout = viewAllLayout;
        this.rlObservation = rlObservation;
        this.rvObservationHistory = rvObservationHistory;
        this.rvImageList = rvImageList;
        this.rvFollowUpImages = rvFollowUpImages;
        this.toolbar = toolbar;
        this.tvYourEdits = tvYourEdits;
    }

    /**
     * Abstract; the flag comes in under the parameter editVisible, whose name matches the field
     * mEditVisible. As a boolean field it starts false, so it reads false until something assigns
     * it.
     */
    public abstract void setIsAddObsBtnVisible(boolean editVisible);

    /**
     * Takes the follow-up observation; its parameter observation matches the field mObservation,
     * not mObservationDetail, which goes with setObservation.
     */
    public abstract void setFollowUpObservation(Observation observation);

    /**
     * Abstract; the listener arrives as clickHandler, matching mClickHandler.
     */
    public abstract void setClickListener(View.OnClickListener clickHandler);

    /**
     * Takes the detail observation, whose parameter matches mObservationDetail. Because
     * setFollowUpObservation also takes an Observation, the compiler cannot catch the two values
     * being swapped.
     */
    public abstract void setObservation(Observation observationDetail);
}
