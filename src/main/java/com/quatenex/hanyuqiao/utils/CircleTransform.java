/*
 * Picasso transformation that crops a bitmap to a circle through RoundBitmapUtil.
 */
package com.quatenex.hanyuqiao.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso加载的图片裁成圆形(头像)
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap round = new RoundBitmapUtil().toRoundBitmap(source);
		// Picasso requires a transformation that returns a new bitmap to recycle the source.
		source.recycle();
		return round;
	}

	@Override
	public String key() {
		// Picasso puts this key into its cache key, so circle results are cached apart from the
		// plain images.
		return "circle";
	}
}
