/*
 * Declares the observation form's views and the eight values bound into them. The subclass looks
 * up the views and passes them to the constructor. The setters are abstract so the subclass can
 * mark which value changed. The value fields are protected so the binding pass reads them
 * directly.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public abstract class ObservationBindingBase extends ViewDataBinding {
    /**
     * Public final references, assigned once in the constructor and valid for the binding's life.
     */
    public final AppCompatButton firstButton;
    public final AppCompatButton secondButton;
    public final AppCompatButton thirdButton;
    public final AppCompatButton fourthButton;
    public final AppCompatEditText commentEdit;
    public final AppCompatImageButton leftArrowButton;
    public final AppCompatImageButton rightArrowButton;
    public final AppCompatRadioButton radioOne;
    public final AppCompatRadioButton radioTwo;
    public final AppCompatRadioButton radioThree;
    public final AppCompatRadioButton radioFour;
    public final AppCompatRadioButton radioFive;
    public final AppCompatTextView footerTextView;
    public final AppCompatTextView hintText;
    public final AppCompatTextView unitLabelText;
    public final AppCompatTextView headerTextView;
    public final AppCompatTextView itemNameText;
    public final AppCompatTextView remarksText;
    public final CheckBox pointCheckBox;
    public final CheckBox strengthCheckBox;
    /**
     * From here down the views are only looked up. ObservationBinding2 sets no text, listener or
     * visibility on them, so any setup falls to the callers.
     */
    public final AppCompatButton currentPositionButton;
    public final Spinner failedCategorySpinner;
    public final RadioGroup iconRadioGroup;
    public final RecyclerView recentImageList;
    public final Spinner assetSpinner;
    public final Spinner naGroupSpinner;
    public final Toolbar toolbar;
    public final TextView attendedCountText;


    /**
     * Any of these values may be null. A null observation yields an empty comment and unchecked
     * checkboxes, and a null string hides its view where visibility is bound.
     */
    protected Observation observation;

    protected String hint;

    protected String remarks;

    /**
     * A single handler shared by all eleven buttons of the form.
     */
    protected View.OnClickListener clickHandler;

    protected String headerText;

    protected String footerText;

    protected String unitLabel;

    protected String itemName;

    /**
     * The parameter order must match the casts in ObservationBinding2's constructor. Two
     * same-typed views passed in swapped positions compile fine but bind the wrong widget.
     */
    protected ObservationBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton firstButton
        , AppCompatButton secondButton
        , AppCompatButton thirdButton
        , AppCompatButton fourthButton
        , AppCompatEditText commentEdit
        , AppCompatImageButton leftArrowButton
        , AppCompatImageButton rightArrowButton
        , AppCompatRadioButton radioOne
        , AppCompatRadioButton radioTwo
        , AppCompatRadioButton radioThree
        , AppCompatRadioButton radioFour
        , AppCompatRadioButton radioFive
        , AppCompatTextView footerTextView
        , AppCompatTextView hintText
        , AppCompatTextView unitLabelText
        , AppCompatTextView headerTextView
        , AppCompatTextView itemNameText
        , AppCompatTextView remarksText
        , CheckBox pointCheckBox
        , CheckBox strengthCheckBox
        , AppCompatButton currentPositionButton
        , Spinner failedCategorySpinner
        , RadioGroup iconRadioGroup
        , RecyclerView recentImageList
        , Spinner assetSpinner
        , Spinner naGroupSpinner
        , Toolbar toolbar
        , TextView attendedCountText
        ) {
        // ObservationBinding2 passes 0 for localFieldCount.
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.commentEdit = commentEdit;
        this.leftArrowButton = leftArrowButton;
        this.rightArrowButton = rightArrowButton;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.radioFour = radioFour;
        this.radioFive = radioFive;
        this.footerTextView = footerTextView;
        this.hintText = hintText;
        this.unitLabelText = unitLabelText;
        this.headerTextView = headerTextView;
        this.itemNameText = itemNameText;
        this.remarksText = remarksText;
        this.pointCheckBox = pointCheckBox;
        this.strengthCheckBox = strengthCheckBox;
        this.currentPositionButton = currentPositionButton;
        this.failedCategorySpinner = failedCategorySpinner;
        this.iconRadioGroup = iconRadioGroup;
        this.recentImageList = recentImageList;
        this.assetSpinner = assetSpinner;
        this.naGroupSpinner = naGroupSpinner;
        this.toolbar = toolbar;
        this.attendedCountText = attendedCountText;
    }

    /**
     * Implementations store the value, raise its dirty bit and request a rebind. The views change
     * on the next binding pass, not at the moment of the call.
     */
    public abstract void setClickHandler(View.OnClickListener clickHandler);
    public abstract void setObservation(Observation observation);
    public abstract void setHint(String hint);
    public abstract void setRemarks(String remarks);
    public abstract void setHeaderText(String headerText);
    public abstract void setFooterText(String footerText);
    public abstract void setUnitLabel(String unitLabel);
    public abstract void setItemName(String itemName);

}
