/*
 * Builds a vertical LinearLayout that holds a TAPPXAdNativeView, then requests every ad format in
 * onCreate. Through Printer it writes each return value and listener callback to standard output.
 * setContentView runs before the banner helpers, so android.R.id.content and the list with LIST_ID
 * already exist when they look for them. The interstitial and native listeners read the fields
 * interstitial and nativeAd, which are only assigned once Configure and the TAPPXAdNative
 * constructor have returned.
 */
package com.tappx.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.tappx.TAPPXAdBanner;
import com.tappx.TAPPXAdInterstitial;
import com.tappx.TAPPXAdNative;
import com.tappx.TAPPXAdNativeObject;
import com.tappx.TAPPXAdNativeView;
import com.tappx.mediation.TAPPXMediationBannerAd;

/**
 * Example app: an Activity that shows a banner at the top of its content, one in a LinearLayout of
 * its own, an interstitial when it is loaded, and a native ad; and a banner request as the ads
 * SDK's mediation makes it. It prints what each call gives back and what each listener hears.
 */
public class ExampleActivity extends Activity {

    /**
     * The same key is used for every ad format below.
     */
    static final String KEY = "example-key";
    /**
     * The list is given this id so that ConfigureAndShowInLinearLayout can find it by id.
     */
    static final int LIST_ID = 1;

    /**
     * The native listener reads this field after loading; it is assigned when the constructor
     * returns.
     */
    public TAPPXAdNative nativeAd;
    PublisherInterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setId(LIST_ID);
        list.setOrientation(LinearLayout.VERTICAL);
        // These views are final so the native listener below can fill the title and icon once the
        // ad loads.
        final TAPPXAdNativeView nativeView = new TAPPXAdNativeView(this);
        final LinearLayout nativeRow = new LinearLayout(this);
        final ImageView icon = new ImageView(this);
        final TextView title = new TextView(this);
        nativeRow.addView(icon);
        nativeRow.addView(title);
        nativeView.addView(nativeRow);
        nativeView.setIconLogoView(icon);
        nativeView.setTitleView(title);
        list.addView(nativeView);
        // The content is set before any banner call, because those calls attach to
        // android.R.id.content and look up LIST_ID.
        setContentView(list);

        print("ConfigureAndShow (top) gave", TAPPXAdBanner.ConfigureAndShow(this, null, KEY, TAPPXAdBanner.AdPosition.POSITION_TOP, false, new Printer("top banner")));
        // Index 0 puts the banner above the native view in the list, and false leaves auto-hide
        // off.
        print("ConfigureAndShowInLinearLayout gave", TAPPXAdBanner.ConfigureAndShowInLinearLayout(this, LIST_ID, null, KEY, 0, false, new Printer("banner in list")));

        interstitial = TAPPXAdInterstitial.Configure(this, KEY, new Printer("interstitial") {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Show is called inside onAdLoaded because the interstitial test shows that it
                // returns false before loading.
                print("Show gave", TAPPXAdInterstitial.Show(interstitial));
            }
        });
        print("Configure (interstitial) gave", interstitial);

        nativeAd = new TAPPXAdNative(this, KEY, new Printer("native ad") {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The native object is read only after loaded, since it exists once the app event
                // has been parsed.
                TAPPXAdNativeObject ad = nativeAd.getNativeAdObject();
                // setNativeAd hands the object to the view, which fires its impression on attach
                // and its click tracking on tap.
                nativeView.setNativeAd(ad);
                title.setText(ad.getTitle());
                icon.setImageBitmap(ad.getIcon());
                print("native view shows", title.getText() + ", icon " + ad.getIcon().getWidth() + "x" + ad.getIcon().getHeight());
            }
        });

        // A mediation banner request made directly with null extras, so KEY is used as given and
        // not resolved as AUTO_KEY.
        new TAPPXMediationBannerAd().requestBannerAd(this, new Printer("mediation banner"), KEY, AdSize.BANNER, null, null);
    }

    static void print(String what, Object result) {
        // A PublisherAdView prints as its unit id; any other result, including null, prints
        // through string concatenation.
        System.out.println("example: " + what + ": " + (result instanceof PublisherAdView ? "PublisherAdView " + ((PublisherAdView) result).getAdUnitId() : result));
    }

    /** Prints what an ad's listener hears. */
    static class Printer extends AdListener implements CustomEventBannerListener {
        private final String mName;

        Printer(String p_name) {
            mName = p_name;
        }

        @Override public void onAdLoaded() { print(mName + " heard", "onAdLoaded"); }
        /**
         * onAdLoaded(View) is the CustomEventBannerListener callback that the mediation banner
         * calls; the plain onAdLoaded comes from AdListener.
         */
        @Override public void onAdLoaded(View p_view) { print(mName + " heard", "onAdLoaded(view)"); }
        @Override public void onAdFailedToLoad(int p_code) { print(mName + " heard", "onAdFailedToLoad(" + p_code + ")"); }
        @Override public void onAdOpened() { print(mName + " heard", "onAdOpened"); }
        @Override public void onAdClosed() { print(mName + " heard", "onAdClosed"); }
        @Override public void onAdLeftApplication() { print(mName + " heard", "onAdLeftApplication"); }
        @Override public void onAdClicked() { print(mName + " heard", "onAdClicked"); }
    }
}
