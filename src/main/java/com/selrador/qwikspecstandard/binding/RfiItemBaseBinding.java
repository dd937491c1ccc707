/*
 * Holds the views of one RFI row and three variables: an RfiItem, a click listener and a title
 * string. A subclass passes the root and every view to the protected constructor, which stores
 * each view in a public final field. The three abstract setters take new values, and getRfiItem
 * returns the rfiItem field. The row's data and its title arrive through separate setters, so a
 * caller may need to call both for one row.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

/**
 * Declares the views and variables of one RFI row: the item's texts, the document title, the
 * location serials and the delete and edit icons.
 */
public abstract class RfiItemBaseBinding extends ViewDataBinding {
    public final AppCompatImageView serialNumbersLabel;
    public final AppCompatImageView acivCommentIcon;
    public final AppCompatImageView acivDate;
    /** The delete icon. */
    public final AppCompatImageView aciv;
    public final AppCompatImageView acivDrawing;
    /** The edit icon. */
    public final AppCompatImageView acivComment;
    public final AppCompatTextView actvCurrentStage;
    public final AppCompatTextView serialNumbersText;
    public final AppCompatTextView actvLastComment;
    public final AppCompatTextView actvLastRolledInAt;
    public final TextView actvStageNameTitle;
    public final AppCompatTextView actvStatusLevel;
    public final AppCompatImageView actvRfiStatusLevel;
    /** Shows the document title. */
    public final AppCompatTextView actvTitle;

    /**
     * Null until assigned. setHolder is the setter whose parameter carries this name.
     */
    protected View.OnClickListener clickListener;
    /** The document title. */
    protected String title;
    protected RfiItem rfiItem;

    /**
     * Takes fourteen views in field order. The first six share the AppCompatImageView type, so a
     * swap among them compiles. The subclass must keep this order.
     */
    protected RfiItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView serialNumbersLabel
        , AppCompatImageView acivCommentIcon
        , AppCompatImageView acivDate
        , AppCompatImageView aciv
        , AppCompatImageView acivDrawing
        , AppCompatImageView acivComment
        , AppCompatTextView actvCurrentStage
        , AppCompatTextView serialNumbersText
        , AppCompatTextView actvLastComment
        , AppCompatTextView actvLastRolledInAt
        , TextView actvStageNameTitle
        , AppCompatTextView actvStatusLevel
        , AppCompatImageView actvRfiStatusLevel
        , AppCompatTextView actvTitle
        ) {
        // Must come first. After it, each final field is assigned once.
        super(bindingComponent, root, localFieldCount);
        this.serialNumbersLabel = serialNumbersLabel;
        this.acivCommentIcon = acivCommentIcon;
        this.acivDate = acivDate;
        this.aciv = aciv;
        this.acivDrawing = acivDrawing;
        this.acivComment = acivComment;
        this.actvCurrentStage = actvCurrentStage;
        this.serialNumbersText = serialNumbersText;
        this.actvLastComment = actvLastComment;
        this.actvLastRolledInAt = actvLastRolledInAt;
        this.actvStageNameTitle = actvStageNameTitle;
        this.actvStatusLevel = actvStatusLevel;
        this.actvRfiStatusLevel = actvRfiStatusLevel;
        this.actvTitle = actvTitle;
    }

    /**
     * Despite the name, this takes a click listener, and its parameter maps to clickListener.
     */
    public abstract void setHolder(View.OnClickListener clickListener);

    public abstract void setDocumentTitle(String title);

    /**
     * getRfiItem returns this value only if the implementation stores it in the rfiItem field.
     */
    public abstract void setRfiItem(RfiItem rfiItem);

    /**
     * Returns the field itself, with no copy. The caller shares the same RfiItem object, and gets
     * null before anything is assigned.
     */
    public RfiItem getRfiItem() {
        return rfiItem;
    }
}
