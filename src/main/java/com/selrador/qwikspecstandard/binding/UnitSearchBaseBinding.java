/*
 * Abstract holder for a unit search screen: a search button, a CustomAutoCompleteView input, the
 * root and search containers, and a RecyclerView of units, all public and set once. clickHandler
 * is protected state that subclasses store in their setClickHandler and read in their binding
 * pass.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public abstract class UnitSearchBaseBinding extends ViewDataBinding {
    public final AppCompatImageButton searchButton;
    public final CustomAutoCompleteView searchUnit;
    public final LinearLayout rootContainer;
    public final LinearLayout searchContainer;
    public final RecyclerView unitList;
    /**
     * Starts out null until a subclass's setClickHandler assigns it.
     */
    protected View.OnClickListener clickHandler;

    protected UnitSearchBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageButton searchButton
        , CustomAutoCompleteView searchUnit
        , LinearLayout rootContainer
        , LinearLayout searchContainer
        , RecyclerView unitList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchButton = searchButton;
        this.searchUnit = searchUnit;
        this.rootContainer = rootContainer;
        this.searchContainer = searchContainer;
        this.unitList = unitList;
    }
    public abstract void setClickHandler(View.OnClickListener clickHandler);
}
