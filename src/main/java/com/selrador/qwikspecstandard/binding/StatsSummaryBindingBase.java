/*
 * Holds the views of the stats summary as public final fields in four groups: WIR, NC, observation
 * and unit. Each group has a header text, three count texts and a LinearLayout holding them. No
 * variables or setters are declared, so whoever holds the binding writes the counts into the text
 * views directly.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Declares the views of the stats summary: the WIR, NC, observation and unit counts with their
 * headers. Nothing is bound.
 */
public abstract class StatsSummaryBindingBase extends ViewDataBinding {
    public final TextView tvNcClosed;
    public final TextView tvNcFixed;
    public final TextView tvNcHeader;
    public final TextView tvNcOpen;
    /**
     * Despite the tv prefix, this and the three other StatsHolder fields are LinearLayout holders,
     * not TextViews.
     */
    public final LinearLayout tvNcStatsHolder;
    public final TextView tvObsClosed;
    public final TextView tvObsFixed;
    public final TextView tvObsHeader;
    public final TextView tvObsOpen;
    public final LinearLayout tvObsStatsHolder;
    public final TextView tvUnitHandover;
    public final TextView tvUnitHeader;
    public final TextView tvUnitOngoing;
    public final LinearLayout tvUnitStatsHolder;
    public final TextView tvUnitUnussigned;
    public final TextView tvWirActive;
    public final TextView tvWirClosed;
    public final TextView tvWirHeader;
    public final TextView tvWirOngoing;
    public final LinearLayout tvWirStatsHolder;

    /**
     * With no variables to bind, the local field count is passed on unchanged; the twenty views
     * follow in the order the fields are declared and are stored as given.
     */
    protected StatsSummaryBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TextView tvNcClosed
        , TextView tvNcFixed
        , TextView tvNcHeader
        , TextView tvNcOpen
        , LinearLayout tvNcStatsHolder
        , TextView tvObsClosed
        , TextView tvObsFixed
        , TextView tvObsHeader
        , TextView tvObsOpen
        , LinearLayout tvObsStatsHolder
        , TextView tvUnitHandover
        , TextView tvUnitHeader
        , TextView tvUnitOngoing
        , LinearLayout tvUnitStatsHolder
        , TextView tvUnitUnussigned
        , TextView tvWirActive
        , TextView tvWirClosed
        , TextView tvWirHeader
        , TextView tvWirOngoing
        , LinearLayout tvWirStatsHolder
        ) {
        // Java requires this base class call before any of the twenty fields is assigned.
        super(bindingComponent, root, localFieldCount);
        this.tvNcClosed = tvNcClosed;
        this.tvNcFixed = tvNcFixed;
        this.tvNcHeader = tvNcHeader;
        this.tvNcOpen = tvNcOpen;
        this.tvNcStatsHolder = tvNcStatsHolder;
        this.tvObsClosed = tvObsClosed;
        this.tvObsFixed = tvObsFixed;
        this.tvObsHeader = tvObsHeader;
        this.tvObsOpen = tvObsOpen;
        this.tvObsStatsHolder = tvObsStatsHolder;
        this.tvUnitHandover = tvUnitHandover;
        this.tvUnitHeader = tvUnitHeader;
        this.tvUnitOngoing = tvUnitOngoing;
        this.tvUnitStatsHolder = tvUnitStatsHolder;
        this.tvUnitUnussigned = tvUnitUnussigned;
        this.tvWirActive = tvWirActive;
        this.tvWirClosed = tvWirClosed;
        this.tvWirHeader = tvWirHeader;
        this.tvWirOngoing = tvWirOngoing;
        this.tvWirStatsHolder = tvWirStatsHolder;
    }
}
