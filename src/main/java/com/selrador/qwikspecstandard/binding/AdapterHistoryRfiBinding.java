/*
 * Typed handles to the views of one history RFI row, plus two variables that callers set through
 * the abstract setters and the concrete subclass applies: a click listener and the HistoryRfi
 * being shown. The view fields are final, so a recycled row keeps its views and only the variables
 * change. The protected fields keep the last values given.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.HistoryRfi;

/**
 * Declares the views and variables of one history RFI row: the job number, location and status
 * texts, the clickable card, and the task name and completion texts the adapter fills.
 */
public abstract class AdapterHistoryRfiBinding extends ViewDataBinding {
    public final AppCompatTextView statusText;
    /**
     * addRFI and addRfiButton are different views, a floating action button and a card, whose
     * names differ only in letter case.
     */
    public final FloatingActionButton addRFI;
    public final Button btn1st;
    public final Button btn2st;
    public final Button btnCcs;
    public final RelativeLayout contentContainer;
    public final CardView addRfiButton;
    public final TextView dateTv;
    public final TextView jobNumberText;
    public final LinearLayout llDatetaskCnt;
    public final TextView taskNameView;
    public final TextView statusButton;
    public final ImageView rightArrow;
    public final TextView taskCountTv;
    public final LinearLayout taskListContainer;
    public final TextView tvActiveRfiCount;
    public final TextView tvActiveTaskCount;
    public final TextView locationText;
    public final TextView tvAssetList;
    public final TextView tvClosedRfiCount;
    public final TextView tvFloorName;
    public final TextView tvOpenRfiCount;
    public final TextView completionView;

    /**
     * Holds the listener passed to setClickListener for the subclass to apply.
     */
    protected View.OnClickListener clickListener;
    /**
     * Java leaves this field null until setHistoryRfi is called, so any code that reads it earlier
     * must allow for null.
     */
    protected HistoryRfi rfi;

    /**
     * Views are stored exactly as passed, in declaration order. Because many arguments share the
     * TextView type, a call with the order changed would compile and bind the wrong views.
     */
    protected AdapterHistoryRfiBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView statusText
        , FloatingActionButton addRFI
        , Button btn1st
        , Button btn2st
        , Button btnCcs
        , RelativeLayout contentContainer
        , CardView addRfiButton
        , TextView dateTv
        , TextView jobNumberText
        , LinearLayout llDatetaskCnt
        , TextView taskNameView
        , TextView statusButton
        , ImageView rightArrow
        , TextView taskCountTv
        , LinearLayout taskListContainer
        , TextView tvActiveRfiCount
        , TextView tvActiveTaskCount
        , TextView locationText
        , TextView tvAssetList
        , TextView tvClosedRfiCount
        , TextView tvFloorName
        , TextView tvOpenRfiCount
        , TextView completionView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.statusText = statusText;
        this.addRFI = addRFI;
        this.btn1st = btn1st;
        this.btn2st = btn2st;
        this.btnCcs = btnCcs;
        this.contentContainer = contentContainer;
        this.addRfiButton = addRfiButton;
        this.dateTv = dateTv;
        this.jobNumberText = jobNumberText;
        this.llDatetaskCnt = llDatetaskCnt;
        this.taskNameView = taskNameView;
        this.statusButton = statusButton;
        this.rightArrow = rightArrow;
        this.taskCountTv = taskCountTv;
        this.taskListContainer = taskListContainer;
        this.tvActiveRfiCount = tvActiveRfiCount;
        this.tvActiveTaskCount = tvActiveTaskCount;
        this.locationText = locationText;
        this.tvAssetList = tvAssetList;
        this.tvClosedRfiCount = tvClosedRfiCount;
        this.tvFloorName = tvFloorName;
        this.tvOpenRfiCount = tvOpenRfiCount;
        this.completionView = completionView;
    }

    /**
     * The subclass decides which of the row's views receive this listener.
     */
    public abstract void setClickListener(View.OnClickListener clickListener);

    /**
     * Implemented by the concrete subclass; the argument has the same type as the protected rfi
     * field.
     */
    public abstract void setHistoryRfi(HistoryRfi rfi);
}
