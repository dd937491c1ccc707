/*
 * Holds typed references to two image views and two buttons of an inflated layout. Each is set
 * once through the constructor, so screens can reach them without view lookups. Subclasses supply
 * the views and the dirty-flag logic.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public abstract class ButtonPairBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final AppCompatImageView helpImage;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final AppCompatButton cancelButton;

  /**
   * Forwards the component, root and local field count to ViewDataBinding, then stores each view
   * exactly as given.
   */
  protected ButtonPairBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView closeImage,
      AppCompatImageView helpImage, AppCompatButton confirmButton,
      AppCompatButton cancelButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeImage = closeImage;
    this.helpImage = helpImage;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
  }
}
