/*
 * Exposes the four views of the OTP request screen as public final fields, assigned once from a
 * subclass constructor. No bindable variables are declared.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class OtpRequestBindingBase extends ViewDataBinding {
    public final AppCompatButton generateOtpButton;
    public final AppCompatEditText mobileNumberEditText;
    public final Toolbar toolbar;
    public final AppCompatEditText userIdEditText;

    /**
     * mobileNumberEditText and userIdEditText share a type, so callers must pass them in this
     * parameter order because the compiler cannot catch a swap.
     */
    protected OtpRequestBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatButton generateOtpButton, AppCompatEditText mobileNumberEditText, Toolbar toolbar, AppCompatEditText userIdEditText) {
        super(bindingComponent, root, localFieldCount);
        this.generateOtpButton = generateOtpButton;
        this.mobileNumberEditText = mobileNumberEditText;
        this.toolbar = toolbar;
        this.userIdEditText = userIdEditText;
    }
}
