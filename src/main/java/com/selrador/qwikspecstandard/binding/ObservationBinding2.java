/*
 * Binds the observation form. Eight setters (observation 0x1, hint 0x2, remarks 0x4, click handler
 * 0x8, header 0x10, footer 0x20, unit label 0x40, item name 0x80) store a value, OR its bit and
 * request a rebind. executeBindings takes and clears the bits under the lock, computes derived
 * values only for inputs whose bit is set, and then writes them to the views. Bit 0x100 marks a
 * full refresh and is part of every mask, so invalidateAll updates every bound view. The views
 * mapped by id in slots 21 to 28 are only looked up and are never written here.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public class ObservationBinding2 extends ObservationBindingBase {

    private final static ViewDataBinding.IncludedLayouts sIncludes = null;

    private final static SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 0 to 20 belong to the root and the twenty bound views passed to the constructor.
        // So these ids start at 21 and the array size is 29.
        sViewsWithIds.put(R.id.toolbar, 21);
        sViewsWithIds.put(R.id.tv_attended_item_count, 22);
        sViewsWithIds.put(R.id.rv_recently_added_image_list, 23);
        sViewsWithIds.put(R.id.spinner_asset, 24);
        sViewsWithIds.put(R.id.rg_icon_group, 25);
        sViewsWithIds.put(R.id.sp_na_group, 26);
        sViewsWithIds.put(R.id.failed_category, 27);
        sViewsWithIds.put(R.id.current_positoin, 28);
    }

    private final LinearLayout rootLayout;

    /**
     * Created on the first non-null click handler and reused afterwards, so every button shares
     * one listener object.
     */
    private ObservationClickListener clickListenerImpl;

    public ObservationBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ObservationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fixed slots are cast to the parameter order of ObservationBindingBase. Swapping two
        // slots of the same type would compile but bind the wrong view.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[20]
            , (AppCompatButton) bindings[19]
            , (AppCompatButton) bindings[18]
            , (AppCompatButton) bindings[17]
            , (AppCompatEditText) bindings[9]
            , (AppCompatImageButton) bindings[7]
            , (AppCompatImageButton) bindings[8]
            , (AppCompatRadioButton) bindings[14]
            , (AppCompatRadioButton) bindings[13]
            , (AppCompatRadioButton) bindings[10]
            , (AppCompatRadioButton) bindings[12]
            , (AppCompatRadioButton) bindings[11]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[1]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[2]
            , (CheckBox) bindings[15]
            , (CheckBox) bindings[16]
            , (AppCompatButton) bindings[28]
            , (Spinner) bindings[27]
            , (RadioGroup) bindings[25]
            , (RecyclerView) bindings[23]
            , (Spinner) bindings[26]
            , (Spinner) bindings[24]
            , (Toolbar) bindings[21]
            , (TextView) bindings[22]
            );
        // Tags are cleared only on the views this binding writes to. The id-mapped views from slot
        // 21 on keep theirs.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.commentEdit.setTag(null);
        this.leftArrowButton.setTag(null);
        this.rightArrowButton.setTag(null);
        this.radioOne.setTag(null);
        this.radioTwo.setTag(null);
        this.radioThree.setTag(null);
        this.radioFour.setTag(null);
        this.radioFive.setTag(null);
        this.footerTextView.setTag(null);
        this.hintText.setTag(null);
        this.unitLabelText.setTag(null);
        this.headerTextView.setTag(null);
        this.itemNameText.setTag(null);
        this.remarksText.setTag(null);
        this.pointCheckBox.setTag(null);
        this.strengthCheckBox.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-refresh bit. It is included in every mask tested in
                // executeBindings, so every view block runs on the next pass.
                mDirtyFlags = 0x100L;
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
    public void setObservation(Observation observation) {
        this.observation = observation;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(66);
        super.requestRebind();
    }
    @Override
    public void setHint(String hint) {
        this.hint = hint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setRemarks(String remarks) {
        this.remarks = remarks;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setClickHandler(View.OnClickListener clickHandler) {
        this.clickHandler = clickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setHeaderText(String headerText) {
        this.headerText = headerText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }
    @Override
    public void setFooterText(String footerText) {
        this.footerText = footerText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setUnitLabel(String unitLabel) {
        this.unitLabel = unitLabel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    @Override
    public void setItemName(String itemName) {
        this.itemName = itemName;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flags are snapshotted and zeroed in one locked step. A setter called during this
        // pass then raises its bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String commentObservationComment = null;
        // Each input is read once into a local, so all views in this pass use the same value even
        // if a setter runs meanwhile.
        com.selrador.qwikspecstandard.xlsys.domain.Observation observation = this.observation;
        java.lang.String hint = this.hint;
        java.lang.String remarks = this.remarks;
        android.view.View.OnClickListener clickHandler = this.clickHandler;
        boolean remarksEmpty = false;
        boolean observationObservationTypeTypeThree = false;
        int observationObservationType = 0;
        java.lang.String headerText = this.headerText;
        java.lang.String footerText = this.footerText;
        boolean headerTextEmpty = false;
        boolean unitLabelEmpty = false;
        java.lang.String unitLabel = this.unitLabel;
        java.lang.String itemName = this.itemName;
        boolean observationStrength = false;
        ObservationClickListener setClickHandler = null;
        int headerTextEmptyVisibilityVisibleVisibilityGone = 0;
        int remarksEmptyVisibilityVisibleVisibilityGone = 0;
        int unitLabelEmptyVisibilityVisibleVisibilityGone = 0;
        // For a null observation the defaults stay in place: a null comment, strength false and
        // type 0. The comment field is cleared and both checkboxes end unchecked.
        if ((dirtyFlags & 0x101L) != 0) {

                // pointCheckBox is checked only for observation type 3. For example, type 3 gives
                // true, while type 0 or any other value gives false.
                if (observation != null) {
                    // read observation.getComment()
                    commentObservationComment = observation.getComment();
                    // read observation.isStrength()
                    observationStrength = observation.isStrength();
                    // read observation.getObservationType()
                    observationObservationType = observation.getObservationType();
                }


                // read ((observation.getObservationType()) == (3))
                observationObservationTypeTypeThree = ((observationObservationType) == (3));
                if((dirtyFlags & 0x101L) != 0) {
                    if(observationObservationTypeTypeThree) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
        }
        // TextUtils.isEmpty treats null and "" alike. For example, remarks of "" or null give
        // GONE, while "ok" gives VISIBLE.
        if ((dirtyFlags & 0x104L) != 0) {

                // read TextUtils.isEmpty(remarks)
                remarksEmpty = TextUtils.isEmpty(remarks);
                if((dirtyFlags & 0x104L) != 0) {
                    if(remarksEmpty) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read TextUtils.isEmpty(remarks) ? View.GONE : View.VISIBLE
                remarksEmptyVisibilityVisibleVisibilityGone = ((remarksEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // setClickListener returns the wrapper only for a non-null handler. Otherwise
        // setClickHandler stays null and the buttons lose their listener.
        if ((dirtyFlags & 0x108L) != 0) {

                // read (clickHandler) != (null) ? setClickHandler : null
                boolean clickHandlerNotNull = (clickHandler) != (null);
                if(clickHandlerNotNull) {
                    if (clickListenerImpl == null) {
                        clickListenerImpl = new ObservationClickListener();
                    }
                    setClickHandler = clickListenerImpl.setClickListener(clickHandler);
                }
        }
        // This uses the same empty-to-GONE rule as remarks, applied to the header.
        if ((dirtyFlags & 0x110L) != 0) {


                // read TextUtils.isEmpty(headerText)
                headerTextEmpty = TextUtils.isEmpty(headerText);
                if((dirtyFlags & 0x110L) != 0) {
                    if(headerTextEmpty) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                // read TextUtils.isEmpty(headerText) ? View.GONE : View.VISIBLE
                headerTextEmptyVisibilityVisibleVisibilityGone = ((headerTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // This uses the same empty-to-GONE rule, applied to the unit label.
        if ((dirtyFlags & 0x140L) != 0) {

                // read TextUtils.isEmpty(unitLabel)
                unitLabelEmpty = TextUtils.isEmpty(unitLabel);
                if((dirtyFlags & 0x140L) != 0) {
                    if(unitLabelEmpty) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                // read TextUtils.isEmpty(unitLabel) ? View.GONE : View.VISIBLE
                unitLabelEmptyVisibilityVisibleVisibilityGone = ((unitLabelEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Each write block repeats the mask of its compute block, so a view is touched only when
        // its own input or the full-refresh bit is set.
        if ((dirtyFlags & 0x101L) != 0) {

            TextViewBindingAdapter.setText(this.commentEdit, commentObservationComment);
            CompoundButtonBindingAdapter.setChecked(this.pointCheckBox, observationObservationTypeTypeThree);
            CompoundButtonBindingAdapter.setChecked(this.strengthCheckBox, observationStrength);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            // All eleven buttons get the same wrapper, and it forwards every click to the handler
            // set most recently.
            this.firstButton.setOnClickListener(setClickHandler);
            this.secondButton.setOnClickListener(setClickHandler);
            this.thirdButton.setOnClickListener(setClickHandler);
            this.fourthButton.setOnClickListener(setClickHandler);
            this.leftArrowButton.setOnClickListener(setClickHandler);
            this.rightArrowButton.setOnClickListener(setClickHandler);
            this.radioOne.setOnClickListener(setClickHandler);
            this.radioTwo.setOnClickListener(setClickHandler);
            this.radioThree.setOnClickListener(setClickHandler);
            this.radioFour.setOnClickListener(setClickHandler);
            this.radioFive.setOnClickListener(setClickHandler);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            TextViewBindingAdapter.setText(this.footerTextView, footerText);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            TextViewBindingAdapter.setText(this.hintText, hint);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            // Text and visibility are set together, so a label that turns empty is hidden in the
            // same pass.
            TextViewBindingAdapter.setText(this.unitLabelText, unitLabel);
            this.unitLabelText.setVisibility(unitLabelEmptyVisibilityVisibleVisibilityGone);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            TextViewBindingAdapter.setText(this.headerTextView, headerText);
            this.headerTextView.setVisibility(headerTextEmptyVisibilityVisibleVisibilityGone);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            TextViewBindingAdapter.setText(this.itemNameText, itemName);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            // Remarks text and the GONE or VISIBLE result computed above are applied in one block.
            TextViewBindingAdapter.setText(this.remarksText, remarks);
            this.remarksText.setVisibility(remarksEmptyVisibilityVisibleVisibilityGone);
        }
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // Listener Stub Implementations
    public static class ObservationClickListener implements android.view.View.OnClickListener{
        /**
         * Holds the handler that onClick forwards to. The binding installs this wrapper only after
         * storing a non-null handler.
         */
        private View.OnClickListener listener;
        /**
         * Returning null for a null listener lets the caller pass the result straight to
         * setOnClickListener, which removes the listener.
         */
        public ObservationClickListener setClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // The clicked view is passed through unchanged, so one handler can tell which of the
            // eleven buttons fired.
            this.listener.onClick(arg0);
        }
    }
}
