/*
 * Holds the floor list screen's two views, a placeholder text view and a RecyclerView, as public
 * final fields so callers can reach them without looking them up. The constructor stores whatever
 * FloorListBindingImpl maps from the layout.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FloorListBinding extends ViewDataBinding {
    public final AppCompatTextView placeholder;
    public final RecyclerView floorList;
    protected FloorListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView placeholder, RecyclerView floorList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.placeholder = placeholder;
        this.floorList = floorList;
    }
}
