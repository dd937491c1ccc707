/*
 * Exposes a title view, a RecyclerView and two buttons of an inflated layout as final fields. They
 * are assigned once in the constructor after ViewDataBinding receives the component, root and
 * local field count.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public abstract class RecyclerTitleBinding extends ViewDataBinding {
  /**
   * firstButton and secondButton carry no fixed role here; whoever constructs the binding decides
   * which view fills each.
   */
  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleView;

  protected RecyclerTitleBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton firstButton, AppCompatButton secondButton,
      RecyclerView listView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.listView = listView;
    this.titleView = titleView;
  }
}
