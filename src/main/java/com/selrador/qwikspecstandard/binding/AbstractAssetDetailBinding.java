/*
 * Typed handles to the views of one unit task row, plus two variables that callers set through the
 * abstract setters and the concrete subclass applies: a click listener and the reassign flag. The
 * view fields are final and fixed at construction, so a reused row keeps the same views. The
 * protected fields hold only the last values given.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Declares the views and variables of the unit task row: the snag, submit and task buttons, the
 * reassign image and the asset texts.
 */
public abstract class AbstractAssetDetailBinding extends ViewDataBinding {
    public final Button btnSnag;
    public final Button btnSubmit;
    public final Button btnTask;
    public final View devider;
    public final LinearLayout llAssetStatus;
    public final LinearLayout llAssetType;
    public final LinearLayout llDirection;
    public final LinearLayout llMilestone;
    public final LinearLayout llSnagCount;
    public final ImageView indicatorImageView;
    public final RelativeLayout rlAssetDetail;
    public final ImageView tvAssetLevel;
    public final TextView tvAssetSerialNumber;
    public final TextView tvAssetStatus;
    public final TextView tvDaysToGo;
    public final TextView tvMilestone;
    public final TextView tvOpen;
    public final TextView tvTotal;

    /**
     * Holds the listener given to setClickListener; which of the row's buttons receive it is
     * decided by the subclass and the layout.
     */
    protected View.OnClickListener onClickListener;
    /** Whether the reassign image is shown. */
    protected boolean expanded;

    /**
     * Stores each view as passed. Several arguments share a type (three Buttons, five
     * LinearLayouts, six TextViews), so a call with the order changed compiles but binds the wrong
     * views.
     */
    protected AbstractAssetDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button btnSnag
        , Button btnSubmit
        , Button btnTask
        , View devider
        , LinearLayout llAssetStatus
        , LinearLayout llAssetType
        , LinearLayout llDirection
        , LinearLayout llMilestone
        , LinearLayout llSnagCount
        , ImageView indicatorImageView
        , RelativeLayout rlAssetDetail
        , ImageView tvAssetLevel
        , TextView tvAssetSerialNumber
        , TextView tvAssetStatus
        , TextView tvDaysToGo
        , TextView tvMilestone
        , TextView tvOpen
        , TextView tvTotal
        ) {
        super(bindingComponent, root, localFieldCount);
        this.btnSnag = btnSnag;
        this.btnSubmit = btnSubmit;
        this.btnTask = btnTask;
        this.devider = devider;
        this.llAssetStatus = llAssetStatus;
        this.llAssetType = llAssetType;
        this.llDirection = llDirection;
        this.llMilestone = llMilestone;
        this.llSnagCount = llSnagCount;
        this.indicatorImageView = indicatorImageView;
        this.rlAssetDetail = rlAssetDetail;
        this.tvAssetLevel = tvAssetLevel;
        this.tvAssetSerialNumber = tvAssetSerialNumber;
        this.tvAssetStatus = tvAssetStatus;
        this.tvDaysToGo = tvDaysToGo;
        this.tvMilestone = tvMilestone;
        this.tvOpen = tvOpen;
        this.tvTotal = tvTotal;
    }

    /**
     * Declared only here; the concrete subclass decides how the listener reaches the row's views.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * Implemented by the concrete subclass; the flag it sets controls the reassign image described
     * on the expanded field.
     */
    public abstract void setShowReassign(boolean showReassign);
}
