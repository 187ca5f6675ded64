/*
 * Builds a Google Mobile Ads PublisherAdView for a native ad and sends one ad request for it, but
 * only while the screen is on. The public constructors check the activity and key and report an
 * invalid request to the listener. They then create the view, which is skipped when Google Play
 * Services is unavailable, and send the request. The mediation constructor turns the string-valued
 * custom extras into keywords, resolves the real ad unit key and throws on any failure. The view's
 * NativeAdTag holds the state that several parts share. The two SetUpdateTag overloads write the
 * listener and the native object onto that tag. SetAdListener reads the listener back from it, and
 * MediationGetNativeObject later removes the native object from it.
 */
package com.tappx;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.tappx.mediation.BaseAd.MediationObj;
import com.tappx.mediation.TAPPXMediationNativeAd;

import java.util.HashMap;

/**
 * Loads a native ad through a PublisherAdView. The ad's listener and its parsed native object are
 * both stored on that view's NativeAdTag.
 */
public final class TAPPXAdNative extends TAPPXAds {
	
	/**
	 * Each constructor assigns this again; the mediation constructor adds its own suffix so its
	 * log lines can be told apart.
	 */
	String LOG_TAG = ":tappx_v2.3.2";
	TAPPXAdNativeObject mTAPPXNativeAdObject = null;

	/**
	 * Stays null when the arguments are invalid or Play Services is missing, which is why later
	 * steps check it before use.
	 */
	PublisherAdView mNativeAdView = null;
	
	/**
	 * When true, CallNativeAdAdRequest skips TrackRequest.
	 */
	boolean mIsMediation = false;
	
	public TAPPXAdNative(Activity activity, String key, AdListener eventListener)
	{
		// Delegates with null keywords, so the request carries only the targeting built by
		// GetTargetingExtras.
		this(activity, key, eventListener, null);
	}
	public TAPPXAdNative(Activity activity, String key, AdListener eventListener, HashMap<String, String> keywords)
	{
		super();
		LOG_TAG = ":tappx_v2.3.2";
		mIsMediation = false;
		
		//Check params
		if (activity == null || key == null || key.trim().equals("")) 
		{
			// On invalid input the listener gets ERROR_CODE_INVALID_REQUEST and construction ends
			// without a view, so mNativeAdView stays null.
			Log.e(LOG_TAG, "NativeAd: " + ((activity == null)?"Activity was not found (Activity is null)":"Key param is Empty or null"));
			if (eventListener != null)
				eventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		
		// The trimmed key is used for device info, the ad unit id and the request, so " abc " and
		// "abc" behave the same.
		key = key.trim();
		RecoverDeviceInfo(key, activity);
		// If Play Services is unavailable, no view is created, and the null check below skips the
		// request.
		CreatePublisherAdView(activity, key, eventListener);
		
		if (mNativeAdView != null)
			CallNativeAdAdRequest(key, activity, keywords);
		
		try {
			System.gc();
		}catch (Exception ex2){}
	}
	
	/**
	 * Mediation path. Unlike the public constructors, it reports failure by throwing, after
	 * calling onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) on the banner listener when one exists.
	 */
	public TAPPXAdNative(Context activity, MediationObj mediationObject) throws Exception
	{
		super();
		LOG_TAG = ":tappx_v2.3.2::Med::N";
		mIsMediation = true;
		
		//Check params
		if (mediationObject == null) 
		{
			Log.e(LOG_TAG, "NativeAd: Mediation Object not valid!");
			throw new Exception("Mediation Object not valid!");
		}
		// A null context, missing Play Services or a blank key all fail here, but only the blank
		// key case is logged before the listener is notified and the exception is thrown.
		if (activity == null || !CheckGooglePlayServices(activity) || mediationObject.getKey() == null 
				|| mediationObject.getKey().trim().equals("")) 
		{
			if (mediationObject.getKey() == null || mediationObject.getKey().trim().equals(""))
			{
				Log.e(LOG_TAG, "NativeAd: Key param is Empty or null");
			}
			
			if (mediationObject.getBannerListener() != null)
					mediationObject.getBannerListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			
			throw new Exception("Not enought data");
		}
		
		RecoverDeviceInfo(mediationObject.getKey(), activity);
		TrackInstall.SendTrackInstallIfNeeded(activity);

		//Get Extras
		//Get targeting
		HashMap<String,String> keywords = new HashMap<String, String>();
		// Only values whose class is exactly String become keywords; for extras {"age":"30","n":5}
		// only age=30 is kept.
		if (mediationObject.getCustomEventExtras() != null)
		{
			//Proccess all extras
	        for (String key : mediationObject.getCustomEventExtras().keySet()) 
        	{
	            Object value = mediationObject.getCustomEventExtras().get(key);
	            if (value != null && value.getClass().equals(String.class))
	            keywords.put(key, value.toString());
	        }
		}

		Bundle customEventExtras = GetTargetingExtras(mediationObject.getKey(), activity, keywords);
		AdListener eventListener = null;
		
		String realKey = this.GetRealKeyForMediationAndCorrectTargeting(mediationObject, customEventExtras);
		
		// The resolved key "AUTO_KEY" counts as unusable, so the same invalid-request failure is
		// reported and construction aborts.
		if (realKey.equals("AUTO_KEY")) 
		{
			if (mediationObject.getBannerListener() != null)
				mediationObject.getBannerListener().onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);

			throw new Exception("KEY not valid");
		}
		
		//Init ad view
		eventListener = new MediationNativeAdListener(this, mediationObject);
		
		mNativeAdView = new PublisherAdView(activity);
		mNativeAdView.setAdUnitId(realKey);
		mNativeAdView.setAdSizes(new AdSize(5,5));
		mNativeAdView.setAppEventListener(new MediationNativeAppEventListener(this, activity, eventListener));

		// The context is cast here, so this path requires an Activity; any other Context type
		// fails with a ClassCastException.
		SetAdListener((Activity) activity, eventListener);
		
		//Call loadAd
		if (mNativeAdView != null)
		{
			// When the screen is off, the view exists but no request is sent, and nothing shown
			// here retries it.
			if (_Utils.isScreenOn(activity))
			{
				Log.d(LOG_TAG, "NativeAd sending request");

				// One extras bundle is attached three ways: as AdMob network extras, and as
				// custom-event extras keyed by CustomEventBanner and by TAPPXMediationNativeAd.
				mNativeAdView.loadAd(new PublisherAdRequest.Builder()
					    	.addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(customEventExtras))
					        .addCustomEventExtrasBundle(CustomEventBanner.class, customEventExtras)
					        .addCustomEventExtrasBundle(TAPPXMediationNativeAd.class, customEventExtras)
					        .build());
			}
			else Log.e(LOG_TAG, "NativeAd: No request due Screen is off");
		}

		try {
			System.gc();
		} catch (Exception ex2){}
	}
	
	/**
	 * Install tracking is sent before the screen check, so it happens even when no ad request goes
	 * out.
	 */
	private void CallNativeAdAdRequest(String key, Activity activity, HashMap<String,String> keywords)
	{
		TrackInstall.SendTrackInstallIfNeeded(activity);
		if (mNativeAdView != null)
		{
			if (_Utils.isScreenOn(activity))
			{
				Log.i(LOG_TAG, "NativeAd sending request");
				PublisherAdRequest.Builder prb = new PublisherAdRequest.Builder();
				Bundle customEventExtras = GetTargetingExtras(key, activity, keywords);

				mNativeAdView.loadAd(prb
								.addNetworkExtras(new com.google.android.gms.ads.mediation.admob.AdMobExtras(customEventExtras))
						        .addCustomEventExtrasBundle(CustomEventBanner.class, customEventExtras)
						        .addCustomEventExtrasBundle(TAPPXMediationNativeAd.class, customEventExtras)
						        .build());

				// Request tracking is reached only after loadAd was actually called.
				if (!mIsMediation)
					TrackRequest(key, activity, EnumAdType.NATIVEADS);
			}
			else Log.e(LOG_TAG, "NativeAd: No request due Screen is off");
		}
	}
	
	/**
	 * The view must exist before SetAdListener runs, because SetAdListener dereferences
	 * mNativeAdView without a null check.
	 */
	private void CreatePublisherAdView(Activity activity, String key, AdListener eventListener)
	{
		if (!CheckGooglePlayServices(activity)) return;
		
		mNativeAdView = new PublisherAdView(activity);
		mNativeAdView.setAdUnitId(key);
		mNativeAdView.setAdSizes(new AdSize(5,5));
		mNativeAdView.setAppEventListener(new NativeAppEventListener(this, activity, eventListener));
		SetAdListener(activity, eventListener);
	}
	
	/**
	 * Depth-first search of container for the first PublisherAdView whose NativeAdTag holds a native
	 * object. The object is cleared from the tag before it is returned, so each object is handed
	 * out only once. Returns null for a null container or when nothing matches.
	 */
	final TAPPXAdNativeObject MediationGetNativeObject(ViewGroup container)
	{
		if (container != null)
		{
			for (int i = 0; i < container.getChildCount(); i++)
			{
				View view = container.getChildAt(i);
				if (view instanceof PublisherAdView)
				{
					Object tag = view.getTag();
					if (tag != null && ((NativeAdTag) tag).getNativeObject() != null)
					{
						TAPPXAdNativeObject native_obj = ((NativeAdTag) tag).getNativeObject();
						((NativeAdTag) tag).setNativeObject(null);
						
						return native_obj; //Mediation take control
					}
				}
				// PublisherAdView is itself a ViewGroup, so a view whose tag holds no object is
				// still searched through its children.
				if (view instanceof ViewGroup)
				{
					TAPPXAdNativeObject native_obj = MediationGetNativeObject((ViewGroup)view);
					if (native_obj != null) 
						return native_obj; //Mediation take control
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Stores the listener on the tag first and then reads it back. With a null eventListener, any
	 * listener already on the tag is used instead, and that may also be null. The result is
	 * wrapped in a NativeAdListener.
	 */
	private void SetAdListener(Activity activity, AdListener eventListener)
	{
		if (eventListener != null)
		{
			SetUpdateTag(eventListener);	
		}

		AdListener eventListenerReal = null;
		Object tag = mNativeAdView.getTag();
		if (tag != null && tag instanceof NativeAdTag)
		{
			eventListenerReal = ((NativeAdTag)tag).getListener();
		}
						
		mNativeAdView.setAdListener(new NativeAdListener(this, eventListenerReal));
	}
	
	/**
	 * Reuses the existing NativeAdTag when there is one, so the listener and the native object set by
	 * the other overload stay on the same tag.
	 */
	private void SetUpdateTag(AdListener eventListener)
	{
		if (mNativeAdView != null)
		{
			NativeAdTag new_tag = new NativeAdTag();
			Object tag = mNativeAdView.getTag();
			if (tag != null && tag instanceof NativeAdTag)
			{
				new_tag = (NativeAdTag) tag;
			}
			new_tag.setListener(eventListener);
			mNativeAdView.setTag(new_tag);
		}
	}
	
	/**
	 * Mirrors the listener overload, so setting the native object keeps the listener already
	 * stored on the tag.
	 */
	private void SetUpdateTag(TAPPXAdNativeObject native_obj)
	{
		if (mNativeAdView != null)
		{
			NativeAdTag new_tag = new NativeAdTag();
			Object tag = mNativeAdView.getTag();
			if (tag != null && tag instanceof NativeAdTag)
			{
				new_tag = (NativeAdTag) tag;
			}
			new_tag.setNativeObject(native_obj);
			mNativeAdView.setTag(new_tag);
		}
	}
	
	//Package access to SetUpdateTag(TAPPXAdNativeObject)
	static void UpdateNativeObjectTag(TAPPXAdNative nativeAd, TAPPXAdNativeObject native_obj)
	{
		nativeAd.SetUpdateTag(native_obj);
	}
	
	public TAPPXAdNativeObject getNativeAdObject()
	{
		return mTAPPXNativeAdObject;
	}
}
