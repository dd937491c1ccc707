/*
 * Abstract binding for a row layout that exposes an image button, an icon and a label as final
 * fields. It also holds a click listener, which subclasses store and then apply to those views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

public abstract class PrimaryRowBinding extends ViewDataBinding {
  public final AppCompatImageButton actionButton;

  public final AppCompatImageView icon;

  public final AppCompatTextView label;

  protected View.OnClickListener clickListener;

  protected PrimaryRowBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton actionButton, AppCompatImageView icon, AppCompatTextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.icon = icon;
    this.label = label;
  }

  /**
   * Implementations store the listener and schedule a rebind that attaches it to the row's views.
   */
  public abstract void setClickListener(View.OnClickListener clickListener);
}
