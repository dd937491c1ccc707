/*
 * Base for a binding whose layout holds a placeholder text view and a RecyclerView. Both are
 * public final fields, set once from the subclass constructor. ProjectListBinding passes its slots
 * 2 and 1 into them.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractProjectListBinding extends ViewDataBinding {
    public final AppCompatTextView placeholder;
    public final RecyclerView recyclerView;

    /**
     * The other arguments go straight through to ViewDataBinding.
     */
    protected AbstractProjectListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatTextView placeholder, RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.placeholder = placeholder;
        this.recyclerView = recyclerView;
    }
}
