/*
 * Binds one document list item: a card root plus six text views, filled from a Document and wired
 * to a click handler. The two setters store a value in the base class, mark a dirty bit and ask
 * for a rebind. executeBindings later takes and clears the bits, reads the stored values and
 * writes only the views whose bits are set. Clicks on the card go through a reusable
 * OnClickWrapper that forwards to the current handler.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrador.qwikspecstandard.xlsys.domain.Document;

public class DocumentItemBinding extends DocumentItemBaseBinding {

    /**
     * A null value means the layout has no included layouts, so mapBindings creates no nested
     * bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * The id map is null, so each of the seven views is located through its binding tag; that is
     * why the constructor clears every view's tag afterwards.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    // listeners
    private OnClickWrapper mListenerWrapper;
    /**
     * Bit 0x1 marks the click handler and bit 0x2 the document; 0x4 is the rebind-all bit set by
     * invalidateAll. The -1 start value is replaced when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DocumentItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 is the size of the array mapBindings fills: slot 0 is the root and slots 1 to 6
        // are the text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DocumentItemBinding(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
        // The root in slot 0 is cast to CardView, so the layout's root must be a CardView or a
        // subclass or the cast throws ClassCastException.
        super(bindingComponent, root, 0
                , (android.support.v7.widget.CardView) bindings[0]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[4]
        );
        // Clearing the binding tags once the views are captured leaves each tag free for other
        // uses; mapBindings needs them only while it builds the array.
        this.documentCard.setTag(null);
        this.createdDateText.setTag(null);
        this.titleText.setTag(null);
        this.drawingNumberText.setTag(null);
        this.categoryText.setTag(null);
        this.revisionText.setTag(null);
        this.subjectText.setTag(null);
        // Ties the binding to its root view, so the binding can later be retrieved from that view.
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the rebind-all bit, which both masks in executeBindings match (0x4 & 0x5
            // and 0x4 & 0x6), so the listener and all six texts are rewritten.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the rebind-all bit left by the constructor
            // until the first executeBindings pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setHolder(View.OnClickListener clickHandler) {
        // The handler is stored before the bit is set, so a rebind that sees bit 0x1 also sees the
        // new handler.
        super.clickHandler = clickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setDocument(Document document) {
        // Example: after a completed pass, setDocument leaves flags at 0x2; 0x2 & 0x5 is 0 and 0x2
        // & 0x6 is 2, so only the six texts are rebound and the card listener is left as it was.
        super.document = document;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock; a setter that runs during the pass sets its
        // bit again, and that change is picked up on the next rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickHandler = super.clickHandler;
        Document document = super.document;
        android.view.View.OnClickListener clickHandlerJavaLangObjectNull = null;
        java.lang.String documentCreatedDate = null;
        java.lang.String documentDrawingNumber = null;
        java.lang.String documentCreatedDateAppUtilsFormatTimestampStringDocumentCreatedDate = null;
        java.lang.String documentDocCategoryName = null;
        java.lang.String documentSubjectName = null;
        com.selrador.qwikspecstandard.xlsys.domain.DocumentRevision
                documentActiveQwikDocumentRevision = null;
        java.lang.String documentActiveQwikDocumentRevisionRevNumber = null;
        java.lang.String documentTitle = null;

        // Matches the click-handler bit or the rebind-all bit.
        if ((dirtyFlags & 0x5L) != 0) {


            if (clickHandler != null) {
                // The wrapper is created on the first pass and reused after that, with only its
                // delegate replaced; a null handler leaves the local null, and that null is then
                // set on the card.
                clickHandlerJavaLangObjectNull = (((mListenerWrapper == null) ? (mListenerWrapper = new OnClickWrapper()) : mListenerWrapper).wrap(clickHandler));
            }
        }
        // Matches the document bit or the rebind-all bit.
        if ((dirtyFlags & 0x6L) != 0) {


            // With a null document every field stays null, so every text view is given null.
            if (document != null) {
                // read document.createdDate
                documentCreatedDate = document.getCreatedDate();
                // read document.drawingNumber
                documentDrawingNumber = document.getDrawingNumber();
                // read document.docCategoryName
                documentDocCategoryName = document.getDocCategoryName();
                // read document.activeQwikDocumentRevision
                documentActiveQwikDocumentRevision = document.getActiveQwikDocumentRevision();
                // read document.title
                documentTitle = document.getTitle();
                // read document.subjectName
                documentSubjectName = document.getSubjectName();
            }


            // read AppUtils.formatTimestampString(document.createdDate)
            documentCreatedDateAppUtilsFormatTimestampStringDocumentCreatedDate = com.selrador.qwikspecstandard.xlsys.util.AppUtils.formatTimestampString(documentCreatedDate);


            // The revision text is null when the document has no active revision.
            if (documentActiveQwikDocumentRevision != null) {
                // read document.activeQwikDocumentRevision.revNumber
                documentActiveQwikDocumentRevisionRevNumber = documentActiveQwikDocumentRevision.getRevNumber();
            }
        }
        // Setting the possibly null local also removes any earlier listener when the handler has
        // become null.
        if ((dirtyFlags & 0x5L) != 0) {

            this.documentCard.setOnClickListener(clickHandlerJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The date text is formatted by AppUtils.formatTimestampString; that call is made even
            // when the document is null, and then it receives null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.createdDateText, documentCreatedDateAppUtilsFormatTimestampStringDocumentCreatedDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, documentTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.drawingNumberText, documentDrawingNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.categoryText, documentDocCategoryName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.revisionText, documentActiveQwikDocumentRevisionRevNumber);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subjectText, documentSubjectName);
        }
    }

    // Listener Stub Implementations
    public static class OnClickWrapper implements android.view.View.OnClickListener {
        /**
         * The listener that onClick forwards to, replaced on each call to wrap.
         */
        private android.view.View.OnClickListener delegate;

        /**
         * Returns this wrapper for a non-null listener and null otherwise, so a caller can pass
         * the result straight to setOnClickListener.
         */
        public OnClickWrapper wrap(android.view.View.OnClickListener obj) {
            this.delegate = obj;
            return obj == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Hands the click and its view to whichever listener was passed to the most recent
            // wrap call.
            delegate.onClick(arg0);
        }
    }

}
