/*
 * Holds the list and toolbar views shared by toolbar-and-list layouts; a subclass finds them in
 * its layout and assigns them once through this constructor, and no binding variables are declared
 * here.
 */
package com.selrador.qwikspecstandard.binding;

import android.view.View;

public abstract class ToolbarRecyclerBinding extends android.databinding.ViewDataBinding {

    // views
    public final android.support.v7.widget.RecyclerView recyclerView;
    public final android.support.v7.widget.Toolbar toolbar;

    protected ToolbarRecyclerBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.support.v7.widget.RecyclerView recyclerView
        , android.support.v7.widget.Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

}
