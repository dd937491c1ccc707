/*
 * Final references to eighteen views of the completion dialog, fixed when the subclass constructs
 * the binding. No variables or setters are declared, so every text, visibility and listener is set
 * in code through these fields.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Declares the views of the task completion dialog: the counts, the snag labels, the comment
 * input and the pass, fail, submit and cancel buttons. The activity drives them directly.
 */
public abstract class ActivityAssetCompleteDialogBinding extends ViewDataBinding {
    public final Button failButton;
    public final Button passButton;
    public final Button submitButton;
    public final CardView contentLayout;
    public final Button cancelButton;
    /**
     * commentInput is the only editable view here, so the user's comment is read through it.
     */
    public final EditText commentInput;
    public final TextView completedIcon;
    public final TextView pendingIcon;
    /**
     * floorLabel is a LinearLayout, not a text view, so it has no setText; code must fill its
     * child views instead.
     */
    public final LinearLayout floorLabel;
    public final Toolbar toolbar;
    public final TextView observationLabel;
    public final TextView sampleCount;
    public final TextView editedItemCount;
    public final TextView itemCount;
    public final TextView caSnagLabel;
    public final TextView closedSnagLabel;
    public final TextView fixedSnagLabel;
    public final TextView openSnagLabel;

    /**
     * Arguments arrive in the same order as the fields are declared and are stored unchanged. Many
     * share the TextView or Button type, so a subclass that passed them in another order would
     * compile but bind the wrong views.
     */
    protected ActivityAssetCompleteDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button failButton
        , Button passButton
        , Button submitButton
        , CardView contentLayout
        , Button cancelButton
        , EditText commentInput
        , TextView completedIcon
        , TextView pendingIcon
        , LinearLayout floorLabel
        , Toolbar toolbar
        , TextView observationLabel
        , TextView sampleCount
        , TextView editedItemCount
        , TextView itemCount
        , TextView caSnagLabel
        , TextView closedSnagLabel
        , TextView fixedSnagLabel
        , TextView openSnagLabel
        ) {
        super(bindingComponent, root, localFieldCount);
        this.failButton = failButton;
        this.passButton = passButton;
        this.submitButton = submitButton;
        this.contentLayout = contentLayout;
        this.cancelButton = cancelButton;
        this.commentInput = commentInput;
        this.completedIcon = completedIcon;
        this.pendingIcon = pendingIcon;
        this.floorLabel = floorLabel;
        this.toolbar = toolbar;
        this.observationLabel = observationLabel;
        this.sampleCount = sampleCount;
        this.editedItemCount = editedItemCount;
        this.itemCount = itemCount;
        this.caSnagLabel = caSnagLabel;
        this.closedSnagLabel = closedSnagLabel;
        this.fixedSnagLabel = fixedSnagLabel;
        this.openSnagLabel = openSnagLabel;
    }
}
