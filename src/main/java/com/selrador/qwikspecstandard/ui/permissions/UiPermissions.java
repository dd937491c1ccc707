/*
 * Holds thirteen Gson-filled role lists for form controls: response time, clone, comment,
 * completion percentage, signature, the accept, hold, partial-reject and reject checkboxes, the
 * resolution label, confirm and stats, plus whether a signature is mandatory. Each is* method
 * reads the role from the "role" preference at call time. It returns true only when
 * RoleUtils.isRoleListEmpty returns false for its list and the list holds that exact role string.
 */
package com.selrador.qwikspecstandard.ui.permissions;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class UiPermissions {

    @Expose
    @SerializedName("show_response_time_ui")
    private ArrayList<String> responseTime = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_clone")
    private ArrayList<String> clone = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_comment_ui")
    private ArrayList<String> comment = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_percentage_completion_ui")
    private ArrayList<String> percentageCompletion = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_signature_ui")
    private ArrayList<String> signature = new ArrayList<String>() {};

    /**
     * Has no initializer, so it is null when the JSON omits is_signature_mandatory.
     * isSignatureMandatory then passes null to isRoleListEmpty, and contains runs only if that
     * call returns false.
     */
    @Expose
    @SerializedName("is_signature_mandatory")
    private ArrayList<String> signatureMandatory;

    @Expose
    @SerializedName("show_accept_checkbox")
    private ArrayList<String> acceptCheckbox = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_hold_checkbox")
    private ArrayList<String> holdCheckbox = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_partial_reject_checkbox")
    private ArrayList<String> partialRejectCheckbox = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_reject_checkbox")
    private ArrayList<String> rejectCheckbox = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_resolution_text_label")
    private ArrayList<String> resolutionTextLabel = new ArrayList<String>() {};

    /**
     * Read by isConfirmVisible. Like the other initialized lists, an omitted key leaves it empty,
     * so the check returns false for every role.
     */
    @Expose
    @SerializedName("confirm")
    private ArrayList<String> confirm = new ArrayList<String>() {};

    /**
     * Unlike most lists here, it has no initializer, so omitting show_stats leaves it null rather
     * than empty.
     */
    @Expose
    @SerializedName("show_stats")
    private ArrayList<String> showStats;

    /**
     * contains compares with String.equals. A stored role of "inspector" against responseTime
     * ["INSPECTOR", "admin"] therefore returns false.
     */
    public boolean isResponseTimeVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(responseTime, context) &&
                responseTime.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isCloneVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(clone, context) &&
                clone.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isCommentVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(comment, context) &&
                comment.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isPercentageCompletionVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(percentageCompletion, context) &&
                percentageCompletion.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isSignatureVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(signature, context) &&
                signature.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isAcceptCheckboxVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(acceptCheckbox, context) &&
                acceptCheckbox.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isHoldCheckboxVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(holdCheckbox, context) &&
                holdCheckbox.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isRejectCheckboxVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(rejectCheckbox, context) &&
                rejectCheckbox.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isResolutionTextLabelVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(resolutionTextLabel, context) &&
                resolutionTextLabel.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isConfirmVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(confirm, context) &&
                confirm.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Reads this object's own show_stats list, which is separate from the show_stats list in
     * SetUiPermissions.
     */
    public boolean isShowStatsVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(showStats, context) &&
                showStats.contains(AppUtils.getStringPref(context, "role"));
    }

    /**
     * Uses signatureMandatory, which is independent of the signature list that isSignatureVisible
     * reads, so the two permissions are granted separately for each role.
     */
    public boolean isSignatureMandatory(Context context) {
        return !RoleUtils.isRoleListEmpty(signatureMandatory, context) &&
                signatureMandatory.contains(AppUtils.getStringPref(context, "role"));
    }
}
