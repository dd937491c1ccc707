/*
 * Declares the shared shape of a filter screen binding: public references to every view in the
 * filter layout, protected boolean flags plus a click listener that a concrete binding reads when
 * it binds, and abstract setters for each of these. A subclass such as ObservationFilterBinding
 * finds the views in its layout, passes them up through the constructor, and implements the
 * setters. Its executeBindings then reads the protected fields to set radio visibility and click
 * listeners.
 */
package com.selrador.qwikspecstandard.binding;

import android.view.View;

public abstract class FilterBinding extends android.databinding.ViewDataBinding {

    // fields
    protected boolean statusAll;
    /**
     * These fields, with statusAll above, are binding variables read by a subclass's
     * executeBindings; each is written through its matching abstract setter and starts as false or
     * null until that setter runs.
     */
    protected boolean typeDownloaded;
    protected boolean typeCreated;
    protected boolean assetFilter;
    protected boolean locationFilter;
    /**
     * The listener a subclass wraps and attaches to the clickable views; in
     * ObservationFilterBinding a null value leaves those views with no listener after the next
     * pass.
     */
    protected android.view.View.OnClickListener clickListener;
    protected boolean statusFilter;
    protected boolean rootSectionFilter;
    // views
    public final android.support.v7.widget.AppCompatImageButton closeButton;
    public final android.support.v7.widget.AppCompatRadioButton statusAllRadio;
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v7.widget.AppCompatRadioButton statusRadio1;
    public final android.support.v7.widget.AppCompatRadioButton statusRadio2;
    public final com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView assetInput;
    public final android.support.v7.widget.AppCompatRadioButton statusRadio3;
    public final android.support.v7.widget.AppCompatTextView statusFilterLabel;
    public final android.widget.RadioGroup typeGroup;
    public final com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView rootSectionInput;
    public final android.support.v4.widget.NestedScrollView nestedScrollView;
    public final android.widget.Button assetButton;
    public final android.support.v7.widget.AppCompatImageView assetImage;
    public final android.support.v7.widget.AppCompatRadioButton statusRadio4;
    public final android.widget.Button rootSectionButton;
    public final android.widget.RelativeLayout locationFilterLayout;
    public final android.support.v7.widget.AppCompatRadioButton statusRadio5;
    public final android.support.v7.widget.AppCompatRadioButton statusRadio6;
    public final android.support.v7.widget.AppCompatRadioButton typeCreatedRadio;
    public final android.support.v7.widget.AppCompatRadioButton typeDownloadedRadio;
    public final android.widget.RelativeLayout scrollContainer;
    public final android.support.v7.widget.AppCompatImageView rootSectionImage;
    public final android.widget.Button clearButton;
    public final android.widget.RadioGroup statusGroup;
    public final android.widget.RelativeLayout rootSectionFilterLayout;
    public final android.widget.LinearLayout filterContainer;

    /**
     * Stores each view exactly as given. A subclass must pass views in this parameter order, which
     * differs from the field order; for example, statusRadio6 comes before statusRadio5.
     * localFieldCount goes straight to ViewDataBinding, and ObservationFilterBinding passes 0.
     */
    protected FilterBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.support.v7.widget.AppCompatImageButton closeButton
        , android.support.v7.widget.AppCompatRadioButton statusAllRadio
        , android.support.v7.widget.AppCompatRadioButton statusRadio1
        , android.support.v7.widget.AppCompatRadioButton statusRadio2
        , android.support.v7.widget.AppCompatRadioButton statusRadio3
        , android.support.v7.widget.AppCompatRadioButton statusRadio4
        , android.support.v7.widget.AppCompatRadioButton statusRadio6
        , android.support.v7.widget.AppCompatRadioButton statusRadio5
        , android.support.v7.widget.AppCompatRadioButton typeCreatedRadio
        , android.support.v7.widget.AppCompatRadioButton typeDownloadedRadio
        , com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView assetInput
        , android.support.v7.widget.AppCompatTextView statusFilterLabel
        , com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView rootSectionInput
        , android.widget.Button assetButton
        , android.support.v7.widget.AppCompatImageView assetImage
        , android.widget.Button rootSectionButton
        , android.support.v7.widget.AppCompatImageView rootSectionImage
        , android.widget.Button clearButton
        , android.widget.LinearLayout filterContainer
        , android.support.v4.widget.NestedScrollView nestedScrollView
        , android.widget.RadioGroup statusGroup
        , android.widget.RadioGroup typeGroup
        , android.widget.RelativeLayout locationFilterLayout
        , android.widget.RelativeLayout rootSectionFilterLayout
        , android.widget.RelativeLayout scrollContainer
        , android.support.v7.widget.RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.statusAllRadio = statusAllRadio;
        this.recyclerView = recyclerView;
        this.statusRadio1 = statusRadio1;
        this.statusRadio2 = statusRadio2;
        this.assetInput = assetInput;
        this.statusRadio3 = statusRadio3;
        this.statusFilterLabel = statusFilterLabel;
        this.typeGroup = typeGroup;
        this.rootSectionInput = rootSectionInput;
        this.nestedScrollView = nestedScrollView;
        this.assetButton = assetButton;
        this.assetImage = assetImage;
        this.statusRadio4 = statusRadio4;
        this.rootSectionButton = rootSectionButton;
        this.locationFilterLayout = locationFilterLayout;
        this.statusRadio5 = statusRadio5;
        this.statusRadio6 = statusRadio6;
        this.typeCreatedRadio = typeCreatedRadio;
        this.typeDownloadedRadio = typeDownloadedRadio;
        this.scrollContainer = scrollContainer;
        this.rootSectionImage = rootSectionImage;
        this.clearButton = clearButton;
        this.statusGroup = statusGroup;
        this.rootSectionFilterLayout = rootSectionFilterLayout;
        this.filterContainer = filterContainer;
    }
    /**
     * Each setter stores its value in the matching protected field, and ObservationFilterBinding's
     * executeBindings later reads those fields to update view visibility and click listeners.
     */
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);
    /**
     * In ObservationFilterBinding, setStatusAll, setTypeDownloaded, setTypeCreated,
     * setAssetFilter, setStatusFilter and setRootSectionFilter each drive the visibility of one
     * status radio, true giving VISIBLE and false GONE.
     */
    public abstract void setStatusAll(boolean statusAll);
    public abstract void setTypeDownloaded(boolean typeDownloaded);
    public abstract void setTypeCreated(boolean typeCreated);
    public abstract void setAssetFilter(boolean assetFilter);
    public abstract void setLocationFilter(boolean locationFilter);
    public abstract void setStatusFilter(boolean statusFilter);
    public abstract void setRootSectionFilter(boolean rootSectionFilter);
}
