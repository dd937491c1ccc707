/*
 * Abstract ViewDataBinding base for a password form. It exposes the cancel and OK buttons, the
 * root layout, the password field, the show-password image and the wrong-password text as public
 * final fields, each assigned once by a subclass constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AbstractPasswordBinding extends ViewDataBinding {

  public final AppCompatButton cancelButton;
  public final AppCompatButton okButton;
  public final RelativeLayout rootLayout;
  public final AppCompatEditText passwordEditText;
  public final AppCompatImageView showPasswordButton;
  public final TextView wrongPasswordText;

  protected AbstractPasswordBinding(DataBindingComponent dataBindingComponent, View root, int localFieldCount,
      AppCompatButton cancelButton, AppCompatButton okButton, RelativeLayout rootLayout,
      AppCompatEditText passwordEditText, AppCompatImageView showPasswordButton,
      TextView wrongPasswordText) {
    // The base binding is initialised first, then each view is stored once; the fields are final,
    // so they cannot be replaced after construction.
    super(dataBindingComponent, root, localFieldCount);
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.rootLayout = rootLayout;
    this.passwordEditText = passwordEditText;
    this.showPasswordButton = showPasswordButton;
    this.wrongPasswordText = wrongPasswordText;
  }
}
