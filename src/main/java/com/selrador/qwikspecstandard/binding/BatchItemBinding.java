/*
 * Fills a batch card from values pushed through setters. Booleans become VISIBLE (0) or GONE (8)
 * on buttons, fabs, a menu and the alert views. Three strings go into text views, a Location
 * supplies its name, and one wrapped listener is shared by twelve views. Construction maps 25
 * slots, stores the views and ends in invalidateAll(), which sets bit 0x200000. Every mask in
 * executeBindings() includes that bit, so the first pass redraws every bound view, while later
 * setter calls redraw only the views behind their own bit.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Location;

/**
 * Binds visibility flags, texts, a location and one shared click listener onto a batch card. Each
 * setter records its own bit in mDirtyFlags, and executeBindings() touches only the views whose
 * bits are set.
 */
public class BatchItemBinding extends RfiActionsBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 20–24; slots 0–19 have no entry and are filled by mapBindings,
        // giving the 25 slots the public constructor asks for.
        sViewsWithIds.put(R.id.batch_layout, 20);
        sViewsWithIds.put(R.id.task_count_badge, 21);
        sViewsWithIds.put(R.id.right_arrow, 22);
        sViewsWithIds.put(R.id.snag_container, 23);
        sViewsWithIds.put(R.id.issue_container, 24);
    }

    /**
     * Reused across passes, so replacing the listener only swaps its target and never builds a new
     * wrapper.
     */
    private BatchClickListener clickListener;
    /**
     * The constructor's call to invalidateAll() replaces this value with the single full-rebind bit
     * 0x200000.
     */
    private long mDirtyFlags = -1L;
    private final CardView cardView;
    private final RelativeLayout container;
    private final AppCompatTextView locationName;
    private final LinearLayout footerLayout;

    public BatchItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree from root into a 25-slot array, and the private
        // constructor reads it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    /**
     * The superclass takes views by position, so each slot index must line up with the parameter
     * it feeds, or the cast fails or the wrong view lands in a field.
     */
    private BatchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[20]
                , (Button) bindings[11]
                , (Button) bindings[12]
                , (Button) bindings[13]
                , (Button) bindings[15]
                , (Button) bindings[14]
                , (Button) bindings[10]
                , (FloatingActionButton) bindings[18]
                , (FloatingActionButton) bindings[19]
                , (FloatingActionButton) bindings[17]
                , (FloatingActionMenu) bindings[16]
                , (LinearLayout) bindings[24]
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[22]
                , (LinearLayout) bindings[23]
                , (LinearLayout) bindings[4]
                , (AppCompatTextView) bindings[21]
                , (TextView) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
        );
        // Each bound view's tag is reset to null before setRootTag(root) runs.
        this.deleteButton.setTag(null);
        this.editButton.setTag(null);
        this.snagButton.setTag(null);
        this.badgeButton.setTag(null);
        this.milestoneButton.setTag(null);
        this.taskCountButton.setTag(null);
        this.arrowFab.setTag(null);
        this.snagCountFab.setTag(null);
        this.issuesFab.setTag(null);
        this.moreMenu.setTag(null);
        this.clickableLayout.setTag(null);
        // Slots 0, 1, 3 and 9 are not passed to the superclass and are kept in private fields of
        // this class.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.container = (RelativeLayout) bindings[1];
        this.container.setTag(null);
        this.locationName = (AppCompatTextView) bindings[3];
        this.locationName.setTag(null);
        this.footerLayout = (LinearLayout) bindings[9];
        this.footerLayout.setTag(null);
        this.alertLayout.setTag(null);
        this.dateTextView.setTag(null);
        this.taskCountTextView.setTag(null);
        this.subtitleTextView.setTag(null);
        this.alertTextView.setTag(null);
        setRootTag(root);
        // invalidateAll() comes last, so the full-rebind bit is set only after every view field has
        // been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200000 lies outside every setter's bit and is ORed into each mask in
            // executeBindings(), so it stands for "redo everything".
            mDirtyFlags = 2097152L;
        }
        super.requestRebind();
    }

    /**
     * Any nonzero bit counts as pending, including the full-rebind bit from construction, until
     * executeBindings() zeroes mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x1, tested with mask 0x200001, so only editButton's visibility is redone.
     */
    @Override
    public void setShowBtn2st(boolean ShowEdit) {
        this.showEdit = ShowEdit;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Bit 0x2, mask 0x200002, so only deleteButton's visibility is redone.
     */
    @Override
    public void setShowBtn1st(boolean ShowDelete) {
        this.showDelete = ShowDelete;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Bit 0x4, mask 0x200004, so only snagButton's visibility is redone.
     */
    @Override
    public void setShowAddDocRft(boolean ShowSnag) {
        this.showSnag = ShowSnag;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Bit 0x10, mask 0x200010. Both alertLayout and alertTextView get the same visibility from
     * this one flag.
     */
    @Override
    public void setShowTowerSummary(boolean ShowAlert) {
        this.showAlert = ShowAlert;
        synchronized (this) {
            mDirtyFlags |= 16L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * Bit 0x20, mask 0x200020, so only badgeButton's visibility is redone.
     */
    @Override
    public void setShowGoToUnit(boolean ShowBadge) {
        this.showBadge = ShowBadge;
        synchronized (this) {
            mDirtyFlags |= 32L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    /**
     * Bit 0x80, mask 0x200080. The string goes to taskCountTextView unchanged, null included.
     */
    @Override
    public void setClosedWirText(String TaskCountText) {
        this.taskCountText = TaskCountText;
        synchronized (this) {
            mDirtyFlags |= 128L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    /**
     * Bit 0x100, mask 0x200100, so only moreMenu's visibility is redone.
     */
    @Override
    public void setShowExtra(boolean ShowMore) {
        this.showMore = ShowMore;
        synchronized (this) {
            mDirtyFlags |= 256L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    /**
     * Bit 0x200, mask 0x200200, so only issuesFab's visibility is redone.
     */
    @Override
    public void setWirEnabled(boolean ShowIssues) {
        this.showIssues = ShowIssues;
        synchronized (this) {
            mDirtyFlags |= 512L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    /**
     * Bit 0x400, mask 0x200400. All twelve click targets are rewired, and a null listener clears
     * them all.
     */
    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.onClickListener = ClickListener;
        synchronized (this) {
            mDirtyFlags |= 1024L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 0x800, mask 0x200800. The string goes to dateTextView unchanged.
     */
    @Override
    public void setActiveWirText(String DateText) {
        this.dateText = DateText;
        synchronized (this) {
            mDirtyFlags |= 2048L;
        }
        notifyPropertyChanged(77);
        super.requestRebind();
    }

    /**
     * Bit 0x1000, mask 0x201000. Only the location name is read and set, and a null Location gives
     * null text.
     */
    @Override
    public void setLocation(Location Location) {
        this.location = Location;
        synchronized (this) {
            mDirtyFlags |= 4096L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Bit 0x2000, mask 0x202000, so only arrowFab's visibility is redone.
     */
    @Override
    public void setNcEnabled(boolean ShowArrow) {
        this.showArrow = ShowArrow;
        synchronized (this) {
            mDirtyFlags |= 8192L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    /**
     * Bit 0x4000, mask 0x204000. The string goes to subtitleTextView unchanged.
     */
    @Override
    public void setOpenWirText(String Subtitle) {
        this.subtitle = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 16384L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    /**
     * Bit 0x8000, mask 0x208000, so only snagCountFab's visibility is redone.
     */
    @Override
    public void setObsEnabled(boolean ShowSnagCount) {
        this.showSnagCount = ShowSnagCount;
        synchronized (this) {
            mDirtyFlags |= 32768L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    /**
     * Bit 0x10000, mask 0x210000, so only taskCountButton's visibility is redone.
     */
    @Override
    public void setShowStats(boolean ShowTaskCount) {
        this.showTaskCount = ShowTaskCount;
        synchronized (this) {
            mDirtyFlags |= 65536L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setShowNote(boolean Selected) {
        this.selected = Selected;
    }

    /**
     * Bit 0x100000, mask 0x300000, so only milestoneButton's visibility is redone.
     */
    @Override
    public void setShowSkip(boolean showMilestone) {
        this.showMilestone = showMilestone;
        synchronized (this) {
            mDirtyFlags |= 1048576L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and clearing happen in one locked step, so a setter that runs during this
            // pass sets a bit that is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied into locals once, so every view in this pass is drawn from the
        // same set of values.
        boolean showEdit = this.showEdit;
        boolean showDelete = this.showDelete;
        boolean showSnag = this.showSnag;
        boolean showAlert = this.showAlert;
        boolean showBadge = this.showBadge;
        String taskCountText = this.taskCountText;
        boolean showMore = this.showMore;
        boolean showIssues = this.showIssues;
        View.OnClickListener clickListener = this.onClickListener;
        String dateText = this.dateText;
        Location location = this.location;
        boolean showArrow = this.showArrow;
        String subtitle = this.subtitle;
        boolean showSnagCount = this.showSnagCount;
        boolean showTaskCount = this.showTaskCount;
        boolean showMilestone = this.showMilestone;

        // These defaults of 0 (VISIBLE) reach a view only if that view's mask matched and the
        // value was recomputed first.
        int editVisibility = 0;
        int deleteVisibility = 0;
        int snagVisibility = 0;
        int alertVisibility = 0;
        int badgeVisibility = 0;
        int moreVisibility = 0;
        int issuesVisibility = 0;
        BatchClickListener motoClickListener = null;
        // This String shadows the locationName view field, and the view is reached as
        // this.locationName further down.
        String locationName = null;
        int arrowVisibility = 0;
        int snagCountVisibility = 0;
        int taskCountVisibility = 0;
        int milestoneVisibility = 0;

        // Worked example: after setShowBtn2st(false) alone, dirtyFlags is 0x1. 0x1 & 0x200001 is
        // nonzero, so editVisibility becomes 8 (GONE, taking no layout space). Every other mask
        // misses, so no other view is touched.
        if ((dirtyFlags & 0x200001L) != 0) {
            if ((dirtyFlags & 0x200001L) != 0) {
                if (showEdit) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
            editVisibility = showEdit ? 0 : 8;
        }

        if ((dirtyFlags & 0x200002L) != 0) {
            if ((dirtyFlags & 0x200002L) != 0) {
                if (showDelete) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            deleteVisibility = showDelete ? 0 : 8;
        }

        if ((dirtyFlags & 0x200004L) != 0) {
            if ((dirtyFlags & 0x200004L) != 0) {
                if (showSnag) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            snagVisibility = showSnag ? 0 : 8;
        }

        if ((dirtyFlags & 0x200010L) != 0) {
            if ((dirtyFlags & 0x200010L) != 0) {
                if (showAlert) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            alertVisibility = showAlert ? 0 : 8;
        }

        if ((dirtyFlags & 0x200020L) != 0) {
            if ((dirtyFlags & 0x200020L) != 0) {
                if (showBadge) {
                    dirtyFlags |= 0x80000000000L;
                } else {
                    dirtyFlags |= 0x40000000000L;
                }
            }
            badgeVisibility = showBadge ? 0 : 8;
        }

        if ((dirtyFlags & 0x200100L) != 0) {
            if ((dirtyFlags & 0x200100L) != 0) {
                if (showMore) {
                    dirtyFlags |= 0x200000000L;
                } else {
                    dirtyFlags |= 0x100000000L;
                }
            }
            moreVisibility = showMore ? 0 : 8;
        }

        if ((dirtyFlags & 0x200200L) != 0) {
            if ((dirtyFlags & 0x200200L) != 0) {
                if (showIssues) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            issuesVisibility = showIssues ? 0 : 8;
        }

        if ((dirtyFlags & 0x200400L) != 0) {
            // A null listener leaves motoClickListener null, and the block below then clears the
            // listener on all twelve views.
            if (clickListener != null) {
                // the wrapper is created once and reused
                if (this.clickListener == null) {
                    this.clickListener = new BatchClickListener();
                }
                motoClickListener = this.clickListener.setListener(clickListener);
            }
        }

        if ((dirtyFlags & 0x201000L) != 0) {
            // With no Location the name stays null and the text view is given null.
            if (location != null) {
                // read location.locationName
                locationName = location.getLocationName();
            }
        }

        if ((dirtyFlags & 0x202000L) != 0) {
            if ((dirtyFlags & 0x202000L) != 0) {
                if (showArrow) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            arrowVisibility = showArrow ? 0 : 8;
        }

        if ((dirtyFlags & 0x208000L) != 0) {
            if ((dirtyFlags & 0x208000L) != 0) {
                if (showSnagCount) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
            snagCountVisibility = showSnagCount ? 0 : 8;
        }

        if ((dirtyFlags & 0x210000L) != 0) {
            if ((dirtyFlags & 0x210000L) != 0) {
                if (showTaskCount) {
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            taskCountVisibility = showTaskCount ? 0 : 8;
        }

        // 0x300000 joins the full-rebind bit with showMilestone's 0x100000, so either one redraws
        // the milestone button.
        if ((dirtyFlags & 0x300000L) != 0) {
            if ((dirtyFlags & 0x300000L) != 0) {
                if (showMilestone) {
                    dirtyFlags |= 0x20000000000L;
                } else {
                    dirtyFlags |= 0x10000000000L;
                }
            }
            milestoneVisibility = showMilestone ? 0 : 8;
        }

        // batch finished
        if ((dirtyFlags & 0x200400L) != 0) {
            // All twelve targets share one wrapper, so a click on any of them reaches the same
            // listener with the clicked view as argument.
            this.deleteButton.setOnClickListener(motoClickListener);
            this.editButton.setOnClickListener(motoClickListener);
            this.snagButton.setOnClickListener(motoClickListener);
            this.badgeButton.setOnClickListener(motoClickListener);
            this.milestoneButton.setOnClickListener(motoClickListener);
            this.taskCountButton.setOnClickListener(motoClickListener);
            this.arrowFab.setOnClickListener(motoClickListener);
            this.snagCountFab.setOnClickListener(motoClickListener);
            this.issuesFab.setOnClickListener(motoClickListener);
            this.clickableLayout.setOnClickListener(motoClickListener);
            this.container.setOnClickListener(motoClickListener);
            this.footerLayout.setOnClickListener(motoClickListener);
        }

        if ((dirtyFlags & 0x200002L) != 0) {
            this.deleteButton.setVisibility(deleteVisibility);
        }

        if ((dirtyFlags & 0x200001L) != 0) {
            this.editButton.setVisibility(editVisibility);
        }

        if ((dirtyFlags & 0x200004L) != 0) {
            this.snagButton.setVisibility(snagVisibility);
        }

        if ((dirtyFlags & 0x200020L) != 0) {
            this.badgeButton.setVisibility(badgeVisibility);
        }

        if ((dirtyFlags & 0x300000L) != 0) {
            this.milestoneButton.setVisibility(milestoneVisibility);
        }

        if ((dirtyFlags & 0x210000L) != 0) {
            this.taskCountButton.setVisibility(taskCountVisibility);
        }

        if ((dirtyFlags & 0x202000L) != 0) {
            this.arrowFab.setVisibility(arrowVisibility);
        }

        if ((dirtyFlags & 0x208000L) != 0) {
            this.snagCountFab.setVisibility(snagCountVisibility);
        }

        if ((dirtyFlags & 0x200200L) != 0) {
            this.issuesFab.setVisibility(issuesVisibility);
        }

        if ((dirtyFlags & 0x200100L) != 0) {
            this.moreMenu.setVisibility(moreVisibility);
        }

        if ((dirtyFlags & 0x201000L) != 0) {
            // The first argument is the view field and the second is the local String read from
            // the Location.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.locationName, locationName);
        }

        if ((dirtyFlags & 0x200010L) != 0) {
            this.alertLayout.setVisibility(alertVisibility);
            this.alertTextView.setVisibility(alertVisibility);
        }

        if ((dirtyFlags & 0x200800L) != 0) {
            this.dateTextView.setText(dateText);
        }

        if ((dirtyFlags & 0x200080L) != 0) {
            this.taskCountTextView.setText(taskCountText);
        }

        if ((dirtyFlags & 0x204000L) != 0) {
            this.subtitleTextView.setText(subtitle);
        }
    }

    /**
     * Forwards clicks to the listener last passed to setListener. executeBindings() attaches it only
     * after setListener was given a non-null listener, so onClick has a target at that time.
     */
    public static class BatchClickListener implements android.view.View.OnClickListener {
        private View.OnClickListener listener;

        /**
         * Returning null for a null listener lets the caller pass the result straight to
         * setOnClickListener and detach.
         */
        public BatchClickListener setListener(View.OnClickListener listener) {
            this.listener = listener;
            return listener == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.listener.onClick(view);
        }
    }
}
