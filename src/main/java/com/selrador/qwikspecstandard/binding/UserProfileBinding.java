/*
 * Binds a user profile layout of an image view and six text views under a root LinearLayout, with
 * no variables to bind. The public constructor maps 8 slots from the root. The private one passes
 * slots 1–7 to AbstractUserProfileBinding in that class's parameter order, keeps slot 0 as the
 * root layout and clears its tag. invalidateAll() then marks the binding pending, and
 * executeBindings() only clears that flag.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

public class UserProfileBinding extends AbstractUserProfileBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 1–7. Slot 0, the root, has no entry and mapBindings fills it
        // separately.
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.user_name_text_view, 2);
        sViewsWithIds.put(R.id.tv_designation, 3);
        sViewsWithIds.put(R.id.email_id_text_view, 4);
        sViewsWithIds.put(R.id.tv_productName, 5);
        sViewsWithIds.put(R.id.tv_appName, 6);
        sViewsWithIds.put(R.id.tv_url, 7);
    }

    private long mDirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public UserProfileBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private UserProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameters, not slot order: slot 4 comes first and slot
        // 1 second.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[5]
                , (TextView) bindings[7]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag. Setting it makes hasPendingBindings() true until the next
            // executeBindings() clears it.
            mDirtyFlags = 1L;
        }
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing the flags is the whole pass, and afterwards hasPendingBindings() returns
            // false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing bound
    }
}
