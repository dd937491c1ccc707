/*
 * Holds four Gson-filled role lists that decide whether the contractor name, drawing number,
 * add-task and add-material-task controls show. Each check reads the role from the "role"
 * preference on every call and caches nothing, so a changed role takes effect at the next check.
 */
package com.selrador.qwikspecstandard.issues2;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class ContractorPermissions {

    /**
     * Starts as an empty anonymous ArrayList subclass, so a key missing from the JSON gives an
     * empty list rather than null. An empty list contains no role, so its check returns false for
     * every role; the same holds for the other three lists.
     */
    @Expose
    @SerializedName("show_contractor_name")
    private ArrayList<String> contractorName = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_drawing_number")
    private ArrayList<String> drawingNumber = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_add_task_button")
    private ArrayList<String> addTaskButton = new ArrayList<String>() {};

    @Expose
    @SerializedName("show_add_material_task_button")
    private ArrayList<String> addMaterialTaskButton = new ArrayList<String>() {};

    /**
     * Matching uses String.equals, so it is exact and case-sensitive: a stored role of "qc" does
     * not match a list entry "QC".
     */
    public boolean isContractorNameVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(contractorName, context) &&
                contractorName.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isDrawingNumberVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(drawingNumber, context) &&
                drawingNumber.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isAddTaskButtonVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(addTaskButton, context) &&
                addTaskButton.contains(AppUtils.getStringPref(context, "role"));
    }

    public boolean isAddMaterialTaskButtonVisible(Context context) {
        return !RoleUtils.isRoleListEmpty(addMaterialTaskButton, context) &&
                addMaterialTaskButton.contains(AppUtils.getStringPref(context, "role"));
    }
}
