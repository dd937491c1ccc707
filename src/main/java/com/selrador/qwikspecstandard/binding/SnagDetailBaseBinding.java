/*
 * Holds the views of the snag detail screen and three variables: a Snag, a click listener and an
 * editable flag. A subclass passes the root and every view to the protected constructor, which
 * stores each view in a public final field. New data comes in through the three abstract setters.
 * Each setter's parameter shares its name with a protected field that can hold the value. No
 * getter is declared, so the Snag stored here is reachable only from subclasses or from code in
 * the same package.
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
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Snag;

/**
 * Declares the views and variables of the snag detail screen: the snag's texts and icons, the
 * edit button, and the image and comment lists.
 */
public abstract class SnagDetailBaseBinding extends ViewDataBinding {
    /** The edit button. */
    public final AppCompatButton commentButton;
    public final AppCompatImageView acivArrow;
    public final AppCompatImageView commentIcon;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView acivItemIcon;
    public final AppCompatImageView lastCommentIcon;
    public final AppCompatImageView acivLocation;
    public final AppCompatImageView acivSnagType;
    public final AppCompatImageView statusIcon;
    public final AppCompatTextView commentText;
    public final AppCompatTextView planDateText;
    public final AppCompatTextView itemNameText;
    public final TextView lastCommentText;
    public final AppCompatTextView locationText;
    public final AppCompatTextView locationDetailText;
    public final AppCompatTextView sectionNameText;
    public final TextView statusText;
    public final LinearLayout llLocationDate;
    /**
     * Two separate lists, one for comments and one for images. Neither gets a layout manager or an
     * adapter here, and both are needed before items show.
     */
    public final RecyclerView commentRecyclerView;
    public final RecyclerView imageRecyclerView;
    public final Toolbar toolbar;

    /**
     * Null until assigned. setOnClickListener is the setter whose parameter carries this name.
     */
    protected View.OnClickListener onItemClickListener;
    /**
     * Starts as false, so the screen's editable flag reads false until setCanUpdate's value is
     * assigned to it.
     */
    protected boolean editable;
    protected Snag snag;

    /**
     * Takes twenty-one views in field order. Adjacent parameters often share a type, such as the
     * eight AppCompatImageView parameters after the button, so a swap compiles. The subclass must
     * keep this order.
     */
    protected SnagDetailBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton commentButton
        , AppCompatImageView acivArrow
        , AppCompatImageView commentIcon
        , AppCompatImageView acivDate
        , AppCompatImageView acivItemIcon
        , AppCompatImageView lastCommentIcon
        , AppCompatImageView acivLocation
        , AppCompatImageView acivSnagType
        , AppCompatImageView statusIcon
        , AppCompatTextView commentText
        , AppCompatTextView planDateText
        , AppCompatTextView itemNameText
        , TextView lastCommentText
        , AppCompatTextView locationText
        , AppCompatTextView locationDetailText
        , AppCompatTextView sectionNameText
        , TextView statusText
        , LinearLayout llLocationDate
        , RecyclerView commentRecyclerView
        , RecyclerView imageRecyclerView
        , Toolbar toolbar
        ) {
        // Runs first, as Java requires. After it, each final field is assigned once.
        super(bindingComponent, root, localFieldCount);
        this.commentButton = commentButton;
        this.acivArrow = acivArrow;
        this.commentIcon = commentIcon;
        this.acivDate = acivDate;
        this.acivItemIcon = acivItemIcon;
        this.lastCommentIcon = lastCommentIcon;
        this.acivLocation = acivLocation;
        this.acivSnagType = acivSnagType;
        this.statusIcon = statusIcon;
        this.commentText = commentText;
        this.planDateText = planDateText;
        this.itemNameText = itemNameText;
        this.lastCommentText = lastCommentText;
        this.locationText = locationText;
        this.locationDetailText = locationDetailText;
        this.sectionNameText = sectionNameText;
        this.statusText = statusText;
        this.llLocationDate = llLocationDate;
        this.commentRecyclerView = commentRecyclerView;
        this.imageRecyclerView = imageRecyclerView;
        this.toolbar = toolbar;
    }

    /**
     * This is an abstract method of the binding, not View.setOnClickListener, since
     * ViewDataBinding is not a View. Its parameter maps to onItemClickListener.
     */
    public abstract void setOnClickListener(View.OnClickListener onItemClickListener);

    /**
     * The parameter maps to editable. The method name differs from the field name.
     */
    public abstract void setCanUpdate(boolean editable);

    /**
     * Abstract, so the subclass decides how the Snag fills the views. No null check is made here.
     */
    public abstract void setSnag(Snag snag);
}
