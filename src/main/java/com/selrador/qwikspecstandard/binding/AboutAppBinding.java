/*
 * Gives the about screen typed handles to nine text views, all fixed when the binding is
 * constructed. The class is abstract and adds no variables or update logic: a subclass built from
 * the inflated layout passes the views in, and the screen's code sets their text.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

/**
 * Declares the text views of the about screen: app version, sizes, memory and data usage. The
 * screen writes them directly; nothing is bound.
 */
public abstract class AboutAppBinding extends ViewDataBinding {
    public final AppCompatTextView appDataSize;
    public final AppCompatTextView appCodeSize;
    public final AppCompatTextView appVersion;
    public final AppCompatTextView dataUsage;
    public final AppCompatTextView storageUsage;
    public final AppCompatTextView availableMemory;
    public final AppCompatTextView appMemory;
    public final AppCompatTextView totalMemory;
    public final AppCompatTextView usedMemory;

    /**
     * Each view is stored exactly as passed. The three leading arguments go straight to
     * ViewDataBinding, and every other argument is an AppCompatTextView, so a caller that puts
     * them in the wrong order still compiles but fills the wrong fields.
     */
    protected AboutAppBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatTextView appDataSize
        , AppCompatTextView appCodeSize
        , AppCompatTextView appVersion
        , AppCompatTextView dataUsage
        , AppCompatTextView storageUsage
        , AppCompatTextView availableMemory
        , AppCompatTextView appMemory
        , AppCompatTextView totalMemory
        , AppCompatTextView usedMemory
        ) {
        super(bindingComponent, root, localFieldCount);
        this.appDataSize = appDataSize;
        this.appCodeSize = appCodeSize;
        this.appVersion = appVersion;
        this.dataUsage = dataUsage;
        this.storageUsage = storageUsage;
        this.availableMemory = availableMemory;
        this.appMemory = appMemory;
        this.totalMemory = totalMemory;
        this.usedMemory = usedMemory;
    }
}
