/*
 * Checks TAPPXAdInterstitial's static helpers. Configure and ConfigureMediation build a
 * PublisherInterstitialAd with the trimmed key and start loading it. IsLoaded and Show accept
 * null, and they answer false for an ad that is null or not yet loaded.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.mediation.BaseAd;

import org.junit.Test;

import java.util.Arrays;

public class TAPPXAdInterstitialTest extends HostTest {

    @Test
    public void configure() throws Exception {
        Recorder recorder = new Recorder();
        PublisherInterstitialAd ad = TAPPXAdInterstitial.Configure(activity, " ikey ", recorder);

        assertEquals("ikey", ad.getAdUnitId());
        // Configure sets the caller's listener on the ad itself rather than on a wrapper.
        assertSame(recorder, ad.getAdListener());
        assertTrue("a request was sent", ad.isLoading());
        // The test server must receive a request hit naming the package, the trimmed key and the
        // INTERSTITIAL type.
        assertNotNull(hit("/request?package=" + activity.getPackageName() + "&key=ikey&type=INTERSTITIAL", 5));
        assertFalse(TAPPXAdInterstitial.IsLoaded(ad));
        // Loading has started but not finished, so Show returns false instead of showing.
        assertFalse(TAPPXAdInterstitial.Show(ad));
        assertFalse(TAPPXAdInterstitial.IsLoaded(null));
        assertFalse(TAPPXAdInterstitial.Show(null));

        Recorder failed = new Recorder();
        assertNull(TAPPXAdInterstitial.Configure(activity, "", failed));
        assertEquals(Arrays.asList("failed:1"), failed.events);
    }

    @Test
    public void configureMediation() {
        Recorder recorder = new Recorder();
        PublisherInterstitialAd ad = TAPPXAdInterstitial.ConfigureMediation(activity, new BaseAd.MediationObj("ikey", null, recorder, null));
        ad.getAdListener().onAdLoaded();
        playOtherEvents(ad.getAdListener());
        assertEquals(withOtherEvents("loaded"), recorder.events);

        Recorder failed = new Recorder();
        // AUTO_KEY with no targeting to resolve it fails like an empty key: null back and one
        // failed:1 event.
        assertNull(TAPPXAdInterstitial.ConfigureMediation(activity, new BaseAd.MediationObj("AUTO_KEY", null, failed, null)));
        assertEquals(Arrays.asList("failed:1"), failed.events);
    }
}
