/*
 * Abstract data-binding base for a layout that exposes one AppCompatTextView, which the subclass
 * supplies and this constructor stores after the ViewDataBinding setup.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

public abstract class EmptyTextBinding2 extends ViewDataBinding {
  public final AppCompatTextView emptyText;


  protected EmptyTextBinding2(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
    AppCompatTextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyText = emptyText;
  }
}
