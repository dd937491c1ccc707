/*
 * Abstract base for a binding whose layout includes a ButtonPairBinding, exposed as the public
 * splashContent field.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class IncludeBaseBinding extends ViewDataBinding {
    public final ButtonPairBinding splashContent;

    protected IncludeBaseBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ButtonPairBinding splashContent) {
        super(bindingComponent, view, localFieldCount);
        this.splashContent = splashContent;
        // Registers the child as contained, so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.splashContent);
    }
}
