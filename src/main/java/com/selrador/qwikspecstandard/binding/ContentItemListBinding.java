/*
 * Holds final references to the twelve views of the item list layout, so callers reach them as
 * fields rather than finding each one by id. A subclass passes every view into the protected
 * constructor. The constructor first hands the binding component, root and local field count to
 * ViewDataBinding, then stores each view once. No binding variables or setters are declared, so
 * this binding carries views only.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * Declares the views of the item list content: the task, sub asset and section spinners, the
 * location search, the item counts and the item list. The activity drives them directly.
 */
public abstract class ContentItemListBinding extends ViewDataBinding {
    /**
     * Every view field is final and assigned only in the constructor, so a binding points at the
     * same view objects for its whole life and cannot be repointed later.
     */
    public final AppCompatImageView clearButton;
    public final RelativeLayout rootLayout;
    public final RelativeLayout taskInfoLayout;
    public final RecyclerView itemsRecycler;
    public final CustomAutoCompleteView searchText;
    public final Spinner subAssetSpinner;
    public final Spinner sectionSpinner;
    public final Spinner subSectionSpinner;
    public final Spinner taskSpinner;
    public final TextView tvAttendedItemCount;
    public final TextView scheduledDateText;
    public final TextView tvUnattendedItemCount;

    /**
     * Each view argument is stored unchecked in declaration order, so a null argument leaves that
     * field null; localFieldCount goes unchanged to the ViewDataBinding constructor.
     */
    protected ContentItemListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView clearButton
        , RelativeLayout rootLayout
        , RelativeLayout taskInfoLayout
        , RecyclerView itemsRecycler
        , CustomAutoCompleteView searchText
        , Spinner subAssetSpinner
        , Spinner sectionSpinner
        , Spinner subSectionSpinner
        , Spinner taskSpinner
        , TextView tvAttendedItemCount
        , TextView scheduledDateText
        , TextView tvUnattendedItemCount
        ) {
        super(bindingComponent, root, localFieldCount);
        this.clearButton = clearButton;
        this.rootLayout = rootLayout;
        this.taskInfoLayout = taskInfoLayout;
        this.itemsRecycler = itemsRecycler;
        this.searchText = searchText;
        this.subAssetSpinner = subAssetSpinner;
        this.sectionSpinner = sectionSpinner;
        this.subSectionSpinner = subSectionSpinner;
        this.taskSpinner = taskSpinner;
        this.tvAttendedItemCount = tvAttendedItemCount;
        this.scheduledDateText = scheduledDateText;
        this.tvUnattendedItemCount = tvUnattendedItemCount;
    }
}
