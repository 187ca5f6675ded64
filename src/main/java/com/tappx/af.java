package com.tappx;

import com.google.android.gms.ads.AdListener;

/**
 * Tag of a native ad's PublisherAdView: its listener and its native object.
 */
final class af {

    private AdListener mListener = null;
    private TAPPXAdNativeObject mNativeObject = null;

    void a(AdListener p_listener) {
        mListener = p_listener;
    }

    AdListener a() {
        return mListener;
    }

    void a(TAPPXAdNativeObject p_nativeObject) {
        mNativeObject = p_nativeObject;
    }

    TAPPXAdNativeObject b() {
        return mNativeObject;
    }
}
