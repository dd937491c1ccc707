package com.selrador.qwikspecstandard.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrador.qwikspecstandard.xlsys.util.AppUtils;

/**
 * Starts the background sync when a network comes up, if the settings allow it: the "uploadservice"
 * preference must be "1", and the network must be Wi-Fi with "sync_wifi" set to "1" or mobile data
 * with "sync_data" set to "1".
 */
public class WiFiListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered at registration reports the current state, not a change.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (!"1".equalsIgnoreCase(AppUtils.getStringPref(context, "uploadservice"))) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return;
        }
        boolean wifiAllowed = "1".equalsIgnoreCase(AppUtils.getStringPref(context, "sync_wifi"))
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        boolean dataAllowed = "1".equalsIgnoreCase(AppUtils.getStringPref(context, "sync_data"))
                && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        if (wifiAllowed || dataAllowed) {
            AppUtils.startSync(context.getApplicationContext(), false, true);
        }
    }
}
