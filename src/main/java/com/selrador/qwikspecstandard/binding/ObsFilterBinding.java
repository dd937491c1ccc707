/*
 * Holds typed references to a root layout, OK and cancel buttons, four check boxes and a title
 * view, all set once by the constructor. It also carries a protected ObsFilterModel slot for
 * subclasses.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.obsfilter.ObsFilterModel;

public abstract class ObsFilterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final CheckBox option1Box;

  @NonNull
  public final CheckBox option2Box;

  @NonNull
  public final CheckBox option3Box;

  @NonNull
  public final CheckBox option4Box;

  @NonNull
  public final TextView titleView;

  /**
   * Never assigned in this class; it stays null until a subclass sets it.
   */
  protected ObsFilterModel mFilterModel;

  protected ObsFilterBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout rootLayout, AppCompatButton okButton,
      AppCompatButton cancelButton, CheckBox option1Box, CheckBox option2Box,
      CheckBox option3Box, CheckBox option4Box, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.okButton = okButton;
    this.cancelButton = cancelButton;
    this.option1Box = option1Box;
    this.option2Box = option2Box;
    this.option3Box = option3Box;
    this.option4Box = option4Box;
    this.titleView = titleView;
  }

  /**
   * Abstract, so each subclass decides how a new model is stored and applied to the views.
   */
  public abstract void setFilterModel(ObsFilterModel filterModel);
}
