/*
 * Final view references for the add-RFI-for-drawing form, fixed when the concrete subclass builds
 * the binding. No variables or setters are declared, so every value and listener goes through
 * these fields. The activity, tower and drawing inputs are project CustomAutoCompleteView widgets,
 * while floors and assets are chosen through plain text views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * Declares the views of the add-RFI-for-drawing form: the activity, tower and drawing inputs with
 * their clear buttons, the floor and asset selectors, the attached file, the comment and the
 * create and cancel buttons. The fragment drives them directly.
 */
public abstract class AddRfiContentBinding extends ViewDataBinding {
    /**
     * commentInput is the only plain edit text here; the other text inputs are the autocomplete
     * views.
     */
    public final AppCompatEditText commentInput;
    public final AppCompatImageView pdfIcon;
    public final Button cancelButton;
    public final Button submitButton;
    public final AppCompatImageView clearActivityButton;
    public final AppCompatImageView clearDrawingButton;
    public final AppCompatImageView clearTowerButton;
    public final RelativeLayout contentAddRfi;
    public final LinearLayout drawingTextAttachemnt;
    public final TextView pdfFileName;
    public final ImageView pdfOpenButton;
    public final LinearLayout llCreateRFI;
    public final LinearLayout llForSpinners;
    public final CustomAutoCompleteView activityInput;
    public final CustomAutoCompleteView drawingInput;
    /**
     * selectFloorsButton and selectAssetsButton are TextViews, not Buttons; they can still take
     * clicks through View's click listener.
     */
    public final TextView selectFloorsButton;
    public final CustomAutoCompleteView towerInput;
    public final TextView selectAssetsButton;
    public final Toolbar toolbar;

    /**
     * Views are stored in parameter order. Several arguments share a type, such as the three
     * CustomAutoCompleteView inputs and the three AppCompatImageView clear buttons in a row, so a
     * call with the order changed compiles but pairs an input with the wrong clear button.
     */
    protected AddRfiContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatEditText commentInput
        , AppCompatImageView pdfIcon
        , Button cancelButton
        , Button submitButton
        , AppCompatImageView clearActivityButton
        , AppCompatImageView clearDrawingButton
        , AppCompatImageView clearTowerButton
        , RelativeLayout contentAddRfi
        , LinearLayout drawingTextAttachemnt
        , TextView pdfFileName
        , ImageView pdfOpenButton
        , LinearLayout llCreateRFI
        , LinearLayout llForSpinners
        , CustomAutoCompleteView activityInput
        , CustomAutoCompleteView drawingInput
        , TextView selectFloorsButton
        , CustomAutoCompleteView towerInput
        , TextView selectAssetsButton
        , Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.commentInput = commentInput;
        this.pdfIcon = pdfIcon;
        this.cancelButton = cancelButton;
        this.submitButton = submitButton;
        this.clearActivityButton = clearActivityButton;
        this.clearDrawingButton = clearDrawingButton;
        this.clearTowerButton = clearTowerButton;
        this.contentAddRfi = contentAddRfi;
        this.drawingTextAttachemnt = drawingTextAttachemnt;
        this.pdfFileName = pdfFileName;
        this.pdfOpenButton = pdfOpenButton;
        this.llCreateRFI = llCreateRFI;
        this.llForSpinners = llForSpinners;
        this.activityInput = activityInput;
        this.drawingInput = drawingInput;
        this.selectFloorsButton = selectFloorsButton;
        this.towerInput = towerInput;
        this.selectAssetsButton = selectAssetsButton;
        this.toolbar = toolbar;
    }
}
