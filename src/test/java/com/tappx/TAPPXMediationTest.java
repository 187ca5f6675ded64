/*
 * Calls each mediation custom event with a server parameter as the key, then fires the built ad's
 * own listener by hand. The banner and native events report onAdLoaded(View) with the view they
 * built, while the interstitial reports plain onAdLoaded. An empty server parameter makes each of
 * them fail with code 1. Private fields are reached through field(...) to get at the built ad.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.mediation.TAPPXMediationBannerAd;
import com.tappx.mediation.TAPPXMediationInterstitialAd;
import com.tappx.mediation.TAPPXMediationNativeAd;

import org.junit.Test;

import java.util.Arrays;

/** Each custom event as the mediation host calls it. */
public class TAPPXMediationTest extends HostTest {

    @Test
    public void bannerCustomEvent() throws Exception {
        Recorder recorder = new Recorder();
        Bundle extras = new Bundle();
        extras.putString("age", "30");
        TAPPXMediationBannerAd event = new TAPPXMediationBannerAd();
        // Spaces around the server parameter are trimmed, as the unit id checked below shows.
        event.requestBannerAd(activity, recorder, " mkey ", AdSize.BANNER, null, extras);

        PublisherAdView view = (PublisherAdView) field(event, "mView");
        assertEquals("mkey", view.getAdUnitId());
        // A request hit naming mkey and the BANNER type must reach the test server.
        assertNotNull(hit("&key=mkey&type=BANNER", 5));
        view.getAdListener().onAdLoaded();
        assertEquals(Arrays.asList("loaded(view)"), recorder.events);
        assertSame(view, recorder.view);
        // onDestroy clears the view's listener, so callbacks after destruction reach no Recorder.
        event.onDestroy();
        assertNull(view.getAdListener());
    }

    @Test
    public void interstitialCustomEvent() throws Exception {
        Recorder recorder = new Recorder();
        TAPPXMediationInterstitialAd event = new TAPPXMediationInterstitialAd();
        event.requestInterstitialAd(activity, recorder, "ikey", null, null);

        PublisherInterstitialAd ad = (PublisherInterstitialAd) field(event, "mInterstitialAd");
        assertEquals("ikey", ad.getAdUnitId());
        ad.getAdListener().onAdLoaded();
        assertEquals(Arrays.asList("loaded"), recorder.events);
        // onAdLoaded was only fired by hand, so the interstitial itself is not loaded, and
        // showInterstitial must start no activity.
        event.showInterstitial();
        assertNull("an ad not loaded shows nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeCustomEvent() throws Exception {
        Recorder recorder = new Recorder();
        TAPPXMediationNativeAd event = new TAPPXMediationNativeAd();
        // The native custom event is asked for through requestBannerAd with a banner size, but it
        // builds a TAPPXAdNative underneath.
        event.requestBannerAd(activity, recorder, "nkey", AdSize.BANNER, null, null);

        PublisherAdView view = ((TAPPXAdNative) field(event, "mNativeAd")).mNativeAdView;
        assertEquals("nkey", view.getAdUnitId());
        view.getAppEventListener().onAppEvent("native", json(""));
        awaitEvent(recorder);
        assertEquals(Arrays.asList("loaded(view)"), recorder.events);
        assertSame(view, recorder.view);
        // The parsed object is left in a NativeAdTag on the reported view, the tag that
        // TAPPXAdNative reads back in TAPPXAdNativeTest.
        assertEquals("Title", ((NativeAdTag) view.getTag()).getNativeObject().getTitle());
    }

    @Test
    public void emptyServerParameterFails() {
        Recorder banner = new Recorder();
        new TAPPXMediationBannerAd().requestBannerAd(activity, banner, "", AdSize.BANNER, null, null);
        Recorder interstitial = new Recorder();
        new TAPPXMediationInterstitialAd().requestInterstitialAd(activity, interstitial, "", null, null);
        Recorder nativeAd = new Recorder();
        // All three events follow the same empty-key rule and report the same failure code.
        new TAPPXMediationNativeAd().requestBannerAd(activity, nativeAd, "", AdSize.BANNER, null, null);

        assertEquals(Arrays.asList("failed:1"), banner.events);
        assertEquals(Arrays.asList("failed:1"), interstitial.events);
        assertEquals(Arrays.asList("failed:1"), nativeAd.events);
    }
}
