/*
 * Exercises TAPPXAdBanner's static helpers inside the activity that HostTest provides. Each test
 * builds a PublisherAdView through one helper and checks its unit id, size, parent and layout
 * params. It then fires the view's AdListener by hand and compares what a Recorder heard. Keys are
 * trimmed, and a blank key gives null and one failed:1 entry instead of a view. The auto-hide test
 * relies on the BannerTag kept as the view's tag, and it idles the main looper after running that
 * tag's TimerTask.
 */
package com.tappx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tappx.mediation.BaseAd;

import org.junit.Test;

import java.util.Arrays;
import java.util.TimerTask;

public class TAPPXAdBannerTest extends HostTest {

    @Test
    public void basicRequest() {
        Recorder recorder = new Recorder();
        // The key has spaces around it on purpose: the unit id below must come out trimmed.
        PublisherAdView view = TAPPXAdBanner.BasicRequest(activity, " key1 ", recorder);

        assertEquals("key1", view.getAdUnitId());
        assertEquals(AdSize.BANNER, view.getAdSizes()[0]);
        // isLoading is already true when BasicRequest returns, so the helper starts the load
        // itself and the caller needs no separate load call.
        assertTrue("a request was sent", view.isLoading());
        view.getAdListener().onAdLoaded();
        // The other listener callbacks are fired through playOtherEvents and expected through
        // withOtherEvents, so the comparison covers more than onAdLoaded.
        playOtherEvents(view.getAdListener());
        assertEquals(withOtherEvents("loaded"), recorder.events);
    }

    @Test
    public void configureAndShowAtTopAndAtBottomOfTheContent() {
        // The position helpers attach to android.R.id.content, which is why the layout params
        // below are cast to FrameLayout.LayoutParams.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        Recorder recorder = new Recorder();
        // A null view asks the helper to create one, and false leaves auto-hide off, unlike in
        // autoHideOfAnExclusivePosition.
        PublisherAdView top = TAPPXAdBanner.ConfigureAndShow(activity, null, "key1", TAPPXAdBanner.AdPosition.POSITION_TOP, false, recorder);
        assertSame(content, top.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        // Passing the existing view back returns that same view and adds no second child, as the
        // count of 1 shows.
        assertSame(top, TAPPXAdBanner.ConfigureAndShowAtTop(activity, top, "key1"));
        assertEquals(1, content.getChildCount());
        top.getAdListener().onAdLoaded();
        playOtherEvents(top.getAdListener());
        assertEquals("the listener of the view's tag hears", withOtherEvents("loaded"), recorder.events);

        // A new bottom banner becomes a second child, so top and bottom banners can be shown
        // together.
        PublisherAdView bottom = TAPPXAdBanner.ConfigureAndShowAtBottom(activity, null, "key1");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
        assertEquals(2, content.getChildCount());

        Recorder failed = new Recorder();
        // A key of only a space is blank once trimmed, so no view is added and the Recorder hears
        // exactly one failure with code 1.
        assertNull(TAPPXAdBanner.ConfigureAndShow(activity, null, " ", TAPPXAdBanner.AdPosition.POSITION_TOP, false, failed));
        assertEquals(Arrays.asList("failed:1"), failed.events);
    }

    @Test
    public void configureAndShowInLinearLayoutAtAnIndex() {
        // Two placeholder children let index 1 show that the banner is inserted between them
        // rather than appended.
        LinearLayout layout = new LinearLayout(activity);
        layout.setId(42);
        layout.addView(new View(activity));
        layout.addView(new View(activity));
        activity.setContentView(layout);

        // The layout is found by id 42, and 1 is a child index: the banner lands at getChildAt(1)
        // and the count goes from 2 to 3.
        PublisherAdView view = TAPPXAdBanner.ConfigureAndShowInLinearLayoutAtPosition(activity, 42, null, "key1", 1);
        assertSame(view, layout.getChildAt(1));
        assertEquals(3, layout.getChildCount());

        PublisherAdView given = new PublisherAdView(activity);
        // No view in this test has id 43, yet the given view is still returned as is; only its
        // identity is checked, not where it was placed.
        assertSame(given, TAPPXAdBanner.ConfigureAndShowInLinearLayoutAtFirst(activity, 43, given, "key1"));
    }

    @Test
    public void configureAndShowInRelativeLayoutAtBottom() {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setId(44);
        activity.setContentView(layout);

        // In a RelativeLayout, placement uses rules rather than gravity: ALIGN_PARENT_BOTTOM is
        // TRUE and ALIGN_PARENT_TOP stays 0, which means unset.
        PublisherAdView view = TAPPXAdBanner.ConfigureAndShowInRelativeLayoutAtBottom(activity, 44, null, "key1");
        assertSame(layout, view.getParent());
        int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
    }

    @Test
    public void destroyDropsTheListener() {
        PublisherAdView view = TAPPXAdBanner.BasicRequest(activity, "key1", new Recorder());
        TAPPXAdBanner.Destroy(view);
        assertNull(view.getAdListener());
    }

    @Test
    public void autoHideOfAnExclusivePosition() {
        // Passing true turns on auto-hide for the top position, and a null listener is accepted.
        PublisherAdView view = TAPPXAdBanner.ConfigureAndShow(activity, null, "key1", TAPPXAdBanner.AdPosition.POSITION_TOP, true, null);
        // The view is hidden first, so the next assertion shows that onAdLoaded itself makes it
        // visible.
        view.setVisibility(View.GONE);
        view.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, view.getVisibility());
        TimerTask task = ((BannerTag) view.getTag()).getAutoHide();
        // The task is run directly instead of waiting on a timer; its change of visibility only
        // appears after the main looper is idled.
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());

        // Each load stores a new task, so a second load replaces the first one.
        view.getAdListener().onAdLoaded();
        TimerTask reloaded = ((BannerTag) view.getTag()).getAutoHide();
        assertTrue(reloaded != task);
        // Reusing the view through ConfigureAndShowAtTop clears the stored task; running the old
        // task afterwards must then have no effect.
        TAPPXAdBanner.ConfigureAndShowAtTop(activity, view, "key1");
        assertNull(((BannerTag) view.getTag()).getAutoHide());
        reloaded.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a reused view is not hidden", View.VISIBLE, view.getVisibility());
    }

    @Test
    public void configureMediation() {
        Recorder recorder = new Recorder();
        // The Recorder goes in the second MediationObj slot, the one banner mediation reports to;
        // the interstitial tests use the third.
        PublisherAdView view = TAPPXAdBanner.ConfigureMediation(activity, null, new BaseAd.MediationObj("key1", recorder, null, null));
        view.getAdListener().onAdLoaded();
        playOtherEvents(view.getAdListener());
        // A mediation listener hears onAdLoaded(View), recorded as loaded(view), and the view it
        // receives is the banner itself.
        assertEquals(withOtherEvents("loaded(view)"), recorder.events);
        assertSame(view, recorder.view);

        Recorder failed = new Recorder();
        // An empty key fails here as in ConfigureAndShow: null back and one failed:1 event on the
        // mediation listener.
        assertNull(TAPPXAdBanner.ConfigureMediation(activity, null, new BaseAd.MediationObj("", failed, null, null)));
        assertEquals(Arrays.asList("failed:1"), failed.events);
    }
}
