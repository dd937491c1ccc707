/*
 * Holds the views of one NCR list row and four variables that drive them: an Observation, a click
 * listener and two flags. A subclass passes the root and every child view to the protected
 * constructor, which stores each view in a public final field for direct access. The four abstract
 * setters are how new row data comes in. Each setter's parameter shares its name with a protected
 * field, which gives the subclass a place to keep the value. getObservation reads the observation
 * field back unchanged.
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
 * Declares the views and variables of one NCR row: the observation's texts and icons, the accept,
 * hold and reject buttons, the edit and delete icons and the selection checkbox.
 */
public abstract class NcrListBinding extends ViewDataBinding {
    /**
     * The view fields are public and final: once the constructor has run they are fixed for the
     * binding's life, and any holder of the binding can change their text, visibility or
     * listeners.
     */
    public final AppCompatImageView acivArrow;
    public final AppCompatImageView commentIcon;
    public final AppCompatImageView acivCreatorIcon;
    public final AppCompatImageView acivDate;
    /** The delete icon. */
    public final AppCompatImageView primaryActionIcon;
    /** The edit icon. */
    public final AppCompatImageView actionsContainer;
    public final AppCompatImageView itemIcon;
    public final AppCompatImageView acivLastCommenter;
    public final AppCompatImageView statusIcon;
    public final AppCompatImageView acivSerialnumberIcon;
    public final AppCompatImageView acivSnagType;
    public final AppCompatImageView actvArrow;
    public final AppCompatImageView taskBadgeIcon;
    public final AppCompatTextView statusText;
    /** Shows who last modified the observation. */
    public final AppCompatTextView lastModifiedText;
    public final TextView itemNameText;
    public final AppCompatTextView commentText;
    public final AppCompatImageView ncrTypeIcon;
    public final AppCompatTextView ncrTypeText;
    public final AppCompatTextView subTypeText;
    public final AppCompatTextView statusValueText;
    public final AppCompatTextView locationNameText;
    public final TextView serialNumberText;
    public final AppCompatImageView resolutionIcon;
    public final AppCompatTextView resolutionText;
    public final AppCompatTextView currentStatusText;
    public final AppCompatImageView currentStatusIcon;
    public final AppCompatTextView subAssetText;
    public final AppCompatTextView subAssetValueText;
    public final TextView commentValueText;
    public final AppCompatTextView sectionNameText;
    /** The accept button. */
    public final Button leftStripe;
    /** The hold button. */
    public final Button middleStripe;
    /** The reject button. */
    public final Button rightStripe;
    public final CheckBox checkBox;
    public final LinearLayout llNameDate;
    /**
     * rowRoot is a separate reference from the root view given to ViewDataBinding; nothing here
     * requires the two to be the same view.
     */
    public final RelativeLayout rowRoot;

    /** Shows the accept, hold and reject buttons: the observation is assigned to the user. */
    protected boolean checked;
    /**
     * Object fields start as null in Java, so this listener, and the observation below, stay null
     * until something assigns them.
     */
    protected View.OnClickListener clickListener;
    protected Observation observation;
    /** The observation's task is closed. */
    protected boolean hasTaskBadge;

    /**
     * Takes thirty-seven views in the same order as the field declarations. Many neighbours share
     * a type, for example the run of AppCompatImageView parameters at the start. A swap of two of
     * them still compiles, so a subclass must pass them exactly in this order.
     */
    protected NcrListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView acivArrow
        , AppCompatImageView commentIcon
        , AppCompatImageView acivCreatorIcon
        , AppCompatImageView acivDate
        , AppCompatImageView primaryActionIcon
        , AppCompatImageView actionsContainer
        , AppCompatImageView itemIcon
        , AppCompatImageView acivLastCommenter
        , AppCompatImageView statusIcon
        , AppCompatImageView acivSerialnumberIcon
        , AppCompatImageView acivSnagType
        , AppCompatImageView actvArrow
        , AppCompatImageView taskBadgeIcon
        , AppCompatTextView statusText
        , AppCompatTextView lastModifiedText
        , TextView itemNameText
        , AppCompatTextView commentText
        , AppCompatImageView ncrTypeIcon
        , AppCompatTextView ncrTypeText
        , AppCompatTextView subTypeText
        , AppCompatTextView statusValueText
        , AppCompatTextView locationNameText
        , TextView serialNumberText
        , AppCompatImageView resolutionIcon
        , AppCompatTextView resolutionText
        , AppCompatTextView currentStatusText
        , AppCompatImageView currentStatusIcon
        , AppCompatTextView subAssetText
        , AppCompatTextView subAssetValueText
        , TextView commentValueText
        , AppCompatTextView sectionNameText
        , Button leftStripe
        , Button middleStripe
        , Button rightStripe
        , CheckBox checkBox
        , LinearLayout llNameDate
        , RelativeLayout rowRoot
        ) {
        // Must come first. After it, each final field is assigned once, in declaration order.
        super(bindingComponent, root, localFieldCount);
        this.acivArrow = acivArrow;
        this.commentIcon = commentIcon;
        this.acivCreatorIcon = acivCreatorIcon;
        this.acivDate = acivDate;
        this.primaryActionIcon = primaryActionIcon;
        this.actionsContainer = actionsContainer;
        this.itemIcon = itemIcon;
        this.acivLastCommenter = acivLastCommenter;
        this.statusIcon = statusIcon;
        this.acivSerialnumberIcon = acivSerialnumberIcon;
        this.acivSnagType = acivSnagType;
        this.actvArrow = actvArrow;
        this.taskBadgeIcon = taskBadgeIcon;
        this.statusText = statusText;
        this.lastModifiedText = lastModifiedText;
        this.itemNameText = itemNameText;
        this.commentText = commentText;
        this.ncrTypeIcon = ncrTypeIcon;
        this.ncrTypeText = ncrTypeText;
        this.subTypeText = subTypeText;
        this.statusValueText = statusValueText;
        this.locationNameText = locationNameText;
        this.serialNumberText = serialNumberText;
        this.resolutionIcon = resolutionIcon;
        this.resolutionText = resolutionText;
        this.currentStatusText = currentStatusText;
        this.currentStatusIcon = currentStatusIcon;
        this.subAssetText = subAssetText;
        this.subAssetValueText = subAssetValueText;
        this.commentValueText = commentValueText;
        this.sectionNameText = sectionNameText;
        this.leftStripe = leftStripe;
        this.middleStripe = middleStripe;
        this.rightStripe = rightStripe;
        this.checkBox = checkBox;
        this.llNameDate = llNameDate;
        this.rowRoot = rowRoot;
    }

    /**
     * The parameter name matches the protected checked field, not the method name. Pair the two by
     * parameter name when changing either one.
     */
    public abstract void setAssignedToMe(boolean checked);

    /**
     * Abstract, so the subclass decides which views receive the listener. No null check is made
     * here.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * The entry point for new row data. getObservation returns this value only if the
     * implementation stores it in the observation field.
     */
    public abstract void setObservation(Observation observation);

    /**
     * The parameter maps to the hasTaskBadge field. Like checked, it starts as false until it is
     * assigned.
     */
    public abstract void setTaskClosed(boolean hasTaskBadge);

    /**
     * A plain read of the protected field with no copy. The caller gets the same Observation
     * object the binding holds, so changes made through either reference are seen by both.
     */
    public Observation getObservation() {
        return observation;
    }
}
