/*
 * Binds a RelativeLayout detail screen. Seven of the setters each store one value in a field
 * inherited from the parent class, set their own dirty bit and request a rebind, and
 * executeBindings then writes only the changed values to the views. The dirty word is guarded by
 * this object's lock, and invalidateAll sets bit 0x100, which every mask in executeBindings
 * includes, so a full pass rewrites every bound view. Four text values also drive visibility, with
 * an empty or null string hiding its view with GONE. The click handler reaches the add button
 * through a reused ClickListenerWrapper.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public class ObservationDetailBinding4 extends FragmentSampleListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views found by id fill slots 8 to 16; slot 0 is the root, and slots 1 to 7 are the bound
        // text views and the add button.
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.content_container, 9);
        sViewsWithIds.put(R.id.common_details, 10);
        sViewsWithIds.put(R.id.common_question, 11);
        sViewsWithIds.put(R.id.tv_my_observation, 12);
        sViewsWithIds.put(R.id.rv_sample_list, 13);
        sViewsWithIds.put(R.id.tv_past_observation, 14);
        sViewsWithIds.put(R.id.rv_past_observation_list, 15);
        sViewsWithIds.put(R.id.actv_empty_list_view, 16);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private ClickListenerWrapper listenerWrapper;
    /**
     * Starts at -1 so a pass is pending at once; the constructor's invalidateAll then narrows the
     * word to 0x100.
     */
    private long mDirtyFlags = -1L;

    public ObservationDetailBinding4(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * mapBindings fills a 17-slot array, and the casts below must follow the parent constructor's
     * parameter order, for example slot 7 as the add button and slot 16 as the empty-list text
     * view.
     */
    private ObservationDetailBinding4(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatButton) bindings[7]
                , (AppCompatTextView) bindings[16]
                , (AppCompatTextView) bindings[1]
                , (AppCompatTextView) bindings[4]
                , (AppCompatTextView) bindings[5]
                , (AppCompatTextView) bindings[2]
                , (AppCompatTextView) bindings[6]
                , (AppCompatTextView) bindings[3]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[11]
                , (NestedScrollView) bindings[9]
                , (RecyclerView) bindings[15]
                , (RecyclerView) bindings[13]
                , (Toolbar) bindings[8]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[14]
        );
        this.addButton.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.questionText.setTag(null);
        this.emptyMessageText.setTag(null);
        this.locationText.setTag(null);
        this.statusText.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-refresh bit, and each mask in executeBindings ORs it with one
                // setter bit; for example, 0x140 means the description bit 0x40 or a full refresh.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the initial -1, means a rebind is still due.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void setObservation(@Nullable Observation observation) {
        this.observation = observation;
    }

    /**
     * The value is shown in titleText (bit 0x2, mask 0x102) with no visibility rule, so an empty
     * title leaves the view shown.
     */
    @Override
    public void setItemName(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    /**
     * Sets the text of emptyMessageText (bit 0x4, mask 0x104); an empty or null value also hides
     * that view.
     */
    @Override
    public void setSectionName(@Nullable String emptyMessage) {
        this.emptyMessage = emptyMessage;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * The listener goes to the add button (bit 0x8, mask 0x108), and null removes it.
     */
    @Override
    public void setHandler(@Nullable View.OnClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Feeds questionText (bit 0x10, mask 0x110), which is hidden when the value is empty or null.
     */
    @Override
    public void setRootSectionTwoName(@Nullable String question) {
        this.question = question;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    /**
     * Feeds locationText (bit 0x20, mask 0x120), which is hidden when the value is empty or null.
     */
    @Override
    public void setSpotName(@Nullable String location) {
        this.location = location;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Feeds descriptionText (bit 0x40, mask 0x140), which is hidden when the value is empty or
     * null.
     */
    @Override
    public void setRootSectionOneName(@Nullable String description) {
        this.description = description;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    /**
     * Feeds statusText (bit 0x80, mask 0x180) with no visibility change.
     */
    @Override
    public void setTitle(@Nullable String status) {
        this.status = status;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the word under the lock means a setter racing this pass sets bits in
        // the fresh word and, through its own requestRebind, gets a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read into a local once, so every view update in this pass uses one
        // consistent set of values.
        String title = this.title;
        String emptyMessage = this.emptyMessage;
        int emptyMessageViewVISIBLEViewGONE = 0;
        View.OnClickListener onActionClickListener = this.onActionClickListener;
        String question = this.question;
        String location = this.location;
        String description = this.description;
        String status = this.status;
        ClickListenerWrapper onActionClickListenerAndroidViewViewOnClickListener = null;
        int questionViewVISIBLEViewGONE = 0;
        int locationViewVISIBLEViewGONE = 0;
        int descriptionViewVISIBLEViewGONE = 0;

        // For example, setSectionName("") sets 0x4, and 0x4 & 0x104 is nonzero;
        // TextUtils.isEmpty("") is true, so the view gets GONE and the text "". A null value
        // behaves the same, because isEmpty treats null as empty.
        if ((dirtyFlags & 0x104L) != 0) {
                // read TextUtils.isEmpty(emptyMessage)
                boolean emptyMessageIsEmpty = TextUtils.isEmpty(emptyMessage);
                if ((dirtyFlags & 0x104L) != 0) {
                    if (emptyMessageIsEmpty) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                emptyMessageViewVISIBLEViewGONE = emptyMessageIsEmpty ? View.GONE : View.VISIBLE;
        }
        // A null listener leaves the wrapped value null, so the add button's listener is cleared
        // instead of being wrapped around null.
        if ((dirtyFlags & 0x108L) != 0) {
                if (onActionClickListener != null) {
                    // read onActionClickListener::onClick
                    onActionClickListenerAndroidViewViewOnClickListener = (((listenerWrapper == null) ? (listenerWrapper = new ClickListenerWrapper()) : listenerWrapper).wrap(onActionClickListener));
                }
        }
        if ((dirtyFlags & 0x110L) != 0) {
                // read TextUtils.isEmpty(question)
                boolean questionIsEmpty = TextUtils.isEmpty(question);
                if ((dirtyFlags & 0x110L) != 0) {
                    if (questionIsEmpty) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                questionViewVISIBLEViewGONE = questionIsEmpty ? View.GONE : View.VISIBLE;
        }
        // For example, setSpotName(null) sets 0x20, isEmpty is true, and locationText is cleared
        // and hidden; setSpotName("Level 2") shows it with that text.
        if ((dirtyFlags & 0x120L) != 0) {
                // read TextUtils.isEmpty(location)
                boolean locationIsEmpty = TextUtils.isEmpty(location);
                if ((dirtyFlags & 0x120L) != 0) {
                    if (locationIsEmpty) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                locationViewVISIBLEViewGONE = locationIsEmpty ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x140L) != 0) {
                // read TextUtils.isEmpty(description)
                boolean descriptionIsEmpty = TextUtils.isEmpty(description);
                if ((dirtyFlags & 0x140L) != 0) {
                    if (descriptionIsEmpty) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                descriptionViewVISIBLEViewGONE = descriptionIsEmpty ? View.GONE : View.VISIBLE;
        }
        // View writes start only after every value is computed, and each block runs only when its
        // setter bit or the full-refresh bit is set.
        if ((dirtyFlags & 0x108L) != 0) {
            this.addButton.setOnClickListener(onActionClickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, description);
            this.descriptionText.setVisibility(descriptionViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x110L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.questionText, question);
            this.questionText.setVisibility(questionViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x104L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.emptyMessageText, emptyMessage);
            this.emptyMessageText.setVisibility(emptyMessageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationText, location);
            this.locationText.setVisibility(locationViewVISIBLEViewGONE);
        }
        // Status, like title, has no visibility rule.
        if ((dirtyFlags & 0x180L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, status);
        }
    }
    // Listener Stub Implementations
    public static class ClickListenerWrapper implements android.view.View.OnClickListener {
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null delegate so the button gets no listener; otherwise it returns
         * the one reused wrapper, whose onClick forwards to the stored delegate.
         */
        public ClickListenerWrapper wrap(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onClick(arg0);
        }
    }
}
