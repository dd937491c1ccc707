/*
 * Abstract holder for an asset row's container and its name and location text views, each assigned
 * once in the constructor and public for callers. Subclasses implement setClickHandler, store the
 * listener in the protected clickHandler field and read it back in their binding pass.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AssetBaseBinding extends ViewDataBinding {
    public final LinearLayout assetContainer;
    public final TextView assetLocation;
    public final TextView assetName;
    protected View.OnClickListener clickHandler;

    protected AssetBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout assetContainer
        , TextView assetLocation
        , TextView assetName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetContainer = assetContainer;
        this.assetLocation = assetLocation;
        this.assetName = assetName;
    }
    public abstract void setClickHandler(View.OnClickListener clickHandler);
}
