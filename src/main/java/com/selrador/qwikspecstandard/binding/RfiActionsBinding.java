package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Base exposing the views of the RFI actions layout. The flags and texts are stored by subclass
 * setters, which decide what each one drives.
 */
public abstract class RfiActionsBinding extends ViewDataBinding {

protected View.OnClickListener clickListener;
protected boolean tenthFlag;
protected boolean eighthFlag;
protected boolean thirdFlag;
protected boolean fourthFlag;
protected boolean fifthFlag;
protected boolean sixthFlag;
protected boolean seventhFlag;
protected boolean twelfthFlag;

    public final android.widget.RelativeLayout rootLayout;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final Button fifthButton;
    public final Button sixthButton;
    public final FloatingActionButton firstFab;
    public final FloatingActionButton secondFab;
    public final FloatingActionButton thirdFab;
    public final FloatingActionMenu fabMenu;
    public final LinearLayout firstContainer;
    public final LinearLayout secondContainer;
    public final ImageView imageView;
    public final LinearLayout thirdContainer;
    public final LinearLayout fourthContainer;
    public final AppCompatTextView titleView;
    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;
    public final TextView fourthText;
    protected boolean ninthFlag;
    protected String textOne;
    protected boolean secondFlag;
    protected String textTwo;

    protected String textThree;
    protected boolean firstFlag;
    protected boolean eleventhFlag;

    /**
     * Parameters are positional and must match the order the subclass passes them. Several share a
     * type (six Buttons, three FABs, four TextViews), so a reorder compiles and mixes them up
     * silently.
     */
    protected RfiActionsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.RelativeLayout rootLayout
        , Button firstButton
        , Button secondButton
        , Button thirdButton
        , Button fourthButton
        , Button fifthButton
        , Button sixthButton
        , FloatingActionButton firstFab
        , FloatingActionButton secondFab
        , FloatingActionButton thirdFab
        , FloatingActionMenu fabMenu
        , LinearLayout firstContainer
        , LinearLayout secondContainer
        , ImageView imageView
        , LinearLayout thirdContainer
        , LinearLayout fourthContainer
        , AppCompatTextView titleView
        , TextView firstText
        , TextView secondText
        , TextView thirdText
        , TextView fourthText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.firstFab = firstFab;
        this.secondFab = secondFab;
        this.thirdFab = thirdFab;
        this.fabMenu = fabMenu;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.imageView = imageView;
        this.thirdContainer = thirdContainer;
        this.fourthContainer = fourthContainer;
        this.titleView = titleView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    /**
     * Each setter is implemented by the subclass, which decides whether a change marks the binding
     * dirty and schedules a rebind.
     */
    public abstract void setTenthFlag(boolean tenthFlag);

    public abstract void setClickListener(View.OnClickListener clickListener);
    public abstract void setEighthFlag(boolean eighthFlag);
    public abstract void setThirdFlag(boolean thirdFlag);

    public abstract void setFourthFlag(boolean fourthFlag);
    public abstract void setFifthFlag(boolean fifthFlag);

    public abstract void setSixthFlag(boolean sixthFlag);
    public abstract void setSeventhFlag(boolean seventhFlag);
    public abstract void setTextOne(String textOne);

    /**
     * Null until setLocation is called.
     */
    protected Location location;

    public Location getLocation() {
        return location;
    }

    public abstract void setLocation(Location location);

    public abstract void setNinthFlag(boolean ninthFlag);
    public abstract void setEleventhFlag(boolean eleventhFlag);

    public abstract void setTwelfthFlag(boolean twelfthFlag);
    public abstract void setFirstFlag(boolean firstFlag);
    public abstract void setSecondFlag(boolean secondFlag);
    public abstract void setTextTwo(String textTwo);
    public abstract void setTextThree(String textThree);


}
