/*
 * Abstract holder for the sync settings controls: two check boxes and two SwitchCompat switches,
 * each stored once in a public final field for callers to reach directly. The base type itself
 * binds no values.
 */
package com.selrador.qwikspecstandard.binding;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;

public abstract class SyncSettingsBaseBinding extends ViewDataBinding {
    public final CheckBox cbMobData;
    public final CheckBox cbWifiData;
    public final SwitchCompat swBgSync;
    public final SwitchCompat swSynchDataOn;

    protected SyncSettingsBaseBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CheckBox cbMobData
        , CheckBox cbWifiData
        , SwitchCompat swBgSync
        , SwitchCompat swSynchDataOn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbMobData = cbMobData;
        this.cbWifiData = cbWifiData;
        this.swBgSync = swBgSync;
        this.swSynchDataOn = swSynchDataOn;
    }
}
