/*
 * Abstract binding for a tabbed screen that holds the app bar, toolbar, tab strip, view pager, a
 * fragment container and a floating action button in final fields. A concrete subclass finds these
 * views and passes them to the constructor, which stores each exactly once; no variables are
 * declared to bind.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TabsBinding2 extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final FloatingActionButton fab;
    public final FrameLayout fragmentContainer;
    public final TabLayout tabs;
    public final Toolbar toolbar;
    public final ViewPager viewPager;

    protected TabsBinding2(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , FloatingActionButton fab
        , FrameLayout fragmentContainer
        , TabLayout tabs
        , Toolbar toolbar
        , ViewPager viewPager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.fab = fab;
        this.fragmentContainer = fragmentContainer;
        this.tabs = tabs;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
