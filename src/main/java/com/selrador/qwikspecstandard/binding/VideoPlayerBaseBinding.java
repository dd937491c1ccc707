/*
 * Abstract holder for a video player layout's action button, thumbnail image and VideoView, along
 * with protected mClickHandler and mPlaying state. The two abstract setters leave subclasses to
 * store that state and decide how the views reflect it.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

public abstract class VideoPlayerBaseBinding extends ViewDataBinding {
    public final AppCompatButton actionButton;
    public final ImageView thumbnail;
    public final VideoView videoView;
    protected View.OnClickListener mClickHandler;
    protected boolean mPlaying;

    protected VideoPlayerBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , AppCompatButton actionButton
        , ImageView thumbnail
        , VideoView videoView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.thumbnail = thumbnail;
        this.videoView = videoView;
    }
    public abstract void setClickHandler(View.OnClickListener clickHandler);

    public abstract void setPlaying(boolean playing);
}
