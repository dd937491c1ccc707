/*
 * Abstract binding base for a filter screen that keeps final references to a close button, five
 * filter radio buttons in a radio group, a title, a search field, an icon, the root layout, a list
 * and a toolbar, all set once in the constructor. It also declares protected state for a click
 * listener and four boolean filter values, which the abstract setters let concrete bindings write.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public abstract class SnagFilterBinding extends ViewDataBinding {

    public final AppCompatImageButton closeButton;
    public final AppCompatRadioButton filterAllRadio;
    public final AppCompatRadioButton filterOpenRadio;
    public final AppCompatRadioButton filterClosedRadio;
    public final AppCompatRadioButton filterPendingRadio;
    public final AppCompatRadioButton filterOverdueRadio;
    public final AppCompatTextView titleText;
    public final CustomAutoCompleteView searchView;
    public final AppCompatImageView iconView;
    public final RadioGroup filterGroup;
    public final RelativeLayout rootLayout;
    public final RecyclerView listView;
    public final Toolbar toolbar;

    /**
     * Protected so concrete subclasses can store and read the values that arrive through the
     * setters.
     */
    protected View.OnClickListener clickListener;
    /**
     * Each flag pairs with one setter below; the overdue radio button has no flag.
     */
    protected boolean allFilter;
    protected boolean openFilter;
    protected boolean closedFilter;
    protected boolean pendingFilter;

    protected SnagFilterBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageButton closeButton
        , AppCompatRadioButton filterAllRadio
        , AppCompatRadioButton filterOpenRadio
        , AppCompatRadioButton filterClosedRadio
        , AppCompatRadioButton filterPendingRadio
        , AppCompatRadioButton filterOverdueRadio
        , AppCompatTextView titleText
        , CustomAutoCompleteView searchView
        , AppCompatImageView iconView
        , RadioGroup filterGroup
        , RelativeLayout rootLayout
        , RecyclerView listView
        , Toolbar toolbar
    ) {
        // localFieldCount is passed through to ViewDataBinding, which sizes its tracking of
        // observed local fields from it.
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.filterAllRadio = filterAllRadio;
        this.filterOpenRadio = filterOpenRadio;
        this.filterClosedRadio = filterClosedRadio;
        this.filterPendingRadio = filterPendingRadio;
        this.filterOverdueRadio = filterOverdueRadio;
        this.titleText = titleText;
        this.searchView = searchView;
        this.iconView = iconView;
        this.filterGroup = filterGroup;
        this.rootLayout = rootLayout;
        this.listView = listView;
        this.toolbar = toolbar;
    }

    /**
     * Declared abstract so each concrete binding decides how a new value marks dirty state and
     * triggers a rebind.
     */
    public abstract void setOnClickListener(@Nullable View.OnClickListener clickListener);
    /**
     * These setters take primitives, so each filter value is always true or false, never null.
     */
    public abstract void setAllFilter(boolean allFilter);
    public abstract void setOpenFilter(boolean openFilter);
    public abstract void setClosedFilter(boolean closedFilter);
    public abstract void setPendingFilter(boolean pendingFilter);
}
