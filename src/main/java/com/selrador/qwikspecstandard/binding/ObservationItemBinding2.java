/*
 * Binds one Observation and three flags, a checked state, a click listener and a task flag, into a
 * list row, using the data binding library's dirty-flag pattern. Each setter stores its value in a
 * field inherited from NcrListBinding, ORs its own bit into mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears the flags, derives text and visibility values, and writes
 * each group of views only when a bit that group depends on is dirty. The observation's subtype
 * shapes the row: subtype 2 shows a task badge and selection controls, and subtype 3 can show a
 * not-viewed marker. One reusable DelegatingClickListener forwards clicks from six views to the
 * bound listener.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public class ObservationItemBinding2 extends NcrListBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 34 to 43 of the 44-slot array are found by these view ids; mapBindings fills the lower
     * slots from the layout itself, with slot 0 the root.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.aciv_snag_type, 34);
        viewIdMap.put(R.id.aciv_arrow, 35);
        viewIdMap.put(R.id.root, 36);
        viewIdMap.put(R.id.actv_arrow, 37);
        viewIdMap.put(R.id.aciv_creator_icon, 38);
        viewIdMap.put(R.id.actv_creator_name, 39);
        viewIdMap.put(R.id.aciv_serialnumber_icon, 40);
        viewIdMap.put(R.id.ll_name_date, 41);
        viewIdMap.put(R.id.aciv_date, 42);
        viewIdMap.put(R.id.aciv_last_commenter, 43);
    }
    /**
     * Created on the first pass that has a non-null listener, then reused; later passes only
     * change its target.
     */
    private DelegatingClickListener clickListenerDelegate;
    // bits 0x1-0x8 mark the bound variables, 0x10 a full rebind; higher bits track derived expressions
    private long mDirtyFlags = -1L;
    /**
     * Views that only this class binds are kept in private fields instead of the superclass.
     */
    private final RelativeLayout rootLayout;
    private final TextView locationText;
    private final LinearLayout lastModifiedLayout;
    private final LinearLayout typeLayout;
    private final LinearLayout commentLayout;
    private final LinearLayout statusLayout;
    private final AppCompatImageView locationIcon;

    public ObservationItemBinding2(DataBindingComponent bindingComponent2, View root) {
        this(bindingComponent2, root, mapBindings(bindingComponent2, root, 44, includes, viewIdMap));
    }
    private ObservationItemBinding2(DataBindingComponent bindingComponent2, View root, Object[] bindings) {
        // Each cast picks the slot for the matching NcrListBinding constructor parameter, so the
        // order of this list and its slot numbers must change together with the layout and that
        // constructor.
        super(bindingComponent2, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[35]
            , (android.support.v7.widget.AppCompatImageView) bindings[14]
            , (android.support.v7.widget.AppCompatImageView) bindings[38]
            , (android.support.v7.widget.AppCompatImageView) bindings[42]
            , (android.support.v7.widget.AppCompatImageView) bindings[5]
            , (android.support.v7.widget.AppCompatImageView) bindings[4]
            , (android.support.v7.widget.AppCompatImageView) bindings[11]
            , (android.support.v7.widget.AppCompatImageView) bindings[43]
            , (android.support.v7.widget.AppCompatImageView) bindings[18]
            , (android.support.v7.widget.AppCompatImageView) bindings[40]
            , (android.support.v7.widget.AppCompatImageView) bindings[34]
            , (android.support.v7.widget.AppCompatImageView) bindings[37]
            , (android.support.v7.widget.AppCompatImageView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[20]
            , (android.support.v7.widget.AppCompatTextView) bindings[39]
            , (android.widget.TextView) bindings[12]
            , (android.support.v7.widget.AppCompatTextView) bindings[26]
            , (android.support.v7.widget.AppCompatImageView) bindings[28]
            , (android.support.v7.widget.AppCompatTextView) bindings[29]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[19]
            , (android.support.v7.widget.AppCompatTextView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (android.support.v7.widget.AppCompatImageView) bindings[24]
            , (android.support.v7.widget.AppCompatTextView) bindings[25]
            , (android.support.v7.widget.AppCompatTextView) bindings[23]
            , (android.support.v7.widget.AppCompatImageView) bindings[22]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[30]
            , (android.widget.TextView) bindings[15]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[32]
            , (android.widget.Button) bindings[31]
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[36]
            );
        this.commentIcon.setTag(null);
        this.primaryActionIcon.setTag(null);
        this.actionsContainer.setTag(null);
        this.itemIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.taskBadgeIcon.setTag(null);
        this.statusText.setTag(null);
        this.itemNameText.setTag(null);
        this.commentText.setTag(null);
        this.ncrTypeIcon.setTag(null);
        this.ncrTypeText.setTag(null);
        this.subTypeText.setTag(null);
        this.statusValueText.setTag(null);
        this.locationNameText.setTag(null);
        this.serialNumberText.setTag(null);
        this.resolutionIcon.setTag(null);
        this.resolutionText.setTag(null);
        this.currentStatusText.setTag(null);
        this.currentStatusIcon.setTag(null);
        this.subAssetText.setTag(null);
        this.subAssetValueText.setTag(null);
        this.commentValueText.setTag(null);
        this.sectionNameText.setTag(null);
        this.leftStripe.setTag(null);
        this.middleStripe.setTag(null);
        this.rightStripe.setTag(null);
        this.checkBox.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.locationText = (android.widget.TextView) bindings[10];
        this.locationText.setTag(null);
        this.lastModifiedLayout = (android.widget.LinearLayout) bindings[13];
        this.lastModifiedLayout.setTag(null);
        this.typeLayout = (android.widget.LinearLayout) bindings[16];
        this.typeLayout.setTag(null);
        this.commentLayout = (android.widget.LinearLayout) bindings[21];
        this.commentLayout.setTag(null);
        this.statusLayout = (android.widget.LinearLayout) bindings[27];
        this.statusLayout.setTag(null);
        this.locationIcon = (android.support.v7.widget.AppCompatImageView) bindings[9];
        this.locationIcon.setTag(null);
        setRootTag(root);
        // Queues the first pass with only 0x10 set; every variable mask tested in executeBindings
        // includes 0x10, so all view groups are written.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, since 0x10 alone reaches every group of view writes.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit waits for executeBindings, which resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAssignedToMe(boolean Checked) {
        // Bit 0x1 drives the PASS, HOLD and FAIL stripe visibility and, when the task flag is
        // false, the actions container.
        this.checked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        // Bit 0x2 re-attaches the delegate, or null, to the six clickable views.
        this.clickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setObservation(com.selrador.qwikspecstandard.xlsys.domain.Observation Observation) {
        // Bit 0x4 recomputes almost every text and visibility in the row from the new observation.
        this.observation = Observation;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public void setTaskClosed(boolean HasTaskBadge) {
        // Stored into hasTaskBadge under bit 0x8, which affects the actions container, the task
        // badge background and the selection controls.
        this.hasTaskBadge = HasTaskBadge;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the setters' lock, so a setter called during this pass
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep the whole pass on one value of each input. Branch bits ORed into the
        // local dirtyFlags below never reach mDirtyFlags, and the ones read later are noted where
        // they are tested.
        boolean mboolChecked = this.checked;
        android.view.View.OnClickListener mclickListener = this.clickListener;
        Observation myobservation1 = this.observation;
        boolean mboolHasTaskBadge = this.hasTaskBadge;
        int buttonVisibility;
        if ((dirtyFlags & 0x11L) != 0) {
            if ((dirtyFlags & 0x8000011L) != 0) {
                if (mboolChecked) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            // Example: checked true gives VISIBLE for the stripes and false gives GONE. The
            // placeholder 0 in the else branch equals View.VISIBLE but is never written, because
            // the stripe setters use the same 0x11 mask and the actions container gets a
            // recomputed value.
            buttonVisibility = mboolChecked ? View.VISIBLE : View.GONE;
        } else {
            buttonVisibility = 0;
        }
        DelegatingClickListener delegatingClickListener;
        // With bit 0x2 set and a null listener the result is null, which the 0x12 block below uses
        // to detach the listeners from all six views.
        if ((dirtyFlags & 0x12L) != 0 && mclickListener != null) {
            if (clickListenerDelegate == null) {
                clickListenerDelegate = new DelegatingClickListener();
            }
            // Returns the delegate itself, because the listener is known to be non-null here.
            delegatingClickListener = clickListenerDelegate.setListener(mclickListener);
        } else {
            delegatingClickListener = null;
        }
        boolean isSubTypeTwo;
        boolean isSubTypeThree;
        String observationSectionName;
        String observationLocationLevel7Name;
        int locationLevel7Visibility;
        int subAssetVisibility;
        String observationSerialNumber;
        int spotVisibility;
        String observationItemName;
        String observationLocationName;
        String observationNcrType;
        String observationResolutionText;
        String observationCurrentStatus;
        int lastModifiedVisibility;
        int commentVisibility;
        int itemIconVisibility;
        int itemNameVisibility;
        int currentStatusVisibility;
        int taskBadgeVisibility;
        int statusVisibility;
        String observationStatus;
        String observationComment;
        int ncrTypeVisibility;
        int resolutionVisibility;
        String observationSubAssetName;
        int subTypeLayoutVisibility;
        // Entered when the observation, the task flag or a full rebind is dirty; the task flag is
        // included because selection visibility below also needs the subtype.
        if ((dirtyFlags & 0x1cL) != 0) {
            // Fields are read and tested only when the observation or a full rebind is dirty. A
            // pass where only the task flag changed takes the else branch, whose placeholders are
            // never written, since the field setters use the same 0x14 mask.
            if ((dirtyFlags & 0x14L) != 0) {
                String observationSpotName;
                String observationLastModifiedByNameEmail;
                // A null observation leaves every field null, so every bound text is emptied and
                // every field-driven view is hidden.
                if (myobservation1 != null) {
                    observationSectionName = myobservation1.getSectionName();
                    observationLocationLevel7Name = myobservation1.getLocationLevel7Name();
                    observationSubAssetName = myobservation1.getSubAssetName();
                    observationComment = myobservation1.getComment();
                    observationStatus = myobservation1.getStatus();
                    observationSerialNumber = myobservation1.getSerialNumber();
                    observationSpotName = myobservation1.getSpotName();
                    observationItemName = myobservation1.getItemName();
                    observationLocationName = myobservation1.getLocationName();
                    observationNcrType = myobservation1.getNcrType();
                    observationResolutionText = myobservation1.getResolutionText();
                    observationCurrentStatus = myobservation1.getCurrentStatus();
                    observationLastModifiedByNameEmail = myobservation1.getLastModifiedByNameEmail();
                } else {
                    observationSectionName = null;
                    observationLocationLevel7Name = null;
                    observationSubAssetName = null;
                    observationComment = null;
                    observationStatus = null;
                    observationSerialNumber = null;
                    observationSpotName = null;
                    observationItemName = null;
                    observationLocationName = null;
                    observationNcrType = null;
                    observationResolutionText = null;
                    observationCurrentStatus = null;
                    observationLastModifiedByNameEmail = null;
                }
                boolean locationLevel7Empty = TextUtils.isEmpty(observationLocationLevel7Name);
                boolean subAssetEmpty = TextUtils.isEmpty(observationSubAssetName);
                boolean commentEmpty = TextUtils.isEmpty(observationComment);
                boolean statusEmpty = TextUtils.isEmpty(observationStatus);
                boolean spotEmpty = TextUtils.isEmpty(observationSpotName);
                boolean itemNameEmpty = TextUtils.isEmpty(observationItemName);
                boolean ncrTypeEmpty = TextUtils.isEmpty(observationNcrType);
                boolean resolutionEmpty = TextUtils.isEmpty(observationResolutionText);
                boolean currentStatusEmpty = TextUtils.isEmpty(observationCurrentStatus);
                boolean lastModifiedEmpty = TextUtils.isEmpty(observationLastModifiedByNameEmail);
                if ((dirtyFlags & 0x14L) != 0) {
                    if (locationLevel7Empty) {
                        dirtyFlags |= 0x400000000L;
                    } else {
                        dirtyFlags |= 0x200000000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (subAssetEmpty) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (commentEmpty) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (statusEmpty) {
                        dirtyFlags |= 0x1000000000L;
                    } else {
                        dirtyFlags |= 0x800000000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (spotEmpty) {
                        dirtyFlags |= 0x100000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (itemNameEmpty) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (ncrTypeEmpty) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (resolutionEmpty) {
                        dirtyFlags |= 0x40000000L;
                    } else {
                        dirtyFlags |= 0x20000000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (currentStatusEmpty) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (lastModifiedEmpty) {
                        dirtyFlags |= 0x4000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000L;
                    }
                }
                // Each visibility is GONE when TextUtils.isEmpty is true for its field, meaning
                // null or length 0, and VISIBLE otherwise; for example an empty comment removes
                // commentIcon from the layout.
                locationLevel7Visibility = locationLevel7Empty ? View.GONE : View.VISIBLE;
                subAssetVisibility = subAssetEmpty ? View.GONE : View.VISIBLE;
                commentVisibility = commentEmpty ? View.GONE : View.VISIBLE;
                statusVisibility = statusEmpty ? View.GONE : View.VISIBLE;
                spotVisibility = spotEmpty ? View.GONE : View.VISIBLE;
                // Unlike the others, a present item name makes the item icon INVISIBLE, still
                // taking space but not drawn, while an empty name makes it GONE.
                itemIconVisibility = itemNameEmpty ? View.GONE : View.INVISIBLE;
                itemNameVisibility = itemNameEmpty ? View.GONE : View.VISIBLE;
                ncrTypeVisibility = ncrTypeEmpty ? View.GONE : View.VISIBLE;
                resolutionVisibility = resolutionEmpty ? View.GONE : View.VISIBLE;
                currentStatusVisibility = currentStatusEmpty ? View.GONE : View.VISIBLE;
                lastModifiedVisibility = lastModifiedEmpty ? View.GONE : View.VISIBLE;
            } else {
                observationSectionName = null;
                observationLocationLevel7Name = null;
                locationLevel7Visibility = 0;
                subAssetVisibility = 0;
                observationSubAssetName = null;
                observationComment = null;
                observationStatus = null;
                observationSerialNumber = null;
                spotVisibility = 0;
                observationItemName = null;
                observationLocationName = null;
                observationNcrType = null;
                observationResolutionText = null;
                observationCurrentStatus = null;
                lastModifiedVisibility = 0;
                commentVisibility = 0;
                statusVisibility = 0;
                itemIconVisibility = 0;
                itemNameVisibility = 0;
                ncrTypeVisibility = 0;
                resolutionVisibility = 0;
                currentStatusVisibility = 0;
            }
            String observationSubType;
            // The subtype is read outside the 0x14 block because selection visibility needs it on
            // passes where only the task flag changed.
            if (myobservation1 != null) {
                observationSubType = myobservation1.getObservationSubType();
            } else {
                observationSubType = null;
            }
            // Putting the literal first makes a null subtype compare false, so a missing
            // observation counts as not subtype 2.
            isSubTypeTwo = "2".equalsIgnoreCase(observationSubType);
            if ((dirtyFlags & 0x1cL) != 0) {
                if (isSubTypeTwo) {
                    // Bit 0x4000, set only for subtype 2, decides below whether showSelection is
                    // taken from the task flag.
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (isSubTypeTwo) {
                    dirtyFlags |= 0x10000000000L;
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                    dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                // Subtype 2 hides the type, comment and status layouts and shows the task badge
                // icon; any other subtype, null included, does the reverse.
                subTypeLayoutVisibility = isSubTypeTwo ? View.GONE : View.VISIBLE;
                taskBadgeVisibility = isSubTypeTwo ? View.VISIBLE : View.GONE;
            } else {
                subTypeLayoutVisibility = 0;
                taskBadgeVisibility = 0;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                // Bit 0x40000, set only for subtype 3, gates the not-viewed check below.
                isSubTypeThree = "3".equalsIgnoreCase(observationSubType);
                if (isSubTypeThree) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            } else {
                isSubTypeThree = false;
            }
        } else {
            currentStatusVisibility = 0;
            isSubTypeThree = false;
            isSubTypeTwo = false;
            commentVisibility = 0;
            observationSectionName = null;
            observationLocationLevel7Name = null;
            observationSubAssetName = null;
            itemIconVisibility = 0;
            observationComment = null;
            observationStatus = null;
            subAssetVisibility = 0;
            itemNameVisibility = 0;
            observationSerialNumber = null;
            observationItemName = null;
            observationLocationName = null;
            resolutionVisibility = 0;
            observationNcrType = null;
            locationLevel7Visibility = 0;
            statusVisibility = 0;
            lastModifiedVisibility = 0;
            observationResolutionText = null;
            subTypeLayoutVisibility = 0;
            observationCurrentStatus = null;
            taskBadgeVisibility = 0;
            spotVisibility = 0;
            ncrTypeVisibility = 0;
        }
        Drawable taskBadgeBackground;
        // The badge background and the actions container depend on the task flag. Bit 0x8000000,
        // set when the flag is false, makes the stripe visibility be recomputed further down.
        if ((dirtyFlags & 0x19L) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                if (mboolHasTaskBadge) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (mboolHasTaskBadge) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            // The badge drawable is loaded only when the flag is false; when it is true the value
            // is null, and the 0x18 block then sets a null background on the badge.
            if ((dirtyFlags & 0x18L) != 0 && !mboolHasTaskBadge) {
                taskBadgeBackground = getDrawableFromResource(this.taskBadgeIcon, R.drawable.bg_tower_task_count_badge);
            } else {
                taskBadgeBackground = null;
            }
        } else {
            taskBadgeBackground = null;
        }
        boolean showSelection;
        // Example: subtype 2 with the task flag false shows primaryActionIcon and checkBox;
        // subtype 2 with the flag true, or any other subtype, hides them.
        if ((dirtyFlags & 0x4000L) != 0) {
            if ((dirtyFlags & 0x18L) != 0) {
                if (mboolHasTaskBadge) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (mboolHasTaskBadge) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            showSelection = !mboolHasTaskBadge;
        } else {
            showSelection = false;
        }
        // a missing observation counts as not yet viewed
        boolean notViewed;
        // Example: subtype 3 with isView false shows subTypeText; subtype 3 with isView true, or
        // any other subtype, hides it.
        if ((dirtyFlags & 0x40000L) != 0 && (myobservation1 != null ? !myobservation1.isView() : true)) {
            notViewed = true;
        } else {
            notViewed = false;
        }
        int selectionVisibility;
        if ((dirtyFlags & 0x1cL) != 0) {
            if (!isSubTypeTwo) {
                showSelection = false;
            }
            if (showSelection) {
                dirtyFlags |= 0x100L;
            } else {
                dirtyFlags |= 0x80L;
            }
            selectionVisibility = showSelection ? View.VISIBLE : View.GONE;
        } else {
            selectionVisibility = 0;
        }
        int subTypeThreeVisibility;
        if ((dirtyFlags & 0x14L) != 0) {
            if (!isSubTypeThree) {
                notViewed = false;
            }
            if (notViewed) {
                dirtyFlags |= 0x100000000L;
            } else {
                dirtyFlags |= 0x80000000L;
            }
            subTypeThreeVisibility = notViewed ? View.VISIBLE : View.GONE;
        } else {
            subTypeThreeVisibility = 0;
        }
        // Needed when only the task flag changed: buttonVisibility is then still the placeholder
        // 0, so with the flag false it is recomputed from checked before the actions container
        // uses it. For example setTaskClosed(false) with checked false yields GONE.
        if ((dirtyFlags & 0x8000000L) != 0) {
            if ((dirtyFlags & 0x8000011L) != 0) {
                if (mboolChecked) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            buttonVisibility = mboolChecked ? View.VISIBLE : View.GONE;
        }
        int secondaryActionVisibility;
        if ((dirtyFlags & 0x19L) != 0) {
            // A true task flag always hides the actions container; otherwise the container follows
            // checked, like the stripes.
            secondaryActionVisibility = mboolHasTaskBadge ? View.GONE : buttonVisibility;
        } else {
            secondaryActionVisibility = 0;
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // Every write in this block depends only on observation fields and subtype, so it runs
            // for the 0x4 and 0x10 bits alone.
            this.commentIcon.setVisibility(commentVisibility);
            this.itemIcon.setVisibility(itemIconVisibility);
            this.statusIcon.setVisibility(statusVisibility);
            this.taskBadgeIcon.setVisibility(taskBadgeVisibility);
            TextViewBindingAdapter.setText(this.statusText, observationStatus);
            this.statusText.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.itemNameText, observationItemName);
            this.itemNameText.setVisibility(itemNameVisibility);
            TextViewBindingAdapter.setText(this.commentText, observationComment);
            this.ncrTypeIcon.setVisibility(ncrTypeVisibility);
            TextViewBindingAdapter.setText(this.ncrTypeText, observationNcrType);
            this.ncrTypeText.setVisibility(ncrTypeVisibility);
            this.subTypeText.setVisibility(subTypeThreeVisibility);
            TextViewBindingAdapter.setText(this.statusValueText, observationStatus);
            this.statusValueText.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.locationNameText, observationLocationName);
            TextViewBindingAdapter.setText(this.serialNumberText, observationSerialNumber);
            this.resolutionIcon.setVisibility(resolutionVisibility);
            TextViewBindingAdapter.setText(this.resolutionText, observationResolutionText);
            this.resolutionText.setVisibility(resolutionVisibility);
            TextViewBindingAdapter.setText(this.currentStatusText, observationCurrentStatus);
            this.currentStatusText.setVisibility(currentStatusVisibility);
            this.currentStatusIcon.setVisibility(currentStatusVisibility);
            TextViewBindingAdapter.setText(this.subAssetText, observationSubAssetName);
            // subAssetText shows the sub-asset name, but its visibility follows the spot name;
            // subAssetValueText follows the sub-asset name itself.
            this.subAssetText.setVisibility(spotVisibility);
            TextViewBindingAdapter.setText(this.subAssetValueText, observationSubAssetName);
            this.subAssetValueText.setVisibility(subAssetVisibility);
            TextViewBindingAdapter.setText(this.commentValueText, observationComment);
            TextViewBindingAdapter.setText(this.sectionNameText, observationSectionName);
            TextViewBindingAdapter.setText(this.locationText, observationLocationLevel7Name);
            this.lastModifiedLayout.setVisibility(lastModifiedVisibility);
            // One subtype-driven value shows or hides all three layouts together.
            this.typeLayout.setVisibility(subTypeLayoutVisibility);
            this.commentLayout.setVisibility(subTypeLayoutVisibility);
            this.statusLayout.setVisibility(subTypeLayoutVisibility);
            this.locationIcon.setVisibility(locationLevel7Visibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // The same delegate, or null, goes to all six views, so each click reaches the one
            // bound listener with the clicked View as its argument.
            this.primaryActionIcon.setOnClickListener(delegatingClickListener);
            this.actionsContainer.setOnClickListener(delegatingClickListener);
            this.leftStripe.setOnClickListener(delegatingClickListener);
            this.middleStripe.setOnClickListener(delegatingClickListener);
            this.rightStripe.setOnClickListener(delegatingClickListener);
            this.rootLayout.setOnClickListener(delegatingClickListener);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // Selection visibility is written under 0x1c because it mixes subtype, which comes
            // from the observation, with the task flag.
            this.primaryActionIcon.setVisibility(selectionVisibility);
            this.checkBox.setVisibility(selectionVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.actionsContainer.setVisibility(secondaryActionVisibility);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            ViewBindingAdapter.setBackground(this.taskBadgeIcon, taskBadgeBackground);
        }
        // Constant labels are written only on a full rebind, since no variable feeds them.
        if ((dirtyFlags & 0x10L) != 0) {
            TextViewBindingAdapter.setText(this.leftStripe, "PASS");
            TextViewBindingAdapter.setText(this.middleStripe, "HOLD");
            TextViewBindingAdapter.setText(this.rightStripe, "FAIL");
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The three stripes follow checked only, written whenever bit 0x1 or a full rebind is
            // dirty.
            this.leftStripe.setVisibility(buttonVisibility);
            this.middleStripe.setVisibility(buttonVisibility);
            this.rightStripe.setVisibility(buttonVisibility);
        }
    }

    /**
     * Keeps one OnClickListener object attached to the views while its target is swapped on each
     * rebind.
     */
    public static class DelegatingClickListener implements android.view.View.OnClickListener{
        private View.OnClickListener listener;

        /**
         * Returns itself for a non-null target and null otherwise, so the result can go straight
         * to setOnClickListener, and a null target detaches the views.
         */
        public DelegatingClickListener setListener(View.OnClickListener listenerToClick) {
            this.listener = listenerToClick;
            return listenerToClick == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view unchanged to the current target.
            listener.onClick(v);
        }
    }
}
