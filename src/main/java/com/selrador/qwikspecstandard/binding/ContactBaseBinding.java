/*
 * Abstract base that only forwards the component, the root view and the local field count to
 * ViewDataBinding, leaving every view to subclasses.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class ContactBaseBinding extends ViewDataBinding {

    protected ContactBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
