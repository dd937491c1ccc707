/*
 * Abstract ViewDataBinding base that exposes a layout's CheckBox and TextView as public final
 * fields. A subclass maps its layout and passes both views to the constructor.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public abstract class AbstractCheckBoxBinding extends ViewDataBinding {

  public final CheckBox checkBox;
  public final TextView textView;

  protected AbstractCheckBoxBinding(DataBindingComponent dataBindingComponent, View root, int localFieldCount,
      CheckBox checkBox, TextView textView) {
    super(dataBindingComponent, root, localFieldCount);
    this.checkBox = checkBox;
    this.textView = textView;
  }
}
