package com.selrador.qwikspecstandard.config;

import android.content.Context;

import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

import java.util.ArrayList;

public class RoleUtils {
    /**
     * Returns true only for a null list. An empty list first gets the current role added, so it
     * then passes.
     */
    public static boolean isRoleListEmpty(ArrayList<String> roleList, Context context) {
        //Special Logic: If the list is empty, add current logged in role.
        if (roleList != null && (roleList.size() == 0)) {
            String role = AppUtils.getStringPref(context, "role");
            roleList.add(role);
        }
        return roleList == null || (roleList.size() == 0);
    }
}
