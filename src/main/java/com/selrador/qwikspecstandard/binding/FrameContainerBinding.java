/*
 * Exposes the single FrameLayout of a container layout as a final field, set once when a subclass
 * passes it to the protected constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;

public abstract class FrameContainerBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;

    protected FrameContainerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , FrameLayout frameLayout) {
        super(bindingComponent, root, localFieldCount);
        this.frameLayout = frameLayout;
    }
}
