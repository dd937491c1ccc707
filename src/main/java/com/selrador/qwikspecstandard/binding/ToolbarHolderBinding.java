/*
 * Holds the binding of an included AddRfiContentBinding layout and registers it with
 * setContainedBinding, so this binding becomes the container of the included one.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.view.View;

public abstract class ToolbarHolderBinding extends android.databinding.ViewDataBinding {
    public final AddRfiContentBinding includedLayout;

    protected ToolbarHolderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AddRfiContentBinding includedLayout
    ) {
        super(bindingComponent, root, localFieldCount);
        this.includedLayout = includedLayout;
        setContainedBinding(this.includedLayout);
    }
}
