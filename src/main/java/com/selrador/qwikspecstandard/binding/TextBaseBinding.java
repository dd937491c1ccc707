/*
 * Defines the abstract base for bindings that expose one AppCompatTextView; it stores the view
 * given by the subclass and passes the other arguments to ViewDataBinding.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

public abstract class TextBaseBinding extends ViewDataBinding {
    public final AppCompatTextView emptyText;

    protected TextBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView emptyText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyText = emptyText;
    }
}
