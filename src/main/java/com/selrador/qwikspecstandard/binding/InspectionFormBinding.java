/*
 * Binds a large inspection form layout whose LinearLayout root holds 90 views, each located by id
 * through a static id-to-slot map. The constructor lets mapBindings fill a 91-slot array, then
 * hands slots 1 to 90 to the FormLayoutBinding base constructor in that constructor's parameter
 * order, which is why the slot numbers jump around. No variables are bound, so the dirty flags
 * only record that a pass is pending, and executeBindings clears them without touching a view.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.selrador.qwikspecstandard.R;

/**
 * Holds no state of its own beyond the root view and the dirty flags; the views themselves live in
 * the base class.
 */
public class InspectionFormBinding extends FormLayoutBinding {

    /**
     * Null means the layout includes no other layouts, so no nested bindings are created.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    /**
     * Each entry maps a view id to the array slot mapBindings fills with that view; slots 1 to 90
     * are each used once, and slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 6 hold the toolbar and the first_form group: selected_task_name,
        // tv_mult_select_warning, the rv_unit_list recycler view and the submit_units button.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.first_form, 2);
        sViewsWithIds.put(R.id.selected_task_name, 3);
        sViewsWithIds.put(R.id.tv_mult_select_warning, 4);
        sViewsWithIds.put(R.id.rv_unit_list, 5);
        sViewsWithIds.put(R.id.submit_units, 6);
        sViewsWithIds.put(R.id.second_form, 7);
        sViewsWithIds.put(R.id.tv_selected_task, 8);
        sViewsWithIds.put(R.id.btn_edit_copy_confirm_list, 9);
        sViewsWithIds.put(R.id.tv_stats_label, 10);
        sViewsWithIds.put(R.id.ll_stats_container, 11);
        sViewsWithIds.put(R.id.tv_pass_sample_count, 12);
        sViewsWithIds.put(R.id.tv_fail_sample_count, 13);
        sViewsWithIds.put(R.id.tv_na_sample_count, 14);
        sViewsWithIds.put(R.id.tv_todo_item_count, 15);
        // Slots 16 to 22 hold the snag stats label and container, three sign-off or handover
        // texts, ll_acceptance and tv_resolution.
        sViewsWithIds.put(R.id.tv_snag_stats_label, 16);
        sViewsWithIds.put(R.id.ll_snag_status, 17);
        sViewsWithIds.put(R.id.tv_InspectorSignOff, 18);
        sViewsWithIds.put(R.id.tv_flat_hand_over, 19);
        sViewsWithIds.put(R.id.tv_handoverAcceptance, 20);
        sViewsWithIds.put(R.id.ll_acceptance, 21);
        sViewsWithIds.put(R.id.tv_resolution, 22);
        // Slots 23 to 26 are cast to CheckBox in the constructor, so the layout must declare these
        // four ids as CheckBox or a subclass.
        sViewsWithIds.put(R.id.btn_reject, 23);
        sViewsWithIds.put(R.id.btn_Hold, 24);
        sViewsWithIds.put(R.id.btn_partial_reject, 25);
        sViewsWithIds.put(R.id.btn_accept, 26);
        // Slots 27 to 34 hold the non-closed issue count and the close WIR and close task
        // containers, each with a label and a CheckBox.
        sViewsWithIds.put(R.id.tv_non_closed_issues_count, 27);
        sViewsWithIds.put(R.id.ll_close_wir_container, 28);
        sViewsWithIds.put(R.id.rl_close_wir_container, 29);
        sViewsWithIds.put(R.id.tv_close_wir_label, 30);
        sViewsWithIds.put(R.id.cb_close_wir, 31);
        sViewsWithIds.put(R.id.rl_task_container, 32);
        sViewsWithIds.put(R.id.tv_close_task_label, 33);
        sViewsWithIds.put(R.id.cb_close_task, 34);
        // Slots 35 to 51 hold the inspector sign-off block: its card, three edit texts, two image
        // views, the signature button, camera and gallery buttons and the video views.
        sViewsWithIds.put(R.id.rl_inspector_sign_off, 35);
        sViewsWithIds.put(R.id.tv_FlatSignOff, 36);
        sViewsWithIds.put(R.id.sign_off_layout_first, 37);
        sViewsWithIds.put(R.id.et_summaryComment_inspector, 38);
        sViewsWithIds.put(R.id.et_PDIName, 39);
        sViewsWithIds.put(R.id.et_customerEmail, 40);
        sViewsWithIds.put(R.id.ll_image, 41);
        sViewsWithIds.put(R.id.img_signature_inspector, 42);
        sViewsWithIds.put(R.id.img_keyHandover, 43);
        sViewsWithIds.put(R.id.ll_signature, 44);
        sViewsWithIds.put(R.id.btn_signature_inspector, 45);
        sViewsWithIds.put(R.id.sample_camera_btn, 46);
        sViewsWithIds.put(R.id.sample_gallery_btn, 47);
        sViewsWithIds.put(R.id.iv_video, 48);
        sViewsWithIds.put(R.id.rl_video, 49);
        sViewsWithIds.put(R.id.vv_video, 50);
        sViewsWithIds.put(R.id.img_playVideo, 51);
        // Slots 52 to 59 hold the project sign-off block with its card, three edit texts,
        // signature image and button.
        sViewsWithIds.put(R.id.rl_ProjectSignOff, 52);
        sViewsWithIds.put(R.id.tv_project_sign_off, 53);
        sViewsWithIds.put(R.id.sign_off_layout_second, 54);
        sViewsWithIds.put(R.id.et_summaryComment_Project, 55);
        sViewsWithIds.put(R.id.et_ProjectInspectorName, 56);
        sViewsWithIds.put(R.id.et_ProjectInspectorEmail, 57);
        sViewsWithIds.put(R.id.img_signature_Project, 58);
        sViewsWithIds.put(R.id.btn_signature_Project, 59);
        // Slots 60 to 68 hold the customer sign-off block with its card, three edit texts,
        // signature image, acceptance text and signature button.
        sViewsWithIds.put(R.id.rl_customerSignOff, 60);
        sViewsWithIds.put(R.id.tv_customer_sign_off, 61);
        sViewsWithIds.put(R.id.sign_off_layout_third, 62);
        sViewsWithIds.put(R.id.et_summaryComment_customer, 63);
        sViewsWithIds.put(R.id.et_customer_name, 64);
        sViewsWithIds.put(R.id.et_email, 65);
        sViewsWithIds.put(R.id.img_signature_customer, 66);
        sViewsWithIds.put(R.id.tv_customerAcceptance, 67);
        sViewsWithIds.put(R.id.btn_signature_customer, 68);
        // Slots 69 to 86 hold the rl_need_to_be_changed_layout block: three day buttons, date and
        // time rows with their texts and buttons, two edit texts and a signature image and button.
        sViewsWithIds.put(R.id.rl_need_to_be_changed_layout, 69);
        sViewsWithIds.put(R.id.tv_customer_sign_off1, 70);
        sViewsWithIds.put(R.id.ll_days, 71);
        sViewsWithIds.put(R.id.acb_one_day, 72);
        sViewsWithIds.put(R.id.acb_two_day, 73);
        sViewsWithIds.put(R.id.acb_three_day, 74);
        sViewsWithIds.put(R.id.ll_date_time, 75);
        sViewsWithIds.put(R.id.date_layout, 76);
        sViewsWithIds.put(R.id.actv_date, 77);
        sViewsWithIds.put(R.id.time_btn, 78);
        sViewsWithIds.put(R.id.ll_time, 79);
        sViewsWithIds.put(R.id.actv_time, 80);
        sViewsWithIds.put(R.id.date_btn, 81);
        sViewsWithIds.put(R.id.et_comment_need_to_be_rename, 82);
        sViewsWithIds.put(R.id.et_percentage_completion, 83);
        sViewsWithIds.put(R.id.img_signature_need_toPrename, 84);
        sViewsWithIds.put(R.id.ll_add_signature, 85);
        sViewsWithIds.put(R.id.btn_signature_need_to_rename, 86);
        // Slots 87 to 90 hold the proceed-with-snag container and CheckBox and the clone and
        // confirm task buttons; 90 is the highest slot, so the array size must be 91.
        sViewsWithIds.put(R.id.rl_proceedWithSnag, 87);
        sViewsWithIds.put(R.id.cb_proceedWithSnag, 88);
        sViewsWithIds.put(R.id.btn_clone_task, 89);
        sViewsWithIds.put(R.id.btn_confirmTask, 90);
    }

    // views
    private final android.widget.LinearLayout mRoot;
    /**
     * Only bit 0x1 is used, by invalidateAll; the -1 start value is replaced when the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public InspectionFormBinding(DataBindingComponent bindingComponent, View root) {
        // The 91 must stay one more than the highest slot in the id map; a new id at slot 91 would
        // need this count raised to 92.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 91, sIncludes, sViewsWithIds));
    }
    private InspectionFormBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Each cast must match the view type declared in the layout, or construction throws
        // ClassCastException; for example, slots 72 to 74 must be AppCompatButton and slots 77 and
        // 80 AppCompatTextView.
        super(bindingComponent, root, 0
                , (android.support.v7.widget.AppCompatButton) bindings[72]
                , (android.support.v7.widget.AppCompatButton) bindings[74]
                , (android.support.v7.widget.AppCompatButton) bindings[73]
                , (android.support.v7.widget.AppCompatTextView) bindings[77]
                , (android.support.v7.widget.AppCompatTextView) bindings[80]
                , (android.widget.CheckBox) bindings[26]
                , (android.widget.Button) bindings[89]
                , (android.widget.Button) bindings[90]
                , (android.widget.TextView) bindings[9]
                , (android.widget.CheckBox) bindings[24]
                , (android.widget.CheckBox) bindings[25]
                , (android.widget.CheckBox) bindings[23]
                , (android.widget.Button) bindings[68]
                , (android.widget.Button) bindings[45]
                , (android.widget.Button) bindings[86]
                , (android.widget.Button) bindings[59]
                , (android.widget.CheckBox) bindings[34]
                , (android.widget.CheckBox) bindings[31]
                , (android.widget.CheckBox) bindings[88]
                , (android.support.v7.widget.AppCompatImageButton) bindings[81]
                , (android.widget.LinearLayout) bindings[76]
                , (android.support.v7.widget.AppCompatEditText) bindings[82]
                , (android.support.v7.widget.AppCompatEditText) bindings[40]
                , (android.support.v7.widget.AppCompatEditText) bindings[64]
                , (android.support.v7.widget.AppCompatEditText) bindings[65]
                , (android.support.v7.widget.AppCompatEditText) bindings[39]
                , (android.support.v7.widget.AppCompatEditText) bindings[83]
                , (android.support.v7.widget.AppCompatEditText) bindings[57]
                , (android.support.v7.widget.AppCompatEditText) bindings[56]
                , (android.support.v7.widget.AppCompatEditText) bindings[63]
                , (android.support.v7.widget.AppCompatEditText) bindings[38]
                , (android.support.v7.widget.AppCompatEditText) bindings[55]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.ImageView) bindings[43]
                , (android.widget.ImageView) bindings[51]
                , (android.widget.ImageView) bindings[66]
                , (android.widget.ImageView) bindings[42]
                , (android.widget.ImageView) bindings[84]
                , (android.widget.ImageView) bindings[58]
                , (android.widget.ImageView) bindings[48]
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[85]
                , (android.widget.LinearLayout) bindings[28]
                , (android.widget.LinearLayout) bindings[75]
                , (android.widget.LinearLayout) bindings[71]
                , (android.widget.LinearLayout) bindings[41]
                , (android.widget.LinearLayout) bindings[44]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[79]
                , (android.widget.RelativeLayout) bindings[29]
                , (android.widget.RelativeLayout) bindings[60]
                , (android.widget.RelativeLayout) bindings[35]
                , (android.widget.RelativeLayout) bindings[69]
                , (android.widget.RelativeLayout) bindings[87]
                , (android.widget.RelativeLayout) bindings[52]
                , (android.widget.RelativeLayout) bindings[32]
                , (android.widget.RelativeLayout) bindings[49]
                , (android.support.v7.widget.RecyclerView) bindings[5]
                , (android.support.v7.widget.AppCompatImageButton) bindings[46]
                , (android.widget.ImageView) bindings[47]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.TextView) bindings[3]
                , (android.support.v7.widget.CardView) bindings[37]
                , (android.support.v7.widget.CardView) bindings[54]
                , (android.support.v7.widget.CardView) bindings[62]
                , (android.widget.Button) bindings[6]
                , (android.support.v7.widget.AppCompatImageButton) bindings[78]
                , (android.support.v7.widget.Toolbar) bindings[1]
                , (android.widget.TextView) bindings[33]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[67]
                , (android.widget.TextView) bindings[61]
                , (android.widget.TextView) bindings[70]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[36]
                , (android.widget.TextView) bindings[20]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[53]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[15]
                , (android.widget.ImageView) bindings[50]
                );
        // Slot 0 is always the root, so the layout's root must be a LinearLayout.
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        // Only the root carries a binding tag; the other 90 views are found through the id map, so
        // their tags are not cleared.
        this.mRoot.setTag(null);
        // Ties the binding to its root view, so the binding can later be retrieved from that view.
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the only flag bit, which marks a pass as pending without naming any
                // variable.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock; the layout binds no variables, so there are no views to
        // write.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
