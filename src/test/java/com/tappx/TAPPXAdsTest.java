/*
 * Tests the shared TAPPXAds layer that the format helpers rely on. It checks the targeting Bundle
 * built from the key, device details and the caller's extras. It checks the install and request
 * tracking hits sent to the test server, and that no banner is made without Google Play services
 * or hits sent without the tracking setting. It also checks the AUTO_KEY rule, by which a
 * mediation request reuses the key of the app's own request found in its targeting.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tappx.mediation.TAPPXMediationBannerAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class TAPPXAdsTest extends HostTest {

    @Test
    public void targetingCarriesKeyDeviceInfoAndTheCallersExtras() {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("age", "30");
        // Device details are recovered for the key before the targeting Bundle is built from it.
        TAPPXAds.RecoverDeviceInfo("key1", activity);
        Bundle targeting = TAPPXAds.GetTargetingExtras("key1", activity, extras);

        assertEquals("key1", targeting.getString(TAPPXAds.TARGETING_KEY));
        assertEquals(activity.getPackageName(), targeting.getString("package"));
        assertEquals(Locale.getDefault().getLanguage(), targeting.getString("language"));
        assertEquals(Build.VERSION.RELEASE, targeting.getString("os_version"));
        // screen_inches must match _Utils.getScreenSizeInches for this activity and lie between 3
        // and 9.5.
        assertEquals(_Utils.getScreenSizeInches(activity), targeting.getDouble("screen_inches"), 0);
        assertTrue(targeting.getDouble("screen_inches") > 3 && targeting.getDouble("screen_inches") < 9.5);
        assertEquals("2.3.2", targeting.getString("sdk_version"));
        assertEquals("30", targeting.getString("age"));

        // Null extras are allowed and add nothing, so the Bundle is the same minus the one age
        // entry.
        Bundle none = TAPPXAds.GetTargetingExtras("key1", activity, null);
        assertFalse(none.containsKey("age"));
        assertEquals(targeting.size() - 1, none.size());
    }

    @Test
    public void twoBannerRequestsHitInstallOnceAndRequestEachTime() throws Exception {
        TAPPXAdBanner.BasicRequest(activity, "key1", null);
        TAPPXAdBanner.BasicRequest(activity, "key2", null); // while the install hit is on its way

        // Three hits arrive in no fixed order, so they are sorted: one install hit for key1 only,
        // and one request hit per key, since the install still in flight is not sent again for
        // key2.
        String[] got = { hits.poll(5, SECONDS), hits.poll(5, SECONDS), hits.poll(5, SECONDS) };
        Arrays.sort(got);
        String base = "?package=" + activity.getPackageName() + "&key=";
        assertEquals(Arrays.asList("/install" + base + "key1", "/request" + base + "key1&type=BANNER", "/request" + base + "key2&type=BANNER"),
                Arrays.asList(got));

        sleep(1000); // the install hit is answered
        // Once the install hit has been answered, a later request sends only its own request hit
        // and no second install.
        TAPPXAdBanner.BasicRequest(activity, "key3", null);
        assertEquals("/request" + base + "key3&type=BANNER", hit("/", 5));
        assertNull(hit("/", 1));
    }

    @Test
    public void noHitWithoutTheTrackingSetting() throws Exception {
        // Without the tracking setting, requests still return a view but send no hits at all.
        setUpApp(null);
        assertNotNull(TAPPXAdBanner.BasicRequest(activity, "key1", null));
        assertNull(hit("/", 2));
    }

    @Test
    public void withoutGooglePlayServicesNoBanner() {
        shadowOf(activity.getPackageManager()).deletePackage("com.google.android.gms");
        assertNull(TAPPXAdBanner.BasicRequest(activity, "key1", null));
    }

    @Test
    public void autoKeyIsTheKeyOfTheOwnRequestThatLedToTheMediation() throws Exception {
        TAPPXAds.RecoverDeviceInfo("own", activity);
        // The targeting of the app's own request carries TARGETING_KEY "own", which is what
        // AUTO_KEY resolves to below.
        Bundle ownTargeting = TAPPXAds.GetTargetingExtras("own", activity, null);

        TAPPXMediationBannerAd event = new TAPPXMediationBannerAd();
        event.requestBannerAd(activity, new Recorder(), "AUTO_KEY", AdSize.BANNER, null, ownTargeting);
        // The custom event's mView shows the resolved key "own" as its unit id.
        assertEquals("own", ((PublisherAdView) field(event, "mView")).getAdUnitId());
        assertNull("no request hit: the own request was tracked", hit("/request", 2));

        Recorder recorder = new Recorder();
        // An empty Bundle holds no key to resolve, so AUTO_KEY fails with code 1.
        new TAPPXMediationBannerAd().requestBannerAd(activity, recorder, "AUTO_KEY", AdSize.BANNER, null, new Bundle());
        assertEquals(Arrays.asList("failed:1"), recorder.events);
    }
}
