/*
 * Declares the view holder for an RFI item layout: twenty-two public final view fields assigned
 * once in the constructor, plus three protected values (asset name, click listener, RfiItem) held
 * for a subclass to push into those views. The abstract setters leave it to the subclass how each
 * value is stored and when a rebind runs. The constructor only forwards the binding component,
 * root and local field count to ViewDataBinding.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

public abstract class RfiItemBindingBase extends ViewDataBinding {
    /**
     * Nothing in this class assigns these three, so they stay null until a subclass sets them.
     */
    protected String assetName;
    protected View.OnClickListener clickListener;
    protected RfiItem rfiItem;
    public final AppCompatButton submitButton;
    public final AppCompatEditText commentEditText;
    public final AppCompatImageView assetListImage;
    public final AppCompatImageView drawingImage;
    public final AppCompatImageView originalDocImage;
    public final AppCompatImageView commentImage;
    public final AppCompatImageView dateImage;
    public final AppCompatImageView previewImage;
    public final AppCompatTextView assetListText;
    public final AppCompatTextView rfiStatusLevelText;
    public final AppCompatTextView editedDocText;
    public final AppCompatTextView rfiNumberText;
    public final TextView stageNameText;
    public final AppCompatTextView commentText;
    public final AppCompatImageView rfiImage;
    public final AppCompatTextView ownerText;
    public final TextView dateText;
    public final LinearLayout editedDocumentContainer;
    public final TextView locationText;
    public final LinearLayout recyclerContainer;
    public final RadioGroup statusRadioGroup;
    public final Toolbar toolbar;

    /**
     * The twenty-two views are assigned in parameter order. Several neighbours share a type, such
     * as six AppCompatImageViews in a row, so a subclass that passes them out of order still
     * compiles but binds the wrong views.
     */
    protected RfiItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatButton submitButton, AppCompatEditText commentEditText, AppCompatImageView assetListImage, AppCompatImageView drawingImage, AppCompatImageView originalDocImage, AppCompatImageView commentImage, AppCompatImageView dateImage, AppCompatImageView previewImage, AppCompatTextView assetListText, AppCompatTextView rfiStatusLevelText, AppCompatTextView editedDocText, AppCompatTextView rfiNumberText, TextView stageNameText, AppCompatTextView commentText, AppCompatImageView rfiImage, AppCompatTextView ownerText, TextView dateText, LinearLayout editedDocumentContainer, TextView locationText, LinearLayout recyclerContainer, RadioGroup statusRadioGroup, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.submitButton = submitButton;
        this.commentEditText = commentEditText;
        this.assetListImage = assetListImage;
        this.drawingImage = drawingImage;
        this.originalDocImage = originalDocImage;
        this.commentImage = commentImage;
        this.dateImage = dateImage;
        this.previewImage = previewImage;
        this.assetListText = assetListText;
        this.rfiStatusLevelText = rfiStatusLevelText;
        this.editedDocText = editedDocText;
        this.rfiNumberText = rfiNumberText;
        this.stageNameText = stageNameText;
        this.commentText = commentText;
        this.rfiImage = rfiImage;
        this.ownerText = ownerText;
        this.dateText = dateText;
        this.editedDocumentContainer = editedDocumentContainer;
        this.locationText = locationText;
        this.recyclerContainer = recyclerContainer;
        this.statusRadioGroup = statusRadioGroup;
        this.toolbar = toolbar;
    }

    /**
     * Each implementation decides whether a new value reaches the views at once or on a later
     * binding pass. This class imposes no order among the three setters.
     */
    public abstract void setRfiItem(RfiItem rfiItem);

    public abstract void setAssetName(String assetName);

    public abstract void setClickListener(View.OnClickListener clickListener);
}
