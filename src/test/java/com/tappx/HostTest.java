/*
 * Base of the Robolectric tests. Before each test it starts an HTTP server on a free loopback
 * port, points the app's tracking setting at it, and builds a plain Activity; after each test it
 * stops the server. The server puts every request URI except icon fetches into hits, which hit()
 * consumes by polling. Static helpers set up the package manager, run the main looper until a
 * Recorder hears something, read private fields, and replay the events other than a load together
 * with the list a Recorder then holds.
 */
package com.tappx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host that an app gives the library: its manifest's meta-data and permissions, Google Play
 * services on the device, an Activity, and a local tracking server that records each hit. The
 * server answers /icon.png with ICON_PNG.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    /** A 1x1 PNG, base64. */
    static final String ICON_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    protected HttpServer server;
    /**
     * Filled from the server's handler threads and drained by the test thread, which is why it is
     * a blocking queue.
     */
    protected final BlockingQueue<String> hits = new LinkedBlockingQueue<String>();
    protected Activity activity;

    @Before
    public void setUpHost() throws Exception {
        // Port 0 lets the system pick a free port, and serverUrl reads the one picked; a backlog
        // of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            byte[] body = uri.endsWith("/icon.png") ? android.util.Base64.decode(ICON_PNG, 0) : new byte[0];
            // Icon fetches are not recorded, so hits holds only tracking requests.
            if (!uri.endsWith("/icon.png")) hits.add(uri);
            if (uri.startsWith("/install")) sleep(300); // a slow answer: later requests come while it is on its way
            // A length of -1 sends no body, which the empty answers need; otherwise it is the
            // icon's byte count.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        // Runs before the Activity is built, so the app's meta-data is already in place when the
        // Activity starts.
        setUpApp(serverUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownHost() {
        server.stop(0);
    }

    protected String serverUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A version 2 native ad whose icon the tracking server serves, with more members. */
    protected String json(String more) {
        // The more argument is inserted verbatim before the closing brace, so it must start with a
        // comma, as in ,"x":1; an empty string gives the base object.
        return "{\"v\":\"2\",\"title\":\"Title\",\"description\":\"Description\",\"icon\":\"" + serverUrl() + "/icon.png\","
                + "\"destination_url\":\"market://details?id=app\"" + more + "}";
    }

    /** What an app's merged manifest gives; a null trackingUrl sets no tracking server. */
    static void setUpApp(String trackingUrl) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = pm.getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        metaData.putInt("com.google.android.gms.version", 8487000);
        // Left out when trackingUrl is null, so GetTrackingUrl finds no server and no hit is sent.
        if (trackingUrl != null) metaData.putString(TAPPXAds.TRACKING_URL_SETTING, trackingUrl);
        // Set on both the package info and the application's own ApplicationInfo, so a lookup
        // through either sees the same meta-data.
        info.applicationInfo.metaData = metaData;
        app.getApplicationInfo().metaData = metaData;
        info.requestedPermissions = new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
        shadowOf(app).grantPermissions(info.requestedPermissions);

        ActivityInfo adActivity = new ActivityInfo();
        adActivity.name = "com.google.android.gms.ads.AdActivity";
        adActivity.packageName = app.getPackageName();
        adActivity.configChanges = ActivityInfo.CONFIG_KEYBOARD | ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION
                | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE;
        pm.addOrUpdateActivity(adActivity);

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        // An installed package with this name is all that TAPPXAds.CheckGooglePlayServices looks
        // for.
        pm.installPackage(gms);
    }

    static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The first hit holding part that reaches the tracking server within the seconds given, or null. */
    protected String hit(String part, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Each poll waits only for the time left, and once the deadline has passed poll returns
        // null at once. Hits that don't match are consumed and lost. For example, with hits
        // request then install queued, hit of install returns the second and leaves the queue
        // empty.
        for (String hit; (hit = hits.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (hit.contains(part)) return hit;
        }
        return null;
    }

    /** Runs the main looper until the recorder has heard something, for five seconds at most. */
    static void awaitEvent(Recorder recorder) throws InterruptedException {
        // Stops at the first event or after 50 steps of 100 ms. idle runs only the tasks already
        // due on the main looper, so tasks posted from background threads are picked up on a later
        // step.
        for (int i = 0; i < 50 && recorder.events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The value of an object's private field. */
    static Object field(Object object, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** Plays the events, other than a load, that the ads SDK tells a listener. */
    static void playOtherEvents(AdListener listener) {
        listener.onAdOpened();
        listener.onAdClosed();
        listener.onAdLeftApplication();
        // Uses ERROR_CODE_NO_FILL, which is 3, matching failed:3 in withOtherEvents.
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    /** What a listener that heard loaded and then the other events recorded. */
    static List<String> withOtherEvents(String loaded) {
        return Arrays.asList(loaded, "opened", "closed", "left", "failed:3");
    }

    /** Records what each kind of listener of the library hears. */
    static class Recorder extends AdListener implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * A copy-on-write list, so awaitEvent can read it while events are added from another
         * thread.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();
        View view;

        @Override public void onAdLoaded() { events.add("loaded"); }
        /**
         * The banner-listener load also stores the view it delivered, so tests can inspect it.
         */
        @Override public void onAdLoaded(View loaded) { view = loaded; events.add("loaded(view)"); }
        @Override public void onAdFailedToLoad(int code) { events.add("failed:" + code); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdLeftApplication() { events.add("left"); }
        @Override public void onAdClicked() { events.add("clicked"); }
    }
}
