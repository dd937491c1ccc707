/*
 * Abstract binding for a layout with an image button and an icon. It holds a click listener and a
 * showing flag, which implementations store and bind to those views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public abstract class ToggleImageBinding extends ViewDataBinding {
  public final AppCompatImageButton actionButton;

  public final AppCompatImageView icon;

  protected View.OnClickListener mClickListener;

  /**
   * Defaults to false; implementations use it to choose the action button's visibility.
   */
  protected boolean mShowing;


  protected ToggleImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
    AppCompatImageButton actionButton, AppCompatImageView icon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.icon = icon;
  }

  public abstract void setClickListener(View.OnClickListener clickListener);

  public abstract void setShowing(boolean showing);
}
