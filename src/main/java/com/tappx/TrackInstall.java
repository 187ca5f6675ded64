/*
 * Sends the install hit until it has been delivered once. A SharedPreferences flag records a 2xx
 * answer, and the static sSending flag blocks a second hit while one is in flight. The GET runs on
 * AsyncTask's thread pool; a failed hit clears sSending without setting the flag, so the next call
 * tries again.
 */
package com.tappx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Sends the install hit once per app install: once the tracking server has answered one, later
 * calls send nothing.
 */
final class TrackInstall {

    private static final String PREFS = "com.tappx.TrackInstall";
    private static final String PREF_SENT = "install_sent";

    // A hit is on its way: no second one until it fails
    private static boolean sSending = false;

    static synchronized void SendTrackInstallIfNeeded(Context p_context) {
        final SharedPreferences prefs = p_context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sSending || prefs.getBoolean(PREF_SENT, false)) {
            return;
        }

        // With no tracking server set, nothing is sent and nothing is recorded, so each later call
        // checks again.
        final String url = TAPPXAds.GetTrackingUrl(p_context, "install", TAPPXAds.sLastKey);
        if (url != null) {
            sSending = true;
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (TAPPXAds.SendGet(url)) {
                        prefs.edit().putBoolean(PREF_SENT, true).commit();
                    }
                    synchronized (TrackInstall.class) {
                        sSending = false;
                    }
                }
            });
        }
    }
}
