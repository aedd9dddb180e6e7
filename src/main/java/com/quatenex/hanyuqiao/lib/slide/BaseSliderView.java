/*
 * Describes one slideshow page through chainable setters for the image url, description, scale
 * type, click listener and extra bundle. Subclasses build the page in getView and call
 * bindEventAndShow, which attaches the click handler and loads the image with Picasso. The url and
 * scale type are read when bindEventAndShow runs, so they must be set before getView. The listener
 * is read at click time, so it can be set later.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 轮播的一页: 图片地址, 描述, 缩放方式, 点击监听和附带的数据
 */
public abstract class BaseSliderView {

	protected Context mContext;
	private Bundle mBundle;
	private String mUrl;
	private String mDescription;
	/**
	 * Fit is the only scale type and the default.
	 */
	private ScaleType mScaleType = ScaleType.Fit;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	public BaseSliderView bundle(Bundle bundle) {
		mBundle = bundle;
		return this;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * 这一页显示的控件
	 */
	public abstract View getView();

	/**
	 * 点击整页通知监听, 图片按缩放方式载入 target
	 */
	protected void bindEventAndShow(View v, ImageView target) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no listener set, taps do nothing.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		// A null or empty url loads nothing and leaves the image view as it was.
		if (mUrl != null && !mUrl.equals("")) {
			if (mScaleType == ScaleType.Fit) {
				target.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			Picasso.with(mContext).load(mUrl).into(target);
		}
	}

	public enum ScaleType {
		/** 拉伸铺满 */
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}
}
