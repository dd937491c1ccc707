/*
 * Holds the fourteen views of one issue asset row and declares two binding variables, a click
 * listener and an RfiEntry summary. Each has an abstract setter that the concrete binding
 * implements. getItem hands back the protected summary field, so code holding only the binding can
 * reach the row's entry.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.model.RfiEntry;

/**
 * Declares the views and variables of one issue asset row: the code, the download button and
 * synced indicator, the sync badge and the per-status count texts.
 */
public abstract class IssueAssetListBinding extends ViewDataBinding {
    public final AppCompatTextView actvNew;
    public final AppCompatTextView codeText;
    public final ProgressBar syncedIcon;
    public final AppCompatImageView downloadButton;
    public final LinearLayout statusContainer;
    /**
     * Separate status count texts; nothing in this class sums them into tvTotalIssueCount or keeps
     * them in step.
     */
    public final TextView appText;
    public final TextView cbdText;
    public final TextView chkText;
    public final TextView closedText;
    public final TextView dbhText;
    public final TextView fixText;
    public final TextView opText;
    public final TextView syncBadge;
    public final TextView tvTotalIssueCount;

    /**
     * One listener for the row's clickable views; onClick must tell them apart, for example by
     * View.getId().
     */
    protected View.OnClickListener clickListener;
    protected RfiEntry summary;

    /**
     * View arguments are stored unchecked, so a null leaves its field null; localFieldCount passes
     * unchanged to ViewDataBinding.
     */
    protected IssueAssetListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView actvNew
        , AppCompatTextView codeText
        , ProgressBar syncedIcon
        , AppCompatImageView downloadButton
        , LinearLayout statusContainer
        , TextView appText
        , TextView cbdText
        , TextView chkText
        , TextView closedText
        , TextView dbhText
        , TextView fixText
        , TextView opText
        , TextView syncBadge
        , TextView tvTotalIssueCount
        ) {
        super(bindingComponent, root, localFieldCount);
        this.actvNew = actvNew;
        this.codeText = codeText;
        this.syncedIcon = syncedIcon;
        this.downloadButton = downloadButton;
        this.statusContainer = statusContainer;
        this.appText = appText;
        this.cbdText = cbdText;
        this.chkText = chkText;
        this.closedText = closedText;
        this.dbhText = dbhText;
        this.fixText = fixText;
        this.opText = opText;
        this.syncBadge = syncBadge;
        this.tvTotalIssueCount = tvTotalIssueCount;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * Abstract; the entry arrives as summary, the field getItem reads.
     */
    public abstract void setItem(RfiEntry summary);

    /**
     * Returns the field as is, null until a subclass assigns it.
     */
    public RfiEntry getItem() {
        return summary;
    }
}
