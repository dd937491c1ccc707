/*
 * Holds typed references to the eight views of a password reset layout: a toolbar, number and
 * expiry labels, three text inputs, a regenerate label and the reset button. It declares no bound
 * variables or setters, so the subclass only maps views and keeps no view state of its own.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;

public abstract class ResetPasswordBinding extends ViewDataBinding {
    public final AppCompatButton btnResetPassword;
    /**
     * The three inputs share the AppCompatEditText type, so only the constructor's argument order
     * keeps them apart.
     */
    public final AppCompatEditText etNewPassword;
    public final AppCompatEditText etOtp;
    public final AppCompatEditText etVerifyPassword;
    public final Toolbar toolbar;
    public final AppCompatTextView tvMobileNumber;
    public final AppCompatTextView tvOtpExpiryTime;
    public final AppCompatTextView tvRegenerateOtp;
    protected ResetPasswordBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , AppCompatButton btnResetPassword, AppCompatEditText etNewPassword
        , AppCompatEditText etOtp, AppCompatEditText etVerifyPassword, Toolbar toolbar
        , AppCompatTextView tvMobileNumber, AppCompatTextView tvOtpExpiryTime
        , AppCompatTextView tvRegenerateOtp
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnResetPassword = btnResetPassword;
        this.etNewPassword = etNewPassword;
        this.etOtp = etOtp;
        this.etVerifyPassword = etVerifyPassword;
        this.toolbar = toolbar;
        this.tvMobileNumber = tvMobileNumber;
        this.tvOtpExpiryTime = tvOtpExpiryTime;
        this.tvRegenerateOtp = tvRegenerateOtp;
    }
}
