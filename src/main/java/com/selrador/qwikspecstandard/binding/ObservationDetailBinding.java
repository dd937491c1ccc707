/*
 * Declares the views and the observation variable that observation detail bindings share. The
 * constructor only stores the view references it is handed. A subclass such as
 * ObservationCommentBinding locates them in its layout and implements setObservation to schedule
 * binding.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public abstract class ObservationDetailBinding extends ViewDataBinding {
    /**
     * Public and final, so callers reach the views directly for the lifetime of the binding.
     */
    public final AppCompatImageView statusImage;
    public final AppCompatImageView commenterImage;
    public final AppCompatImageView secondaryImage;
    public final AppCompatTextView commentText;
    public final AppCompatTextView dateText;
    public final AppCompatTextView commenterNameText;
    public final RecyclerView subNcrList;
    /**
     * Written by a subclass's setObservation and read by its executeBindings; null until a setter
     * runs.
     */
    protected Observation observation;
    protected ObservationDetailBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        ,AppCompatImageView statusImage
        ,AppCompatImageView commenterImage
        ,AppCompatImageView secondaryImage
        ,AppCompatTextView commentText
        ,AppCompatTextView dateText
        ,AppCompatTextView commenterNameText
        ,RecyclerView subNcrList 
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.statusImage = statusImage;
        this.commenterImage = commenterImage;
        this.secondaryImage = secondaryImage;
        this.commentText = commentText;
        this.dateText = dateText;
        this.commenterNameText = commenterNameText;
        this.subNcrList = subNcrList;
    }

    /**
     * The shown implementation stores the value, marks it dirty and requests a rebind, so the
     * views update only on the next binding pass.
     */
    public abstract void setObservation(Observation Observation);

}
