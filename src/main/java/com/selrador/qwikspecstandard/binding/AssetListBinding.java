/*
 * Holds typed references to the views of one layout, a list, a menu and three floating buttons,
 * and declares two bound variables whose setters a subclass must implement so that changes reach
 * the views. The constructor only stores the views it is handed and does not look any of them up.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public abstract class AssetListBinding extends ViewDataBinding {
    public final FloatingActionButton fabAdd;
    public final FloatingActionButton fabSecond;
    /**
     * Unlike the other two buttons, this one is the support design library's FloatingActionButton,
     * so callers need that class's API rather than the menu library's.
     */
    public final android.support.design.widget.FloatingActionButton fabFirst;
    public final FloatingActionMenu famAdd;
    public final RecyclerView rvAssetList;
    protected boolean mVisible;
    protected android.view.View.OnClickListener mClickListener;
    protected AssetListBinding(android.databinding.DataBindingComponent _bindingComponent, android.view.View _root, int _localFieldCount
        , FloatingActionButton fabAdd, FloatingActionButton fabSecond, android.support.design.widget.FloatingActionButton fabFirst
        , FloatingActionMenu famAdd, RecyclerView rvAssetList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fabAdd = fabAdd;
        this.fabSecond = fabSecond;
        this.fabFirst = fabFirst;
        this.famAdd = famAdd;
        this.rvAssetList = rvAssetList;
    }
    public abstract void setClickListener(android.view.View.OnClickListener clickListener);

    public abstract void setVisible(boolean visible);
}
