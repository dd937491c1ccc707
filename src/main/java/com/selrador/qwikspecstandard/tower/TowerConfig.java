/*
 * Bundles the set_ui and tower_click permission objects. Both start default-constructed, so when
 * the JSON omits those keys the getters still return non-null objects, and every check on them
 * returns false.
 */
package com.selrador.qwikspecstandard.tower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TowerConfig {

    @Expose
    @SerializedName("set_ui")
    private SetUiPermissions setUi = new SetUiPermissions();

    @Expose
    @SerializedName("tower_click")
    private TowerClickPermissions towerClick = new TowerClickPermissions();

    public SetUiPermissions getSetUi() {
        return setUi;
    }

    public TowerClickPermissions getTowerClick() {
        return towerClick;
    }
}
