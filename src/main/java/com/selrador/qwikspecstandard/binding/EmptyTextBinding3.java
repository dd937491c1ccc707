/*
 * Gives subclasses one typed field for a text view of an inflated layout, stored by the
 * constructor after the component, root and local field count are passed to ViewDataBinding.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

public abstract class EmptyTextBinding3 extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView emptyTextView;

  protected EmptyTextBinding3(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView emptyTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyTextView = emptyTextView;
  }
}
