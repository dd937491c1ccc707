/*
 * Abstract binding for a single-FrameLayout layout, kept in the final container field that a
 * concrete subclass sets once through the constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class FrameHolderBinding extends ViewDataBinding {
    public final android.widget.FrameLayout container;


    protected FrameHolderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.FrameLayout container
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
    }
}
