// Stand-in for Splunk MINT's Mint (crash reporting and analytics service): sends nothing anywhere;
// sessions and transactions are only written to the log, with each transaction's duration.
package com.splunk.mint;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Mint {
    private static final String TAG = "Mint";
    private static final Map<String, Long> startedAt = new HashMap<>();

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.d(TAG, "session started (local stand-in, nothing is reported)");
    }

    public static void transactionStart(String name, HashMap<String, Object> extraData) {
        synchronized (startedAt) {
            startedAt.put(name, SystemClock.elapsedRealtime());
        }
        Log.d(TAG, "transaction started: " + name);
    }

    public static void transactionStop(String name, HashMap<String, Object> extraData) {
        Long start;
        synchronized (startedAt) {
            start = startedAt.remove(name);
        }
        if (start != null)
            Log.d(TAG, "transaction stopped: " + name + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
        else
            Log.d(TAG, "transaction stopped without a start: " + name);
    }
}
