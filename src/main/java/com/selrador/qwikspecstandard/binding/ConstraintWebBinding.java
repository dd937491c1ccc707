/*
 * Exposes the WebView of an inflated layout as a final field set once by the constructor, which
 * also passes the component, root and local field count up to ViewDataBinding.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;

public abstract class ConstraintWebBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  protected ConstraintWebBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }
}
