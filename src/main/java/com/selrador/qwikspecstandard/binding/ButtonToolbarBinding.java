/*
 * Abstract binding base that holds a toolbar, an image view and three buttons (add, edit, delete)
 * taken from a mapped view tree. It also keeps a protected click listener that a concrete binding
 * stores in its setOnClickListener and later applies to its views. The view fields are final and
 * are set once in the constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

public abstract class ButtonToolbarBinding extends ViewDataBinding {
    /**
     * Protected and non-final so a concrete binding can replace it each time its setter runs.
     */
    protected View.OnClickListener clickListener;
    @NonNull
    public final AppCompatButton addButton;
    @NonNull
    public final AppCompatButton editButton;
    @NonNull
    public final AppCompatButton deleteButton;
    @NonNull
    public final ImageView itemImage;
    @NonNull
    public final Toolbar toolbar;

    protected ButtonToolbarBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton addButton
        , AppCompatButton editButton
        , AppCompatButton deleteButton
        , ImageView itemImage
        , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.addButton = addButton;
        this.editButton = editButton;
        this.deleteButton = deleteButton;
        this.itemImage = itemImage;
        this.toolbar = toolbar;
    }

    /**
     * The annotation permits null, which concrete bindings use to clear the buttons' listener.
     */
    public abstract void setOnClickListener(@Nullable View.OnClickListener clickListener);

}
