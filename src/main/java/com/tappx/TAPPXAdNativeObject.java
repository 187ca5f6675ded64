/*
 * Turns a JSON string into a native ad's display fields and tracking URLs, and throttles the
 * impression and click reports. The constructor parses the JSON and reads the version "v".
 * CheckMinData then rejects the data unless the required fields are present. Next the icon is
 * downloaded or decoded and the destination is parsed, and the optional fields and URL lists are
 * read last. Any failure along the way throws, so the constructor returns no object. The version
 * decides which key holds the destination URL. showedNativeAd and clickNativeAd start a
 * TrackingHitTask for each stored URL, limited by time gates.
 */
package com.tappx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TAPPXAdNativeObject {
	
	/**
	 * A larger "v" only logs a warning and is checked with the version 2 rules through the default
	 * branch of CheckMinData.
	 */
	public static final int CURRENT_NATIVE_AD_VERSION = 2;
	
	private static final String LOG_TAG = ":tappx_v2.3.2";
	
	/**
	 * CheckMinData sets this to null to mark the data invalid, which makes the constructor throw.
	 */
	private JSONObject mJson = null;
	
	//Internal Flags
	private boolean mIsLoaded = false;
	
	//Json Params
	private int mNativeAdVersion = 1;
	private Uri mDestinationUrl;
	private Bitmap mIconImage;
	private String mTitle;
	private String mDescription; 
	private String mType;
	private String mContent;
	/**
	 * -1 when "rate" is absent or not numeric; "4.5" gives 4.5f and "abc" gives -1.
	 */
	private float mRateValue;
	private float mPrice;
	private String mCallToAction;	
	private List<String> mLstImages;
	private List<String> mLstTrackImp;
	private List<String> mLstTrackClk;
	
	//Last impression and click times
	private Date mLastImpression = new Date(0);
	/**
	 * Starting both times at the epoch lets the first impression and the first click pass their
	 * time gates.
	 */
	private Date mLastClik = new Date(0);
	
	
	/**
	 * A null or blank string leaves mJson null, so CheckMinData fails and a JSONException is
	 * thrown. Malformed JSON throws straight from the JSONObject constructor.
	 */
	public TAPPXAdNativeObject (String strJson) throws UnsupportedEncodingException, JSONException
	{
		//Check basic data
		if (strJson != null) 
		{
			strJson = strJson.trim();
			if (!strJson.equals(""))
			{
				mJson = new JSONObject(strJson);
				if (mJson != null)
					CheckVersion();
			}
		}
		
		// Must follow CheckVersion, because the required destination key depends on
		// mNativeAdVersion.
		if (!CheckMinData())
			throw new JSONException("TAPPXAdNativeObject: Invalid data for constructor");
		
		//Create Icon
		setIcon();
		
		//get DestinationURL
		setDestinationURL();
		
		//Basic Data
		mTitle = GetJSONValueString("title", true, "");
		// Title and description are required but were already checked by CheckMinData, so an
		// exception here comes only from decoding.
		mDescription = GetJSONValueString("description", true, "");
		
		//Advance data
		mType = GetJSONValueString("type", false, "");
		mContent = GetJSONValueString("content", false, "");
		
		//-1 if not present
		mRateValue = GetJSONValueFloat("rate", false, -1);
		mPrice = GetJSONValueFloat("price", false, -1);
		
		//Call-to-action
		mCallToAction = GetJSONValueString("call2action", false, "");

		//Array strings
		mLstImages = new ArrayList<String>();
		mLstTrackImp = new ArrayList<String>();
		mLstTrackClk = new ArrayList<String>();
		
		// Each call fills the list chosen by the switch in SetArrayStringValues; a tag name it
		// doesn't handle adds nothing.
		SetArrayStringValues("images");
		SetArrayStringValues("track_imp");
		SetArrayStringValues("track_clk");

		//Object complete 
		mIsLoaded = true;
	}
	
	/**
	 * Requires title, description and icon to be present and non-empty, plus url_market for
	 * version 1 or destination_url for version 2 and later. For example,
	 * {"v":"2","title":"a","description":"b","icon":"x","url_market":"u"} fails because version 2
	 * needs destination_url.
	 */
	private boolean CheckMinData() throws JSONException
	{
		//Detect nulls
		if (mJson != null)
		{
			if (!mJson.isNull("title") && !mJson.isNull("description") && !mJson.isNull("icon"))
			{
				if (mJson.getString("title").equals("") || mJson.getString("description").equals("") || mJson.getString("icon").equals(""))
					mJson = null;
			}
			else mJson = null;
		}

		
		//Detect Minimun Data
		if (mJson != null)
		{
			switch (mNativeAdVersion)
			{
				case 1:
					//Version 1
					if (mJson.isNull("url_market") || mJson.getString("url_market").equals(""))
						mJson = null;
					break;
				
				default:
					//Version 2 and later
					if (mJson.isNull("destination_url") || mJson.getString("destination_url").equals(""))
						mJson = null;
					break;
			}
		}
		
		return (mJson != null);
	}
	
	/**
	 * getString turns a JSON number into text, so both "2" and 2 give version 2, while 2.0 becomes
	 * "2.0", fails parseInt and falls back to 1.
	 */
	private void CheckVersion()
	{
		if (mJson.isNull("v"))
			mNativeAdVersion = 1;
		else
			try
			{
				mNativeAdVersion = Integer.parseInt(mJson.getString("v"));
			} catch (JSONException | NumberFormatException ex){mNativeAdVersion = 1;}
			
		if (mNativeAdVersion > CURRENT_NATIVE_AD_VERSION) Log.w(LOG_TAG, "TAPPXAdNativeObject: Exists a new version of NativeADs, please developer, update your SDK");
	}
	
	private float GetJSONValueFloat(String tag, boolean require, float _default) throws JSONException
	{
		float value = _default;
		try
		{
			value = Float.valueOf(mJson.getString(tag));
		}catch (Exception ex)
		{
			String strE = ((require)?"Error retrieving ": "INFO not retrieved :: ");
			if (ex instanceof JSONException)
				strE = "TAPPXAdNativeObject: " + strE + tag + " (format)";
			else if (ex instanceof NumberFormatException)
				strE = "TAPPXAdNativeObject: " + strE + tag + " (encoding)";
			else strE = "TAPPXAdNativeObject: " + strE + tag + " (unknown)";
				
			if (require) 
			{
				Log.e(LOG_TAG, strE);
				throw ex;
			} else Log.d(LOG_TAG, strE);
		}
		return value;
	}
	
	private String GetJSONValueString(String tag, boolean require, String _default) throws UnsupportedEncodingException, JSONException
	{
		String value = _default;
		try
		{
			// Re-reads the Latin-1 bytes of the string as UTF-8, so text whose UTF-8 bytes arrived
			// as separate characters is restored; "Ã©" becomes "é".
			value = new String(mJson.getString(tag).getBytes("ISO-8859-1"), "UTF-8");
		}catch (Exception ex)
		{
			String strE = ((require)?"Error retrieving ": "INFO not retrieved :: ");
			if (ex instanceof JSONException)
				strE = "TAPPXAdNativeObject: " + strE + tag + " (format)";
			else if (ex instanceof UnsupportedEncodingException)
				strE = "TAPPXAdNativeObject: " + strE + tag + " (encoding)";
			else strE = "TAPPXAdNativeObject: " + strE + tag + " (unknown)";
				
			if (require) 
			{
				Log.e(LOG_TAG, strE);
				throw ex;
			} else Log.d(LOG_TAG, strE);
		}
		return value;
	}
	
	/**
	 * All failures are swallowed: a missing or non-array key leaves the list empty, and an element
	 * that can't be read is skipped alone.
	 */
	private void SetArrayStringValues(String arrayNameTag)
	{
		try {
			if (!mJson.isNull(arrayNameTag))
			{
				JSONArray array = mJson.getJSONArray(arrayNameTag);
				if (array != null)
				{
					for (int i = 0; i < array.length(); i++)
					{
						try
						{
							switch (arrayNameTag)
							{
								case "images":
									mLstImages.add(array.getString(i));
									break;
								case "track_imp":
									mLstTrackImp.add(array.getString(i));
									break;
								case "track_clk":
									mLstTrackClk.add(array.getString(i));
									break;
							}
						}catch(Exception ex2) {}
					}
				}
			}
		} catch (Exception ex){}
	}
	
	private void setDestinationURL() throws JSONException
	{
		//Parse DestinationURL
		try 
		{
			String nameJSON = (mNativeAdVersion == 1)?"url_market":"destination_url";
			mDestinationUrl = Uri.parse(mJson.getString(nameJSON));
		} catch (JSONException e) {
			Log.e(LOG_TAG, "TAPPXAdNativeObject: Error retrieving DestinationURL");
			throw e;
		}
	}
	
	private void setIcon() throws JSONException
	{
		//Create icon Image
		try {
			
			// The download runs on the calling thread, so the constructor blocks until it finishes
			// or fails.
			HttpURLConnection connection = (HttpURLConnection) new URL(mJson.getString("icon")).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setAllowUserInteraction(false);
			connection.setUseCaches(true);
			connection.connect();
			
			try (InputStream in = connection.getInputStream()) {
				// decodeStream returns null rather than throwing for undecodable data, so the icon
				// can be null after a successful download.
				mIconImage =  BitmapFactory.decodeStream(in);
			}
			connection.disconnect();
		}catch (Exception connection_error)
		{
			// If the download fails, the same "icon" string is read as base64 image bytes. If that
			// also fails, the constructor throws.
			try {
				byte[] bytesImage = Base64.decode(mJson.getString("icon"), Base64.DEFAULT);
				mIconImage =  BitmapFactory.decodeByteArray(bytesImage, 0, bytesImage.length);
			}catch (Exception ex2) {
				Log.e(LOG_TAG, "TAPPXAdNativeObject: Error retrieving Icon");
				throw ex2;
			}
		}
	}
	
	/**
	 * Set only as the constructor's last step, so every instance that exists reports true.
	 */
	public boolean IsLoaded()
	{
		return mIsLoaded;
	}
	
	boolean IsShowed()
	{
		// An impression counts as shown for 300 seconds after it was recorded.
		return (_Utils.secondsSince(mLastImpression) < 300);
	}
	
	void clickNativeAd(final Activity activity)
	{
		// Clicks within 3 seconds of the last one are ignored entirely: no trackers, no intent, no
		// timestamp update.
		if (_Utils.secondsSince(mLastClik) > 3)
		{			
			for (String clk : mLstTrackClk)
			{
				new TrackingHitTask().execute(clk);
			}
			
			Log.i(LOG_TAG, "NativeAd clicked!");
			if (mDestinationUrl != null)
			{
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setData(mDestinationUrl);
				activity.startActivity(i);
			}
			// Updated after the trackers and the intent, so a throwing startActivity leaves the
			// old time in place.
			mLastClik = new Date();
		}
	}
	
	void showedNativeAd()
	{
		// Shown at t=0 and again at t=120, only one set of impression hits is sent; at t=301 a
		// second set goes out.
		if (!IsShowed())
		{
			//Call Imp Server
			for (String imp : mLstTrackImp)
			{
				new TrackingHitTask().execute(imp);
			}
			
			Log.i(LOG_TAG, "NativeAd Showed!");
			
			mLastImpression = new Date();
		}
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	public String getDescription()
	{
		return mDescription;
	}
	public Bitmap getIcon()
	{
		return mIconImage;
	}
	public int getNativeAdVersion()
	{
		return mNativeAdVersion;
	}
	
	public List<String> getImagesUrl()
	{
		// Returns the internal list itself, so changes made by a caller alter this object.
		return mLstImages;
	}
	
	public String getCallToAction()
	{
		return mCallToAction;
	}
	
	public float getRate()
	{
		return mRateValue;
	}
	
	public float getPrice()
	{
		return mPrice;
	}
	
	String getAdType()
	{
		return mType;
	}
	
	String getAdContent()
	{
		return mContent;
	}
}
