/*
 * Declares the three child views and the Snag property of a snag comment row. A subclass finds the
 * views and implements setSnag to store the snag and refresh the views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.selrador.qwikspecstandard.xlsys.domain.Snag;

public abstract class SnagItemBinding extends ViewDataBinding {
    public final AppCompatImageView commenterImage;
    public final AppCompatTextView modifiedDateText;
    public final AppCompatTextView commenterNameText;
    protected Snag snag;

    protected SnagItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                              AppCompatImageView commenterImage, AppCompatTextView modifiedDateText,
                              AppCompatTextView commenterNameText) {
        // Passes the root and the local field count to ViewDataBinding before keeping the views,
        // which stay fixed for the life of the binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.commenterImage = commenterImage;
        this.modifiedDateText = modifiedDateText;
        this.commenterNameText = commenterNameText;
    }

    public abstract void setSnag(Snag snag);
}
