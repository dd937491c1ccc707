/*
 * Abstract binding for an RFI item layout that exposes eight views as final fields. It holds the
 * item and the click listener that a subclass's setters store and its binding pass reads. Views
 * arrive through the constructor in a fixed order after the ViewDataBinding arguments, and
 * subclasses must pass them in that order.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public abstract class RfiItemBinding extends ViewDataBinding {
  /**
   * Written by setRfiItem implementations and returned unchanged by getRfiItem; it is null until
   * an item is set.
   */
  protected RfiItem mRfiItem;

  protected View.OnClickListener mClickListener;

  public final AppCompatImageView commenterImage;

  public final AppCompatImageView image;

  public final AppCompatImageView attachmentIcon;

  public final AppCompatTextView stageName;

  public final AppCompatTextView rfiNumber;

  public final AppCompatTextView comment;

  public final LinearLayout container;

  public final TextView label;


  protected RfiItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
    AppCompatImageView commenterImage, AppCompatImageView image, AppCompatImageView attachmentIcon, AppCompatTextView stageName, AppCompatTextView rfiNumber, AppCompatTextView comment, LinearLayout container, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commenterImage = commenterImage;
    this.image = image;
    this.attachmentIcon = attachmentIcon;
    this.stageName = stageName;
    this.rfiNumber = rfiNumber;
    this.comment = comment;
    this.container = container;
    this.label = label;
  }

  /**
   * Implementations store the listener in mClickListener, mark it dirty and schedule a rebind that
   * applies it to the row's clickable views.
   */
  public abstract void setClickListener(View.OnClickListener clickListener);

  public RfiItem getRfiItem() {
    return mRfiItem;
  }

  public abstract void setRfiItem(RfiItem rfiItem);
}
