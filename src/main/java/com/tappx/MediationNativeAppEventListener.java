/*
 * Keeps NativeAppEventListener's parsing and its report to the listener, but stores the parsed
 * object through TAPPXAdNative.UpdateNativeObjectTag. The superclass would instead assign the
 * object directly to the TAPPXAdNative's field.
 */
package com.tappx;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * AppEventListener of a mediated native request: the object goes into the view's tag, where the
 * TAPPXAdNative that mediation placed this view in finds it.
 */
final class MediationNativeAppEventListener extends NativeAppEventListener {

    MediationNativeAppEventListener(TAPPXAdNative p_nativeAd, Context p_context, AdListener p_listener) {
        super(p_nativeAd, p_context, p_listener);
    }

    @Override
    void SetNativeObject(TAPPXAdNativeObject p_nativeObject) {
        TAPPXAdNative.UpdateNativeObjectTag(mNativeAd, p_nativeObject);
    }
}
