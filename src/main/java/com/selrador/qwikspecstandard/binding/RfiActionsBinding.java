/*
 * Declares the views and bound variables of an actions layout made of buttons, floating action
 * buttons, a floating menu, containers and text views, and leaves the binding logic to a subclass.
 * The constructor receives the views by position and stores them in named fields. Callers drive
 * the layout through the abstract setters, each of whose parameter is named after one of the
 * protected show, text, selected or location fields. Setter names differ from those field names,
 * so the parameter name, not the setter name, shows which field a setter pairs with.
 */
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

public abstract class RfiActionsBinding extends ViewDataBinding {

/**
 * The protected boolean and String fields hold bound values for a subclass, while the public final
 * fields hold view references fixed at construction.
 */
protected View.OnClickListener onClickListener;
protected boolean showEdit;
protected boolean showDelete;
protected boolean showSnag;
protected boolean showAlert;
protected boolean showBadge;
protected boolean showMore;
protected boolean showIssues;
protected boolean showArrow;

    public final android.widget.RelativeLayout rootLayout;
    public final Button deleteButton;
    public final Button editButton;
    public final Button snagButton;
    public final Button badgeButton;
    public final Button milestoneButton;
    public final Button taskCountButton;
    public final FloatingActionButton arrowFab;
    public final FloatingActionButton snagCountFab;
    public final FloatingActionButton issuesFab;
    public final FloatingActionMenu moreMenu;
    public final LinearLayout firstContainer;
    public final LinearLayout clickableLayout;
    public final ImageView imageView;
    public final LinearLayout thirdContainer;
    public final LinearLayout alertLayout;
    public final AppCompatTextView countBadge;
    public final TextView dateTextView;
    public final TextView taskCountTextView;
    public final TextView subtitleTextView;
    public final TextView alertTextView;
    protected boolean showSnagCount;
    protected String taskCountText;
    protected boolean showTaskCount;
    protected String dateText;

    protected String subtitle;
    protected boolean selected;
    protected boolean showMilestone;

    /**
     * Positional parameters map to fields in this order: firstButton to deleteButton, secondButton
     * to editButton, thirdButton to snagButton, fourthButton to badgeButton, fifthButton to
     * milestoneButton and sixthButton to taskCountButton. firstFab goes to arrowFab, secondFab to
     * snagCountFab, thirdFab to issuesFab, secondContainer to clickableLayout, fourthContainer to
     * alertLayout and titleView to countBadge. firstText to fourthText go to dateTextView,
     * taskCountTextView, subtitleTextView and alertTextView. A subclass must pass its views in
     * exactly this order.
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
        this.deleteButton = firstButton;
        this.editButton = secondButton;
        this.snagButton = thirdButton;
        this.badgeButton = fourthButton;
        this.milestoneButton = fifthButton;
        this.taskCountButton = sixthButton;
        this.arrowFab = firstFab;
        this.snagCountFab = secondFab;
        this.issuesFab = thirdFab;
        this.moreMenu = fabMenu;
        this.firstContainer = firstContainer;
        this.clickableLayout = secondContainer;
        this.imageView = imageView;
        this.thirdContainer = thirdContainer;
        this.alertLayout = fourthContainer;
        this.countBadge = titleView;
        this.dateTextView = firstText;
        this.taskCountTextView = secondText;
        this.subtitleTextView = thirdText;
        this.alertTextView = fourthText;
    }

    /**
     * Parameter names pair setters with fields: setShowBtn2st with showEdit, setShowBtn1st with
     * showDelete, setShowAddDocRft with showSnag, setShowTowerSummary with showAlert and
     * setShowGoToUnit with showBadge.
     */
    public abstract void setShowBtn2st(boolean showEdit);

    public abstract void setClickListener(View.OnClickListener clickListener);
    public abstract void setShowBtn1st(boolean showDelete);
    public abstract void setShowAddDocRft(boolean showSnag);

    public abstract void setShowTowerSummary(boolean showAlert);
    public abstract void setShowGoToUnit(boolean showBadge);

    public abstract void setShowExtra(boolean showMore);
    public abstract void setWirEnabled(boolean showIssues);
    public abstract void setClosedWirText(String taskCountText);

    /**
     * The location is held here and returned by getLocation; setting it is left to the subclass.
     */
    protected Location location;

    public Location getLocation() {
        return location;
    }

    public abstract void setLocation(Location location);

    public abstract void setObsEnabled(boolean showSnagCount);
    public abstract void setShowSkip(boolean showMilestone);

    public abstract void setNcEnabled(boolean showArrow);
    public abstract void setShowNote(boolean selected);
    public abstract void setShowStats(boolean showTaskCount);
    public abstract void setActiveWirText(String dateText);
    public abstract void setOpenWirText(String subtitle);


}
