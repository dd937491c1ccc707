/*
 * Declares the views and bound variables of a location list item, and leaves how each variable
 * reaches the views to a concrete subclass. The constructor takes view references already found in
 * the inflated layout. Callers read those views through the public final fields and supply the
 * click listener, location and flag through the abstract setters.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.xlsys.domain.Location;

public abstract class LocationItemBinding extends android.databinding.ViewDataBinding {
    protected View.OnClickListener clickListener;
    protected Location location;

    public final LinearLayout chartContainer;
    public final AppCompatImageView expandIcon;
    public final LinearLayout snagContainer;
    protected Boolean flag;

    public Location getLocation() {
        return location;
    }

    public abstract void setClickListener(View.OnClickListener clickListener);

    public abstract void setLocation(Location location);

    public abstract void setFlag(Boolean flag);

    protected LocationItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout chartContainer
        , AppCompatImageView expandIcon
        , LinearLayout snagContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chartContainer = chartContainer;
        this.expandIcon = expandIcon;
        this.snagContainer = snagContainer;
    }

}
