package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Declares the views of the associated layout.
 */
public abstract class RecyclerBindingBase extends ViewDataBinding {

    /**
     * Public and final, so callers reach the RecyclerView directly. Nothing in this class sets its
     * adapter or data.
     */
    public final RecyclerView taskSelector;

    /**
     * @param bindingComponent the data binding component
     * @param root             the root view of the layout
     * @param taskSelector {@link RecyclerView} view as defined in XML layout
     */
    protected RecyclerBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            RecyclerView taskSelector) {
        // localFieldCount goes to ViewDataBinding unchanged. TaskSelectorBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        this.taskSelector = taskSelector;
    }

}
