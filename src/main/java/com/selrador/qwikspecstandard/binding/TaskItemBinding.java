/*
 * Declares the check box and task name views of a task list item and the TaskLightModel bound to
 * them, and leaves how the model reaches the views to a subclass through setTaskLightModel.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.TextView;

import com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel;

public abstract class TaskItemBinding extends android.databinding.ViewDataBinding {

    protected TaskLightModel taskLightModel;
    public final AppCompatCheckBox checkBox;
    public final TextView taskName;
    protected TaskItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatCheckBox checkBox
        , TextView taskName
    ) {
        super(bindingComponent, root, localFieldCount);
        this.checkBox = checkBox;
        this.taskName = taskName;
    }
    public abstract void setTaskLightModel(TaskLightModel taskLightModel);

}
