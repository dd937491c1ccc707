/*
 * Declares the login screen's view holder: a ViewDataBinding whose public final fields give direct
 * access to the toolbar, the user ID field, the login and forgot-password buttons and the
 * surrounding layouts. The constructor fills them once, and LoginBindingImpl calls it with the
 * views it has looked up.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public abstract class LoginBinding extends ViewDataBinding {
    /**
     * The int is passed to ViewDataBinding unchanged, and LoginBindingImpl passes 0. Each view
     * argument is stored as given in the field of the same name.
     */
    protected LoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView forgotPasswordButton
        , ScrollView inputLayout
        , AppCompatButton loginButton
        , RelativeLayout logoLayout
        , RelativeLayout rootLayout
        , Toolbar toolbar
        , AppCompatAutoCompleteTextView userIdEditText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.forgotPasswordButton = forgotPasswordButton;
        this.inputLayout = inputLayout;
        this.loginButton = loginButton;
        this.logoLayout = logoLayout;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.userIdEditText = userIdEditText;
    }

    public final TextView forgotPasswordButton;

    public final ScrollView inputLayout;

    public final AppCompatButton loginButton;

    public final RelativeLayout logoLayout;

    public final RelativeLayout rootLayout;

    public final Toolbar toolbar;

    public final AppCompatAutoCompleteTextView userIdEditText;
}
