/*
 * Exposes the image layout's toolbar and image view as public final fields, fixed for the
 * binding's life. The subclass looks the views up and passes them to the constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class ImageBindingBase extends ViewDataBinding {
    public final AppCompatImageView imageView;
    public final Toolbar toolbar;


    protected ImageBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView imageView
        , Toolbar toolbar
        ) {
        // The subclass passes localFieldCount as 0.
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.toolbar = toolbar;
    }

}
