/*
 * Declares public handles for every addressable view in one layout, from toolbar and selectors to
 * image icons and action buttons. It also declares three bound variables: a visibility flag, a
 * showNcr flag and a shared click listener. The constructor copies each view argument into its
 * final field. A subclass supplies the views and implements the three setters so that a change is
 * pushed onto the views on the next rebind.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.rfi.view.CustomAutoCompleteView;

/**
 * Every view field is final and set once in the constructor, so a binding instance stays tied to
 * the view tree it was built from.
 */
public abstract class AssetTaskBinding extends ViewDataBinding {
    public final AppCompatImageButton btnUnitBack;
    public final AppCompatImageButton btnUnitForward;
    /**
     * Named like an auto-complete field but typed as a plain AppCompatTextView.
     */
    public final AppCompatTextView actvDate;
    public final Button btnAddAsset;
    public final AppCompatImageView ivClose;
    public final AppCompatImageView ivAttach;
    public final AppCompatImageView ivCamera;
    public final AppCompatImageView ivMic;
    public final AppCompatImageView ivGallery;
    public final Button btnSubmit;
    public final Button btnCancelTask;
    public final CustomAutoCompleteView cacvItemSelector;
    public final LinearLayout dateLayout;
    public final AppCompatEditText etAddComment;
    public final CustomAutoCompleteView etAddUnit;
    public final LinearLayout llButtons;
    public final LinearLayout llNcrContent;
    public final LinearLayout llNcrSection;
    public final LinearLayout llDateTime;
    public final LinearLayout llNcrType;
    public final RelativeLayout rlFloorContainer;
    public final RelativeLayout rlItemSelector;
    public final RelativeLayout rlSubunitContainer;
    public final RelativeLayout rlUnitContainer;
    public final RelativeLayout roomLayout;
    public final RecyclerView rvAsset;
    public final RecyclerView rvRecentlyAdded;
    /**
     * The fields named spinner are split between CustomAutoCompleteView and
     * android.widget.Spinner, so check the declared type before calling adapter or selection
     * methods on one.
     */
    public final CustomAutoCompleteView spinnerAsset;
    public final CustomAutoCompleteView spinnerFloor;
    public final Spinner spinnerNcrType;
    public final Spinner spinnerPhase;
    public final Spinner spinnerSection;
    public final Spinner spinnerSelectAssetNcr;
    public final Spinner spinnerSelectFloorNcr;
    public final CustomAutoCompleteView spinnerTaskType;
    /**
     * The implementation's id table binds this field to the view with id time_btn, and not to one
     * named after the field.
     */
    public final AppCompatImageButton btnTime;
    public final Toolbar toolbar;
    public final TextView tvSelectFloorNcr;
    public final TextView tvSelectTaskTypeNcr;
    /**
     * Backing values for the abstract setters, read by the subclass during binding. Writing them
     * directly sets no dirty bit, so no rebind follows.
     */
    protected boolean mVisible;
    protected android.view.View.OnClickListener mClickListener;
    protected boolean mShowNcr;
    /**
     * Arguments are positional and many share a type, so swapping two LinearLayout or Spinner
     * arguments would compile and silently mis-wire the fields. The subclass's super call must
     * follow this exact order.
     */
    protected AssetTaskBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , AppCompatImageButton btnUnitBack, AppCompatImageButton btnUnitForward, AppCompatTextView actvDate
        , Button btnAddAsset, AppCompatImageView ivClose, AppCompatImageView ivAttach
        , AppCompatImageView ivCamera, AppCompatImageView ivMic, AppCompatImageView ivGallery
        , Button btnSubmit, Button btnCancelTask, CustomAutoCompleteView cacvItemSelector
        , LinearLayout dateLayout, AppCompatEditText etAddComment, CustomAutoCompleteView etAddUnit
        , LinearLayout llButtons, LinearLayout llNcrContent, LinearLayout llNcrSection
        , LinearLayout llDateTime, LinearLayout llNcrType, RelativeLayout rlFloorContainer
        , RelativeLayout rlItemSelector, RelativeLayout rlSubunitContainer, RelativeLayout rlUnitContainer
        , RelativeLayout roomLayout, RecyclerView rvAsset, RecyclerView rvRecentlyAdded
        , CustomAutoCompleteView spinnerAsset, CustomAutoCompleteView spinnerFloor, Spinner spinnerNcrType
        , Spinner spinnerPhase, Spinner spinnerSection, Spinner spinnerSelectAssetNcr
        , Spinner spinnerSelectFloorNcr, CustomAutoCompleteView spinnerTaskType, AppCompatImageButton btnTime
        , Toolbar toolbar, TextView tvSelectFloorNcr, TextView tvSelectTaskTypeNcr
    ) {
        // The binding component, root and field count are passed to ViewDataBinding unchanged
        // before any view field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnUnitBack = btnUnitBack;
        this.btnUnitForward = btnUnitForward;
        this.actvDate = actvDate;
        this.btnAddAsset = btnAddAsset;
        this.ivClose = ivClose;
        this.ivAttach = ivAttach;
        this.ivCamera = ivCamera;
        this.ivMic = ivMic;
        this.ivGallery = ivGallery;
        this.btnSubmit = btnSubmit;
        this.btnCancelTask = btnCancelTask;
        this.cacvItemSelector = cacvItemSelector;
        this.dateLayout = dateLayout;
        this.etAddComment = etAddComment;
        this.etAddUnit = etAddUnit;
        this.llButtons = llButtons;
        this.llNcrContent = llNcrContent;
        this.llNcrSection = llNcrSection;
        this.llDateTime = llDateTime;
        this.llNcrType = llNcrType;
        this.rlFloorContainer = rlFloorContainer;
        this.rlItemSelector = rlItemSelector;
        this.rlSubunitContainer = rlSubunitContainer;
        this.rlUnitContainer = rlUnitContainer;
        this.roomLayout = roomLayout;
        this.rvAsset = rvAsset;
        this.rvRecentlyAdded = rvRecentlyAdded;
        this.spinnerAsset = spinnerAsset;
        this.spinnerFloor = spinnerFloor;
        this.spinnerNcrType = spinnerNcrType;
        this.spinnerPhase = spinnerPhase;
        this.spinnerSection = spinnerSection;
        this.spinnerSelectAssetNcr = spinnerSelectAssetNcr;
        this.spinnerSelectFloorNcr = spinnerSelectFloorNcr;
        this.spinnerTaskType = spinnerTaskType;
        this.btnTime = btnTime;
        this.toolbar = toolbar;
        this.tvSelectFloorNcr = tvSelectFloorNcr;
        this.tvSelectTaskTypeNcr = tvSelectTaskTypeNcr;
    }
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);

    public abstract void setVisible(boolean visible);

    /**
     * Kept separate from setVisible because, in the implementation, the two flags drive the
     * visibility of different containers.
     */
    public abstract void setShowNcr(boolean showNcr);
}
