/*
 * Declares the views and bindable properties of an observation list row. It holds seven child
 * views as public final references, plus an observation, a label, a click listener and an index. A
 * concrete subclass finds the views in the inflated layout and passes them to the constructor. The
 * abstract setters are how callers change what the row shows.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public abstract class ObservationItemBinding3 extends ViewDataBinding {
    public final AppCompatImageView commentIcon;
    public final AppCompatImageView lastCommentIcon;
    public final AppCompatTextView commentText;
    public final AppCompatTextView modifiedDateText;
    public final LinearLayout commentLayout;
    public final RelativeLayout rootLayout;
    public final RecyclerView sampleList;
    /**
     * Bindable state that the subclass setters write and that its binding pass reads; it is
     * protected so the subclass can read the fields directly.
     */
    protected Observation observation;
    protected String label;
    protected View.OnClickListener clickListener;
    protected int index;

    /**
     * Passes the root and the local field count to ViewDataBinding, then keeps each view it is
     * given; being final, these references cannot be swapped later.
     */
    protected ObservationItemBinding3(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                      AppCompatImageView commentIcon, AppCompatImageView lastCommentIcon,
                                      AppCompatTextView commentText, AppCompatTextView modifiedDateText,
                                      LinearLayout commentLayout, RelativeLayout rootLayout,
                                      RecyclerView sampleList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.commentIcon = commentIcon;
        this.lastCommentIcon = lastCommentIcon;
        this.commentText = commentText;
        this.modifiedDateText = modifiedDateText;
        this.commentLayout = commentLayout;
        this.rootLayout = rootLayout;
        this.sampleList = sampleList;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public abstract void setObservation(Observation observation);

    public abstract void setLabel(String label);

    public abstract void setIndex(int index);
}
