/*
 * Each URL gets one SendGet, in argument order, on the task's background thread. A failed hit is
 * only logged and does not stop the rest.
 */
package com.tappx;

import android.os.AsyncTask;

/**
 * Sends a GET to each URL of a native ad's tracking, in the background; the answer is dropped.
 */
final class TrackingHitTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... p_urls) {
        for (String url : p_urls) {
            TAPPXAds.SendGet(url);
        }
        return null;
    }
}
