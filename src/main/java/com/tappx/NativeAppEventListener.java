/*
 * Turns an app event carrying native-ad JSON into a TAPPXAdNativeObject. Parsing runs on
 * AsyncTask's thread pool; a Handler on the main looper then stores the object through
 * SetNativeObject and reports the outcome to the listener. Subclasses override SetNativeObject to
 * store the object elsewhere, while the report stays the same. The event name is ignored, and each
 * event starts its own parse.
 */
package com.tappx;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.AppEventListener;

/**
 * AppEventListener of a native request: the event's info is the native ad's JSON. The object is
 * built off the UI thread (its constructor downloads the icon), then set on the UI thread, and the
 * listener hears of the load.
 */
class NativeAppEventListener implements AppEventListener {

    final TAPPXAdNative mNativeAd;
    private final Handler mHandler;
    private final AdListener mListener;

    NativeAppEventListener(TAPPXAdNative p_nativeAd, Context p_context, AdListener p_listener) {
        mNativeAd = p_nativeAd;
        // Bound to the context's main looper, so storing and reporting happen on the UI thread
        // whichever thread delivers the event.
        mHandler = new Handler(p_context.getMainLooper());
        mListener = p_listener;
    }

    @Override
    public void onAppEvent(String p_name, final String p_info) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                TAPPXAdNativeObject nativeObject = null;
                try {
                    nativeObject = new TAPPXAdNativeObject(p_info);
                } catch (Exception ex) {
                    Log.e(mNativeAd.LOG_TAG, "NativeAd: Invalid native ad (" + ex.getMessage() + ")");
                }

                final TAPPXAdNativeObject loaded = nativeObject;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            // The object is stored before the listener runs, so onAdLoaded can
                            // already read it.
                            SetNativeObject(loaded);
                        }
                        if (mListener != null) {
                            if (loaded != null) mListener.onAdLoaded();
                            else mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        }
                    }
                });
            }
        });
    }

    void SetNativeObject(TAPPXAdNativeObject p_nativeObject) {
        mNativeAd.mTAPPXNativeAdObject = p_nativeObject;
    }
}
