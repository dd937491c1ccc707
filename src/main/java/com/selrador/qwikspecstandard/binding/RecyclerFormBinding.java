/*
 * Exposes the views of a form as final fields set once by the constructor: a header, a
 * RecyclerView list, a user Spinner, a date button and its text, and cancel and create buttons.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public abstract class RecyclerFormBinding extends ViewDataBinding {
  /**
   * All nine fields are final and annotated non-null, so they stay fixed for the life of the
   * binding.
   */
  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton createButton;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RecyclerView assetRecyclerView;

  @NonNull
  public final AppCompatImageButton scheduleDateButton;

  @NonNull
  public final TextView dueDateText;

  @NonNull
  public final Spinner userSpinner;

  @NonNull
  public final LinearLayout formLayout;

  /**
   * Two parameters are stored under other names: itemList becomes assetRecyclerView and
   * scheduleDateText becomes dueDateText. Callers therefore pass views by position, not by field
   * name.
   */
  protected RecyclerFormBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton cancelButton, AppCompatButton createButton,
      RelativeLayout headerLayout, LinearLayout footerLayout, RecyclerView itemList,
      AppCompatImageButton scheduleDateButton, TextView scheduleDateText,
      Spinner userSpinner, LinearLayout formLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.createButton = createButton;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.assetRecyclerView = itemList;
    this.scheduleDateButton = scheduleDateButton;
    this.dueDateText = scheduleDateText;
    this.userSpinner = userSpinner;
    this.formLayout = formLayout;
  }
}
