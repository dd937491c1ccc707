/*
 * Shows the sync settings screen: a background-sync switch and Wi-Fi and mobile-data checkboxes,
 * each mirrored to a string preference ("uploadservice", "sync_wifi", "sync_data") holding "1" or
 * "0". On attach the host activity is taken as a ToggleListener, and on create it gets the
 * settings title and a false toggle. When the view is built, initSwitches seeds any missing
 * preference with "1", copies the stored values onto the widgets and registers this fragment as
 * their listener. From then on onCheckedChanged writes each change back and refuses to leave both
 * network options off.
 */
package com.selrador.qwikspecstandard.dashboard.floor;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.selrador.qwikspecstandard.R;
import com.selrador.qwikspecstandard.binding.SyncSettingsBaseBinding;
import com.selrador.qwikspecstandard.dashboard.contracts.ToggleListener;
import com.selrador.qwikspecstandard.utils.Toaster;
import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{

    private SyncSettingsBaseBinding binding;

    private ToggleListener host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement ToggleListener.
        host = (ToggleListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so host is already set here when the cast succeeded.
        if(host != null) {
            host.onNameChanged(getString(R.string.settings));
            host.onToggle(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_fragment_layout, container, false);
        initSwitches();
        return binding.getRoot();
    }

    private void initSwitches()
    {
        // An empty value means the key was never written; these first reads are used only for
        // seeding and for the first background-switch state.
        String bgSyncPref      = AppUtils.getStringPref(getContext(), "uploadservice");
        String wifiDataPref    = AppUtils.getStringPref(getContext(), "sync_wifi");
        String cellularPref    = AppUtils.getStringPref(getContext(), "sync_data");
        // Nothing stored yet: default each option to enabled
        if(TextUtils.isEmpty(bgSyncPref))
        {
            AppUtils.putStringPref(getContext(), "uploadservice", "1");
            binding.swBgSync.setChecked(true);
        }
        if(TextUtils.isEmpty(wifiDataPref))
        {
            AppUtils.putStringPref(getContext(), "sync_wifi", "1");
            binding.cbWifiData.setChecked(true);
        }
        if(TextUtils.isEmpty(cellularPref))
        {
            AppUtils.putStringPref(getContext(), "sync_data", "1");
            binding.cbMobData.setChecked(true);
        }
        // bgSyncPref still holds the value read before seeding, so on first run it is empty and
        // the switch is unchecked here; the re-read further down checks it again.
        if("1".equalsIgnoreCase(bgSyncPref))
        {
            binding.swBgSync.setChecked(true);
        }
        else
        {
            binding.swBgSync.setChecked(false);
        }
        // Listeners are attached before the re-read below, so any state change those setChecked
        // calls cause reaches onCheckedChanged; on first run the background switch goes from
        // unchecked to checked, which stores "1" and starts a sync.
        binding.swBgSync.setOnCheckedChangeListener(this);
        binding.cbWifiData.setOnCheckedChangeListener(this);
        binding.cbMobData.setOnCheckedChangeListener(this);
        // Reads the preferences again after seeding; any value other than "0" counts as enabled.
        if(AppUtils.getStringPref(getContext(),"sync_wifi").equalsIgnoreCase("0"))
        {
            binding.cbWifiData.setChecked(false);
        }
        else
        {
            binding.cbWifiData.setChecked(true);
        }
        if( AppUtils.getStringPref(getContext(),"sync_data").equalsIgnoreCase("0"))
        {
            binding.cbMobData.setChecked(false);
        }
        else
        {
            binding.cbMobData.setChecked(true);
        }
        if(  AppUtils.getStringPref(getContext(),"uploadservice").equalsIgnoreCase("0"))
        {
            binding.swBgSync.setChecked(false);
        }
        else
        {
            binding.swBgSync.setChecked(true);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId())
        {
            case R.id.sw_bg_synch:
                if (isChecked) {
                    // Enabling background sync while both networks are "0" turns Wi-Fi back on, so
                    // at least one network is allowed.
                    if (AppUtils.getStringPref(getContext(), "sync_wifi").equalsIgnoreCase("0") && AppUtils.getStringPref(getContext(), "sync_data").equalsIgnoreCase("0")) {

                        AppUtils.putStringPref(getContext(),"sync_wifi", "1");
                        binding.cbWifiData.setChecked(true);
                    }

                    AppUtils.putStringPref(getContext(), "uploadservice", "1");
                    // Sync starts straight away, using the application context rather than the
                    // fragment's.
                    AppUtils.startSync(getContext().getApplicationContext(), false, true);

                } else {
                    // Disabling only stores "0"; no sync is stopped here.
                    AppUtils.putStringPref(getContext(), "uploadservice", "0");
                }
                break;

            case R.id.cb_wifi_data:
                if (isChecked) {
                    AppUtils.putStringPref(getContext(),"sync_wifi", "1");
                } else {
                    // Wi-Fi may be turned off only while mobile data is not "0"; otherwise a toast
                    // is shown and the box is re-checked, which re-enters this method with
                    // isChecked true and stores "1".
                    if (!AppUtils.getStringPref(getContext(), "sync_data").equalsIgnoreCase("0")) {
                        AppUtils.putStringPref(getContext(),"sync_wifi", "0");

                    } else {
                        Toaster.showText(getContext(), R.string.atleast_one_need_to_be_selected);
                        binding.cbWifiData.setChecked(true);
                    }
                }
                break;

            case R.id.cb_Mob_data:
                if (isChecked) {
                    AppUtils.putStringPref(getContext(),"sync_data", "1");
                } else {
                    // Same rule mirrored: mobile data may be turned off only while Wi-Fi is not
                    // "0".
                    if(!AppUtils.getStringPref(getContext(),"sync_wifi").equalsIgnoreCase("0")) {
                        AppUtils.putStringPref(getContext(),"sync_data", "0");

                    } else {
                        Toaster.showText(getContext(), R.string.atleast_one_need_to_be_selected);
                        binding.cbMobData.setChecked(true);
                    }
                }
                break;
        }


    }
}
