/*
 * Role lists for the RFI creation screen, with yes/no checks built on them. Each check first calls
 * RoleUtils.isRoleListEmpty, which gives false for a null list and adds the current "role"
 * preference to an empty one, so an empty list admits the current role. Most checks then test the
 * current role. isInQualityList, isInQaDoneList, isInLocationQualityList, isInLocationQaDoneList
 * and isInCcsList instead test a role passed in by the caller.
 */
package com.selrador.qwikspecstandard.config.screens;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

@SuppressWarnings({"ConstantConditions", "SimplifiableIfStatement"})
public class CreateRfiRoles {

    // Lists with an empty default admit the current role when their key is absent from the JSON.
    // The role added at the first call stays in the list, so a different role that becomes current
    // later, while the same config object is cached, is not admitted.
    @Expose
    @SerializedName("create_rfi")
    private ArrayList<String> createRfiRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("get_userlist_quality")
    private ArrayList<String> userlistQualityRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("get_userlist_location_quality")
    private ArrayList<String> userlistLocationQualityRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("get_userlist_qa_done")
    private ArrayList<String> userlistQaDoneRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("get_userlist_location_qa_done")
    private ArrayList<String> userlistLocationQaDoneRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("get_userlist_ccs")
    private ArrayList<String> userlistCcsRoles = new ArrayList<String>() {
    };

    // The three phase lists have no default, so an absent key leaves them null and their
    // visibility checks return false.
    @Expose
    @SerializedName("is_structure_phase_visible")
    private ArrayList<String> structurePhaseVisibleRoles;

    @Expose
    @SerializedName("is_finishes_phase_visible")
    private ArrayList<String> finishesPhaseVisibleRoles;

    @Expose
    @SerializedName("is_snagging_phase_visible")
    private ArrayList<String> snaggingPhaseVisibleRoles;

    @Expose
    @SerializedName("show_contractor_name")
    private ArrayList<String> contractorNameShownRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("show_drawing_number")
    private ArrayList<String> drawingNumberShownRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("is_contractor_name_mandatory")
    private ArrayList<String> contractorNameMandatoryRoles = new ArrayList<String>() {
    };

    @Expose
    @SerializedName("is_drawing_number_mandatory")
    private ArrayList<String> drawingNumberMandatoryRoles = new ArrayList<String>() {
    };

    // Example: with create_rfi set to ["A","B"] and the role preference "B", the result is true.
    // With [], the current role is added first, so the result is also true.
    public boolean canCreateRfi(Context context) {
        if (RoleUtils.isRoleListEmpty(createRfiRoles, context)) {
            return false;
        }

        return createRfiRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // Compares the given role, not the current one. With an empty list the current role is added,
    // so the result is true only when role equals the logged-in role. For example, list [],
    // current role "X" and role "Y" give false.
    public boolean isInQualityList(Context context, String role) {
        if (RoleUtils.isRoleListEmpty(userlistQualityRoles, context)) {
            return false;
        }

        return userlistQualityRoles.contains(role);
    }

    // Uses the same rule as isInQualityList, applied to get_userlist_qa_done.
    public boolean isInQaDoneList(Context context, String role) {
        if (RoleUtils.isRoleListEmpty(userlistQaDoneRoles, context)) {
            return false;
        }

        return userlistQaDoneRoles.contains(role);
    }

    // Uses the same rule, applied to get_userlist_location_quality.
    public boolean isInLocationQualityList(Context context, String role) {
        if (RoleUtils.isRoleListEmpty(userlistLocationQualityRoles, context)) {
            return false;
        }

        return userlistLocationQualityRoles.contains(role);
    }

    // Uses the same rule, applied to get_userlist_location_qa_done.
    public boolean isInLocationQaDoneList(Context context, String role) {
        if (RoleUtils.isRoleListEmpty(userlistLocationQaDoneRoles, context)) {
            return false;
        }

        return userlistLocationQaDoneRoles.contains(role);
    }

    // Uses the same rule, applied to get_userlist_ccs.
    public boolean isInCcsList(Context context, String role) {
        if (RoleUtils.isRoleListEmpty(userlistCcsRoles, context)) {
            return false;
        }

        return userlistCcsRoles.contains(role);
    }

    // Gives false when is_structure_phase_visible was absent, since the list is then null. An
    // empty list given in the JSON admits the current role instead. The finishes and snagging
    // checks work the same way.
    public boolean isStructurePhaseVisible(Context context) {
        if (RoleUtils.isRoleListEmpty(structurePhaseVisibleRoles, context)) {
            return false;
        }

        return structurePhaseVisibleRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isFinishesPhaseVisible(Context context) {
        if (RoleUtils.isRoleListEmpty(finishesPhaseVisibleRoles, context)) {
            return false;
        }

        return finishesPhaseVisibleRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isSnaggingPhaseVisible(Context context) {
        if (RoleUtils.isRoleListEmpty(snaggingPhaseVisibleRoles, context)) {
            return false;
        }

        return snaggingPhaseVisibleRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // With show_contractor_name absent, the empty default makes the name shown for the current
    // role.
    public boolean isContractorNameShown(Context context) {
        if (RoleUtils.isRoleListEmpty(contractorNameShownRoles, context)) {
            return false;
        }

        return contractorNameShownRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isDrawingNumberShown(Context context) {
        if (RoleUtils.isRoleListEmpty(drawingNumberShownRoles, context)) {
            return false;
        }

        return drawingNumberShownRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    // The mandatory checks share the empty-default rule, so if both keys are absent the contractor
    // name and drawing number are required for the current role.
    public boolean isContractorNameMandatory(Context context) {
        if (RoleUtils.isRoleListEmpty(contractorNameMandatoryRoles, context)) {
            return false;
        }

        return contractorNameMandatoryRoles.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isDrawingNumberMandatory(Context context) {
        if (RoleUtils.isRoleListEmpty(drawingNumberMandatoryRoles, context)) {
            return false;
        }

        return drawingNumberMandatoryRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
