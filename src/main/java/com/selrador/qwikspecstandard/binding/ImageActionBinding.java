/*
 * Abstract binding for a layout holding an image button and an image view. It exposes both views
 * as final fields and holds the click listener and visibility flag, which a concrete subclass
 * stores in its setters and applies to the views when its bindings execute.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public abstract class ImageActionBinding extends ViewDataBinding {

    public final AppCompatImageButton actionButton;
    public final AppCompatImageView actionImage;
    protected View.OnClickListener clickListener;
    protected boolean visible;
    protected ImageActionBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount

            , AppCompatImageButton actionButton, AppCompatImageView actionImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton =  actionButton;
        this.actionImage =  actionImage;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public abstract void setVisible(boolean visible);

}
