/*
 * Holds typed references to the views of a signature screen: two buttons, the root container, two
 * linear layouts and a text view. The protected constructor hands the root and field count to
 * ViewDataBinding, then stores each child in a final field.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class SignatureLayoutBinding extends ViewDataBinding {
    public final Button clearButton;
    public final LinearLayout linearLayoutTwo;
    public final LinearLayout signatureLayout;
    public final Button saveButton;
    public final RelativeLayout signatureContainer;
    public final TextView textViewThree;
    /**
     * Parameter order differs from field order. The two Button and the two LinearLayout parameters
     * can be swapped without a compile error.
     */
    protected SignatureLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button clearButton, Button saveButton, RelativeLayout signatureContainer, LinearLayout linearLayoutTwo,
                       LinearLayout signatureLayout, TextView textViewThree) {
        super(bindingComponent, root, localFieldCount);
        this.clearButton = clearButton;
        this.signatureLayout=signatureLayout;
        this.saveButton = saveButton;
        this.signatureContainer=signatureContainer;
        this.linearLayoutTwo=linearLayoutTwo;
        this.textViewThree=textViewThree;
    }
}
