/*
 * Holds the views of one snag row as public final fields and declares abstract setters for its
 * three variables: a click listener, a boolean and the snag. getSnag, the one concrete method,
 * returns the protected snag field. Code holding the binding, such as a click handler, can
 * therefore read back which snag the row shows, provided a subclass assigns that field when
 * setSnag is called.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Snag;

/**
 * Declares the views and variables of one snag row: the snag's texts and icons and its action
 * icon.
 */
public abstract class SnagListItemBinding extends ViewDataBinding {
    public final AppCompatImageView acivArrow;
    public final AppCompatImageView commentIcon;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView actionIcon;
    public final AppCompatImageView acivLastCommenter;
    public final AppCompatImageView createdByIcon;
    public final AppCompatImageView acivSnagType;
    public final AppCompatTextView createdDateText;
    public final AppCompatTextView lastCommentText;
    public final AppCompatTextView createdByText;
    public final AppCompatTextView locationText;
    public final AppCompatTextView statusText;
    public final AppCompatImageView statusIcon;
    public final TextView commentText;
    public final AppCompatTextView sectionNameText;
    public final LinearLayout llNameDate;

    /**
     * The row's click listener; supplied through setOnClickListener.
     */
    protected View.OnClickListener clickListener;
    /** Set through setCanUpdate. */
    protected boolean collapsed;
    protected Snag snag;

    /**
     * Stores each argument unchanged in the field of the same name, in declaration order; none is
     * checked for null.
     */
    protected SnagListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView acivArrow
        , AppCompatImageView commentIcon
        , AppCompatImageView acivDate
        , AppCompatImageView actionIcon
        , AppCompatImageView acivLastCommenter
        , AppCompatImageView createdByIcon
        , AppCompatImageView acivSnagType
        , AppCompatTextView createdDateText
        , AppCompatTextView lastCommentText
        , AppCompatTextView createdByText
        , AppCompatTextView locationText
        , AppCompatTextView statusText
        , AppCompatImageView statusIcon
        , TextView commentText
        , AppCompatTextView sectionNameText
        , LinearLayout llNameDate
        ) {
        // Java requires the base class call before any field is assigned.
        super(bindingComponent, root, localFieldCount);
        this.acivArrow = acivArrow;
        this.commentIcon = commentIcon;
        this.acivDate = acivDate;
        this.actionIcon = actionIcon;
        this.acivLastCommenter = acivLastCommenter;
        this.createdByIcon = createdByIcon;
        this.acivSnagType = acivSnagType;
        this.createdDateText = createdDateText;
        this.lastCommentText = lastCommentText;
        this.createdByText = createdByText;
        this.locationText = locationText;
        this.statusText = statusText;
        this.statusIcon = statusIcon;
        this.commentText = commentText;
        this.sectionNameText = sectionNameText;
        this.llNameDate = llNameDate;
    }

    /**
     * The binding's own abstract method: it matches View.setOnClickListener in name only and does
     * not by itself set a listener on the root view.
     */
    public abstract void setOnClickListener(View.OnClickListener clickListener);

    public abstract void setCanUpdate(boolean collapsed);

    public abstract void setSnag(Snag snag);

    /**
     * Returns null until something assigns snag, since no code in this class does.
     */
    public Snag getSnag() {
        return snag;
    }
}
