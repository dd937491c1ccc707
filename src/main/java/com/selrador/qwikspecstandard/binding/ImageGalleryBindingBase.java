/*
 * Holds the gallery layout's toolbar and RecyclerView as public final fields, so callers can
 * attach an adapter or menu. The subclass supplies both views after looking them up by id.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class ImageGalleryBindingBase extends ViewDataBinding {
    public final RecyclerView imageGallery;
    public final Toolbar toolbar;


    protected ImageGalleryBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView imageGallery
        , Toolbar toolbar
        ) {
        // The value 0 for localFieldCount comes from the subclass.
        super(bindingComponent, root, localFieldCount);
        this.imageGallery = imageGallery;
        this.toolbar = toolbar;
    }

}
