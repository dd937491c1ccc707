/*
 * Declares the view holders for the create-task screen, one public final field per view that code
 * needs to reach, covering a task section and an NCR section. It also holds a protected click
 * listener that subclasses read when binding. The constructor only stores the views it is handed.
 * Finding them in the inflated layout is left to the subclass: CreateTaskBindingImpl maps them
 * from resource ids and passes them in this exact parameter order.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

public abstract class CreateTaskBinding extends ViewDataBinding {
    /**
     * closeButton, backButton, cancelButton, addButton, doneButton and the four image icons are
     * the nine views that CreateTaskBindingImpl wires to clickListener on each full rebind.
     * timeButton and the other fields are plain references that callers configure themselves.
     */
    public final AppCompatImageButton closeButton;
    public final AppCompatImageButton backButton;
    public final AppCompatTextView dateText;
    public final Button cancelButton;
    public final AppCompatImageView searchIcon;
    public final AppCompatImageView clearIcon;
    public final AppCompatImageView cameraIcon;
    public final AppCompatImageView micIcon;
    public final Button addButton;
    public final Button doneButton;
    /**
     * itemSelector, assetSpinner, floorSpinner and taskTypeSpinner are typed
     * CustomAutoCompleteView, while the NCR, phase and section selectors are typed Spinner, so
     * callers must use the API of the declared type for each.
     */
    public final CustomAutoCompleteView itemSelector;
    public final LinearLayout dateLayout;
    public final AppCompatEditText commentEditText;
    public final AppCompatEditText addUnitEditText;
    public final LinearLayout buttonsLayout;
    public final LinearLayout createNcrLayout;
    public final LinearLayout createTaskLayout;
    public final LinearLayout dateTimeLayout;
    public final LinearLayout ncrTypeLayout;
    public final RelativeLayout floorContainer;
    public final RelativeLayout itemSelectorLayout;
    public final RelativeLayout unitContainer;
    public final RelativeLayout roomLayout;
    public final RecyclerView assetRecyclerView;
    public final RecyclerView imageRecyclerView;
    public final CustomAutoCompleteView assetSpinner;
    public final CustomAutoCompleteView floorSpinner;
    public final Spinner ncrTypeSpinner;
    public final Spinner phaseSpinner;
    public final Spinner sectionSpinner;
    public final Spinner selectAssetNcrSpinner;
    public final Spinner selectFloorNcrSpinner;
    public final CustomAutoCompleteView taskTypeSpinner;
    public final AppCompatImageButton timeButton;
    public final Toolbar toolbar;
    public final TextView selectFloorNcrText;
    public final TextView selectTaskTypeNcrText;
    /**
     * Read once per rebind by CreateTaskBindingImpl.executeBindings and forwarded to the nine
     * clickable views. A null value leaves those views with no click listener after the next
     * rebind.
     */
    protected View.OnClickListener clickListener;
    /**
     * The argument order must match the casts in CreateTaskBindingImpl exactly. Several parameters
     * share a type (for example three AppCompatImageButtons and four AppCompatImageViews), so
     * swapping two of them would still compile but store the wrong view in each field.
     */
    protected CreateTaskBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageButton closeButton, AppCompatImageButton backButton, AppCompatTextView dateText
        , Button cancelButton, AppCompatImageView searchIcon, AppCompatImageView clearIcon
        , AppCompatImageView cameraIcon, AppCompatImageView micIcon, Button addButton
        , Button doneButton, CustomAutoCompleteView itemSelector, LinearLayout dateLayout
        , AppCompatEditText commentEditText, AppCompatEditText addUnitEditText, LinearLayout buttonsLayout
        , LinearLayout createNcrLayout, LinearLayout createTaskLayout, LinearLayout dateTimeLayout
        , LinearLayout ncrTypeLayout, RelativeLayout floorContainer, RelativeLayout itemSelectorLayout
        , RelativeLayout unitContainer, RelativeLayout roomLayout, RecyclerView assetRecyclerView
        , RecyclerView imageRecyclerView, CustomAutoCompleteView assetSpinner, CustomAutoCompleteView floorSpinner
        , Spinner ncrTypeSpinner, Spinner phaseSpinner, Spinner sectionSpinner, Spinner selectAssetNcrSpinner
        , Spinner selectFloorNcrSpinner, CustomAutoCompleteView taskTypeSpinner, AppCompatImageButton timeButton
        , Toolbar toolbar, TextView selectFloorNcrText, TextView selectTaskTypeNcrText) {
        // The local field count tells the base class how many observable objects this binding
        // watches; CreateTaskBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.backButton = backButton;
        this.dateText = dateText;
        this.cancelButton = cancelButton;
        this.searchIcon = searchIcon;
        this.clearIcon = clearIcon;
        this.cameraIcon = cameraIcon;
        this.micIcon = micIcon;
        this.addButton = addButton;
        this.doneButton = doneButton;
        this.itemSelector = itemSelector;
        this.dateLayout = dateLayout;
        this.commentEditText = commentEditText;
        this.addUnitEditText = addUnitEditText;
        this.buttonsLayout = buttonsLayout;
        this.createNcrLayout = createNcrLayout;
        this.createTaskLayout = createTaskLayout;
        this.dateTimeLayout = dateTimeLayout;
        this.ncrTypeLayout = ncrTypeLayout;
        this.floorContainer = floorContainer;
        this.itemSelectorLayout = itemSelectorLayout;
        this.unitContainer = unitContainer;
        this.roomLayout = roomLayout;
        this.assetRecyclerView = assetRecyclerView;
        this.imageRecyclerView = imageRecyclerView;
        this.assetSpinner = assetSpinner;
        this.floorSpinner = floorSpinner;
        this.ncrTypeSpinner = ncrTypeSpinner;
        this.phaseSpinner = phaseSpinner;
        this.sectionSpinner = sectionSpinner;
        this.selectAssetNcrSpinner = selectAssetNcrSpinner;
        this.selectFloorNcrSpinner = selectFloorNcrSpinner;
        this.taskTypeSpinner = taskTypeSpinner;
        this.timeButton = timeButton;
        this.toolbar = toolbar;
        this.selectFloorNcrText = selectFloorNcrText;
        this.selectTaskTypeNcrText = selectTaskTypeNcrText;
    }
}
