/*
 * Abstract holder for a tower list screen's RecyclerView and a placeholder text view, each
 * assigned once to a public final field for subclasses and callers.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TowerListBaseBinding extends ViewDataBinding {
    public final AppCompatTextView placeholder;
    public final RecyclerView towerList;

    protected TowerListBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView placeholder
        , RecyclerView towerList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.placeholder = placeholder;
        this.towerList = towerList;
    }
}
