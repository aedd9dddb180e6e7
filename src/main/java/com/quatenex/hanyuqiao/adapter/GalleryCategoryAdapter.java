/*
 * Supplies category names to a grid or list. The one at the selected index gets white text on the
 * title_top color, and the rest get black text on the filter_home_shape background. The selection
 * starts at 0 and is changed through setIndex. Rows are recycled through a tagged ViewHolder.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.GalleryCategory;

import java.util.List;

public class GalleryCategoryAdapter extends BaseAdapter {

	private List<GalleryCategory.CategoryList> list;
	private Context mContext;
	private int index;

	public GalleryCategoryAdapter(Context mContext,
			List<GalleryCategory.CategoryList> mList) {
		list = mList;
		this.mContext = mContext;
		index = 0;
	}

	/**
	 * Only stores the new index; nothing is redrawn until the adapter is notified or the view asks
	 * for its rows again.
	 */
	public void setIndex(int index) {
		this.index = index;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder_identity holder_identity;
		if (convertView == null) {
			holder_identity = new ViewHolder_identity();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_identity, null);
			holder_identity.tv_identity = (TextView) convertView
					.findViewById(R.id.tv_identity);
			convertView.setTag(holder_identity);
		} else {
			holder_identity = (ViewHolder_identity) convertView.getTag();
		}

		holder_identity.tv_identity.setText(list.get(position).categoryName);

		// Both branches set the text color and the background, so a recycled row that was
		// highlighted is reset when it shows another position. An index outside 0..count-1
		// highlights nothing.
		if (index == position) {
			holder_identity.tv_identity
					.setTextColor(mContext.getResources().getColor(
							R.color.white_color));
			holder_identity.tv_identity.setBackgroundColor(mContext
					.getResources().getColor(R.color.title_top));
		} else {
			holder_identity.tv_identity.setTextColor(mContext.getResources()
					.getColor(R.color.black_font));
			holder_identity
					.tv_identity.setBackgroundResource(R.drawable.filter_home_shape);
		}

		return convertView;
	}

	class ViewHolder_identity {
		TextView tv_identity;
	}

}
