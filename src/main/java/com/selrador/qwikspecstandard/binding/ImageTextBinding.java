/*
 * Abstract binding for a row with an icon image view and a text label. It exposes both views as
 * final fields and holds a click listener, which the concrete subclass stores and attaches to the
 * views when its bindings execute.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

public abstract class ImageTextBinding extends ViewDataBinding {

    public final AppCompatImageView iconView;
    public final AppCompatTextView labelView;
    protected View.OnClickListener clickListener;
    protected ImageTextBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount

            , AppCompatImageView iconView, AppCompatTextView labelView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.iconView =  iconView;
        this.labelView =  labelView;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

}
