/*
 * Slideshow page that shows an image with one line of description text. Each getView call inflates
 * a new view, sets the description, and hands the view to bindEventAndShow for click handling and
 * image loading.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

/**
 * 图片下方带一行描述的轮播页
 */
public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Inflated without a parent because the pager adds it to its container later.
		View v = LayoutInflater.from(mContext).inflate(R.layout.slider_text, null);
		((TextView) v.findViewById(R.id.tv_slider_description)).setText(getDescription());
		bindEventAndShow(v, (ImageView) v.findViewById(R.id.iv_slider_image));
		return v;
	}
}
