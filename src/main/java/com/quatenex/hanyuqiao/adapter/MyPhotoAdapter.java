/*
 * Binds the album list, where each bean is one date group showing its date, a photo count and a
 * preview image. The preview is the in-memory bitmap of the group's first attachment, and a group
 * with no attachments hides the image view.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MyPhotoBean;

import java.util.List;

/**
 * 我的相册: 按日期分组, 每行显示日期、张数和第一张照片
 */
public class MyPhotoAdapter extends BaseAdapter {

	private Context context;
	private List<MyPhotoBean> photolist;

	public MyPhotoAdapter(Context context, List<MyPhotoBean> photolist) {
		super();
		this.context = context;
		this.photolist = photolist;
	}

	@Override
	public int getCount() {
		return photolist.size();
	}

	@Override
	public Object getItem(int position) {
		return photolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_photo_item, null);
			viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MyPhotoBean photo = photolist.get(position);
		viewHolder.tv_date.setText(photo.date);
		// The count comes from the bean's num field, not from the attachment list's size. For
		// example, num 12 shows "共12张".
		viewHolder.tv_num.setText("共" + photo.num + "张");
		// 没有照片文件时不显示图片
		if (photo.attachlist != null && photo.attachlist.size() > 0) {
			// The view has to be made visible again because a recycled row may have been hidden
			// while showing an earlier group with no attachments.
			viewHolder.iv_photo.setVisibility(View.VISIBLE);
			// The bitmap already held by the first attachment is set directly with no image
			// loader, so a null bitmap leaves the view blank.
			viewHolder.iv_photo.setImageBitmap(photo.attachlist.get(0).aceBitmap);
		} else {
			viewHolder.iv_photo.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_photo;
		TextView tv_date;
		TextView tv_num;
	}
}
