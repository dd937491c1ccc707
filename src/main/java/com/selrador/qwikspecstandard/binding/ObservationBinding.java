/*
 * Defines the observation screen's view holder. Public final fields expose each view that
 * ObservationBindingImpl looks up, and protected fields hold the values the screen is bound to.
 * Callers set those values through the abstract setters, which ObservationBindingImpl implements.
 * For observation, previousObservation, clickHandler, showPass and isSelected, a change triggers a
 * rebind, and that binding pass copies the values into the views.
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

public abstract class ObservationBinding extends ViewDataBinding {
    /**
     * Arguments are stored in the order given, but three of them land in differently named fields:
     * resolutionGroup in resultRadioGroup, recentImagesList in imagesRecyclerView and userSpinner
     * in spinnerUser. ObservationBindingImpl passes 0 as the int.
     */
    protected ObservationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatButton actionButton
        , AppCompatEditText commentEditText
        , AppCompatImageButton attachButton
        , AppCompatImageButton removeButton
        , AppCompatImageView commentIcon
        , AppCompatImageView commenterImage
        , AppCompatImageView dateIcon
        , AppCompatImageView locationIcon
        , AppCompatRadioButton passRadio
        , AppCompatRadioButton selectedRadio
        , AppCompatRadioButton openRadio
        , AppCompatRadioButton closedRadio
        , AppCompatRadioButton holdRadio
        , AppCompatRadioButton failRadio
        , AppCompatTextView statusText
        , AppCompatTextView statusLabel
        , AppCompatTextView itemNameText
        , AppCompatTextView locationText
        , AppCompatTextView commentText
        , AppCompatTextView locationLabel
        , AppCompatTextView sectionOneText
        , AppCompatTextView sectionThreeText
        , AppCompatTextView sectionTwoText
        , AppCompatTextView subAssetText
        , LinearLayout locationDateLayout
        , RadioGroup resolutionGroup
        , RadioGroup statusGroup
        , RadioGroup observationStatusGroup
        , RecyclerView recentImagesList
        , Spinner userSpinner
        , Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.commentEditText = commentEditText;
        this.attachButton = attachButton;
        this.removeButton = removeButton;
        this.commentIcon = commentIcon;
        this.commenterImage = commenterImage;
        this.dateIcon = dateIcon;
        this.locationIcon = locationIcon;
        this.passRadio = passRadio;
        this.selectedRadio = selectedRadio;
        this.openRadio = openRadio;
        this.closedRadio = closedRadio;
        this.holdRadio = holdRadio;
        this.failRadio = failRadio;
        this.statusText = statusText;
        this.statusLabel = statusLabel;
        this.itemNameText = itemNameText;
        this.locationText = locationText;
        this.commentText = commentText;
        this.locationLabel = locationLabel;
        this.sectionOneText = sectionOneText;
        this.sectionThreeText = sectionThreeText;
        this.sectionTwoText = sectionTwoText;
        this.subAssetText = subAssetText;
        this.locationDateLayout = locationDateLayout;
        this.resultRadioGroup = resolutionGroup;
        this.statusGroup = statusGroup;
        this.observationStatusGroup = observationStatusGroup;
        this.imagesRecyclerView = recentImagesList;
        this.spinnerUser = userSpinner;
        this.toolbar = toolbar;
    }

    /**
     * Receives clickHandler through the shared wrapper, as do attachButton, removeButton and the
     * six status radio buttons.
     */
    public final AppCompatButton actionButton;

    /**
     * Shows the current observation's comment, as does the private commentLabel in
     * ObservationBindingImpl.
     */
    public final AppCompatEditText commentEditText;

    public final AppCompatImageButton attachButton;

    public final AppCompatImageButton removeButton;

    /**
     * Set to GONE whenever the current observation's comment is null or empty.
     */
    public final AppCompatImageView commentIcon;

    public final AppCompatImageView commenterImage;

    public final AppCompatImageView dateIcon;

    public final AppCompatImageView locationIcon;

    public final AppCompatRadioButton passRadio;

    /**
     * Visible only while showPass is true.
     */
    public final AppCompatRadioButton selectedRadio;

    /**
     * Visible only while isSelected is true.
     */
    public final AppCompatRadioButton openRadio;

    public final AppCompatRadioButton closedRadio;

    public final AppCompatRadioButton holdRadio;

    public final AppCompatRadioButton failRadio;

    /**
     * Shows the observation's status, and statusLabel below gets the same text.
     */
    public final AppCompatTextView statusText;

    public final AppCompatTextView statusLabel;

    public final AppCompatTextView itemNameText;

    public final AppCompatTextView locationText;

    /**
     * Shows the previous observation's comment, not the current one.
     */
    public final AppCompatTextView commentText;

    public final AppCompatTextView locationLabel;

    /**
     * Each section text is hidden when its own section name is null or empty.
     */
    public final AppCompatTextView sectionOneText;

    public final AppCompatTextView sectionThreeText;

    public final AppCompatTextView sectionTwoText;

    /**
     * Shows the sub-asset name, while its visibility follows whether the spot name is empty.
     */
    public final AppCompatTextView subAssetText;

    /**
     * This view and the views below are only looked up by ID; the binding pass sets nothing on
     * them, so callers configure them directly.
     */
    public final LinearLayout locationDateLayout;

    public final RadioGroup resultRadioGroup;

    public final RadioGroup statusGroup;

    public final RadioGroup observationStatusGroup;

    public final RecyclerView imagesRecyclerView;

    public final Spinner spinnerUser;

    public final Toolbar toolbar;

    protected boolean isReadOnly;

    protected boolean showSubmit;

    protected boolean showDetails;

    protected boolean showActions;

    /**
     * The binding pass wraps this handler, and a null handler removes the click listeners from the
     * nine clickable views.
     */
    protected View.OnClickListener clickHandler;

    /**
     * Supplies every item, location, section, status and comment text. When it is null, all those
     * texts become null and the views that depend on them become GONE.
     */
    protected Observation observation;

    protected Observation previousObservation;

    protected boolean showPass;

    protected boolean isSelected;

    protected String mCommentLabel;

    protected String mResultLabel;

    public abstract void setIsReadOnly(boolean isReadOnly);

    public abstract void setShowSubmit(boolean showSubmit);

    public abstract void setShowDetails(boolean showDetails);

    public abstract void setShowActions(boolean showActions);

    public abstract void setClickHandler(View.OnClickListener clickHandler);

    /**
     * ObservationBindingImpl applies the new value on the next binding pass, not before this
     * returns, and notifies property listeners.
     */
    public abstract void setObservation(Observation observation);

    public abstract void setPreviousObservation(Observation previousObservation);

    public abstract void setShowPass(boolean showPass);

    public abstract void setIsSelected(boolean isSelected);

    public abstract void setCommentLabel(String commentLabel);

    public abstract void setResultLabel(String resultLabel);
}
