/*
 * Binds one Observation row to text views, icons, buttons, a checkbox and five layouts, which are
 * passed to the superclass in a fixed slot order. Each of seven setters stores its value in a
 * superclass field, sets its own dirty bit (0x1 to 0x40) and requests a rebind. invalidateAll sets
 * 0x80 instead, and every mask tested in executeBindings contains that bit. executeBindings swaps
 * out the dirty bits under the lock, derives texts and visibilities from a snapshot of the fields,
 * records the branches it takes in higher bits of its local copy, and writes only those view
 * groups whose mask meets the pending bits. ClickForwarder lets all clickable views share one
 * listener object.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

public class ObservationItemBinding extends IssuesListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by view id fill slots 34 to 40 of the 41-slot array that mapBindings builds.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actv_new, 34);
        sViewsWithIds.put(R.id.aciv_last_modified_name, 35);
        sViewsWithIds.put(R.id.actv_last_modified_name, 36);
        sViewsWithIds.put(R.id.aciv_serialnumber_icon, 37);
        sViewsWithIds.put(R.id.ll_name_date, 38);
        sViewsWithIds.put(R.id.aciv_date, 39);
        sViewsWithIds.put(R.id.aciv_last_commenter, 40);
    }
    // listeners
    private ClickForwarder mClickListenerForwarder;
    // runtime
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout mboundView14;
    /**
     * These layouts, together with mboundView14, are held only by this binding; executeBindings
     * changes nothing on them but their visibility.
     */
    private final LinearLayout mboundView21;
    private final LinearLayout mboundView24;
    private final LinearLayout mboundView7;
    private final LinearLayout mboundView9;

    public ObservationItemBinding(DataBindingComponent bindingComponent, View root) {
        // 41 is the slot count, indices 0 to 40.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the view type the superclass constructor expects at that position;
     * putting a slot in the wrong position either throws ClassCastException here or binds data to
     * the wrong view.
     */
    private ObservationItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
, (AppCompatImageView) bindings[15]
, (AppCompatImageView) bindings[39]
, (AppCompatImageView) bindings[3]
, (AppCompatImageView) bindings[2]
, (AppCompatImageView) bindings[12]
, (AppCompatImageView) bindings[40]
, (AppCompatImageView) bindings[35]
, (AppCompatImageView) bindings[18]
, (AppCompatImageView) bindings[37]
, (AppCompatTextView) bindings[20]
, (AppCompatTextView) bindings[10]
, (TextView) bindings[13]
, (AppCompatTextView) bindings[11]
, (AppCompatTextView) bindings[27]
, (AppCompatTextView) bindings[36]
, (AppCompatImageView) bindings[25]
, (AppCompatTextView) bindings[26]
, (TextView) bindings[34]
, (AppCompatTextView) bindings[19]
, (AppCompatTextView) bindings[4]
, (AppCompatTextView) bindings[8]
, (TextView) bindings[17]
, (AppCompatTextView) bindings[23]
, (AppCompatImageView) bindings[22]
, (AppCompatTextView) bindings[5]
, (TextView) bindings[16]
, (AppCompatTextView) bindings[6]
, (Button) bindings[30]
, (Button) bindings[31]
, (Button) bindings[32]
, (Button) bindings[29]
, (Button) bindings[33]
, (Button) bindings[28]
, (CheckBox) bindings[1]
, (LinearLayout) bindings[38]
, (RelativeLayout) bindings[0]
);
        // Each bound view's tag is reset to null once the view sits in its slot, so no view keeps
        // the tag that was set on it before mapping.
        this.acivComment.setTag(null);
        this.acivEdit.setTag(null);
        this.editView.setTag(null);
        this.acivItemName.setTag(null);
        this.acivStatus.setTag(null);
        this.actvStatus.setTag(null);
        this.actvLocationLevel7.setTag(null);
        this.actvItemNameValue.setTag(null);
        this.actvItemName.setTag(null);
        this.actvComment.setTag(null);
        this.acivNcrType.setTag(null);
        this.actvNcrType.setTag(null);
        this.atvStatus.setTag(null);
        this.atvLocationValue.setTag(null);
        this.atvSectionTwo.setTag(null);
        this.atvSerialNumber.setTag(null);
        this.atvCurrentStatusValue.setTag(null);
        this.atvCurrentStatus.setTag(null);
        this.atvSubLocation.setTag(null);
        this.atvCommentValue.setTag(null);
        this.atvSectionOne.setTag(null);
        this.acceptView.setTag(null);
        this.btnWarning.setTag(null);
        this.btnWarningWithoutAddNCR.setTag(null);
        this.holdView.setTag(null);
        this.btnReopen.setTag(null);
        this.rejectView.setTag(null);
        this.checkbox.setTag(null);
        this.mboundView14 = (RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView21 = (LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView24 = (LinearLayout) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tvType.setTag(null);
        // invalidateAll comes last, after every field is assigned, because the rebind it requests
        // reads those fields.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the full-refresh bit. Every mask tested in executeBindings contains it,
                // so a pass with only this bit rewrites every view group, including the fixed
                // PASS/HOLD/FAIL labels. Assigning rather than OR-ing drops any single setter
                // bits, which 0x80 already covers.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, a setter's or the full-refresh bit, until executeBindings
            // zeroes the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAssigned(boolean IsPass) {
        // Stores the flag in mIsPass and marks bit 0x1, which drives the PASS/HOLD/FAIL visibility
        // and both warning buttons. The field is written before the lock is taken, so a pass that
        // sees the bit also sees the new value.
        this.mIsPass = IsPass;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    public void setDbhStatus(boolean IsEditable) {
        // Stores mIsEditable under bit 0x2. Its only visible effect is on btnWarningWithoutAddNCR,
        // through mask 0x83.
        this.mIsEditable = IsEditable;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        // Bit 0x4 triggers mask 0x84, which reassigns the click listener of all nine click targets
        // in one step.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setObservation(Observation Observation) {
        // Bit 0x8 is in masks 0x88 and 0xa8, so a new observation recomputes nearly every text,
        // the visibilities, the sub-type and type rows and the checkbox visibility.
        this.mObservation = Observation;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    public void setSelected(boolean IsNcr) {
        // Bit 0x10 appears only in mask 0x90, so this affects nothing but the checked state of the
        // checkbox.
        this.mIsNcr = IsNcr;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setLocked(boolean IsReadOnly) {
        // Bit 0x20 is only in mask 0xa8, so locking changes just the shared visibility of the edit
        // icon and the checkbox.
        this.mIsReadOnly = IsReadOnly;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setCbdStatus(boolean IsInspection) {
        // Bit 0x40 is only in masks 0xc1 and 0xc3, and mIsInspection is read only for btnWarning.
        this.mIsInspection = IsInspection;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Swapping under the lock means a setter that runs after this point sets its bit again
            // and requests another rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every field is read once into a local so all values in this pass come from one snapshot.
        // Later steps overwrite isInspection, isEditable and showCheckbox only in these locals,
        // never in the fields.
        boolean isPass = mIsPass;
        boolean isEditable = mIsEditable;
        View.OnClickListener clickListener = mClickListener;
        Observation observation = mObservation;
        boolean isNcr = mIsNcr;
        boolean isReadOnly = mIsReadOnly;
        boolean isInspection = mIsInspection;

        int passHoldFailVisibility;
        // Bits above 0x80 mark only which branch was taken, and only in the local dirtyFlags; they
        // never reach mDirtyFlags.
        if ((dirtyFlags & 0xc3L) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                if (isPass) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x81L) != 0) {
                if (isPass) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            if ((dirtyFlags & 0x83L) != 0) {
                if (isPass) {
                    dirtyFlags |= 0x2000000000000L;
                } else {
                    dirtyFlags |= 0x1000000000000L;
                }
            }
            // read isPass ? View.VISIBLE : View.GONE
            passHoldFailVisibility = (dirtyFlags & 0x81L) != 0 && !isPass ? View.GONE : View.VISIBLE;
        } else {
            passHoldFailVisibility = 0;
        }

        ClickForwarder clickListenerForwarder;
        // With a null listener clickListenerForwarder stays null, so the views below have their
        // click listener cleared rather than keeping an earlier forwarder.
        if ((dirtyFlags & 0x84L) != 0 && clickListener != null) {
            ClickForwarder forwarder;
            if (mClickListenerForwarder == null) {
                forwarder = new ClickForwarder();
                mClickListenerForwarder = forwarder;
            } else {
                forwarder = mClickListenerForwarder;
            }
            clickListenerForwarder = forwarder.setListener(clickListener);
        } else {
            clickListenerForwarder = null;
        }

        boolean isSubTypeTwo;
        boolean isNotSubTypeTwo;
        String locationLevel7Name;
        String subAssetName;
        int subTypeTwoVisibility;
        int locationLevel7Visibility;
        int subAssetVisibility;
        String serialNumber;
        String rootSectionOneName;
        String locationName;
        String ncrType;
        String currentStatus;
        int lastModifiedVisibility;
        String rootSectionTwoName;
        int itemNameIconVisibility;
        int itemNameVisibility;
        int ncrTypeVisibility;
        int rootSectionTwoVisibility;
        int commentVisibility;
        int statusVisibility;
        String status;
        String itemName;
        String comment;
        int currentStatusVisibility;
        // This block is entered for a new observation, the locked flag or a full refresh. The
        // locked flag alone skips every text field but still computes isSubTypeTwo, which the
        // checkbox step needs.
        if ((dirtyFlags & 0xa8L) != 0) {
            long observationDirty = dirtyFlags & 0x88L;
            if (observationDirty != 0) {
                String lastModifiedByNameEmail;
                // A null observation makes every string null, so TextUtils.isEmpty is true for
                // each one and every field-driven view ends up GONE.
                if (observation != null) {
                    locationLevel7Name = observation.getLocationLevel7Name();
                    subAssetName = observation.getSubAssetName();
                    comment = observation.getComment();
                    status = observation.getStatus();
                    serialNumber = observation.getSerialNumber();
                    rootSectionOneName = observation.getRootSectionOneName();
                    itemName = observation.getItemName();
                    locationName = observation.getLocationName();
                    ncrType = observation.getNcrType();
                    currentStatus = observation.getCurrentStatus();
                    lastModifiedByNameEmail = observation.getLastModifiedByNameEmail();
                    rootSectionTwoName = observation.getRootSectionTwoName();
                } else {
                    locationLevel7Name = null;
                    subAssetName = null;
                    comment = null;
                    status = null;
                    serialNumber = null;
                    rootSectionOneName = null;
                    itemName = null;
                    locationName = null;
                    ncrType = null;
                    currentStatus = null;
                    lastModifiedByNameEmail = null;
                    rootSectionTwoName = null;
                }
                boolean locationLevel7NameEmpty = TextUtils.isEmpty(locationLevel7Name);
                boolean subAssetNameEmpty = TextUtils.isEmpty(subAssetName);
                boolean commentEmpty = TextUtils.isEmpty(comment);
                boolean statusEmpty = TextUtils.isEmpty(status);
                boolean itemNameEmpty = TextUtils.isEmpty(itemName);
                boolean ncrTypeEmpty = TextUtils.isEmpty(ncrType);
                boolean currentStatusEmpty = TextUtils.isEmpty(currentStatus);
                boolean lastModifiedByNameEmailEmpty = TextUtils.isEmpty(lastModifiedByNameEmail);
                boolean rootSectionTwoNameEmpty = TextUtils.isEmpty(rootSectionTwoName);
                if (observationDirty != 0) {
                    if (locationLevel7NameEmpty) {
                        dirtyFlags |= 0x200000000L;
                    } else {
                        dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (subAssetNameEmpty) {
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x1000000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (commentEmpty) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (statusEmpty) {
                        dirtyFlags |= 0x800000000L;
                    } else {
                        dirtyFlags |= 0x400000000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (itemNameEmpty) {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x20000000L;
                    } else {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x10000000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (ncrTypeEmpty) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (currentStatusEmpty) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (lastModifiedByNameEmailEmpty) {
                        dirtyFlags |= 0x8000000000L;
                    } else {
                        dirtyFlags |= 0x4000000000L;
                    }
                }
                if ((dirtyFlags & 0x88L) != 0) {
                    if (rootSectionTwoNameEmpty) {
                        dirtyFlags |= 0x200000000000L;
                    } else {
                        dirtyFlags |= 0x100000000000L;
                    }
                }
                // Each field maps to GONE when null or empty and to VISIBLE otherwise; for
                // example, a null comment hides both comment views and the comment icon, while a
                // comment of "Cracked" shows them.
                locationLevel7Visibility = locationLevel7NameEmpty ? View.GONE : View.VISIBLE;
                subAssetVisibility = subAssetNameEmpty ? View.GONE : View.VISIBLE;
                commentVisibility = commentEmpty ? View.GONE : View.VISIBLE;
                statusVisibility = statusEmpty ? View.GONE : View.VISIBLE;
                // For a non-empty item name the icon becomes INVISIBLE, so it keeps its space; for
                // an empty one it becomes GONE. This step never makes the icon VISIBLE.
                itemNameIconVisibility = itemNameEmpty ? View.GONE : View.INVISIBLE;
                itemNameVisibility = itemNameEmpty ? View.GONE : View.VISIBLE;
                ncrTypeVisibility = ncrTypeEmpty ? View.GONE : View.VISIBLE;
                currentStatusVisibility = currentStatusEmpty ? View.GONE : View.VISIBLE;
                lastModifiedVisibility = lastModifiedByNameEmailEmpty ? View.GONE : View.VISIBLE;
                rootSectionTwoVisibility = rootSectionTwoNameEmpty ? View.GONE : View.VISIBLE;
            } else {
                locationLevel7Name = null;
                subAssetName = null;
                locationLevel7Visibility = 0;
                subAssetVisibility = 0;
                comment = null;
                status = null;
                serialNumber = null;
                rootSectionOneName = null;
                itemName = null;
                locationName = null;
                ncrType = null;
                currentStatus = null;
                lastModifiedVisibility = 0;
                rootSectionTwoName = null;
                commentVisibility = 0;
                statusVisibility = 0;
                itemNameIconVisibility = 0;
                itemNameVisibility = 0;
                ncrTypeVisibility = 0;
                currentStatusVisibility = 0;
                rootSectionTwoVisibility = 0;
            }
            // read "2".equalsIgnoreCase(observation.observationSubType)
            isSubTypeTwo = "2".equalsIgnoreCase(observation != null ? observation.getObservationSubType() : null);
            // isSubTypeTwo is true only for a sub type of "2" in either case; a null observation
            // or a null sub type gives false. When it is true, bit 0x200000 lets the checkbox step
            // read isReadOnly.
            if ((dirtyFlags & 0xa8L) != 0) {
                if (isSubTypeTwo) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }
            }
            if ((dirtyFlags & 0x88L) != 0) {
                if (isSubTypeTwo) {
                    dirtyFlags |= 0x80000000000L;
                } else {
                    dirtyFlags |= 0x40000000000L;
                }
            }
            // isNotSubTypeTwo and subTypeTwoVisibility are computed only when the observation is
            // pending. When only the locked flag is pending they stay false and 0, and
            // mboundView21, which uses them, is not written in that pass.
            long subTypeDirty = dirtyFlags & 0x88L;
            if (subTypeDirty != 0) {
                isNotSubTypeTwo = !isSubTypeTwo;
                subTypeTwoVisibility = isSubTypeTwo ? View.GONE : View.VISIBLE;
                if (subTypeDirty != 0) {
                    if (isNotSubTypeTwo) {
                        // Bit 0x2000000000 marks a sub type other than "2"; only then is
                        // observationType read below.
                        dirtyFlags |= 0x2000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000L;
                    }
                }
            } else {
                isNotSubTypeTwo = false;
                subTypeTwoVisibility = 0;
            }
        } else {
            ncrTypeVisibility = 0;
            isSubTypeTwo = false;
            isNotSubTypeTwo = false;
            currentStatusVisibility = 0;
            locationLevel7Name = null;
            subAssetName = null;
            commentVisibility = 0;
            comment = null;
            itemNameIconVisibility = 0;
            status = null;
            serialNumber = null;
            subAssetVisibility = 0;
            rootSectionOneName = null;
            itemName = null;
            itemNameVisibility = 0;
            locationName = null;
            ncrType = null;
            locationLevel7Visibility = 0;
            statusVisibility = 0;
            lastModifiedVisibility = 0;
            currentStatus = null;
            subTypeTwoVisibility = 0;
            rootSectionTwoVisibility = 0;
            rootSectionTwoName = null;
        }

        // When the sub type is "2" or the observation is not pending, observationType stays 0 and
        // isTypeThree stays false, and the type row cannot be shown.
        long typeDirty = dirtyFlags & 0x2000000000L;
        int observationType;
        boolean isTypeThree;
        if (typeDirty != 0) {
            if (observation != null) {
                observationType = observation.getObservationType();
            } else {
                observationType = 0;
            }
            // read 3 == observation.observationType
            isTypeThree = 3 == observationType;
            if (typeDirty != 0) {
                if (isTypeThree) {
                    // 0x100 marks a type other than 3, and only then is the comparison with 7
                    // evaluated.
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        } else {
            isTypeThree = false;
            observationType = 0;
        }

        boolean showCheckbox;
        // 0x200000 is set only when isSubTypeTwo is true; then the checkbox shows unless the row
        // is locked.
        if ((dirtyFlags & 0x200000L) != 0) {
            showCheckbox = !isReadOnly;
        } else {
            showCheckbox = false;
        }

        long passDirty = dirtyFlags & 0xc1L;
        int inspectionButtonVisibility;
        if (passDirty != 0) {
            // btnWarning needs both isPass and isInspection, so a false isPass forces isInspection
            // false here. For example, isPass true with isInspection false gives GONE, and both
            // true give VISIBLE.
            if (!isPass) {
                isInspection = false;
            }
            if (passDirty != 0) {
                if (isInspection) {
                    dirtyFlags |= 0x800000000000L;
                } else {
                    dirtyFlags |= 0x400000000000L;
                }
            }
            // read isPass && isInspection ? View.VISIBLE : View.GONE
            inspectionButtonVisibility = !isInspection ? View.GONE : View.VISIBLE;
        } else {
            inspectionButtonVisibility = 0;
        }

        long editDirty = dirtyFlags & 0xa8L;
        int checkboxVisibility;
        if (editDirty != 0) {
            // For example, sub type "2" with the row not locked keeps showCheckbox true, so the
            // edit icon and the checkbox become VISIBLE; sub type "1", or a locked row, gives
            // GONE.
            if (!isSubTypeTwo) {
                showCheckbox = false;
            }
            if (editDirty != 0) {
                if (showCheckbox) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            checkboxVisibility = !showCheckbox ? View.GONE : View.VISIBLE;
        } else {
            checkboxVisibility = 0;
        }

        long editableDirty = dirtyFlags & 0x83L;
        int editableButtonVisibility;
        if (editableDirty != 0) {
            // btnWarningWithoutAddNCR follows the same pattern as btnWarning above: it is visible
            // only when isPass and isEditable are both true.
            if (!isPass) {
                isEditable = false;
            }
            if (editableDirty != 0) {
                if (isEditable) {
                    dirtyFlags |= 0x20000000000L;
                } else {
                    dirtyFlags |= 0x10000000000L;
                }
            }
            // read isPass && isEditable ? View.VISIBLE : View.GONE
            editableButtonVisibility = !isEditable ? View.GONE : View.VISIBLE;
        } else {
            editableButtonVisibility = 0;
        }

        // read 7 == observation.observationType
        boolean isTypeSeven = (dirtyFlags & 0x100L) != 0 && 7 == observationType;
        // showTypeRow is true for observation type 3 or 7. For example, sub type "1" with type 7
        // sets 0x2000000000, then 0x100 because 7 is not 3, so isTypeSeven is true and
        // mboundView24 becomes VISIBLE.
        boolean showTypeRow;
        if ((dirtyFlags & 0x2000000000L) != 0) {
            showTypeRow = isTypeThree ? true : isTypeSeven;
        } else {
            showTypeRow = false;
        }

        long typeRowDirty = dirtyFlags & 0x88L;
        int typeRowVisibility;
        if (typeRowDirty != 0) {
            // A sub type of "2" leaves isNotSubTypeTwo false and so hides the type row, whatever
            // the type.
            if (!isNotSubTypeTwo) {
                showTypeRow = false;
            }
            if (typeRowDirty != 0) {
                if (showTypeRow) {
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x4000000L;
                }
            }
            typeRowVisibility = !showTypeRow ? View.GONE : View.VISIBLE;
        } else {
            typeRowVisibility = 0;
        }

        // All observation-driven texts and visibilities are written together. The status, item
        // name and comment values each feed two views, so both copies stay in step.
        if ((dirtyFlags & 0x88L) != 0) {
            this.acivComment.setVisibility(commentVisibility);
            this.acivItemName.setVisibility(itemNameIconVisibility);
            this.acivStatus.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.actvStatus, status);
            this.actvStatus.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.actvLocationLevel7, locationLevel7Name);
            TextViewBindingAdapter.setText(this.actvItemNameValue, itemName);
            this.actvItemNameValue.setVisibility(itemNameVisibility);
            TextViewBindingAdapter.setText(this.actvItemName, itemName);
            TextViewBindingAdapter.setText(this.actvComment, comment);
            this.acivNcrType.setVisibility(ncrTypeVisibility);
            TextViewBindingAdapter.setText(this.actvNcrType, ncrType);
            this.actvNcrType.setVisibility(ncrTypeVisibility);
            TextViewBindingAdapter.setText(this.atvStatus, status);
            this.atvStatus.setVisibility(statusVisibility);
            TextViewBindingAdapter.setText(this.atvLocationValue, locationName);
            TextViewBindingAdapter.setText(this.atvSectionTwo, rootSectionTwoName);
            TextViewBindingAdapter.setText(this.atvSerialNumber, serialNumber);
            TextViewBindingAdapter.setText(this.atvCurrentStatusValue, currentStatus);
            this.atvCurrentStatusValue.setVisibility(currentStatusVisibility);
            this.atvCurrentStatus.setVisibility(currentStatusVisibility);
            TextViewBindingAdapter.setText(this.atvSubLocation, subAssetName);
            this.atvSubLocation.setVisibility(subAssetVisibility);
            TextViewBindingAdapter.setText(this.atvCommentValue, comment);
            this.atvCommentValue.setVisibility(commentVisibility);
            TextViewBindingAdapter.setText(this.atvSectionOne, rootSectionOneName);
            this.mboundView14.setVisibility(lastModifiedVisibility);
            this.mboundView21.setVisibility(subTypeTwoVisibility);
            this.mboundView24.setVisibility(typeRowVisibility);
            this.mboundView7.setVisibility(rootSectionTwoVisibility);
            this.mboundView9.setVisibility(locationLevel7Visibility);
        }
        // Every click target gets the same shared forwarder, or null when no listener is set.
        if ((dirtyFlags & 0x84L) != 0) {
            this.acivEdit.setOnClickListener(clickListenerForwarder);
            this.editView.setOnClickListener(clickListenerForwarder);
            this.acceptView.setOnClickListener(clickListenerForwarder);
            this.btnWarning.setOnClickListener(clickListenerForwarder);
            this.btnWarningWithoutAddNCR.setOnClickListener(clickListenerForwarder);
            this.holdView.setOnClickListener(clickListenerForwarder);
            this.btnReopen.setOnClickListener(clickListenerForwarder);
            this.rejectView.setOnClickListener(clickListenerForwarder);
            this.tvType.setOnClickListener(clickListenerForwarder);
        }
        // The edit icon and the checkbox share one visibility, so they appear and disappear
        // together.
        if ((dirtyFlags & 0xa8L) != 0) {
            this.acivEdit.setVisibility(checkboxVisibility);
            this.checkbox.setVisibility(checkboxVisibility);
        }
        // The labels are written only on a full refresh, which invalidateAll triggers at
        // construction; no setter sets bit 0x80.
        if ((dirtyFlags & 0x80L) != 0) {
            TextViewBindingAdapter.setText(this.acceptView, "PASS");
            TextViewBindingAdapter.setText(this.holdView, "HOLD");
            TextViewBindingAdapter.setText(this.rejectView, "FAIL");
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // The three verdict buttons are hidden only when isPass is false.
            this.acceptView.setVisibility(passHoldFailVisibility);
            this.holdView.setVisibility(passHoldFailVisibility);
            this.rejectView.setVisibility(passHoldFailVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.btnWarning.setVisibility(inspectionButtonVisibility);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            this.btnWarningWithoutAddNCR.setVisibility(editableButtonVisibility);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            // The checked state follows mIsNcr alone, on its own bit or a full refresh, and does
            // not depend on the observation.
            CompoundButtonBindingAdapter.setChecked(this.checkbox, isNcr);
        }
    }

    // Listener Stub Implementations
    public static class ClickForwarder implements View.OnClickListener {
        private View.OnClickListener listener;
        /**
         * Returns null for a null listener, so the result can go straight to setOnClickListener to
         * clear it. The stored listener is replaced in either case.
         */
        public ClickForwarder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this.listener == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Views receive this forwarder only after setListener was given a non-null listener,
            // so the listener is set whenever a view calls this.
            listener.onClick(arg0); 
        }
    }
}
