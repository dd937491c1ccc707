package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Declares the variables and views of the associated layout.
 */
public abstract class LocationRowBindingBase extends ViewDataBinding {

    /**
     * The containers are public and final. This class never writes into them.
     */
    public final LinearLayout issueContainer;

    public final LinearLayout snagContainer;

    public abstract void setClickHandler(View.OnClickListener clickHandler);

    public abstract void setLocation(Location location);

    /**
     * Stored here so getLocation works through the base type. Implementations of setLocation
     * assign it.
     */
    protected Location location;

    protected View.OnClickListener clickHandler;

    /**
     * @param bindingComponent the data binding component
     * @param root             the root view of the layout
     * @param issueContainer {@link LinearLayout} view as defined in XML layout
     * @param snagContainer {@link LinearLayout} view as defined in XML layout
     */
    protected LocationRowBindingBase(DataBindingComponent bindingComponent, View root,
            int localFieldCount, LinearLayout issueContainer,
            LinearLayout snagContainer) {
        // localFieldCount is passed straight to ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        this.issueContainer = issueContainer;
        this.snagContainer = snagContainer;
    }

    /**
     * Null until setLocation has been called.
     */
    public Location getLocation() {
        return location;
    }

}
