package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Declares the variables and views of the associated layout.
 */
public abstract class LocationCardBindingBase extends ViewDataBinding {

    public abstract void setTitle(String title);

    public abstract void setLocation(Location location);

    public abstract void setClickHandler(View.OnClickListener clickHandler);

    /**
     * The three containers are public and final. This class only holds them and binds no data into
     * them.
     */
    public final LinearLayout issueContainer;

    public final LinearLayout snagContainer;

    public final LinearLayout taskCountContainer;

    /**
     * Kept here so getLocation works through the base type. Subclasses assign it in setLocation.
     */
    protected Location location;

    protected String title;

    protected View.OnClickListener clickHandler;

    /**
     * @param bindingComponent the data binding component
     * @param root             the root view of the layout
     * @param issueContainer {@link LinearLayout} view as defined in XML layout
     * @param snagContainer {@link LinearLayout} view as defined in XML layout
     * @param taskCountContainer {@link LinearLayout} view as defined in XML
     */
    protected LocationCardBindingBase(DataBindingComponent bindingComponent, View root,
            int localFieldCount, LinearLayout issueContainer,
            LinearLayout snagContainer, LinearLayout taskCountContainer) {
        // localFieldCount is passed to ViewDataBinding unchanged. The subclass shown passes 0.
        super(bindingComponent, root, localFieldCount);
        this.issueContainer = issueContainer;
        this.snagContainer = snagContainer;
        this.taskCountContainer = taskCountContainer;
    }

    /**
     * Returns the last value given to setLocation, or null if it was never called.
     */
    public Location getLocation() {
        return location;
    }

}
