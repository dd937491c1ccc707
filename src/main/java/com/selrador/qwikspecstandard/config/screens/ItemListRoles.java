/*
 * Holds the one role list that decides whether the item list screen offers an add-item button.
 */
package com.selrador.qwikspecstandard.config.screens;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.selrador.qwikspecstandard.config.RoleUtils;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

@SuppressWarnings("SimplifiableIfStatement")
public class ItemListRoles {

    @Expose
    @SerializedName("show_add_item_button")
    private ArrayList<String> showAddItemButtonRoles = new ArrayList<String>() {
    };

    /**
     * Returns true for the current role when show_add_item_button is absent or empty, because
     * RoleUtils adds that role to the empty list. Returns false when the list is null or lacks the
     * role.
     */
    public boolean canShowAddItemButton(Context context) {
        if (RoleUtils.isRoleListEmpty(showAddItemButtonRoles, context)) {
            return false;
        }

        return showAddItemButtonRoles.contains(AppUtils.getStringPref(context, "role"));
    }
}
