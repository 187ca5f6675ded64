/*
 * Static helpers shared by the ad classes. GetTargetingExtras builds each request's bundle from
 * device info cached on first use, plus the key, the SDK version and the caller's extras.
 * GetRealKeyForMediationAndCorrectTargeting resolves the key of a mediated request. TrackRequest,
 * GetTrackingUrl and SendGet form the tracking path: the URL is built on the caller's thread, and
 * the blocking GET runs on AsyncTask's thread pool. sDeviceInfo and sLastKey are process-wide
 * statics.
 */
package com.tappx;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tappx.mediation.BaseAd;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the ad classes: device info, the targeting that every request sends, and the tracking
 * hits. The tracking server's base URL is the meta-data TRACKING_URL_SETTING of the app's manifest.
 */
public class TAPPXAds {

    public enum EnumAdType { BANNER, INTERSTITIAL, NATIVEADS };

    /** Entry of the targeting bundle that holds the key of the request. */
    public static final String TARGETING_KEY = "key";
    static final String TRACKING_URL_SETTING = "com.tappx.TRACKING_URL";

    private static final String SDK_VERSION = "2.3.2";
    private static final String LOG_TAG = ":tappx_v2.3.2";

    /**
     * Set by RecoverDeviceInfo; GetTargetingExtras copies it rather than changing it.
     */
    private static Bundle sDeviceInfo = null;
    /**
     * Set by RecoverDeviceInfo; TrackInstall sends it with the install hit.
     */
    static String sLastKey = null;

    /**
     * Play services are detected by asking PackageManager for their package; any installed package
     * of that name counts.
     */
    static boolean CheckGooglePlayServices(Context p_context) {
        try {
            p_context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(LOG_TAG, "Google Play services are not installed");
            return false;
        }
    }

    static void RecoverDeviceInfo(String p_key, Context p_context) {
        Bundle info = new Bundle();
        info.putString("package", p_context.getPackageName());
        info.putString("language", Locale.getDefault().getLanguage());
        info.putString("os_version", Build.VERSION.RELEASE);
        info.putDouble("screen_inches", _Utils.getScreenSizeInches(p_context));
        sDeviceInfo = info;
        sLastKey = p_key;
    }

    static Bundle GetTargetingExtras(String p_key, Context p_context, HashMap<String, String> p_extras) {
        // Only the first call recovers device info, so sLastKey keeps that call's key until
        // RecoverDeviceInfo runs again.
        if (sDeviceInfo == null) {
            RecoverDeviceInfo(p_key, p_context);
        }
        // Copied so the per-request entries below never reach the cached bundle.
        Bundle bundle = new Bundle(sDeviceInfo);
        bundle.putString(TARGETING_KEY, p_key);
        bundle.putString("sdk_version", SDK_VERSION);
        // Caller extras go in last and override earlier entries. For example, an extra named key
        // or sdk_version replaces the value set above, and one named language replaces the
        // device's language.
        if (p_extras != null) {
            for (Map.Entry<String, String> entry : p_extras.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    static void TrackRequest(String p_key, Context p_context, EnumAdType p_type) {
        String url = GetTrackingUrl(p_context, "request", p_key);
        if (url != null) {
            final String hit = Uri.parse(url).buildUpon().appendQueryParameter("type", p_type.name()).toString();
            // SendGet blocks on the network, so it runs off the caller's thread; its result is
            // dropped.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    SendGet(hit);
                }
            });
        }
    }

    /**
     * The key that a mediated request loads. "AUTO_KEY" stands for the key of this library's own
     * request that led to the mediation, found in the custom-event extras, which are its targeting.
     */
    static String GetRealKeyForMediationAndCorrectTargeting(BaseAd.MediationObj p_mediation, Bundle p_targeting) {
        String key = p_mediation.getKey().trim();
        // Only the exact trimmed string AUTO_KEY is replaced, and only when the extras carry a
        // key; otherwise the trimmed server parameter stays. For example, a parameter " AUTO_KEY "
        // with an extras key of " abc " yields abc.
        if (key.equals("AUTO_KEY") && p_mediation.getCustomEventExtras() != null
                && p_mediation.getCustomEventExtras().getString(TARGETING_KEY) != null) {
            key = p_mediation.getCustomEventExtras().getString(TARGETING_KEY).trim();
        }
        // p_targeting always ends up holding the key that is returned, replacing any key it had.
        p_targeting.putString(TARGETING_KEY, key);
        return key;
    }

    /** The URL of a tracking hit, or null when the app sets no tracking server. */
    static String GetTrackingUrl(Context p_context, String p_hit, String p_key) {
        String base = null;
        try {
            // Reads the app's manifest meta-data. A missing package leaves base null, which is
            // handled the same as having no setting.
            Bundle metaData = p_context.getPackageManager().getApplicationInfo(p_context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            base = (metaData != null ? metaData.getString(TRACKING_URL_SETTING) : null);
        } catch (PackageManager.NameNotFoundException ex) { }

        // A blank or whitespace-only setting counts as unset.
        if (base == null || base.trim().equals("")) {
            Log.w(LOG_TAG, "No tracking server set [meta-data " + TRACKING_URL_SETTING + "]: no " + p_hit + " hit sent");
            return null;
        }
        // For a base ending in path t, a request hit becomes
        // .../t/request?package=<package>&key=<key>. TrackRequest then appends its type parameter
        // after these.
        Uri.Builder builder = Uri.parse(base.trim()).buildUpon().appendPath(p_hit).appendQueryParameter("package", p_context.getPackageName());
        // The install hit passes sLastKey, which may be null; in that case the key parameter is
        // left out.
        if (p_key != null) {
            builder.appendQueryParameter(TARGETING_KEY, p_key);
        }
        return builder.toString();
    }

    /** A blocking GET whose answer is dropped; true when the server answered with 2xx. */
    static boolean SendGet(String p_url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(p_url).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            // A 204 counts as success. A 4xx or 5xx, a -1 for an unreadable status, or any
            // exception counts as failure.
            return code >= 200 && code < 300;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Hit failed: " + p_url + " (" + ex + ")");
            return false;
        }
    }
}
