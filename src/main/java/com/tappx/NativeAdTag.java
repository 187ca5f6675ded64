/*
 * Holder stored as a native view's tag, so code that only has the view can find its listener and
 * its parsed native object.
 */
package com.tappx;

import com.google.android.gms.ads.AdListener;

/**
 * Tag of a native ad's PublisherAdView: its listener and its native object.
 */
final class NativeAdTag {

    private AdListener mListener = null;
    private TAPPXAdNativeObject mNativeObject = null;

    void setListener(AdListener p_listener) {
        mListener = p_listener;
    }

    AdListener getListener() {
        return mListener;
    }

    /**
     * Replaces any earlier object; passing null clears it.
     */
    void setNativeObject(TAPPXAdNativeObject p_nativeObject) {
        mNativeObject = p_nativeObject;
    }

    TAPPXAdNativeObject getNativeObject() {
        return mNativeObject;
    }
}
