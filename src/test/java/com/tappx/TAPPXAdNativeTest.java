/*
 * Covers the native path. TAPPXAdNative requests a 5x5 PublisherAdView and builds a
 * TAPPXAdNativeObject from the JSON of a "native" app event. TAPPXAdNativeObject accepts or
 * refuses that JSON. TAPPXAdNativeView fires the impression and click tracking URLs and opens the
 * market link on click. Results of parsing are awaited with awaitEvent before the Recorder is
 * read. A native object already left in a child view's NativeAdTag is used at once instead of
 * waiting for the app event.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.json.JSONException;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class TAPPXAdNativeTest extends HostTest {

    @Test
    public void nativeRequestLoadsTheAdOfTheAppEvent() throws Exception {
        Recorder recorder = new Recorder();
        TAPPXAdNative nativeAd = new TAPPXAdNative(activity, "nkey", recorder);
        PublisherAdView view = nativeAd.mNativeAdView;
        assertEquals("nkey", view.getAdUnitId());
        // Native requests use a 5 by 5 AdSize; the ad content itself arrives through the app event
        // below.
        assertEquals(new AdSize(5, 5), view.getAdSizes()[0]);
        assertTrue("a request was sent", view.isLoading());
        assertNotNull(hit("&key=nkey&type=NATIVEADS", 5));

        // json(...) builds a base that includes Title and Description; this suffix adds images, a
        // rate given as a string, a numeric price and the call to action.
        view.getAppEventListener().onAppEvent("native", json(",\"images\":[\"i1\",\"i2\"],\"rate\":\"4.5\",\"price\":1.99,\"call2action\":\"Install\""));
        awaitEvent(recorder);
        assertEquals(Arrays.asList("loaded"), recorder.events);
        TAPPXAdNativeObject ad = nativeAd.getNativeAdObject();
        assertEquals("Title", ad.getTitle());
        assertEquals("Description", ad.getDescription());
        assertEquals(1, ad.getIcon().getWidth());
        assertEquals(Arrays.asList("i1", "i2"), ad.getImagesUrl());
        // The rate arrives as the string "4.5" and the price as the number 1.99, and both are read
        // as floats.
        assertEquals(4.5f, ad.getRate(), 0);
        assertEquals(1.99f, ad.getPrice(), 0);
        assertEquals("Install", ad.getCallToAction());

        Recorder refused = new Recorder();
        // A blank title is refused, and that failure carries code 0 rather than the code 1 used
        // for a blank key.
        new TAPPXAdNative(activity, "nkey", refused).mNativeAdView.getAppEventListener().onAppEvent("native", "{\"title\":\"\"}");
        awaitEvent(refused);
        assertEquals(Arrays.asList("failed:0"), refused.events);

        Recorder failed = new Recorder();
        // A blank key leaves mNativeAdView null and fails with code 1 straight away, without any
        // app event.
        assertNull(new TAPPXAdNative(activity, " ", failed).mNativeAdView);
        assertEquals(Arrays.asList("failed:1"), failed.events);
    }

    @Test
    public void nativeObjectRules() throws Exception {
        // v1 is an unclosed JSON prefix; each case appends its own fields and the closing brace.
        String v1 = "{\"title\":\"T\",\"description\":\"D\",\"icon\":\"" + ICON_PNG + "\"";
        // An images value that is not an array, and no rate key at all, give defaults: an empty
        // list and -1.
        TAPPXAdNativeObject ad = new TAPPXAdNativeObject(v1 + ",\"url_market\":\"market://details?id=app\",\"images\":\"none\",\"track_imp\":[\"i\"]}");
        assertEquals(1, ad.getNativeAdVersion());
        assertNotNull("an icon that is no URL is base64 image data", ad.getIcon());
        assertEquals("a malformed array leaves only its own list empty", Collections.emptyList(), ad.getImagesUrl());
        assertEquals(-1f, ad.getRate(), 0);
        assertEquals("a version that is no whole number is 1", 1, new TAPPXAdNativeObject(v1.replace("{", "{\"v\":\"2.0\",") + ",\"url_market\":\"market://details?id=app\"}").getNativeAdVersion());

        // Version 1 is refused with destination_url in place of url_market, so url_market is the
        // field it needs.
        refused(v1 + ",\"destination_url\":\"market://details?id=app\"}");
        // A whole-number version 2 is refused with the same fields that version 1 accepts.
        refused(v1.replace("{", "{\"v\":\"2\",") + ",\"url_market\":\"market://details?id=app\"}");
        // An empty title is refused even though every other base field is present.
        refused(json("").replace("Title", ""));
    }

    /**
     * Either JSONException or IllegalArgumentException counts as a refusal; a constructor that
     * returns normally fails the test.
     */
    static void refused(String json) throws Exception {
        try {
            new TAPPXAdNativeObject(json);
            fail("accepted " + json);
        } catch (JSONException | IllegalArgumentException expected) {
        }
    }

    @Test
    public void nativeViewCountsTheImpressionAndTheClicks() throws Exception {
        TAPPXAdNativeView view = new TAPPXAdNativeView(activity);
        view.setNativeAd(new TAPPXAdNativeObject(json(",\"track_imp\":[\"" + serverUrl() + "/imp1\"]")));
        assertNull("not shown yet", hit("/", 1));
        // The impression fires when the view is attached through setContentView, not when the
        // object is set on it.
        activity.setContentView(view);
        assertEquals("/imp1", hit("/", 5));

        // Setting a new object on a view that is already attached fires that object's impression
        // at once.
        view.setNativeAd(new TAPPXAdNativeObject(json(",\"track_imp\":[\"" + serverUrl() + "/imp2\"],\"track_clk\":[\"" + serverUrl() + "/clk\"]")));
        assertEquals("/imp2", hit("/", 5));
        // Detaching and reattaching the same view is the case the five-minute limit covers.
        activity.setContentView(new android.view.View(activity));
        activity.setContentView(view);
        assertNull("one impression within five minutes", hit("/imp", 1));

        // One click both hits the track_clk URL and starts an ACTION_VIEW intent for the object's
        // market URL.
        view.performClick();
        assertEquals("/clk", hit("/", 5));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=app"), started.getData());

        // The second click comes at once, inside the three-second window, so neither the intent
        // nor the click hit is repeated.
        view.performClick();
        assertNull("a second click within three seconds does nothing", shadowOf(activity).getNextStartedActivity());
        assertNull(hit("/clk", 1));
    }

    @Test
    public void mediationInsideANativeRequestHandsOnItsObject() throws Exception {
        Recorder recorder = new Recorder();
        TAPPXAdNative nativeAd = new TAPPXAdNative(activity, "nkey", recorder);
        // The object is placed in the NativeAdTag of a child PublisherAdView, the same tag
        // TAPPXMediationNativeAd leaves on its view.
        TAPPXAdNativeObject mediated = new TAPPXAdNativeObject(json(""));
        PublisherAdView placed = new PublisherAdView(activity);
        NativeAdTag tag = new NativeAdTag();
        tag.setNativeObject(mediated);
        placed.setTag(tag);
        nativeAd.mNativeAdView.addView(placed);

        // On onAdLoaded the native ad takes the object from the child's tag as its own, reports
        // loaded at once and clears the tag.
        nativeAd.mNativeAdView.getAdListener().onAdLoaded();
        assertEquals(Arrays.asList("loaded"), recorder.events);
        assertSame(mediated, nativeAd.getNativeAdObject());
        assertNull(tag.getNativeObject());

        Recorder waiting = new Recorder();
        new TAPPXAdNative(activity, "nkey", waiting).mNativeAdView.getAdListener().onAdLoaded();
        assertTrue("without one it waits for the app event", waiting.events.isEmpty());
    }
}
