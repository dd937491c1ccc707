/*
 * Abstract holder for a task list screen's RecyclerView and a placeholder text view, each stored
 * once in a public final field for subclasses and callers to use.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class TaskListBaseBinding extends ViewDataBinding {
    public final AppCompatTextView placeholder;
    public final RecyclerView taskList;

    protected TaskListBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView placeholder
        , RecyclerView taskList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.placeholder = placeholder;
        this.taskList = taskList;
    }
}
