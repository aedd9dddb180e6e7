/*
 * Builds the cells of one face page from a list of file names. On each bind a cell decodes its PNG
 * from the app assets and keeps the full asset path in its text view.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 一页表情: 每格显示 assets/face/png 下的一张表情图,
 * 隐藏的文字是它在 assets 中的路径 (点击时由界面读出, 插入 "#[路径]#")
 */
public class FaceGVAdapter extends BaseAdapter {

	/** 表情图在 assets 中的目录 */
	private static final String FACE_DIR = "face/png/";

	/**
	 * File names only, relative to FACE_DIR.
	 */
	private List<String> list;
	private Context context;

	public FaceGVAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.face_gridview_item, null);
			holder.iv_face = (ImageView) convertView.findViewById(R.id.iv_face);
			holder.tv_face = (TextView) convertView.findViewById(R.id.tv_face);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The path is the directory plus the list entry, so "smile.png" becomes
		// "face/png/smile.png", and the same string is used to open the asset.
		String path = FACE_DIR + list.get(position);
		holder.tv_face.setText(path);
		try {
			// The decode runs on the calling thread every time a cell is bound, with no cache
			// between binds.
			InputStream is = context.getAssets().open(path);
			holder.iv_face.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			// 图片不存在时格子留空
			holder.iv_face.setImageBitmap(null);
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_face;
		TextView tv_face;
	}
}
