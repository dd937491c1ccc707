/*
 * Pairs the document row's seven view references with two binding variables, a Document and a
 * click listener. Their setters are abstract, so the concrete binding decides how each value
 * reaches the views. Only the document can be read back, through getDocument, which returns the
 * protected field.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Document;

/**
 * Declares the card and texts of one document row, with its document and click handler.
 */
public abstract class DocumentItemBaseBinding extends ViewDataBinding {
    public final CardView documentCard;
    public final TextView createdDateText;
    public final TextView titleText;
    public final TextView drawingNumberText;
    public final TextView categoryText;
    public final TextView revisionText;
    public final TextView subjectText;

    protected View.OnClickListener clickHandler;
    protected Document document;

    protected DocumentItemBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CardView documentCard
        , TextView createdDateText
        , TextView titleText
        , TextView drawingNumberText
        , TextView categoryText
        , TextView revisionText
        , TextView subjectText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.documentCard = documentCard;
        this.createdDateText = createdDateText;
        this.titleText = titleText;
        this.drawingNumberText = drawingNumberText;
        this.categoryText = categoryText;
        this.revisionText = revisionText;
        this.subjectText = subjectText;
    }

    /** The card's click handler. */
    public abstract void setHolder(View.OnClickListener clickHandler);

    /**
     * Abstract; takes the row's Document, the value getDocument later reads from the document
     * field.
     */
    public abstract void setDocument(Document document);

    /**
     * Returns the protected field as is: it is null until a subclass assigns it, for example while
     * setDocument has not yet run.
     */
    public Document getDocument() {
        return document;
    }
}
