/*
 * A layout view that holds references to the views a publisher assigns to each native-ad field,
 * with any number of image views kept in order. It only stores and returns these references and
 * doesn't fill or lay them out. Every constructor calls Init, so the image list exists before
 * addImageView can be used.
 */
package com.tappx;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TAPPXAdNativeView extends _ViewNativeAdBase {
	
	private View mTitleView;
	private View mDescriptionView;
	private View mIconLogoView;
		
	/**
	 * Kept in the order of the addImageView calls, which is the order getImageView indexes.
	 */
	private List<View> mLstImagesViews;
	private View mPriceView;
	private View mRateView;
	private View mCallToActionView;

	public TAPPXAdNativeView(Context context) {
		super(context);
		Init();
	}

	public TAPPXAdNativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public TAPPXAdNativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TAPPXAdNativeView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		Init();
	}
	
	private void Init()
	{
		mLstImagesViews = new ArrayList<View>();
	}
	
	public void addImageView(View view)
	{
		mLstImagesViews.add(view);
	}
	
	public View getCallToActionView() {
		return mCallToActionView;
	}

	public View getDescriptionView() {
		return mDescriptionView;
	}

	public  View getIconLogoView() {
		return mIconLogoView;
	}
	
	/**
	 * An index at or past the end returns null, but a negative index reaches ArrayList.get and
	 * throws IndexOutOfBoundsException.
	 */
	public View getImageView(int i) {
		if (i < mLstImagesViews.size())
			return mLstImagesViews.get(i);
		
		return null;
	}
	
	public int getImageViewSize() {
		return mLstImagesViews.size();
	}
	
	public View getPriceView() {
		return mPriceView;
	}

	public View getRateView() {
		return mRateView;
	}

	public View getTitleView() {
		return mTitleView;
	}
	
	/**
	 * Only the stored references are dropped; the views are not removed from the layout.
	 */
	public void removeAllImageViews()
	{
		mLstImagesViews = null;
		try{
			System.gc();
		}catch (Exception ex) {}
		mLstImagesViews = new ArrayList<View>();
	}
	
	public void setCallToActionView(View callToActionView) {
		this.mCallToActionView = callToActionView;
	}
	
	public void setDescriptionView(View descriptionView) {
		this.mDescriptionView = descriptionView;
	}

	public void setIconLogoView(View iconLogoView) {
		this.mIconLogoView = iconLogoView;
	}

	public void setPriceView(View priceView) {
		this.mPriceView = priceView;
	}

	public void setRateView(View rateView) {
		this.mRateView = rateView;
	}
	

	public void setTitleView(View titleView) {
		this.mTitleView = titleView;
	}
}
