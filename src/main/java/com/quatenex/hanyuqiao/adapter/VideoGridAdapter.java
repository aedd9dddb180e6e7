/*
 * Builds grid cells for video categories from VideoObj.VideoCategory, showing the category name
 * and a logo loaded with Universal Image Loader. Each call inflates a new grid_video cell, and its
 * holder lives only in local variables and the load listener. showAnimator offers a separate 500
 * ms fade-in for any view.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.VideoObj;
import com.quatenex.hanyuqiao.utils.ImageOption;

import java.util.List;

public class VideoGridAdapter extends BaseAdapter {

	private Context context;
	private List<VideoObj.VideoCategory> videolist;

	public VideoGridAdapter(Context context, List<VideoObj.VideoCategory> list) {
		super();
		this.videolist = list;
		this.context = context;
	}

	public void updateList(List<VideoObj.VideoCategory> list) {
		this.videolist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videolist.size();
	}

	@Override
	public Object getItem(int position) {
		return videolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not consulted, so a recycled cell is never returned; the new holder is
		// captured by the load listener instead of being stored as a tag.
		final ViewHolder viewHolder = new ViewHolder();
		View convertViews = LayoutInflater.from(context).inflate(
				R.layout.grid_video, null);
		viewHolder.videoImg = (ImageView) convertViews
				.findViewById(R.id.img_video);
		viewHolder.tv_message = (TextView) convertViews
				.findViewById(R.id.tv_message);
		viewHolder.tv_message.setText(videolist.get(position).categoryName);

		final String url = videolist.get(position).logopicUrl;
		if (url != null && !url.equals("")) {
			// The URL tag lets the listener confirm that the ImageView still expects this image
			// before showing the bitmap.
			viewHolder.videoImg.setTag(url);
			DisplayImageOptions options = ImageOption.getListOptions(
					R.drawable.bg_play, R.drawable.bg_play, R.drawable.bg_play);
			ImageLoader.getInstance().displayImage(url, viewHolder.videoImg,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// 这里防止图片错乱
							if (url.equals(viewHolder.videoImg.getTag())) {
								viewHolder.videoImg.setImageBitmap(loadedImage);
							}
						}
					});
		} else {
			// With no logo URL, bg_play is set as the background and no load is started.
			viewHolder.videoImg.setBackgroundResource(R.drawable.bg_play);
		}
		return convertViews;
	}

	public void showAnimator(View view) {
		// Animates the view's alpha from fully transparent (0) to opaque (1) over 500
		// milliseconds, starting immediately.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f,
				1.f).setDuration(500);
		animator.start();
	}

	private class ViewHolder {
		ImageView videoImg;
		TextView tv_message;
	}

}
