package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Declares the variables and views of the associated layout.
 */
public abstract class ProjectCardBindingBase extends ViewDataBinding {

    public abstract void setSecondaryVisible(boolean secondaryVisible);

    public abstract void setPrimaryVisible(boolean primaryVisible);

    public abstract void setLocation(Location location);

    public abstract void setClickHandler(View.OnClickListener clickHandler);

    /**
     * Boxed, so unlike the two visibility flags it can hold null.
     */
    public abstract void setActiveFlag(Boolean activeFlag);

    /**
     * All ten views are public and final. The constructor only assigns them, and the subclass
     * binds their contents.
     */
    public final AppCompatImageView arrowButton;

    public final Button primaryButton;

    public final Button secondaryButton;

    public final LinearLayout chartContainer;

    public final CircleImageView projectImage;

    public final ImageView rightArrow;

    public final AppCompatTextView locationText;

    public final AppCompatTextView pendingCountText;

    public final RelativeLayout rightArrowContainer;

    public final LinearLayout snagContainer;

    protected Location location;

    protected View.OnClickListener clickHandler;

    protected Boolean activeFlag;

    /**
     * Both flags default to false. ProjectCardBinding maps false to View.GONE, so both buttons
     * stay hidden until set true.
     */
    protected boolean secondaryVisible;

    protected boolean primaryVisible;

    /**
     * @param bindingComponent the data binding component
     * @param root             the root view of the layout
     * @param primaryButton {@link Button} view as defined in XML layout
     * @param secondaryButton {@link Button} view as defined in XML layout
     * @param chartContainer {@link LinearLayout} view as defined in XML layout
     * @param arrowButton {@link AppCompatImageView} view as defined in XML
     *         layout
     * @param projectImage {@link CircleImageView} view as defined in XML layout
     * @param rightArrow {@link ImageView} view as defined in XML layout
     * @param rightArrowContainer {@link RelativeLayout} view as defined in XML
     *         layout
     * @param snagContainer {@link LinearLayout} view as defined in XML layout
     * @param locationText {@link AppCompatTextView} view as defined in XML
     *         layout
     * @param pendingCountText {@link AppCompatTextView} view as defined in XML
     */
    protected ProjectCardBindingBase(DataBindingComponent bindingComponent, View root,
            int localFieldCount, Button primaryButton, Button secondaryButton,
            LinearLayout chartContainer, AppCompatImageView arrowButton,
            CircleImageView projectImage, ImageView rightArrow,
            RelativeLayout rightArrowContainer, LinearLayout snagContainer,
            AppCompatTextView locationText,
            AppCompatTextView pendingCountText) {
        // The parameter order differs from the field order. Subclasses pass views by position, so
        // reordering parameters silently swaps views of the same type.
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.chartContainer = chartContainer;
        this.arrowButton = arrowButton;
        this.projectImage = projectImage;
        this.rightArrow = rightArrow;
        this.rightArrowContainer = rightArrowContainer;
        this.snagContainer = snagContainer;
        this.locationText = locationText;
        this.pendingCountText = pendingCountText;
    }

    /**
     * Returns null until setLocation has been called.
     */
    public Location getLocation() {
        return location;
    }

}
