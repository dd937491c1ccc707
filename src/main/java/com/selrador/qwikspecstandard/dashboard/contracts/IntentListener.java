/*
 * Two callbacks: one receives an Intent to launch, the other a string.
 */
package com.selrador.qwikspecstandard.dashboard.contracts;

import android.content.Intent;

public interface IntentListener {
    void onIntentLaunch(Intent intent);
    void onOpenIssues(String string);
}
