/*
 * Abstract ViewDataBinding base that exposes a layout's toolbar and an image view as public final
 * fields; subclasses map their layout and pass both views in, icon first.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;

public abstract class AbstractToolbarBinding extends ViewDataBinding {

  public final AppCompatImageView icon;
  public final Toolbar toolbar;

  protected AbstractToolbarBinding(DataBindingComponent dataBindingComponent, View root, int localFieldCount,
      AppCompatImageView icon, Toolbar toolbar) {
    super(dataBindingComponent, root, localFieldCount);
    this.icon = icon;
    this.toolbar = toolbar;
  }
}
