/*
 * Holds the views of a layout made of an included app bar binding, a floating action button and a
 * toolbar.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class ToolbarFabBinding  extends ViewDataBinding {

    // views
    public final RecyclerFormBinding includedAppBar;
    public final FloatingActionButton floatingButton;
    public final Toolbar toolbar;

    protected ToolbarFabBinding(DataBindingComponent bindingComponent, View root, int __localFieldCount
        , RecyclerFormBinding IncludedAppBar
        , FloatingActionButton FloatingButton
        , Toolbar Toolbar
    ) {
        super(bindingComponent, root, __localFieldCount);
        this.includedAppBar = IncludedAppBar;
        // Registers the included binding with this one, so the included binding is managed as part
        // of this binding.
        setContainedBinding(this.includedAppBar);
        this.floatingButton = FloatingButton;
        this.toolbar = Toolbar;
    }
}
