/*
 * Binds an observation detail screen by holding the layout's views and writing four inputs into
 * them in a deferred pass: an edit-button flag, a follow-up observation, a click handler and the
 * main observation. Each setter stores its value, sets one bit in mDirtyFlags under the object
 * lock, notifies a property id and requests a rebind. executeBindings later copies and clears
 * those bits and runs only the view-update groups whose mask matches. The bits are 0x1 edit flag,
 * 0x2 follow-up observation, 0x4 click handler, 0x8 main observation and 0x10 everything, so a
 * mask such as 0x18 means "main observation or all". Text fields of the main observation fill most
 * views, and empty or null values hide their rows, while the follow-up observation feeds only the
 * my-comment and my-resolution views.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.xlsys.domain.Observation;

/**
 * Fills the view fields declared by FragmentIssuesDetailBinding and uses its state fields
 * mEditVisible, mObservation, mClickHandler and mObservationDetail, which this class reads but
 * does not declare.
 */
public class ObservationDetailBinding2 extends FragmentIssuesDetailBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 23 to 37 of the bindings array for views with no binding expressions,
     * while mapBindings fills the lower slots from the layout's own tagged views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Created on the first pass that has a click handler and reused afterwards, so a later handler
     * change only swaps its delegate.
     */
    private ClickListenerWrapper mListenerWrapper;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then replaces that with 0x10.
     * Every method that touches it after construction does so inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Root and row containers that this class updates itself, so it keeps its own references. Each
     * row layout is hidden as a whole when its value is empty.
     */
    private final RelativeLayout mRoot;
    private final LinearLayout mSerialNumberLayout;
    private final LinearLayout mLastModifiedLayout;
    private final LinearLayout mRootSectionOneLayout;
    private final LinearLayout mRootSectionTwoLayout;
    private final LinearLayout mRootSectionThreeLayout;

    static {
        sViewsWithIds.put(R.id.toolbar, 23);
        sViewsWithIds.put(R.id.btn_view_all_original, 24);
        sViewsWithIds.put(R.id.actv_view_all, 25);
        sViewsWithIds.put(R.id.ll_heading, 26);
        sViewsWithIds.put(R.id.aciv_item_icon, 27);
        sViewsWithIds.put(R.id.aciv_obs_number, 28);
        sViewsWithIds.put(R.id.aciv_actual_inspector_icon, 29);
        sViewsWithIds.put(R.id.actv_actual_inspector_name, 30);
        sViewsWithIds.put(R.id.tv_your_edits, 31);
        sViewsWithIds.put(R.id.rv_my_image_list, 32);
        sViewsWithIds.put(R.id.ll_location_date, 33);
        sViewsWithIds.put(R.id.aciv_location, 34);
        sViewsWithIds.put(R.id.aciv_date, 35);
        sViewsWithIds.put(R.id.rv_image_list, 36);
        sViewsWithIds.put(R.id.rv_comment_list, 37);
    }

    public ObservationDetailBinding2(DataBindingComponent bindingComponent, View root) {
        // Resolves 38 slots, 0 to 37, before delegating, and the count must cover the highest slot
        // used, 37 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ObservationDetailBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, since no observable fields are tracked. It then hands
        // each slot, cast to its view type, to the parent in that constructor's parameter order. A
        // swapped argument would cast or store the wrong view.
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[22]
            , (AppCompatImageView) bindings[29]
            , (AppCompatImageView) bindings[14]
            , (AppCompatImageView) bindings[35]
            , (AppCompatImageView) bindings[27]
            , (AppCompatImageView) bindings[18]
            , (AppCompatImageView) bindings[34]
            , (AppCompatImageView) bindings[28]
            , (AppCompatImageView) bindings[16]
            , (AppCompatTextView) bindings[30]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[21]
            , (AppCompatTextView) bindings[10]
            , (TextView) bindings[19]
            , (AppCompatTextView) bindings[20]
            , (AppCompatTextView) bindings[12]
            , (AppCompatTextView) bindings[2]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[9]
            , (AppCompatTextView) bindings[7]
            , (AppCompatTextView) bindings[3]
            , (TextView) bindings[17]
            , (AppCompatTextView) bindings[25]
            , (AppCompatImageView) bindings[24]
            , (LinearLayout) bindings[26]
            , (LinearLayout) bindings[33]
            , (RelativeLayout) bindings[1]
            , (RecyclerView) bindings[37]
            , (RecyclerView) bindings[36]
            , (RecyclerView) bindings[32]
            , (Toolbar) bindings[23]
            , (AppCompatTextView) bindings[31]
            );
        // Clears the binding tags that mapBindings used to find these views, which leaves each tag
        // free for other use.
        this.btnEdit.setTag(null);
        this.acivComment.setTag(null);
        this.acivMyComment.setTag(null);
        this.acivResolution.setTag(null);
        this.actvComment.setTag(null);
        this.actvStatus.setTag(null);
        this.actvItemName.setTag(null);
        this.tvMyComment.setTag(null);
        this.actvLocationName.setTag(null);
        this.actvSerialNumber.setTag(null);
        this.actvHeadingLocation.setTag(null);
        this.actvRootSectionOneName.setTag(null);
        this.actvRootSectionThreeName.setTag(null);
        this.actvRootSectionTwoName.setTag(null);
        this.actvSubAssetName.setTag(null);
        this.tvMyResolution.setTag(null);
        // Slots 0, 4, 6, 8, 11 and 13 are not passed to the parent, so they are kept here.
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mSerialNumberLayout = (LinearLayout) bindings[11];
        this.mSerialNumberLayout.setTag(null);
        this.mLastModifiedLayout = (LinearLayout) bindings[13];
        this.mLastModifiedLayout.setTag(null);
        this.mRootSectionOneLayout = (LinearLayout) bindings[4];
        this.mRootSectionOneLayout.setTag(null);
        this.mRootSectionTwoLayout = (LinearLayout) bindings[6];
        this.mRootSectionTwoLayout.setTag(null);
        this.mRootSectionThreeLayout = (LinearLayout) bindings[8];
        this.mRootSectionThreeLayout.setTag(null);
        this.rlObservation.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view, then
        // invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone matches every group mask (0x11,
                // 0x12, 0x14, 0x18), so any other pending bit is already covered.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any input bit, or the all bit 0x10, is still waiting for executeBindings
            // to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the edit-button flag in mEditVisible and marks bit 0x1, which only the edit button's
     * visibility group reads.
     */
    @Override
    public void setIsAddObsBtnVisible(boolean EditVisible) {
        this.mEditVisible = EditVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The property notification goes out at once, but the views change only when the scheduled
        // executeBindings runs.
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    /**
     * Stores the follow-up observation in mObservation under bit 0x2. It feeds only the my-comment
     * and my-resolution views.
     */
    @Override
    public void setFollowUpObservation(Observation Observation) {
        this.mObservation = Observation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    /**
     * Bit 0x4 makes the next pass reattach listeners on the edit button and the observation row,
     * and a null handler removes them.
     */
    @Override
    public void setClickListener(View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Stores the main observation in mObservationDetail under bit 0x8, which drives every text,
     * icon and row visibility in the 0x18 group.
     */
    @Override
    public void setObservation(Observation ObservationDetail) {
        this.mObservationDetail = ObservationDetail;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the bits in one locked step. A setter that runs during this pass sets
        // a fresh bit and gets its own pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The inputs are read after the lock is released, and a value changed mid-pass is still
        // caught by the next pass because its bit was set again.
        boolean editVisible = this.mEditVisible;
        Observation observation = this.mObservation;
        View.OnClickListener clickHandler = this.mClickHandler;
        Observation observationDetail = this.mObservationDetail;
        // Example: after setIsAddObsBtnVisible(false) the flags are 0x1, and 0x1 & 0x11 is
        // nonzero, so the value becomes View.GONE and is applied to btnEdit below.
        long editVisibleDirty = dirtyFlags & 0x11L;
        int editVisibleIntVISIBLEInt;
        if (editVisibleDirty != 0) {
            if (editVisibleDirty != 0) {
                if (editVisible) {
                    // Bits from 0x20 upward only record which branch was taken. They are set on
                    // the local copy, never reach mDirtyFlags and are not tested by any later
                    // mask.
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
            editVisibleIntVISIBLEInt = ((editVisible) ? (View.VISIBLE) : (View.GONE));
        } else {
            // The placeholder values of groups that are not dirty are never applied, because each
            // view update below is guarded by the same mask that computed its value.
            editVisibleIntVISIBLEInt = 0;
        }
        long observationDirty = dirtyFlags & 0x12L;
        String detailResolutionText = null;
        int OberationDetailCommentsList;
        String comment;
        String resolutionText;
        if (observationDirty != 0) {
            // A null follow-up observation counts as empty: both texts become null, the my-comment
            // icon and text are hidden and the resolution text is cleared.
            if (observation != null) {
                resolutionText = observation.getResolutionText();
                comment = observation.getComment();
            } else {
                comment = null;
                resolutionText = null;
            }
            boolean commentEmpty = TextUtils.isEmpty(comment);
            if (observationDirty != 0) {
                if (commentEmpty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // Example: a comment of "" or null gives View.GONE, while "Cracked tile" gives
            // View.VISIBLE. The one value hides or shows the my-comment icon and text together.
            OberationDetailCommentsList = ((commentEmpty) ? (View.GONE) : (View.VISIBLE));
        } else {
            resolutionText = null;
            comment = null;
            OberationDetailCommentsList = 0;
        }
        ClickListenerWrapper clickListener;
        // The wrapper is built only when a handler exists. With a null handler, clickListener
        // stays null and the 0x14 group clears both listeners.
        if ((dirtyFlags & 0x14L) != 0 && clickHandler != null) {
            ClickListenerWrapper wrapper;
            if (mListenerWrapper == null) {
                wrapper = new ClickListenerWrapper();
                mListenerWrapper = wrapper;
            } else {
                wrapper = mListenerWrapper;
            }
            // setDelegate returns the wrapper itself for a non-null handler, so the views receive
            // the same listener object on every pass.
            clickListener = wrapper.setDelegate(clickHandler);
        } else {
            clickListener = null;
        }
        long observationDetailDirty = dirtyFlags & 0x18L;
        String rootSectionTwoName;
        String subAssetName;
        String detailComment;
        int detailResolutionTextVisibility;
        String rootSectionThreeName;
        int rootSectionTwoNameVisibility;
        int detailCommentVisibility;
        int rootSectionThreeNameVisibility;
        int lastModifiedByNameEmailVisibility;
        String status;
        String serialNumber;
        int spotNameVisibility;
        String rootSectionOneName;
        String itemName;
        int serialNumberVisibility;
        int rootSectionOneNameVisibility;
        String locationName;
        if (observationDetailDirty != 0) {
            String lastModifiedByNameEmail;
            String spotName;
            // With no main observation every field becomes null, and detailResolutionText keeps
            // its null initial value. This clears the text views and hides every optional row and
            // icon.
            if (observationDetail != null) {
                detailResolutionText = observationDetail.getResolutionText();
                subAssetName = observationDetail.getSubAssetName();
                detailComment = observationDetail.getComment();
                rootSectionThreeName = observationDetail.getRootSectionThreeName();
                lastModifiedByNameEmail = observationDetail.getLastModifiedByNameEmail();
                status = observationDetail.getStatus();
                serialNumber = observationDetail.getSerialNumber();
                spotName = observationDetail.getSpotName();
                rootSectionOneName = observationDetail.getRootSectionOneName();
                itemName = observationDetail.getItemName();
                locationName = observationDetail.getLocationName();
                rootSectionTwoName = observationDetail.getRootSectionTwoName();
            } else {
                rootSectionTwoName = null;
                subAssetName = null;
                detailComment = null;
                rootSectionThreeName = null;
                lastModifiedByNameEmail = null;
                status = null;
                serialNumber = null;
                spotName = null;
                rootSectionOneName = null;
                itemName = null;
                locationName = null;
            }
            // TextUtils.isEmpty treats null and a zero-length string alike as empty, while a
            // string of spaces counts as present and stays visible.
            boolean detailResolutionTextEmpty = TextUtils.isEmpty(detailResolutionText);
            boolean detailCommentEmpty = TextUtils.isEmpty(detailComment);
            boolean rootSectionThreeNameEmpty = TextUtils.isEmpty(rootSectionThreeName);
            boolean lastModifiedByNameEmailEmpty = TextUtils.isEmpty(lastModifiedByNameEmail);
            boolean serialNumberEmpty = TextUtils.isEmpty(serialNumber);
            boolean spotNameEmpty = TextUtils.isEmpty(spotName);
            boolean rootSectionOneNameEmpty = TextUtils.isEmpty(rootSectionOneName);
            boolean rootSectionTwoNameEmpty = TextUtils.isEmpty(rootSectionTwoName);
            if (observationDetailDirty != 0) {
                if (detailResolutionTextEmpty) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (detailCommentEmpty) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (rootSectionThreeNameEmpty) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (lastModifiedByNameEmailEmpty) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (serialNumberEmpty) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (spotNameEmpty) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (rootSectionOneNameEmpty) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x18L) != 0) {
                if (rootSectionTwoNameEmpty) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            // Example: serial number "SN-104" gives VISIBLE for its whole row, while null gives
            // GONE, which collapses the row so the rows after it move up.
            serialNumberVisibility = ((serialNumberEmpty) ? (View.GONE) : (View.VISIBLE));
            // The spot name's emptiness controls the sub-asset text view, so a sub-asset name
            // shows only when the observation also has a spot name.
            spotNameVisibility = ((spotNameEmpty) ? (View.GONE) : (View.VISIBLE));
            rootSectionOneNameVisibility = ((rootSectionOneNameEmpty) ? (View.GONE) : (View.VISIBLE));
            detailResolutionTextVisibility = ((detailResolutionTextEmpty) ? (View.GONE) : (View.VISIBLE));
            rootSectionTwoNameVisibility = ((rootSectionTwoNameEmpty) ? (View.GONE) : (View.VISIBLE));
            detailCommentVisibility = ((detailCommentEmpty) ? (View.GONE) : (View.VISIBLE));
            rootSectionThreeNameVisibility = ((rootSectionThreeNameEmpty) ? (View.GONE) : (View.VISIBLE));
            // The last-modified text is never written to a view here; its emptiness only shows or
            // hides its row.
            lastModifiedByNameEmailVisibility = ((lastModifiedByNameEmailEmpty) ? (View.GONE) : (View.VISIBLE));
        } else {
            detailComment = null;
            status = null;
            itemName = null;
            locationName = null;
            serialNumber = null;
            rootSectionOneName = null;
            rootSectionThreeName = null;
            rootSectionTwoName = null;
            subAssetName = null;
            detailCommentVisibility = 0;
            detailResolutionTextVisibility = 0;
            spotNameVisibility = 0;
            serialNumberVisibility = 0;
            lastModifiedByNameEmailVisibility = 0;
            rootSectionOneNameVisibility = 0;
            rootSectionTwoNameVisibility = 0;
            rootSectionThreeNameVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x14L) != 0) {

            // Both views share one wrapper, so a single handler receives their clicks and can tell
            // them apart by the view passed in.
            this.btnEdit.setOnClickListener(clickListener);
            this.rlObservation.setOnClickListener(clickListener);
        }
        // batch finished
        if ((dirtyFlags & 0x11L) != 0) {

            this.btnEdit.setVisibility(editVisibleIntVISIBLEInt);
        }
        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {

            // The comment and resolution icons follow the emptiness of their texts. The main
            // observation's resolution text only drives this icon and is not written to any view.
            this.acivComment.setVisibility(detailCommentVisibility);
            this.acivResolution.setVisibility(detailResolutionTextVisibility);
            TextViewBindingAdapter.setText(this.actvComment, detailComment);
            TextViewBindingAdapter.setText(this.actvStatus, status);
            TextViewBindingAdapter.setText(this.actvItemName, itemName);
            TextViewBindingAdapter.setText(this.actvLocationName, locationName);
            TextViewBindingAdapter.setText(this.actvSerialNumber, serialNumber);
            // The location name fills both the heading and the location field.
            TextViewBindingAdapter.setText(this.actvHeadingLocation, locationName);
            TextViewBindingAdapter.setText(this.actvRootSectionOneName, rootSectionOneName);
            TextViewBindingAdapter.setText(this.actvRootSectionThreeName, rootSectionThreeName);
            TextViewBindingAdapter.setText(this.actvRootSectionTwoName, rootSectionTwoName);
            TextViewBindingAdapter.setText(this.actvSubAssetName, subAssetName);
            this.actvSubAssetName.setVisibility(spotNameVisibility);
            this.mSerialNumberLayout.setVisibility(serialNumberVisibility);
            this.mLastModifiedLayout.setVisibility(lastModifiedByNameEmailVisibility);
            this.mRootSectionOneLayout.setVisibility(rootSectionOneNameVisibility);
            this.mRootSectionTwoLayout.setVisibility(rootSectionTwoNameVisibility);
            this.mRootSectionThreeLayout.setVisibility(rootSectionThreeNameVisibility);
        }
        // batch finished
        if ((dirtyFlags & 0x12L) != 0) {

            // The follow-up comment both fills and shows or hides the my-comment views.
            // tvMyResolution only gets its text, so it keeps whatever visibility it already has,
            // even when empty.
            this.acivMyComment.setVisibility(OberationDetailCommentsList);
            TextViewBindingAdapter.setText(this.tvMyComment, comment);
            this.tvMyComment.setVisibility(OberationDetailCommentsList);
            TextViewBindingAdapter.setText(this.tvMyResolution, resolutionText);
        }
    }

    // Reusable listener that forwards clicks to the current click handler.
    public static class ClickListenerWrapper implements android.view.View.OnClickListener {
        /**
         * Replaced on each pass that has a handler, and onClick calls whichever delegate is
         * current when the click happens.
         */
        private android.view.View.OnClickListener delegate;
        public ClickListenerWrapper setDelegate(android.view.View.OnClickListener listener) {
            this.delegate = listener;
            // Returning null for a null listener lets the caller pass the result straight to
            // setOnClickListener to clear it.
            return (listener == null) ? (null) : (this);
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.delegate.onClick(arg0);
        }
    }
}
