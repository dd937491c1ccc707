/*
 * Holds typed references to the views of a form screen so screen code can reach them without
 * lookups. A subclass passes the root view and each child view into the protected constructor. The
 * constructor hands the root, the binding component and the observable-field count to
 * ViewDataBinding, then stores each child in a public final field that is never reassigned. Most
 * fields keep their parameter's name, but four do not: the eighth linear layout becomes
 * lastStateView, the fifth and second relative layouts become optionalSectionLayout and
 * videoPreviewLayout, and the first text view becomes submitButton.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class FormLayoutBinding extends ViewDataBinding {
    /**
     * Plain framework buttons, kept apart from the AppCompat action buttons below. They are
     * declared out of numeric order (One, Three, Two, Five and so on), so find them by name, not
     * position.
     */
    public final Button buttonOne;
    public final Button buttonThree;
    public final Button buttonTwo;
    public final Button buttonFive;
    public final Button buttonFour;
    public final Button buttonSeven;
    public final Button buttonSix;
    /**
     * Seven check boxes, each filled from the constructor parameter of the same name.
     */
    public final CheckBox checkBoxOne;
    public final CheckBox checkBoxTwo;
    public final CheckBox checkBoxFive;
    public final CheckBox checkBoxThree;
    public final CheckBox checkBoxSeven;
    public final CheckBox checkBoxFour;
    public final CheckBox checkBoxSix;
    /**
     * Eleven AppCompat edit texts, One to Eleven. The constructor takes them as one run of
     * same-typed parameters, so their order there alone decides which view lands in which field.
     */
    public final AppCompatEditText editTextFive;
    public final AppCompatEditText editTextSix;
    public final AppCompatEditText editTextFour;
    public final AppCompatEditText editTextOne;
    public final AppCompatEditText editTextTen;
    public final AppCompatEditText editTextEleven;
    public final AppCompatEditText editTextEight;
    public final AppCompatEditText editTextNine;
    public final AppCompatEditText editTextSeven;
    public final AppCompatEditText editTextThree;
    public final AppCompatEditText editTextTwo;
    /**
     * Nine image views. imageViewFour arrives far from the others in the parameter list, and
     * imageViewThree is the very last argument.
     */
    public final ImageView imageViewOne;
    public final ImageView imageViewSeven;
    public final ImageView imageViewSix;
    public final ImageView imageViewNine;
    public final ImageView imageViewEight;
    public final ImageView imageViewTwo;
    public final ImageView imageViewFive;
    public final ImageView imageViewFour;
    public final ImageView imageViewThree;
    /**
     * Linear layouts One to Eleven, where slot eight is exposed as lastStateView.
     * linearLayoutTwelve is declared at the end of the field list.
     */
    public final LinearLayout linearLayoutEleven;
    public final LinearLayout linearLayoutTen;
    public final LinearLayout linearLayoutNine;
    /**
     * Receives the constructor's linearLayoutEight argument; no field carries that name.
     */
    public final LinearLayout lastStateView;
    public final LinearLayout linearLayoutSeven;
    public final LinearLayout linearLayoutSix;
    public final LinearLayout linearLayoutFive;
    public final LinearLayout linearLayoutFour;
    public final LinearLayout linearLayoutThree;
    public final LinearLayout linearLayoutTwo;
    public final LinearLayout linearLayoutOne;
    /**
     * AppCompat buttons, passed as the first three view arguments of the constructor.
     */
    public final AppCompatButton actionButtonOne;
    public final AppCompatButton actionButtonTwo;
    public final AppCompatButton actionButtonThree;
    /**
     * Their arguments are spread across the parameter list. One sits between the check boxes and
     * the edit texts, Two comes right after recyclerView, and Three comes just before toolbar.
     */
    public final AppCompatImageButton imageButtonOne;
    public final AppCompatImageButton imageButtonTwo;
    public final AppCompatImageButton imageButtonThree;
    /**
     * AppCompat labels, passed right after the action buttons.
     */
    public final AppCompatTextView labelTextOne;
    public final AppCompatTextView labelTextTwo;
    /**
     * Relative layouts One to Nine, where slots five and two are exposed under other names. Nine
     * is passed alone, after the edit texts; the rest follow the linear layouts.
     */
    public final RelativeLayout relativeLayoutNine;
    public final RelativeLayout relativeLayoutEight;
    public final RelativeLayout relativeLayoutSeven;
    public final RelativeLayout relativeLayoutSix;
    /**
     * Receives the relativeLayoutFive argument.
     */
    public final RelativeLayout optionalSectionLayout;
    public final RelativeLayout relativeLayoutFour;
    public final RelativeLayout relativeLayoutThree;
    /**
     * Receives the relativeLayoutTwo argument.
     */
    public final RelativeLayout videoPreviewLayout;
    public final RelativeLayout relativeLayoutOne;
    /**
     * Only stored here; the constructor sets no adapter or layout manager on it.
     */
    public final RecyclerView recyclerView;
    /**
     * Typed as TextView although it is named as a button. It receives the textViewOne argument,
     * which is why the text view fields below start at Two.
     */
    public final TextView submitButton;
    /**
     * Text views Two to TwentyOne keep their parameter names. Three onward are passed as one
     * consecutive run after toolbar.
     */
    public final TextView textViewTwo;
    public final TextView textViewThree;
    public final TextView textViewFour;
    public final TextView textViewFive;
    public final TextView textViewSix;
    public final TextView textViewSeven;
    public final TextView textViewEight;
    public final TextView textViewNine;
    public final TextView textViewTen;
    public final TextView textViewEleven;
    public final TextView textViewTwelve;
    public final TextView textViewThirteen;
    public final TextView textViewFourteen;
    public final TextView textViewFifteen;
    public final TextView textViewSixteen;
    public final TextView textViewSeventeen;
    public final TextView textViewEighteen;
    public final TextView textViewNineteen;
    public final TextView textViewTwenty;
    public final TextView textViewTwentyOne;
    /**
     * Passed as the second-to-last constructor argument, just before imageViewThree.
     */
    public final TextView headingTextView;
    /**
     * The support-library Toolbar from android.support.v7.widget, not the framework
     * android.widget.Toolbar.
     */
    public final Toolbar toolbar;
    /**
     * Card views One to Three, passed together right after textViewTwo.
     */
    public final CardView cardViewOne;
    public final CardView cardViewTwo;
    public final CardView cardViewThree;
    /**
     * Declared last but passed mid-list, between imageViewFour and textViewTwo.
     */
    public final LinearLayout linearLayoutTwelve;

    /**
     * Arguments match by position, not name, and their order differs from the field order above:
     * the action buttons come first and imageViewThree comes last. Many neighbours share a type,
     * such as the edit texts or the TextView parameters, so swapping two of them still compiles.
     * The only sign is the wrong view behind a field, so a subclass must pass views in exactly
     * this order.
     */
    protected FormLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppCompatButton actionButtonOne, AppCompatButton actionButtonTwo, AppCompatButton actionButtonThree,
                      AppCompatTextView labelTextOne, AppCompatTextView labelTextTwo, CheckBox checkBoxOne, Button buttonOne, Button buttonThree,
                      TextView textViewOne, CheckBox checkBoxTwo, CheckBox checkBoxFive, CheckBox checkBoxThree, Button buttonTwo, Button buttonFive,
                      Button buttonFour, Button buttonSeven, CheckBox checkBoxSeven, CheckBox checkBoxFour, CheckBox checkBoxSix,
                      AppCompatImageButton imageButtonOne, LinearLayout linearLayoutEleven, AppCompatEditText editTextFive, AppCompatEditText editTextSix, AppCompatEditText editTextFour,
                      AppCompatEditText editTextOne, AppCompatEditText editTextTen, AppCompatEditText editTextEleven, AppCompatEditText editTextEight, AppCompatEditText editTextNine,
                      AppCompatEditText editTextSeven, AppCompatEditText editTextThree, AppCompatEditText editTextTwo, RelativeLayout relativeLayoutNine,
                      ImageView imageViewOne, ImageView imageViewSeven, ImageView imageViewSix, ImageView imageViewNine, ImageView imageViewEight,
                      ImageView imageViewTwo, ImageView imageViewFive, LinearLayout linearLayoutTen, LinearLayout linearLayoutNine, LinearLayout linearLayoutEight,
                      LinearLayout linearLayoutSeven, LinearLayout linearLayoutSix, LinearLayout linearLayoutFive, LinearLayout linearLayoutFour, LinearLayout linearLayoutThree,
                      LinearLayout linearLayoutTwo, LinearLayout linearLayoutOne, RelativeLayout relativeLayoutEight, RelativeLayout relativeLayoutSeven, RelativeLayout relativeLayoutSix,
                      RelativeLayout relativeLayoutFive, RelativeLayout relativeLayoutFour, RelativeLayout relativeLayoutThree, RelativeLayout relativeLayoutTwo, RelativeLayout relativeLayoutOne,
                      RecyclerView recyclerView, AppCompatImageButton imageButtonTwo, ImageView imageViewFour, LinearLayout linearLayoutTwelve, TextView textViewTwo,
                      CardView cardViewOne, CardView cardViewTwo, CardView cardViewThree, Button buttonSix, AppCompatImageButton imageButtonThree, Toolbar toolbar,
                      TextView textViewThree, TextView textViewFour, TextView textViewFive, TextView textViewSix, TextView textViewSeven, TextView textViewEight,
                      TextView textViewNine, TextView textViewTen, TextView textViewEleven, TextView textViewTwelve, TextView textViewThirteen, TextView textViewFourteen,
                      TextView textViewFifteen, TextView textViewSixteen, TextView textViewSeventeen, TextView textViewEighteen, TextView textViewNineteen,
                      TextView textViewTwenty, TextView textViewTwentyOne, TextView headingTextView, ImageView imageViewThree) {
        // Runs first, as Java requires before the assignments. The base class receives the binding
        // component, the root view and how many observable fields it must track.
        super(bindingComponent, root, localFieldCount);
        // Each final field must be set exactly once in this constructor. Adding a view therefore
        // means adding a field, a parameter and one assignment here, or the class will not
        // compile.
        this.buttonOne = buttonOne;
        this.buttonThree = buttonThree;
        this.buttonTwo = buttonTwo;
        this.buttonFive = buttonFive;
        this.buttonFour = buttonFour;
        this.buttonSeven = buttonSeven;
        this.buttonSix = buttonSix;
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.checkBoxFive = checkBoxFive;
        this.checkBoxThree = checkBoxThree;
        this.checkBoxSeven = checkBoxSeven;
        this.checkBoxFour = checkBoxFour;
        this.checkBoxSix = checkBoxSix;
        this.editTextFive = editTextFive;
        this.editTextSix = editTextSix;
        this.editTextFour = editTextFour;
        this.editTextOne = editTextOne;
        this.editTextTen = editTextTen;
        this.editTextEleven = editTextEleven;
        this.editTextEight = editTextEight;
        this.editTextNine = editTextNine;
        this.editTextSeven = editTextSeven;
        this.editTextThree = editTextThree;
        this.editTextTwo = editTextTwo;
        this.imageViewOne = imageViewOne;
        this.imageViewSeven = imageViewSeven;
        this.imageViewSix = imageViewSix;
        this.imageViewNine = imageViewNine;
        this.imageViewEight = imageViewEight;
        this.imageViewTwo = imageViewTwo;
        this.imageViewFive = imageViewFive;
        this.imageViewFour = imageViewFour;
        this.imageViewThree = imageViewThree;
        this.linearLayoutEleven = linearLayoutEleven;
        this.linearLayoutTen = linearLayoutTen;
        this.linearLayoutNine = linearLayoutNine;
        // The field name comes only from this assignment, so renaming the linearLayoutEight
        // parameter would not change what callers see as lastStateView.
        this.lastStateView = linearLayoutEight;
        this.linearLayoutSeven = linearLayoutSeven;
        this.linearLayoutSix = linearLayoutSix;
        this.linearLayoutFive = linearLayoutFive;
        this.linearLayoutFour = linearLayoutFour;
        this.linearLayoutThree = linearLayoutThree;
        this.linearLayoutTwo = linearLayoutTwo;
        this.linearLayoutOne = linearLayoutOne;
        this.actionButtonOne = actionButtonOne;
        this.actionButtonTwo = actionButtonTwo;
        this.actionButtonThree = actionButtonThree;
        this.imageButtonOne = imageButtonOne;
        this.imageButtonTwo = imageButtonTwo;
        this.imageButtonThree = imageButtonThree;
        this.labelTextOne = labelTextOne;
        this.labelTextTwo = labelTextTwo;
        this.relativeLayoutNine = relativeLayoutNine;
        this.relativeLayoutEight = relativeLayoutEight;
        this.relativeLayoutSeven = relativeLayoutSeven;
        this.relativeLayoutSix = relativeLayoutSix;
        this.optionalSectionLayout = relativeLayoutFive;
        this.relativeLayoutFour = relativeLayoutFour;
        this.relativeLayoutThree = relativeLayoutThree;
        this.videoPreviewLayout = relativeLayoutTwo;
        this.relativeLayoutOne = relativeLayoutOne;
        this.recyclerView = recyclerView;
        this.submitButton = textViewOne;
        this.textViewTwo = textViewTwo;
        this.textViewThree = textViewThree;
        this.textViewFour = textViewFour;
        this.textViewFive = textViewFive;
        this.textViewSix = textViewSix;
        this.textViewSeven = textViewSeven;
        this.textViewEight = textViewEight;
        this.textViewNine = textViewNine;
        this.textViewTen = textViewTen;
        this.textViewEleven = textViewEleven;
        this.textViewTwelve = textViewTwelve;
        this.textViewThirteen = textViewThirteen;
        this.textViewFourteen = textViewFourteen;
        this.textViewFifteen = textViewFifteen;
        this.textViewSixteen = textViewSixteen;
        this.textViewSeventeen = textViewSeventeen;
        this.textViewEighteen = textViewEighteen;
        this.textViewNineteen = textViewNineteen;
        this.textViewTwenty = textViewTwenty;
        this.textViewTwentyOne = textViewTwentyOne;
        this.headingTextView=headingTextView;
        this.toolbar=toolbar;
        this.cardViewOne=cardViewOne;
        this.cardViewTwo=cardViewTwo;
        this.cardViewThree=cardViewThree;
        this.linearLayoutTwelve=linearLayoutTwelve;
    }
}
