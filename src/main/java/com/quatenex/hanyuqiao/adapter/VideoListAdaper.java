/*
 * Populates video list rows from VideoListObj.VideoInfo with a title, an introduction, a date, a
 * view count and a circular thumbnail loaded by Picasso. Recycled rows are reused through a
 * ViewHolder tag, and updateList swaps in a new list before triggering a redraw.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.VideoListObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class VideoListAdaper extends BaseAdapter {

	private Context context;
	/**
	 * Package-private, unlike context, so classes in this package can read the current list
	 * directly.
	 */
	List<VideoListObj.VideoInfo> videolist;

	public VideoListAdaper(Context context, List<VideoListObj.VideoInfo> list) {
		super();
		this.videolist = list;
		this.context = context;
	}

	public void updateList(List<VideoListObj.VideoInfo> list) {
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listview_video_item, null);
			viewHolder.iv_group = (ImageView) convertView
					.findViewById(R.id.iv_group);
			viewHolder.tv_vid_title = (TextView) convertView
					.findViewById(R.id.tv_vid_title);
			viewHolder.tv_vid_description = (TextView) convertView
					.findViewById(R.id.tv_vid_description);
			viewHolder.tv_vid_time = (TextView) convertView
					.findViewById(R.id.tv_vid_time);
			viewHolder.tv_vid_playtimes = (TextView) convertView
					.findViewById(R.id.tv_vid_playtimes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_vid_title.setText(videolist.get(position).vedioTitle);
		viewHolder.tv_vid_description.setText(videolist.get(position).vedioIntro);
		// A null or empty createTime leaves the field blank, which also clears text left on a
		// recycled row.
		if (videolist.get(position).createTime != null
				&& !videolist.get(position).createTime.equals("")) {
			// Keeps the first 10 characters, so a non-empty createTime must have at least 10; a
			// longer value shows only its leading 10.
			viewHolder.tv_vid_time.setText(videolist.get(position).createTime
					.substring(0, 10));
		} else {
			viewHolder.tv_vid_time.setText("");
		}
		// String.valueOf turns the count into text after the 浏览次数 (view count) label; for example,
		// a count of 42 shows as "浏览次数:42".
		viewHolder.tv_vid_playtimes.setText("浏览次数:"+String.valueOf(videolist.get(position).browseNumber));
		final String picUrl = videolist.get(position).thumbUrl;
		if (picUrl != null && !picUrl.equals("")) {
			// ease_default_avatar covers loading and failure, and CircleTransform crops the
			// thumbnail. The else branch cancels any request left from the row's previous position
			// and falls back to the same image as the background.
			Picasso.with(context).load(picUrl)
					.placeholder(R.drawable.ease_default_avatar)
					.error(R.drawable.ease_default_avatar)
					.transform(new CircleTransform()).into(viewHolder.iv_group);
		} else {
			Picasso.with(context).cancelRequest(viewHolder.iv_group);
			viewHolder.iv_group.setImageDrawable(null);
			viewHolder.iv_group
					.setBackgroundResource(R.drawable.ease_default_avatar);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_group;
		TextView tv_vid_title, tv_vid_description, tv_vid_time,
				tv_vid_playtimes;

	}
}
