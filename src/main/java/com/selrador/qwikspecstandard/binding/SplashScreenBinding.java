/*
 * Binds a splash layout whose only bound content is an included ButtonPairBinding and passes each
 * rebind step on to that child: invalidation, the pending check and the binding pass itself.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.selrador.qwikspecstandard.R;

public class SplashScreenBinding extends IncludeBaseBinding {

    /**
     * Two slots: slot 0 is the root, and the content_splash_screen include inside it lands in slot
     * 1, which the constructor casts to ButtonPairBinding.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(2);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(0, new String[]{"content_splash_screen"}, new int[]{1}, new int[]{R.layout.content_splash_screen});
        sViewsWithIds = null;
    }

    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public SplashScreenBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private SplashScreenBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 1 goes to the base class, which registers it as the contained child.
        super(bindingComponent, view, 1, (ButtonPairBinding) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        // The child is invalidated too, so a full refresh reaches the included views.
        this.splashContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, so the parent is not reported idle
        // while the include still needs binding.
        if (splashContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the included binding's pending pass from within this one.
        executeBindingsOn(splashContent);
    }
}
