/*
 * Abstract binding that keeps direct references to the views of an app-bar screen: the app bar,
 * toolbar, a nested scroll view, a submit button, a floating action button and the binding of an
 * included list layout. A concrete subclass finds these views and passes them to the constructor,
 * which stores each one in a final field exactly once.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public abstract class AppBarContentBinding extends ViewDataBinding {
    public final AppBarLayout appBar;
    public final Button submitButton;
    public final FloatingActionButton fab;

    public final ContentItemListBinding content;
    public final NestedScrollView scrollView;
    public final Toolbar toolbar;

    protected AppBarContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppBarLayout appBar
        , Button submitButton
        , FloatingActionButton fab
        , ContentItemListBinding contentItemList
        , NestedScrollView scrollView
        , Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.submitButton = submitButton;
        this.fab = fab;
        this.content = contentItemList;
        // Makes this binding the container of the included list binding, so the library routes the
        // child's rebind requests through this parent.
        this.setContainedBinding(this.content);
        this.scrollView = scrollView;
        this.toolbar = toolbar;
    }
}
