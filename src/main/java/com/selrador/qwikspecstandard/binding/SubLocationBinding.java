/*
 * Holds typed references to a form's toolbar, asset spinner, text field, button row and two
 * buttons. It also declares one bound variable, a click listener, that a subclass applies to the
 * views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public abstract class SubLocationBinding extends ViewDataBinding {
    public final AutoCompleteTextView actvSubLocation;
    public final Button btnCancel;
    public final Button btnSave;
    public final LinearLayout llButtons;
    public final Spinner spinnerAssetList;
    public final Toolbar toolbar;
    /**
     * Backing value for setClickListener, which the subclass reads when it rebinds.
     */
    protected android.view.View.OnClickListener mClickListener;
    /**
     * Argument order must match the subclass's super call; btnCancel and btnSave share a type, so
     * swapping them would still compile.
     */
    protected SubLocationBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , AutoCompleteTextView actvSubLocation, Button btnCancel, Button btnSave
        , LinearLayout llButtons, Spinner spinnerAssetList, Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actvSubLocation = actvSubLocation;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.llButtons = llButtons;
        this.spinnerAssetList = spinnerAssetList;
        this.toolbar = toolbar;
    }
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);
}
