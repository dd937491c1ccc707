/*
 * Gives the drawer header's code seven final view references that stay fixed for the life of the
 * binding. The class is abstract and declares no variables or setters, so all header content is
 * written through these fields by the code that inflates the header.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Declares the views of the navigation drawer header: the user's name, email, designation and
 * picture, and the app, product and server URL texts. Nothing is bound.
 */
public abstract class AbstractUserProfileBinding extends ViewDataBinding {
    public final TextView emailIdTextView;
    public final ImageView imageView;
    public final TextView tvAppName;
    public final TextView tvDesignation;
    public final TextView tvProductName;
    public final TextView tvUrl;
    public final TextView userNameTextView;

    /**
     * Views are stored in parameter order, which matches the field order, and the first three
     * arguments go to ViewDataBinding unchanged.
     */
    protected AbstractUserProfileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView emailIdTextView
        , ImageView imageView
        , TextView tvAppName
        , TextView tvDesignation
        , TextView tvProductName
        , TextView tvUrl
        , TextView userNameTextView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.emailIdTextView = emailIdTextView;
        this.imageView = imageView;
        this.tvAppName = tvAppName;
        this.tvDesignation = tvDesignation;
        this.tvProductName = tvProductName;
        this.tvUrl = tvUrl;
        this.userNameTextView = userNameTextView;
    }
}
