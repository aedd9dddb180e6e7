/*
 * Binds a list of PostAllInfo.PraiseInfo records to list rows, one row per record, showing
 * portrait, time, nickname, an identity label and area. Callers pass the list at construction and
 * swap it through update, which asks the view to redraw. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag. It loads the portrait asynchronously with Universal Image
 * Loader and uses the ImageView's tag to tell whether a finished download still belongs to that
 * row.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.utils.ImageOption;
import com.quatenex.hanyuqiao.utils.RoundBitmapUtil;

import java.util.List;

public class PraiseListAdapter extends BaseAdapter {

	private List<PostAllInfo.PraiseInfo> list;
	private Context context;

	public PraiseListAdapter(Context context,
			List<PostAllInfo.PraiseInfo> list) {
		super();
		this.list = list;
		this.context = context;
	}

	// 数据驱动
	public void update(List<PostAllInfo.PraiseInfo> list) {
		// The list is held by reference, not copied, so every count and row lookup reads whichever
		// list was set last.
		this.list = list;
		notifyDataSetChanged();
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
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available; the holder is built once and
		// stored as the tag, so later reuse skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listview_praise_item,
					null);
			viewHolder.iv_praise = (ImageView) convertView
					.findViewById(R.id.iv_praise);
			viewHolder.tv_praise_date = (TextView) convertView
					.findViewById(R.id.tv_praise_date);
			viewHolder.tv_praise_name = (TextView) convertView
					.findViewById(R.id.tv_praise_name);
			viewHolder.tv_ident = (TextView) convertView
					.findViewById(R.id.tv_ident);
			viewHolder.tv_area = (TextView) convertView
					.findViewById(R.id.tv_area);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 处理图片
		final String url = list.get(position).portraitUrl;
		if (url != null && !url.equals("")) {
			final ViewHolder holderRef = viewHolder;
			// The tag is set before the load starts so the listener below can compare it. If this
			// row is later rebound to another URL, the old download finds a different tag and is
			// not shown.
			viewHolder.iv_praise.setTag(url);

			DisplayImageOptions options = ImageOption.getListOptions(
					R.drawable.round_pic, R.drawable.round_pic,
					R.drawable.round_pic);
			ImageLoader.getInstance().displayImage(url, viewHolder.iv_praise,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// 这里防止图片错乱
							if (url.equals(holderRef.iv_praise.getTag())) {
								// The loaded bitmap goes through RoundBitmapUtil.toRoundBitmap
								// before it replaces whatever the loader set on the view.
								RoundBitmapUtil mBitmapUtil = new RoundBitmapUtil();
								Bitmap mBitmap = mBitmapUtil
										.toRoundBitmap(loadedImage);
								holderRef.iv_praise.setImageBitmap(mBitmap);
							}
						}
					});
		} else {
			// With no URL, any pending load for this recycled view is cancelled and the tag
			// cleared, so a late listener's equals check against null fails; the round_pic
			// background then stands in for the portrait.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_praise);
			viewHolder.iv_praise.setTag(null);
			viewHolder.iv_praise.setImageDrawable(null);
			viewHolder.iv_praise.setBackgroundResource(R.drawable.round_pic);
		}

		viewHolder.tv_praise_date.setText(list.get(position).createTime);
		viewHolder.tv_praise_name.setText(list.get(position).nickName);
		// Cleared first because a recycled row may still hold a previous label and none of the
		// branches below may match.
		viewHolder.tv_ident.setText("");
		// Checks run in order on substrings, so a value containing both "1" and "3" shows 学生
		// (student); otherwise "2" gives 家长 (parent) and "3" gives 老师 (teacher).
		if (list.get(position).custIdentity.contains("1")) {
			viewHolder.tv_ident.setText("学生");
		} else if (list.get(position).custIdentity.contains("2")) {
			viewHolder.tv_ident.setText("家长");
		} else if (list.get(position).custIdentity.contains("3")) {
			viewHolder.tv_ident.setText("老师");
		}
		viewHolder.tv_area.setText(list.get(position).custArea);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_praise;
		TextView tv_praise_date, tv_praise_name, tv_ident, tv_area;
	}

}
