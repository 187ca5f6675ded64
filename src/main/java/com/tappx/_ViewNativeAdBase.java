/*
 * FrameLayout that binds a TAPPXAdNativeObject to the screen. A click anywhere on the view calls
 * clickNativeAd with the hosting Activity. showedNativeAd is called when an object is set on a
 * view already shown, and again each time the view is attached to a window while it holds an
 * object. So setNativeAd may come before or after attachment.
 */
package com.tappx;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows a native ad: counts its impression when it is shown and its clicks. The app fills its own
 * views from the ad's getters.
 */
public class _ViewNativeAdBase extends FrameLayout {

	private TAPPXAdNativeObject mNativeAd = null;

	public _ViewNativeAdBase(Context context) {
		super(context);
		// Every constructor runs Init, so the click listener is set however the view is created or
		// inflated.
		Init();
	}

	public _ViewNativeAdBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public _ViewNativeAdBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public _ViewNativeAdBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Init();
	}

	private void Init()
	{
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				// Unwraps ContextWrapper layers until an Activity is found; if no Activity lies
				// beneath the context, the click does nothing.
				while (!(context instanceof Activity) && context instanceof ContextWrapper)
					context = ((ContextWrapper) context).getBaseContext();

				if (mNativeAd != null && context instanceof Activity)
					mNativeAd.clickNativeAd((Activity) context);
			}
		});
	}

	public void setNativeAd(TAPPXAdNativeObject nativeAd)
	{
		mNativeAd = nativeAd;
		// isShown requires this view and all its ancestors to be visible and attached to a window.
		if (mNativeAd != null && isShown())
			mNativeAd.showedNativeAd();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mNativeAd != null)
			mNativeAd.showedNativeAd();
	}
}
