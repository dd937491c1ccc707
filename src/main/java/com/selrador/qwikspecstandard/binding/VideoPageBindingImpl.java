/*
 * Concrete binding for a video page layout that drives one action button from two variables, a
 * click handler and a playing flag. Each setter stores its value, sets its own dirty bit and
 * schedules a rebind. executeBindings then takes the bits under the lock and updates only what
 * changed: it installs the handler through a reusable forwarding listener and shows the button
 * only while playing. Bit 0x4 means a full refresh; construction and invalidateAll set it, so
 * every part is applied once.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;

public class VideoPageBindingImpl extends VideoPlayerBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The video view and image take slots 2 and 3; the action button in slot 1 has no entry
        // here because mapBindings finds it by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.videoView1, 2);
        sViewsWithIds.put(R.id.image, 3);
    }
    // views
    private final RelativeLayout rootLayout;
    // variables
    private VideoPageBindingImpl.OnClickListenerImpl mListener;

    public VideoPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root, the action button, the video view and the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VideoPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The action button comes from slot 1, the image from 3 and the video view from 2, in the
        // parent's parameter order.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatButton) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.VideoView) bindings[2]
            );
        // The root and the action button were located by binding tags, so both tags are cleared.
        this.actionButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks that executeBindings tests, 0x5 and 0x6, so one full
                // refresh updates both the listener and the visibility.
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
    public void setClickHandler(android.view.View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x1 marks the click handler as changed, so the next rebind resets the button's
            // listener.
            mDirtyFlags |= 0x1L;
        }
        // Observers are told which property changed before the rebind is queued.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setPlaying(boolean Playing) {
        this.mPlaying = Playing;
        synchronized(this) {
            // Bit 0x2 marks playing as changed; it falls in mask 0x6 but not in 0x5, so only the
            // visibility is recomputed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The values are read into locals after the flags are swapped, so one pass works on a
            // single snapshot of both variables.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener clickHandler = mClickHandler;
        boolean playing = mPlaying;
        VideoPageBindingImpl.OnClickListenerImpl clickHandlerListener = null;

        // 0x5 is the click-handler bit or the full-refresh bit; after setPlaying alone this test
        // fails and the listener is left as it was.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null handler leaves clickHandlerListener null, so the button's click listener
                // is removed.
                if (clickHandler != null) {
                    // one wrapper instance is reused for every click handler
                    if (mListener == null) {
                        mListener = new VideoPageBindingImpl.OnClickListenerImpl();
                    }
                    // setValue returns the wrapper itself for a non-null handler, so the same
                    // object is reinstalled with a new target.
                    clickHandlerListener = mListener.setValue(clickHandler);
            }
        }
        int playingViewVISIBLEViewGONE = 0;
        // 0x6 is the playing bit or the full-refresh bit.
        if ((dirtyFlags & 0x6L) != 0) {



                // 0 and 8 are View.VISIBLE and View.GONE: setPlaying(true) shows the button, and
                // setPlaying(false) yields 8 and removes it from the layout.
                if (playing) {
                    // Records in the local flag copy which branch was taken: 0x10 for true and 0x8
                    // for false.
                    dirtyFlags |= 0x10L;
                    playingViewVISIBLEViewGONE = 0;
                }
                else {
                    dirtyFlags |= 0x8L;
                    playingViewVISIBLEViewGONE = 8;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Applied only when the handler bit or the full-refresh bit was set.
            this.actionButton.setOnClickListener(clickHandlerListener);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Applied only when the playing bit or the full-refresh bit was set; a handler change
            // alone leaves the visibility as it is.
            this.actionButton.setVisibility(playingViewVISIBLEViewGONE);
        }
    }
    /**
     * Forwards clicks to a replaceable target, so one listener object can be kept on the button
     * across handler changes.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null target, so the caller sets a null listener instead of a wrapper
         * that forwards to null.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // The wrapper reaches the button only when setValue got a non-null target, so value
            // holds that target when clicks arrive.
            this.value.onClick(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickHandler
        flag 1 (0x2L): playing
        flag 2 (0x4L): null
        flag 3 (0x8L): playing is false
        flag 4 (0x10L): playing is true
    flag mapping end*/
}
