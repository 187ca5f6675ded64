/*
 * Requests interstitial ads through the Google Mobile Ads publisher interstitial, either directly
 * or for mediation. Configure checks the activity, key and Play Services, records device info and
 * install tracking, then hands the request to InterstitialRequest on the UI thread and returns the
 * still-unloaded ad at once. ConfigureMediation copies String extras into targeting, resolves the
 * key to load with, and loads on the calling thread, reporting failures through the mediation
 * listener. The caller keeps the returned ad and later polls IsLoaded and calls Show.
 */
package com.tappx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.tappx.mediation.BaseAd;
import com.tappx.mediation.TAPPXMediationInterstitialAd;

import java.util.HashMap;
import java.util.Iterator;

public class TAPPXAdInterstitial extends TAPPXAds {

   /**
    * Shared mutable tag: each configure call reassigns it, so logs carry the suffix of whichever
    * mode ran last.
    */
   static String LOG_TAG = ":tappx_v2.3.2";


   /**
    * Same as the full overload with no listener and no extras.
    */
   public static PublisherInterstitialAd Configure(Activity p_activity, String p_key) {
      return Configure(p_activity, p_key, null, null);
   }

   public static PublisherInterstitialAd Configure(Activity p_activity, String p_key, AdListener p_listener) {
      return Configure(p_activity, p_key, p_listener, null);
   }

   /**
    * Each failure path calls onAdFailedToLoad with ERROR_CODE_INVALID_REQUEST when a listener is
    * given and returns null; only the activity-null path skips install tracking.
    */
   public static PublisherInterstitialAd Configure(Activity p_activity, String p_key, AdListener p_listener, HashMap<String, String> extras) {
      PublisherInterstitialAd loadedInterstitialAd;

      // Resets the tag, since ConfigureMediation may have left its mediation suffix on it.
      LOG_TAG=":tappx_v2.3.2";
      if(p_activity == null) {
         Log.e(LOG_TAG, "Interstitial: Activity was not found (Activity is null)");
         if(p_listener != null) {
            p_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
         }
         loadedInterstitialAd=null;
      } else {
         // Runs before the key check, so install tracking still happens with an empty key.
         TrackInstall.SendTrackInstallIfNeeded(p_activity);
         if(p_key == null || p_key.trim().equals("")) {
            Log.e(LOG_TAG, "Interstitial: Key param is Empty or null");
            if(p_listener != null) {
               p_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            loadedInterstitialAd=null;
         } else {
            RecoverDeviceInfo(p_key.trim(), p_activity);
            if(!CheckGooglePlayServices(p_activity)) {
               if(p_listener != null) {
                  p_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
               }
               loadedInterstitialAd=null;
            } else {
               // The ad is returned before any load; when called off the UI thread the request
               // runs later, so callers must check IsLoaded before Show.
               loadedInterstitialAd = new PublisherInterstitialAd(p_activity);

               p_activity.runOnUiThread(new InterstitialRequest(loadedInterstitialAd, p_key, p_listener, p_activity, extras));
               try {
                  System.gc();
               } catch (Exception ex) {
               }
            }
         }
      }
      return loadedInterstitialAd;
   }


   /**
    * Unlike Configure, device info and install tracking run before the Play Services and key
    * checks, and RecoverDeviceInfo gets the key untrimmed and possibly null.
    */
   public static PublisherInterstitialAd ConfigureMediation(Context p_context, final BaseAd.MediationObj p_mediation) {
      PublisherInterstitialAd loadedInterstitialAd;
      LOG_TAG=":tappx_v2.3.2::Med::I";
      if(p_mediation == null) {
         Log.e(LOG_TAG, "Interstitial: Mediation Object not valid!");
         loadedInterstitialAd = null;
      } else {
         if(p_context == null) {
            Log.e(LOG_TAG, "Interstitial: Activity was not found (Activity is null)");
            if(p_mediation.getInterstitialListener() != null) {
               p_mediation.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }

            loadedInterstitialAd = null;
         } else {
            RecoverDeviceInfo(p_mediation.getKey(), p_context);
            TrackInstall.SendTrackInstallIfNeeded(p_context);
            if(!CheckGooglePlayServices(p_context)) {
               if(p_mediation.getInterstitialListener() != null) {
                  p_mediation.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
               }
               loadedInterstitialAd=null;
            } else {
               if(p_mediation.getKey() == null || p_mediation.getKey().trim().equals("")) {
                  if(p_mediation.getInterstitialListener() != null) {
                     p_mediation.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                  }

                  Log.e(LOG_TAG, "Interstitial: Key param is Empty or null");
                  loadedInterstitialAd = null;
               } else {
                  // Only entries whose exact runtime class is String are copied; for example an
                  // Integer value or a null value is dropped, not converted.
                  HashMap<String, String> extras = new HashMap<String, String>();
                  if(p_mediation.getCustomEventExtras() != null) {
                     Iterator<String> keys = p_mediation.getCustomEventExtras().keySet().iterator();

                     while(keys.hasNext()) {
                        String key = keys.next();
                        Object obj = p_mediation.getCustomEventExtras().get(key);
                        if(obj != null && obj.getClass().equals(String.class)) {
                           extras.put(key, obj.toString());
                        }
                     }
                  }

                  Bundle bundle = GetTargetingExtras(p_mediation.getKey(), p_context, extras);
                  // The mediation object and targeting bundle choose the unit id actually loaded;
                  // "AUTO_KEY" means none was resolved, which is reported as an invalid request.
                  String realKey = GetRealKeyForMediationAndCorrectTargeting(p_mediation, bundle);
                  if(realKey.equals("AUTO_KEY")) {
                     if(p_mediation.getInterstitialListener() != null) {
                        p_mediation.getInterstitialListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                     }

                     loadedInterstitialAd = null;
                  } else {
                     CustomEventInterstitialListener listenerMediation = p_mediation.getInterstitialListener();
                     PublisherInterstitialAd adMobIAd = new PublisherInterstitialAd(p_context);

                     adMobIAd.setAdUnitId(realKey);
                     // The listener is wired before loadAd so no load event is missed.
                     adMobIAd.setAdListener(new MediationInterstitialAdListener(listenerMediation));
                     Log.d(LOG_TAG, "Interstitial sending request");
                     // The same bundle goes to AdMob network extras and to both custom event
                     // classes, so each adapter sees identical targeting.
                     adMobIAd.loadAd((new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder()).addNetworkExtras(new AdMobExtras(bundle)).addCustomEventExtrasBundle(com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial.class, bundle).addCustomEventExtrasBundle(TAPPXMediationInterstitialAd.class, bundle).build());
                     // Request tracking is optional here, controlled by the mediation object, and
                     // uses the resolved key rather than the given one.
                     if(p_mediation.getIsNeededTracking()) {
                        TrackRequest(realKey, p_context, EnumAdType.INTERSTITIAL);
                     }

                     loadedInterstitialAd = adMobIAd;
                     try {
                        System.gc();
                     } catch (Exception ex) {
                     }
                  }
               }
            }
         }
      }

      return loadedInterstitialAd;
   }

   /**
    * False both for a null ad and for one whose load has not finished.
    */
   public static boolean IsLoaded(PublisherInterstitialAd p_interstitial) {
      return p_interstitial != null && p_interstitial.isLoaded();
   }

   /**
    * Returns true only when show() was actually called; a null ad returns false without logging.
    */
   public static boolean Show(PublisherInterstitialAd p_InterstitialAd) {
      boolean showed = false;
      if(p_InterstitialAd != null) {
         if(p_InterstitialAd.isLoaded()) {
            Log.i(":tappx_v2.3.2", "Interstitial show");
            p_InterstitialAd.show();
            showed = true;
         } else {
            Log.i(":tappx_v2.3.2", "Interstitial was not loaded");
         }
      }

      return showed;
   }
}
