/*
 * Exposes the RFI detail layout's nineteen views as final fields and declares three binding
 * variables: a click listener, a document title string and an RfiItem. Each variable has an
 * abstract setter that the concrete binding implements. Only the RfiItem can be read back, through
 * getRfi, which returns the protected rfiItem field; the listener and title can only be written
 * from outside.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.RfiItem;

/**
 * Declares the views and variables of the RFI detail screen: the item's texts, the document
 * title, the location serials, the original drawing and edited document, and the comment list.
 */
public abstract class FragmentRfiDetailsBinding extends ViewDataBinding {
    public final AppCompatImageView locationSerialsLabel;
    public final AppCompatImageView acivComment;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView acivDrawing;
    public final AppCompatImageView acivImage;
    public final AppCompatImageView acivOriginalDocImage;
    public final AppCompatTextView stageNameText;
    public final AppCompatTextView locationSerialsText;
    public final AppCompatTextView commentText;
    public final AppCompatTextView dateText;
    /** Shows the document title. */
    public final TextView assetListText;
    public final TextView downloadButton;
    public final AppCompatTextView rfiStatusLevelText;
    public final AppCompatImageView actvRfiStatusLevel;
    public final AppCompatTextView rfiNumberText;
    public final LinearLayout imagesLayout;
    /** The original drawing row; clicks go to the handler. */
    public final LinearLayout submitButton;
    /**
     * Nothing in this class attaches an adapter or layout manager, and a RecyclerView shows no
     * rows without both.
     */
    public final RecyclerView commentsRecyclerView;
    public final Toolbar toolbar;

    /**
     * A single listener; every view wired to it reaches the same onClick, which must tell them
     * apart, for example by View.getId().
     */
    protected View.OnClickListener clickListener;
    /** The document title. */
    protected String assetName;
    protected RfiItem rfiItem;

    /**
     * View arguments are stored unchecked, so a null leaves its field null; localFieldCount passes
     * unchanged to ViewDataBinding.
     */
    protected FragmentRfiDetailsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatImageView locationSerialsLabel
        , AppCompatImageView acivComment
        , AppCompatImageView acivDate
        , AppCompatImageView acivDrawing
        , AppCompatImageView acivImage
        , AppCompatImageView acivOriginalDocImage
        , AppCompatTextView stageNameText
        , AppCompatTextView locationSerialsText
        , AppCompatTextView commentText
        , AppCompatTextView dateText
        , TextView assetListText
        , TextView downloadButton
        , AppCompatTextView rfiStatusLevelText
        , AppCompatImageView actvRfiStatusLevel
        , AppCompatTextView rfiNumberText
        , LinearLayout imagesLayout
        , LinearLayout submitButton
        , RecyclerView commentsRecyclerView
        , Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.locationSerialsLabel = locationSerialsLabel;
        this.acivComment = acivComment;
        this.acivDate = acivDate;
        this.acivDrawing = acivDrawing;
        this.acivImage = acivImage;
        this.acivOriginalDocImage = acivOriginalDocImage;
        this.stageNameText = stageNameText;
        this.locationSerialsText = locationSerialsText;
        this.commentText = commentText;
        this.dateText = dateText;
        this.assetListText = assetListText;
        this.downloadButton = downloadButton;
        this.rfiStatusLevelText = rfiStatusLevelText;
        this.actvRfiStatusLevel = actvRfiStatusLevel;
        this.rfiNumberText = rfiNumberText;
        this.imagesLayout = imagesLayout;
        this.submitButton = submitButton;
        this.commentsRecyclerView = commentsRecyclerView;
        this.toolbar = toolbar;
    }

    /**
     * Abstract; the listener arrives as clickListener, matching the protected field of that name.
     */
    public abstract void setHandler(View.OnClickListener clickListener);

    /**
     * Abstract; the title arrives as assetName, matching the assetName field. The signature
     * accepts a null String, and what a null shows is up to the concrete binding.
     */
    public abstract void setDocumentTitle(String assetName);

    /**
     * Abstract; takes the RfiItem that getRfi reads back from rfiItem.
     */
    public abstract void setRfi(RfiItem rfiItem);

    /**
     * Returns the protected field as is, which is null until a subclass assigns it, for example
     * before setRfi first runs.
     */
    public RfiItem getRfi() {
        return rfiItem;
    }
}
