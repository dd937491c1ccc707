/*
 * Binds a task list item's name from a TaskLightModel. setTaskLightModel stores the model, sets
 * bit 0x1 and requests a rebind, and invalidateAll sets 0x4. executeBindings copies the model's
 * task name into the text view whenever either bit is set. The check box is found by id and
 * exposed, but is never bound here.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel;

public class TaskItemBindingImpl extends TaskItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Only slot 2 is found by id; slot 0 is the root FrameLayout and slot 1 the task name, giving
     * the 3 slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_item_state_indicator, 2);
    }

    private final FrameLayout rootLayout;

    public TaskItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TaskItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] comes from the id iv_item_state_indicator and is cast to AppCompatCheckBox,
        // so that id must name a view of that type in the layout or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (AppCompatCheckBox) bindings[2]
            , (TextView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.taskName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes the 0x5 test, so a full refresh rewrites the name.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setTaskLightModel(TaskLightModel TaskLightModel) {
        this.taskLightModel = TaskLightModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a model set during binding for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selrador.qwikspecstandard.xlsys.domain.TaskLightModel taskLightModel = this.taskLightModel;
        java.lang.String taskName1 = null;

        // Example: after only setTaskLightModel, dirtyFlags is 0x1 and 0x1 & 0x5 is 1, so the name
        // is rebound.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null model leaves taskName1 null, which clears the text.
                if (taskLightModel != null) {
                    // read taskLightModel.taskName
                    taskName1 = taskLightModel.getTaskName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.taskName, taskName1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
