/*
 * Exposes cancel and submit buttons, a TextInputLayout with its EditText, a content layout and a
 * root RelativeLayout as final fields. Each is assigned once by the constructor after
 * ViewDataBinding receives the component, root and local field count.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class TextInputFormBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  protected TextInputFormBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button cancelButton, Button submitButton,
      TextInputLayout inputLayout, EditText inputField, LinearLayout contentLayout,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
    this.inputLayout = inputLayout;
    this.inputField = inputField;
    this.contentLayout = contentLayout;
    this.rootLayout = rootLayout;
  }
}
