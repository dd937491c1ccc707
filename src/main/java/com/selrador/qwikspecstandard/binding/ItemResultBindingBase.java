/*
 * Holds direct references to the views of one checklist result row, so code can set them without
 * looking views up by id. A concrete subclass passes the inflated root and each child view to the
 * protected constructor. The constructor hands the root to ViewDataBinding and stores each view in
 * a public final field. The class declares no binding variables or setters of its own, so any
 * holder of the binding works on the view fields themselves.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Declares the views of one checklist item row: the item name, the count badge, the five icon
 * group result buttons and the row's indicators. The adapter drives them directly.
 */
public abstract class ItemResultBindingBase extends ViewDataBinding {
    public final Button iconGroupFive;
    public final Button iconGroupFour;
    public final Button iconGroupOne;
    public final Button iconGroupThree;
    public final Button iconGroupTwo;
    public final LinearLayout detailsView;
    public final AppCompatTextView unaddressedIndicator;
    public final LinearLayout iconGroupContainer;
    public final TextView tvFailCnt;
    public final TextView itemName;
    public final AppCompatImageView photoButton;
    public final TextView tvNaCnt;
    public final TextView commentView;
    public final TextView countBadge;
    public final TextView statusView;
    public final TextView tvSampleCnt;

    /**
     * Protected, so only a subclass can build this binding. The first three arguments go unchanged
     * to ViewDataBinding, where localFieldCount is the number of observable fields it tracks for
     * the layout. No view argument is checked for null: a null is stored as given and fails only
     * when a caller uses that field.
     */
    protected ItemResultBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button iconGroupFive
        , Button iconGroupFour
        , Button iconGroupOne
        , Button iconGroupThree
        , Button iconGroupTwo
        , LinearLayout detailsView
        , AppCompatTextView unaddressedIndicator
        , LinearLayout iconGroupContainer
        , TextView tvFailCnt
        , TextView itemName
        , AppCompatImageView photoButton
        , TextView tvNaCnt
        , TextView commentView
        , TextView countBadge
        , TextView statusView
        , TextView tvSampleCnt
        ) {
        // Java requires the super call before anything else. After it, each final field is
        // assigned exactly once, which final fields demand.
        super(bindingComponent, root, localFieldCount);
        this.iconGroupFive = iconGroupFive;
        this.iconGroupFour = iconGroupFour;
        this.iconGroupOne = iconGroupOne;
        this.iconGroupThree = iconGroupThree;
        this.iconGroupTwo = iconGroupTwo;
        this.detailsView = detailsView;
        this.unaddressedIndicator = unaddressedIndicator;
        this.iconGroupContainer = iconGroupContainer;
        this.tvFailCnt = tvFailCnt;
        this.itemName = itemName;
        this.photoButton = photoButton;
        this.tvNaCnt = tvNaCnt;
        this.commentView = commentView;
        this.countBadge = countBadge;
        this.statusView = statusView;
        this.tvSampleCnt = tvSampleCnt;
    }
}
