/*
 * Drives ExampleActivity for about twelve seconds of real and looper time, then prints every
 * tracking hit the local server recorded. The native ad's answer is simulated with JSON that has
 * no extra members and whose icon the local server serves.
 */
package com.tappx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tappx.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the example app under Robolectric, the host here, with the tracking setting pointed at a
 * local server (mvn test -Dtest=ExampleRun). Not a test: it asserts nothing.
 */
public class ExampleRun extends HostTest {

    @Test
    public void run() throws Exception {
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // No ad server answers here: play its part for the native ad alone
        app.nativeAd.mNativeAdView.getAppEventListener().onAppEvent("native", json(""));

        // The real ads SDK answers the other requests about 10 s after them
        for (int i = 0; i < 120; i++) {
            // Sleeping lets background hits reach the server, while idleFor advances the main
            // looper's clock; the loop runs 120 steps of 100 ms each.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // poll without a timeout drains only the hits already recorded; a hit still in flight is
        // not printed.
        for (String hit; (hit = hits.poll()) != null; ) {
            System.out.println("example: tracking hit: " + hit);
        }
    }
}
