/*
 * Loads pictures into list-row ImageViews with two image libraries: showRound uses Picasso with
 * CircleTransform for round avatars, and showImage uses Universal Image Loader with ImageOption's
 * list options, passing one drawable for the loading, empty and failed states. Neither method
 * keeps state of its own. showImage uses the view's tag to hold the url it last requested.
 */
package com.quatenex.hanyuqiao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;

/**
 * 列表行里的图片
 */
public class ListImageUtil {

	/**
	 * 圆形头像; 地址为空时显示 round_pic
	 */
	public static void showRound(Context context, String url, ImageView view) {
		// A null or empty url makes no request and shows the placeholder at once.
		if (url != null && !url.equals("")) {
			Picasso.with(context).load(url)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(view);
		} else {
			view.setImageResource(R.drawable.round_pic);
		}
	}

	/**
	 * 方形图片; 加载中、地址为空、加载失败时显示 picture。
	 * 控件记下自己要显示的地址, 复用的格子不会显示迟到的别的图片
	 */
	public static void showImage(final String url, final ImageView view, int picture) {
		// The tag is set before loading starts, so the callback compares against the newest
		// request made for this view.
		view.setTag(url);
		ImageLoader.getInstance().displayImage(url, view,
				ImageOption.getListOptions(picture, picture, picture),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View v,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, v, loadedImage);
						// 这里防止图片错乱
						if (url != null && url.equals(view.getTag())) {
							view.setImageBitmap(loadedImage);
						}
					}
				});
	}
}
