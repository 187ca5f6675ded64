package com.tappx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.tappx.mediation.BaseAd;
import com.tappx.mediation.TAPPXMediationBannerAd;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <h2>TAPPXAdBanner</h2>
 * 
 * <pre>
 * Simple mode to show ads:
 *   - Request and show always on the top centered.
 *   - Return the ad that can reused for other requests
 *   
 * Example:
 *  - padMobView = TAPPXAdBanner.ConfigureAndShowAtTop(this, padMobView, "Key");
 * 
 * * Complex mode to show ads:
 *   - Return the ad that can reused for other requests
 *   - Possible to select the position of the ad
 *   - Possible to inform the listener
 *   ...   
 * Example:
 *  - padMobView = TAPPXAdBanner.ConfigureAndShow(this, padMobView, "Key", TAPPXAdBanner.AdPosition.POSITION_TOP, false, null);
 * 
 * * Unify mode to show ads:
 *   - Accept mediation (automatic system selection)
 *   - Possible a custom listener with events
 *   - Return the ad that can reused for other requests
 *   - Possible to inform the listener
 *   ...   
 * Example:
 *  - padMobView = TAPPXAdBanner.ConfigureMediation(this, padMobView, BaseAd.MediationObj mediation);
 * </pre> 
 */
public final class TAPPXAdBanner extends TAPPXAds {
    
    public enum AdPosition { POSITION_TOP, POSITION_BOTTOM };
    /**
     * I: Basic request of the ad system.
     */
    public static PublisherAdView BasicRequest(Context p_context, String p_key, AdListener p_adlistener) {
        PublisherAdView padMobView = null;
        // On any failed precondition this returns null without notifying p_adlistener. Only an
        // empty key is logged, so a missing Play Services or a null context fails silently.
        if (p_context == null || !CheckGooglePlayServices(p_context) || p_key == null || p_key.trim().equals("")) {
            if (p_key == null || p_key.trim().equals("")) {
                Log.e(":tappx_v2.3.2", "Banner: Key param is Empty or null");
            }
            return padMobView;
        }
        
        // Trimming after the check means the unit id, device info and tracking all use the key
        // without surrounding spaces.
        p_key = p_key.trim();
        RecoverDeviceInfo(p_key, p_context);
        TrackInstall.SendTrackInstallIfNeeded(p_context);
        Bundle bundle = GetTargetingExtras(p_key, p_context, null);
        
        padMobView = new PublisherAdView(p_context);
        padMobView.setAdUnitId(p_key);
        // Screens under 9.5 inches get the standard banner size and larger ones get 768x90. For
        // example, a 7-inch device uses AdSize.BANNER and a 10.1-inch device uses 768x90.
        padMobView.setAdSizes(_Utils.getScreenSizeInches(p_context) < 9.5 ? AdSize.BANNER : new AdSize(768, 90));
        padMobView.setBackgroundColor(Color.TRANSPARENT);
        
        if (p_adlistener != null) {
            padMobView.setAdListener(new BannerAdListener(p_adlistener));
        }
        
        Log.i(":tappx_v2.3.2", "Banner sending request");
        // The same targeting bundle goes to the AdMob network extras and to both custom event
        // classes, so every path that can serve this request sees identical targeting.
        padMobView.loadAd(new PublisherAdRequest.Builder()
            .addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(bundle))
            .addCustomEventExtrasBundle(CustomEventBanner.class, bundle)
            .addCustomEventExtrasBundle(TAPPXMediationBannerAd.class, bundle)
            .build());
        
        // The request is only tracked after loadAd has been issued, never on the early-return
        // path.
        TrackRequest(p_key, p_context, TAPPXAds.EnumAdType.BANNER);
        
        return padMobView;
    }
    
    /**
     * I: Shows an Ad at the bottom.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowAtBottom(Activity p_activity, PublisherAdView p_view, final String p_key) {
        return ConfigureAndShow(p_activity, p_view, p_key, AdPosition.POSITION_BOTTOM, false, null, null);
    }
    
    /**
     * I: Shows an Ad in the top.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowAtTop(Activity p_activity, PublisherAdView p_view, final String p_key) {
        return ConfigureAndShow(p_activity, p_view, p_key, AdPosition.POSITION_TOP, false, null, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShow(Activity p_activity, PublisherAdView p_view, final String p_key, final AdPosition p_position,
            boolean p_exlusivePosition, AdListener p_listener) {
        return ConfigureAndShow(p_activity, p_view, p_key, p_position, p_exlusivePosition, p_listener, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShow(Activity p_activity, PublisherAdView p_view, final String p_key, final AdPosition p_position,
            boolean p_exlusivePosition, AdListener p_listener, HashMap<String, String> p_xtras) {
        if (p_activity == null) {
            Log.e(":tappx_v2.3.2", "Banner: Activity was not found (Activity is null)");
            
        } else {
            ViewGroup mainView = (ViewGroup)p_activity.findViewById(android.R.id.content);
            if (mainView == null) {
                Log.e(":tappx_v2.3.2", "Banner: Main Layout was not found! [android.R.id.content]");
                
            } else {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Anything other than POSITION_BOTTOM, including null, places the banner at the
                // top. It is always horizontally centred.
                params.gravity = (p_position == AdPosition.POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER_HORIZONTAL;
                // Integer.MAX_VALUE always appends the banner after the existing children of the
                // content view.
                p_view = createPublisherAdView(p_activity, mainView, p_view, params, Integer.MAX_VALUE, p_key, p_exlusivePosition, p_listener);
                
                // This runs even if createPublisherAdView returned null. CallBannerAdRequest then
                // only logs that the banner was not created.
                CallBannerAdRequest(p_key, p_activity, p_view, p_xtras);
            }
            
            // Exceptions from the collection request are swallowed so they never affect the
            // returned view.
            try { System.gc(); } catch (Exception ex) { }
        }
        
        return p_view;
    }
    
    /**
     * I: Shows an Ad at the first position of the LinearLayout.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInLinearLayoutAtFirst(Activity p_activity, final int p_layout_id, PublisherAdView p_view, final String p_key) {
        return ConfigureAndShowInLinearLayout(p_activity, p_layout_id, p_view, p_key, 0, false, null, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInLinearLayoutAtPosition(Activity p_activity, final int p_layout_id, PublisherAdView p_view, final String p_key,
            final int p_idx) {
        return ConfigureAndShowInLinearLayout(p_activity, p_layout_id, p_view, p_key, p_idx, false, null, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInLinearLayout(Activity p_activity, final int p_layout_id, PublisherAdView p_view, 
            final String p_key, final int p_idx, boolean p_exlusivePosition, AdListener p_listener) {
        return ConfigureAndShowInLinearLayout(p_activity, p_layout_id, p_view, p_key, p_idx, p_exlusivePosition, p_listener, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInLinearLayout(Activity p_activity, final int p_layout_id, PublisherAdView p_view, 
            final String p_key, final int p_idx, boolean p_exlusivePosition, AdListener p_listener, HashMap<String, String> p_xtras) {
        if (p_activity == null) {
            Log.e(":tappx_v2.3.2", "Banner: Activity was not found (Activity is null)");
            return p_view;
        }
        
        LinearLayout mainView = (LinearLayout)p_activity.findViewById(p_layout_id);
        if (mainView == null) {
            Log.e(":tappx_v2.3.2", "Banner: No LinearLayout was found with received ID [p_activity.findViewById(p_layout_id) == null]");
            
        } else {
            p_view = ConfigureAndShowInLinearLayout(p_activity, mainView, p_view, p_key, p_idx, p_exlusivePosition, p_listener, p_xtras);
        }
        
        return p_view;
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInLinearLayout(Activity p_activity, LinearLayout p_layout, PublisherAdView p_view, 
            final String p_key, final int p_idx, boolean p_exlusivePosition, AdListener p_listener, HashMap<String, String> p_xtras) {
        if (p_activity == null) {
            Log.e(":tappx_v2.3.2", "Banner: Activity was not found (Activity is null)");
            
        } else {
            if (p_layout == null) {
                Log.e(":tappx_v2.3.2", "Banner: No LinearLayout was found [p_layout == null]");
                
            } else {
                // With null params the LinearLayout supplies its own default layout params when
                // the view is added.
                p_view = createPublisherAdView(p_activity, p_layout, p_view, null, p_idx, p_key, p_exlusivePosition, p_listener);
                CallBannerAdRequest(p_key, p_activity, p_view, p_xtras);
            }
            
            try { System.gc(); } catch (Exception ex) { }
        }
        
        return p_view;
    }
    
    /**
     * I: Shows an Ad at the bottom of the RelativeLayout.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInRelativeLayoutAtBottom(Activity p_activity, final int p_layout_id, PublisherAdView p_view, final String p_key) {
        return ConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_view, p_key, AdPosition.POSITION_BOTTOM, false, null);
    }
    
    /**
     * I: Shows an Ad in the top of the RelativeLayout.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInRelativeLayoutAtTop(Activity p_activity, final int p_layout_id, PublisherAdView p_view, final String p_key) {
        return ConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_view, p_key, AdPosition.POSITION_TOP, false, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInRelativeLayout(Activity p_activity, final int p_layout_id, PublisherAdView p_view,
            final String p_key, final AdPosition p_position, boolean p_exlusivePosition, AdListener p_listener) {
        RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Any position other than POSITION_BOTTOM, null included, aligns to the parent top. The
        // width always matches the parent.
        lpr.addRule((p_position == AdPosition.POSITION_BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP));
        return ConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_view, p_key, lpr, p_exlusivePosition, p_listener, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW with custom layout params.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureAndShowInRelativeLayout(Activity p_activity, final int p_layout_id, PublisherAdView p_view,
            final String p_key, final RelativeLayout.LayoutParams lpr, boolean p_exlusivePosition, AdListener p_listener) {
        return ConfigureAndShowInRelativeLayout(p_activity, p_layout_id, p_view, p_key, lpr, p_exlusivePosition, p_listener, null);
    }
    
    /**
     * I: Create (if needed), request and call the SHOW.
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    private static PublisherAdView ConfigureAndShowInRelativeLayout(Activity p_activity, final int p_layout_id, PublisherAdView p_view, 
            final String p_key, final RelativeLayout.LayoutParams lpr, boolean p_exlusivePosition, AdListener p_listener, HashMap<String, String> p_extras) {
        if (p_activity == null) {
            Log.e(":tappx_v2.3.2", "Banner: Activity was not found (Activity is null)");
            
        } else {
            RelativeLayout mainView = (RelativeLayout)p_activity.findViewById(p_layout_id);
            if (mainView == null) {
                Log.e(":tappx_v2.3.2", "Banner: No RelativeLayout was found with received ID [p_activity.findViewById(p_layout_id) == null]");
                
            } else {
                p_view = createPublisherAdView(p_activity, mainView, p_view, lpr, Integer.MAX_VALUE, p_key, p_exlusivePosition, p_listener);
                CallBannerAdRequest(p_key, p_activity, p_view, p_extras);
            }
            
            try { System.gc(); } catch (Exception ex) { }
        }
        
        return p_view;
    }
    
    /**
     * I: INNER - Call the request of banner.
     */
    private static void CallBannerAdRequest(String p_key, Activity p_activity, PublisherAdView p_view, HashMap<String, String> p_extras) {
        // The install tracking runs before the null and screen checks, so it happens even when no
        // request is sent.
        TrackInstall.SendTrackInstallIfNeeded(p_activity);
        
        if (p_view != null) {
            // With the screen off nothing is loaded or tracked, and no listener is told of the
            // skipped request.
            if (_Utils.isScreenOn(p_activity)) {
                Log.i(":tappx_v2.3.2", "Banner sending request");
                p_key = p_key.trim();
                
                Bundle bundle = GetTargetingExtras(p_key, p_activity, p_extras);
                p_view.loadAd(new PublisherAdRequest.Builder().addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(bundle))
                        .addCustomEventExtrasBundle(CustomEventBanner.class, bundle).addCustomEventExtrasBundle(TAPPXMediationBannerAd.class, bundle).build());
                
                TrackRequest(p_key, p_activity, TAPPXAds.EnumAdType.BANNER);
            } else {
                Log.e(":tappx_v2.3.2", "Banner: No request due Screen is off");
            }
        } else {
            Log.e(":tappx_v2.3.2", "Banner was not created (null)");
        }
    }
    
    /**
     * I: Create/Configure our object of Ad.
     * 
     * @return PublisherAdView
     */
    private static PublisherAdView createPublisherAdView(Activity p_context, ViewGroup p_owner, PublisherAdView p_view, ViewGroup.LayoutParams p_params
            , int p_idx, String p_key, boolean p_addNeedVerification, AdListener p_listener) {
        // Any failed precondition returns null, even when a reusable p_view was passed in. Callers
        // that store the result therefore lose their reference to the existing view. The listener
        // is told ERROR_CODE_INVALID_REQUEST.
        if (p_context == null || p_owner == null || !CheckGooglePlayServices(p_context) || p_key == null || p_key.trim().equals("")) {
            if (p_key == null || p_key.trim().equals("")) {
                Log.e(":tappx_v2.3.2", "Banner: Key param is Empty or null");
            }
            if (p_listener != null) {
                p_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return null;
        }
        
        p_key = p_key.trim();
        RecoverDeviceInfo(p_key, p_context);
        
        // Only a newly created view is configured, attached and given a listener. A reused view
        // keeps its key, size, parent and listener, and p_params, p_idx and p_listener are ignored
        // for it.
        if (p_view == null) {
            p_view = new PublisherAdView(p_context);
            p_view.setAdUnitId(p_key);
            p_view.setAdSizes(_Utils.getScreenSizeInches(p_context) < 9.5 ? AdSize.BANNER : new AdSize(768, 90));
            p_view.setBackgroundColor(Color.TRANSPARENT);
            
            if (p_params != null) {
                p_view.setLayoutParams(p_params);
            }
            
            SetAdListener(p_context, p_view, p_addNeedVerification, p_listener);
            
            // Negative indexes insert at the front and indexes at or past the child count append.
            // For example, with 3 children, -1 gives 0, 2 gives 2, and 5 or Integer.MAX_VALUE
            // appends.
            if (p_idx < 0) {
                p_owner.addView(p_view, 0);
            } else if (p_idx < p_owner.getChildCount()) {
                p_owner.addView(p_view, p_idx);
            } else {
                p_owner.addView(p_view);
            }
            
        } else {
            // A reused view gets null timer and task in its tag, replacing any auto-hide entries
            // stored there.
            SetUpdateTag(p_view, null, null);
        }
        
        return p_view;
    }
    
    /**
     * I: SetAdListener - Control the AutoVerification and notifications.
     */
    private static void SetAdListener(Activity p_context, final PublisherAdView p_view, final boolean p_addNeedVerification, final AdListener p_listener) {
        // AdListener
        if (p_listener != null) {
            // The listener is kept in the view's BannerTag rather than set on the view here. The
            // installer is posted to the UI thread.
            SetUpdateTag(p_view, p_listener);
        }
        
        p_context.runOnUiThread(new BannerAdListenerInstaller(p_view, p_addNeedVerification));
    }
    
    /**
     * I: SetBannerAutoHide - Create the thread for controling the time of visible and calling the hide.
     */
    static void SetBannerAutoHide(final PublisherAdView p_view) {
        // Each call creates a new Timer whose task runs once, after CNT_AUTO_HIDE seconds (25 *
        // 1000 = 25000 ms).
        final BannerAutoHide autoHide = new BannerAutoHide(p_view);
        final TimerTask timerTask = new BannerAutoHideTask(autoHide);
        final Timer timer = new Timer();

        timer.schedule(timerTask, 1000 * CNT_AUTO_HIDE);
        
        // Timer and task are stored in the view's tag so later code can reach them through the
        // view.
        SetUpdateTag(p_view, timer, timerTask);
    }
    
    /**
     * I: SetUpdateTag - Ad listener.
     */
    private static void SetUpdateTag(final PublisherAdView p_view, final AdListener p_listener) {
        // An existing BannerTag is reused so the listener and auto-hide entries share one tag
        // object. A tag of any other type is overwritten.
        BannerTag bannerTag = new BannerTag();
        
        Object obj = p_view.getTag();
        if (obj != null && obj instanceof BannerTag) {
            bannerTag = (BannerTag)obj;
        }
        
        bannerTag.setAdListener(p_listener);
        
        p_view.setTag(bannerTag); 
    }
    
    /**
     * I: SetUpdateTag - Timer and AutoHide
     */
    static void SetUpdateTag(final PublisherAdView p_view, final Timer p_timer, final TimerTask p_autoHide) {
        // As with the listener overload, an existing BannerTag is kept and only its auto-hide
        // entries change. Any other tag is replaced.
        BannerTag bannerTag = new BannerTag();
        
        Object obj = p_view.getTag();
        if (obj != null && obj instanceof BannerTag) {
            bannerTag = (BannerTag)obj;
        }
        
        bannerTag.setAutoHide(p_timer, p_autoHide);
        
        p_view.setTag(bannerTag); 
    }
    
    /**
     * I: Destroy the ad system.
     */
    public static void Destroy(final PublisherAdView p_view) {
        if (p_view != null) {
            // The listener is detached before destroy so the destroyed view no longer holds it.
            p_view.setAdListener(null);
            p_view.destroy();
        }
    }
    
    /**
     * I: Pause the ad system.
     */
    public static void Pause(final PublisherAdView p_view) {
        if (p_view != null) {
            p_view.pause();
        }
    }
    
    /**
     * I: Resume the ad system.
     */
    public static void Resume(final PublisherAdView p_view) {
        if (p_view != null) {
            p_view.resume();
        }
    }
    
    /**
     * I: ConfigureMediation - Create/Configure the system of Banner with Mediation (automatic system of selection).
     * 
     * @return PublisherAdView (object to reuse the ad again)
     */
    public static PublisherAdView ConfigureMediation(final Context p_context, PublisherAdView p_view, final BaseAd.MediationObj p_mediation) {
        if (p_mediation == null) {
            Log.e(":tappx_v2.3.2::Med::B", "Banner: Mediation Object not valid!");
            
        } else {
            // Only an empty key is logged. A null context or missing Play Services still notifies
            // the banner listener, but silently.
            if (p_context == null || !CheckGooglePlayServices(p_context) || p_mediation.getKey() == null || p_mediation.getKey().trim().equals("")) {
                if (p_mediation.getKey() == null || p_mediation.getKey().trim().equals("")) {
                    Log.e(":tappx_v2.3.2::Med::B", "Banner: Key param is Empty or null");
                }
                if (p_mediation.getBannerListener() != null) {
                    p_mediation.getBannerListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            } else {
                RecoverDeviceInfo(p_mediation.getKey(), p_context);
                TrackInstall.SendTrackInstallIfNeeded(p_context);

                HashMap<String, String> map = new HashMap<String, String>();
                
                // Only values whose class is exactly String are copied. Other types and null
                // values are dropped from the targeting map.
                if (p_mediation.getCustomEventExtras() != null) {
                    for (final String key : p_mediation.getCustomEventExtras().keySet()) {
                        final Object obj = p_mediation.getCustomEventExtras().get(key);
                        if (obj != null && obj.getClass().equals(String.class)) {
                            map.put(key, obj.toString());
                        }
                    }
                }
                
                Bundle bundle = GetTargetingExtras(p_mediation.getKey(), p_context, map);
                // "AUTO_KEY" means no usable unit id was resolved, so the listener gets
                // ERROR_CODE_INVALID_REQUEST and no view is created.
                String realKey = GetRealKeyForMediationAndCorrectTargeting(p_mediation, bundle);
                
                if (realKey.equals("AUTO_KEY")) {
                    if (p_mediation.getBannerListener() != null) {
                        p_mediation.getBannerListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                } else {
                    // This always creates a new view and ignores any p_view passed in. The view is
                    // not attached to a layout, so placing it is up to the caller. On failure
                    // paths p_view is returned unchanged.
                    p_view = new PublisherAdView(p_context);
                    p_view.setAdUnitId(realKey);
                    p_view.setAdSizes(_Utils.getScreenSizeInches(p_context) < 9.5 ? AdSize.BANNER : new AdSize(768, 90));
                    p_view.setBackgroundColor(Color.TRANSPARENT);
                    
                    CustomEventBannerListener listenerMediation = p_mediation.getBannerListener();
                    if (listenerMediation != null) {
                        p_view.setAdListener(new MediationBannerAdListener(p_view, listenerMediation));
                    }
                    
                    Log.d(":tappx_v2.3.2::Med::B", "Banner sending request");
                    p_view.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(bundle))
                        .addCustomEventExtrasBundle(CustomEventBanner.class, bundle)
                        .addCustomEventExtrasBundle(TAPPXMediationBannerAd.class, bundle)
                        .build());
                    
                    // Tracking here depends on the mediation object's flag, unlike the
                    // non-mediated paths, which always track.
                    if (p_mediation.getIsNeededTracking()) {
                        TrackRequest(realKey, p_context, TAPPXAds.EnumAdType.BANNER);
                    }
                }
            }
        }
        
        return p_view;
    }
    
    // Seconds before the banner is auto-hidden
    private static final int CNT_AUTO_HIDE = 25;
}
