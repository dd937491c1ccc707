/*
 * Holds the views of the snag update screen as public final fields, each stored once by the
 * constructor exactly as passed, null included. The layout's variables are declared as abstract
 * setters, with protected fields of matching names beside them: a flag per status radio, an edited
 * flag, a click listener and the snag. Callers read views through the fields and push state
 * through the setters. This class itself neither reads a view nor checks a value.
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

import com.selrador.qwikspecstandard.xlsys.domain.Snag;

/**
 * Declares the views and variables of the snag update screen: the snag's texts, the comment
 * input, the status radios, the image buttons and list, and the assignee spinner.
 */
public abstract class SnagDetailBaseBinding2 extends ViewDataBinding {
    /** The save button. */
    public final AppCompatButton addButton;
    /**
     * The one editable text view among these fields; every AppCompatTextView below only displays
     * the snag's data.
     */
    public final AppCompatEditText commentInput;
    /** The add image (camera) button. */
    public final AppCompatImageButton cameraButton;
    /** The choose image (gallery) button. */
    public final AppCompatImageButton videoButton;
    public final AppCompatImageView commentIcon;
    public final AppCompatImageView acivCommenterImage;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView acivLocation;
    /** The status radios: CA, closed, fixed and open. */
    public final AppCompatRadioButton caStatusImage;
    public final AppCompatRadioButton closedStatusImage;
    public final AppCompatRadioButton fixedStatusImage;
    public final AppCompatRadioButton openStatusImage;
    public final AppCompatTextView createdByUserText;
    public final AppCompatTextView planDateText;
    public final AppCompatTextView itemNameText;
    public final AppCompatTextView locationText;
    public final AppCompatTextView commentText;
    public final AppCompatTextView locationDetailText;
    public final AppCompatTextView sectionNameText;
    public final LinearLayout llLocationDate;
    public final RadioGroup statusGroup;
    public final RecyclerView imageList;
    public final Spinner spinnerUser;
    public final Toolbar toolbar;

    /** The snag was edited: the comment input shows its last comment. */
    protected boolean showAll;
    /**
     * Receives the clicks the layout routes to it; supplied through setClickListener.
     */
    protected View.OnClickListener clickHandler;
    /**
     * This flag and the next three each belong to one status radio (open, fixed, closed and CA)
     * and are supplied through the setter of the same name.
     */
    protected boolean showOpen;
    protected boolean showFixed;
    protected boolean showClosed;
    protected boolean showCa;
    /**
     * The snag the text views show; unlike SnagListItemBinding, this class gives no getter for it.
     */
    protected Snag snag;

    /**
     * Receives the views found in the inflated root, in the same order as the fields are declared.
     */
    protected SnagDetailBaseBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton addButton
        , AppCompatEditText commentInput
        , AppCompatImageButton cameraButton
        , AppCompatImageButton videoButton
        , AppCompatImageView commentIcon
        , AppCompatImageView acivCommenterImage
        , AppCompatImageView acivDate
        , AppCompatImageView acivLocation
        , AppCompatRadioButton caStatusImage
        , AppCompatRadioButton closedStatusImage
        , AppCompatRadioButton fixedStatusImage
        , AppCompatRadioButton openStatusImage
        , AppCompatTextView createdByUserText
        , AppCompatTextView planDateText
        , AppCompatTextView itemNameText
        , AppCompatTextView locationText
        , AppCompatTextView commentText
        , AppCompatTextView locationDetailText
        , AppCompatTextView sectionNameText
        , LinearLayout llLocationDate
        , RadioGroup statusGroup
        , RecyclerView imageList
        , Spinner spinnerUser
        , Toolbar toolbar
        ) {
        // Hands the binding component, root view and local field count to the data binding base
        // class; Java requires this call before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.addButton = addButton;
        this.commentInput = commentInput;
        this.cameraButton = cameraButton;
        this.videoButton = videoButton;
        this.commentIcon = commentIcon;
        this.acivCommenterImage = acivCommenterImage;
        this.acivDate = acivDate;
        this.acivLocation = acivLocation;
        this.caStatusImage = caStatusImage;
        this.closedStatusImage = closedStatusImage;
        this.fixedStatusImage = fixedStatusImage;
        this.openStatusImage = openStatusImage;
        this.createdByUserText = createdByUserText;
        this.planDateText = planDateText;
        this.itemNameText = itemNameText;
        this.locationText = locationText;
        this.commentText = commentText;
        this.locationDetailText = locationDetailText;
        this.sectionNameText = sectionNameText;
        this.llLocationDate = llLocationDate;
        this.statusGroup = statusGroup;
        this.imageList = imageList;
        this.spinnerUser = spinnerUser;
        this.toolbar = toolbar;
    }

    /**
     * Abstract, as every setter here is, so a subclass gives the body; its parameter is named
     * showAll, like the flag field above.
     */
    public abstract void setIsEdited(boolean showAll);

    /**
     * Its parameter shares the name clickHandler with the listener field.
     */
    public abstract void setClickListener(View.OnClickListener clickHandler);

    public abstract void setShowOpen(boolean showOpen);

    public abstract void setShowFixed(boolean showFixed);

    public abstract void setShowClosed(boolean showClosed);

    public abstract void setShowCa(boolean showCa);

    public abstract void setSnag(Snag snag);
}
