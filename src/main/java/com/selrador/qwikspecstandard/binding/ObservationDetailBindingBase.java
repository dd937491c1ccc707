/*
 * Holds the views of the observation detail screen and four variables: two Observation values, a
 * click handler and an edit-controls flag. A subclass passes the root and every view to the
 * protected constructor, which stores each view in a public final field. The four abstract setters
 * are how a screen hands in data. Each parameter shares its name with the protected field meant to
 * hold it, while the setter names differ from those field names. No getter is declared, so the
 * stored values are reachable only from subclasses or from code in the same package.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Declares the views and variables of the NCR detail screen: the observation's texts, the NCR
 * observation's comment and resolution, the original image with its view-all label, and the
 * history and image lists.
 */
public abstract class ObservationDetailBindingBase extends ViewDataBinding {
    /** The add observation button. */
    public final AppCompatButton editButton;
    public final AppCompatImageView commentIcon;
    public final AppCompatImageView acivCreatorIcon;
    public final AppCompatImageView acivDate;
    public final AppCompatImageView acivItemIcon;
    /** The NCR comment icon. */
    public final AppCompatImageView commentLayout;
    public final AppCompatImageView acivLocation;
    public final AppCompatImageView resolutionIcon;
    public final AppCompatTextView commentLabel;
    public final AppCompatTextView inspectorName;
    public final AppCompatTextView statusView;
    public final AppCompatTextView itemNameView;
    /** The NCR observation's comment. */
    public final TextView commentView;
    public final AppCompatTextView locationView;
    public final AppCompatTextView rootSectionView;
    public final AppCompatTextView subAssetView;
    /** The NCR observation's resolution. */
    public final TextView resolutionTextView;
    public final AppCompatTextView viewAllText;
    public final AppCompatImageView originalImage;
    public final LinearLayout viewAllLayout;
    /** The original image frame; clicks go to the click listener. */
    public final RelativeLayout actionView;
    /**
     * These three lists are separate RecyclerViews. Nothing here gives them a layout manager or an
     * adapter, and a RecyclerView shows no items until it has both.
     */
    public final RecyclerView historyList;
    public final RecyclerView imageList;
    public final RecyclerView ncrImageList;
    public final Toolbar toolbar;
    /** The heading of the NCR observation's section. */
    public final AppCompatTextView ncrLayout;

    /**
     * Boolean fields start as false, so the edit controls flag reads false until it is assigned.
     */
    protected boolean showEditControls;
    /** The NCR observation. */
    protected Observation observation;
    /**
     * Null until assigned. setClickListener is the setter whose parameter carries this name.
     */
    protected View.OnClickListener clickHandler;
    /** The observation whose details fill the screen. */
    protected Observation details;

    /**
     * Takes twenty-six views in field order. Adjacent parameters often share a type, such as the
     * AppCompatTextView run, so a swapped pair compiles. The subclass must keep this order.
     */
    protected ObservationDetailBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton editButton
        , AppCompatImageView commentIcon
        , AppCompatImageView acivCreatorIcon
        , AppCompatImageView acivDate
        , AppCompatImageView acivItemIcon
        , AppCompatImageView commentLayout
        , AppCompatImageView acivLocation
        , AppCompatImageView resolutionIcon
        , AppCompatTextView commentLabel
        , AppCompatTextView inspectorName
        , AppCompatTextView statusView
        , AppCompatTextView itemNameView
        , TextView commentView
        , AppCompatTextView locationView
        , AppCompatTextView rootSectionView
        , AppCompatTextView subAssetView
        , TextView resolutionTextView
        , AppCompatTextView viewAllText
        , AppCompatImageView originalImage
        , LinearLayout viewAllLayout
        , RelativeLayout actionView
        , RecyclerView historyList
        , RecyclerView imageList
        , RecyclerView ncrImageList
        , Toolbar toolbar
        , AppCompatTextView ncrLayout
        ) {
        // Runs first, as Java requires. After it, each final field is assigned once.
        super(bindingComponent, root, localFieldCount);
        this.editButton = editButton;
        this.commentIcon = commentIcon;
        this.acivCreatorIcon = acivCreatorIcon;
        this.acivDate = acivDate;
        this.acivItemIcon = acivItemIcon;
        this.commentLayout = commentLayout;
        this.acivLocation = acivLocation;
        this.resolutionIcon = resolutionIcon;
        this.commentLabel = commentLabel;
        this.inspectorName = inspectorName;
        this.statusView = statusView;
        this.itemNameView = itemNameView;
        this.commentView = commentView;
        this.locationView = locationView;
        this.rootSectionView = rootSectionView;
        this.subAssetView = subAssetView;
        this.resolutionTextView = resolutionTextView;
        this.viewAllText = viewAllText;
        this.originalImage = originalImage;
        this.viewAllLayout = viewAllLayout;
        this.actionView = actionView;
        this.historyList = historyList;
        this.imageList = imageList;
        this.ncrImageList = ncrImageList;
        this.toolbar = toolbar;
        this.ncrLayout = ncrLayout;
    }

    /**
     * The parameter maps to showEditControls; the method name is not the field name.
     */
    public abstract void setAddObsBtnVisible(boolean showEditControls);

    /**
     * Both this setter and setObservation take an Observation. This one's parameter is named
     * observation, while setObservation's is named details. Passing the wrong object to either
     * compiles, so callers must pick the setter by role.
     */
    public abstract void setNcrObservation(Observation observation);

    public abstract void setClickListener(View.OnClickListener clickHandler);

    /**
     * The parameter maps to the details field rather than to the field named observation.
     */
    public abstract void setObservation(Observation details);
}
