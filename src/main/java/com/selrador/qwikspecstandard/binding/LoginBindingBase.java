/*
 * Holds final references to the nine views of the login screen, set once by a subclass constructor
 * and exposed publicly so callers reach the widgets without looking them up. It declares no
 * bindable variables or setters, and localFieldCount passes straight through to ViewDataBinding.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public abstract class LoginBindingBase extends ViewDataBinding {
    /**
     * LoginBinding2 fills this from the view with id cacv_customer_name. Likewise logoLayout comes
     * from logo1, and inputLayout, a ScrollView, comes from input_layout.
     */
    public final CustomAutoCompleteView customerNameView;
    public final TextView forgotPasswordButton;
    public final ScrollView inputLayout;
    public final AppCompatButton loginButton;
    public final RelativeLayout logoLayout;
    public final RelativeLayout rootLayout;
    public final AppCompatEditText passwordEditText;
    public final AppCompatImageView showPasswordButton;
    public final Toolbar toolbar;

    /**
     * Arguments are assigned exactly as given, so a subclass must pass each view in this parameter
     * order. Swapping the two RelativeLayouts would compile but point logoLayout and rootLayout at
     * each other's views.
     */
    protected LoginBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, CustomAutoCompleteView customerNameView, TextView forgotPasswordButton, ScrollView inputLayout, AppCompatButton loginButton, RelativeLayout logoLayout, RelativeLayout rootLayout, AppCompatEditText passwordEditText, AppCompatImageView showPasswordButton, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.customerNameView = customerNameView;
        this.forgotPasswordButton = forgotPasswordButton;
        this.inputLayout = inputLayout;
        this.loginButton = loginButton;
        this.logoLayout = logoLayout;
        this.rootLayout = rootLayout;
        this.passwordEditText = passwordEditText;
        this.showPasswordButton = showPasswordButton;
        this.toolbar = toolbar;
    }
}
