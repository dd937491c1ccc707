/*
 * Abstract binding for an Rfi list screen. It holds the toolbar, a room filter made of a custom
 * auto-complete view and a clear icon, a radio group with four status buttons, a status text view,
 * the list RecyclerView and an add button. A concrete subclass finds these views and passes them
 * to the constructor, which stores each in a final field. A click listener value is held
 * separately and is set through setListener.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public abstract class RfiListBinding extends ViewDataBinding {
    /**
     * Holds the value last passed to setListener and stays null until that is called.
     */
    protected android.view.View.OnClickListener mListener;
    public final AppCompatRadioButton radioAll;
    public final AppCompatRadioButton acrbStatusOpen;
    public final AppCompatRadioButton acrbStatusFixed;
    public final AppCompatRadioButton acrbStatusClosed;
    public final AppCompatTextView actvStatusFilter;
    public final FloatingActionButton addRfi;
    public final CustomAutoCompleteView cacvRoom;
    public final AppCompatImageView clear;

    public final RadioGroup rgStatus;
    public final RelativeLayout roomLayout;
    public final RecyclerView rfiList;
    public final Toolbar toolbar;

    /**
     * Parameters come in alphabetical order of name, unlike the field order; acrbStatusAll is
     * stored as radioAll and rvRfiList as rfiList.
     */
    protected RfiListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatRadioButton acrbStatusAll
        , AppCompatRadioButton acrbStatusClosed
        , AppCompatRadioButton acrbStatusFixed
        , AppCompatRadioButton acrbStatusOpen
        , AppCompatTextView actvStatusFilter
        , FloatingActionButton addRfi
        , CustomAutoCompleteView cacvRoom
        , AppCompatImageView clear
        , RadioGroup rgStatus
        , RelativeLayout roomLayout
        , RecyclerView rvRfiList
        , Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.radioAll = acrbStatusAll;
        this.acrbStatusOpen = acrbStatusOpen;
        this.acrbStatusFixed = acrbStatusFixed;
        this.acrbStatusClosed = acrbStatusClosed;
        this.actvStatusFilter = actvStatusFilter;
        this.addRfi = addRfi;
        this.cacvRoom = cacvRoom;
        this.clear = clear;
        this.rgStatus = rgStatus;
        this.roomLayout = roomLayout;
        this.rfiList = rvRfiList;
        this.toolbar = toolbar;
    }
    /**
     * Implemented by the concrete subclass, which decides whether storing the listener triggers a
     * rebind.
     */
    public abstract void setListener(android.view.View.OnClickListener Listener);
}
