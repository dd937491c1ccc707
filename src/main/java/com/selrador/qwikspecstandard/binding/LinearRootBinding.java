/*
 * Adds no fields to ViewDataBinding; its constructor only forwards the component, root and local
 * field count.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class LinearRootBinding extends ViewDataBinding {
  protected LinearRootBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
