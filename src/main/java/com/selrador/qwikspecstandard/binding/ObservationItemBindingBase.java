/*
 * Holds the views of the observation update screen and six variables: an Observation, a click
 * listener and four flags. A subclass passes the root and every view to the protected constructor,
 * which stores each view in a public final field. New data comes in through the six abstract
 * setters. Their parameter names match the protected fields and not the setter names; for example,
 * setShowResult's parameter is failEnabled. Text the user types stays in the edit view, since no
 * String field holds it here.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Declares the views and variables of the NCR update screen: the observation's texts, the comment
 * input, the accept, hold and reject radios, the image buttons and list, and the assignee
 * spinner.
 */
public abstract class ObservationItemBindingBase extends ViewDataBinding {
    /** The save button. */
    public final AppCompatButton actionButton;
    /**
     * To read the entered comment, read this view's text; the binding keeps no copy of it.
     */
    public final AppCompatEditText commentEditText;
    /** The camera button. */
    public final AppCompatImageButton attachButton;
    /** The gallery button. */
    public final AppCompatImageButton galleryButton;
    public final AppCompatImageView commentImage;
    public final AppCompatImageView acivCommenterImage;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView acivLocation;
    /**
     * The three radio buttons and the two radio groups are held as separate references. This class
     * does not link any radio to a group or read which one is checked.
     */
    public final AppCompatRadioButton acrbAccept;
    public final AppCompatRadioButton acrbHold;
    public final AppCompatRadioButton acrbReject;
    public final AppCompatTextView statusText;
    public final AppCompatTextView statusLabel;
    public final AppCompatTextView itemNameText;
    public final AppCompatTextView locationText;
    public final AppCompatTextView commentDisplayText;
    public final AppCompatTextView locationLabel;
    public final AppCompatTextView rootSectionText;
    public final AppCompatTextView subAssetText;
    public final LinearLayout llLocationDate;
    public final RadioGroup resultRadioGroup;
    public final RadioGroup statusRadioGroup;
    public final RecyclerView imageRecyclerView;
    /**
     * No adapter is set here, and a Spinner shows no entries until it gets one.
     */
    public final Spinner spinnerUser;
    public final Toolbar toolbar;

    /**
     * Null until assigned, as are all object fields here.
     */
    protected View.OnClickListener clickListener;
    /** Set through setShowComment; stored only. */
    protected boolean commentEnabled;
    protected Observation observation;
    /** Set through setShowImages; stored only. */
    protected boolean holdEnabled;
    /** Set through setShowResult; stored only. */
    protected boolean failEnabled;
    /** Set through setIsEditable; stored only. */
    protected boolean passEnabled;

    /**
     * Takes twenty-five views in field order. The three AppCompatRadioButton parameters and the
     * eight AppCompatTextView parameters share types, so a swap among them compiles unnoticed.
     */
    protected ObservationItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton actionButton
        , AppCompatEditText commentEditText
        , AppCompatImageButton attachButton
        , AppCompatImageButton galleryButton
        , AppCompatImageView commentImage
        , AppCompatImageView acivCommenterImage
        , AppCompatImageView acivDate
        , AppCompatImageView acivLocation
        , AppCompatRadioButton acrbAccept
        , AppCompatRadioButton acrbHold
        , AppCompatRadioButton acrbReject
        , AppCompatTextView statusText
        , AppCompatTextView statusLabel
        , AppCompatTextView itemNameText
        , AppCompatTextView locationText
        , AppCompatTextView commentDisplayText
        , AppCompatTextView locationLabel
        , AppCompatTextView rootSectionText
        , AppCompatTextView subAssetText
        , LinearLayout llLocationDate
        , RadioGroup resultRadioGroup
        , RadioGroup statusRadioGroup
        , RecyclerView imageRecyclerView
        , Spinner spinnerUser
        , Toolbar toolbar
        ) {
        // Must come first. After it, each final field is assigned once.
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.commentEditText = commentEditText;
        this.attachButton = attachButton;
        this.galleryButton = galleryButton;
        this.commentImage = commentImage;
        this.acivCommenterImage = acivCommenterImage;
        this.acivDate = acivDate;
        this.acivLocation = acivLocation;
        this.acrbAccept = acrbAccept;
        this.acrbHold = acrbHold;
        this.acrbReject = acrbReject;
        this.statusText = statusText;
        this.statusLabel = statusLabel;
        this.itemNameText = itemNameText;
        this.locationText = locationText;
        this.commentDisplayText = commentDisplayText;
        this.locationLabel = locationLabel;
        this.rootSectionText = rootSectionText;
        this.subAssetText = subAssetText;
        this.llLocationDate = llLocationDate;
        this.resultRadioGroup = resultRadioGroup;
        this.statusRadioGroup = statusRadioGroup;
        this.imageRecyclerView = imageRecyclerView;
        this.spinnerUser = spinnerUser;
        this.toolbar = toolbar;
    }

    /**
     * The parameter maps to clickListener. Nothing here checks it for null.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * The parameter maps to commentEnabled. The four boolean fields start as false until they are
     * assigned.
     */
    public abstract void setShowComment(boolean commentEnabled);

    public abstract void setObservation(Observation observation);

    /**
     * The parameter maps to holdEnabled, not to a field named after images. Match each setter to
     * its field by parameter name.
     */
    public abstract void setShowImages(boolean holdEnabled);

    /**
     * The parameter maps to failEnabled.
     */
    public abstract void setShowResult(boolean failEnabled);

    /**
     * The parameter maps to passEnabled.
     */
    public abstract void setIsEditable(boolean passEnabled);
}
