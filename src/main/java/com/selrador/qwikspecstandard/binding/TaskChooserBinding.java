/*
 * Holds the three views of a task chooser row: a checkbox, its root layout and a task name. The
 * row has no bindable properties, so any text or check state has to be set directly on these
 * public fields.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class TaskChooserBinding extends ViewDataBinding {
    public final CheckBox chooseCheckBox;
    public final RelativeLayout rootLayout;
    public final TextView taskNameText;

    protected TaskChooserBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                 CheckBox chooseCheckBox, RelativeLayout rootLayout,
                                 TextView taskNameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chooseCheckBox = chooseCheckBox;
        this.rootLayout = rootLayout;
        this.taskNameText = taskNameText;
    }
}
