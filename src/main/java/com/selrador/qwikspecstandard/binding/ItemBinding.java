/*
 * Declares a clickable list item with a container, a title and an icon, plus the listener and
 * enabled state that a subclass binds to them. setClickListener and setEnabled are abstract so the
 * subclass can set the matching dirty bit and request a rebind. isEnabled just returns the last
 * value stored.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class ItemBinding extends ViewDataBinding {
    public final RelativeLayout container;
    public final TextView title;
    public final AppCompatImageView icon;
    protected android.view.View.OnClickListener mListener;
    /**
     * Defaults to false until setEnabled is called; ItemBindingImpl hides the icon while it is
     * false.
     */
    protected boolean mEnabled;
    protected ItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout container, TextView title, AppCompatImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.title = title;
        this.icon = icon;
    }
    public abstract void setClickListener(android.view.View.OnClickListener listener);
    public abstract void setEnabled(boolean enabled);
    public boolean isEnabled() { return mEnabled; }
}
