/*
 * Binds RelateObj.RelateInfo items to list rows showing a title, a popularity count and a circular
 * thumbnail fetched by Picasso. Row views are reused through a ViewHolder tag, and updateList
 * replaces the backing list and redraws.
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
import com.quatenex.hanyuqiao.model.RelateObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class RelateAdapter extends BaseAdapter {

	private Context context;
	private List<RelateObj.RelateInfo> vicelist;
	/**
	 * viewHolder and viceBean are fields rather than locals; each getView overwrites them, so
	 * between calls they hold only the last row bound.
	 */
	private ViewHolder viewHolder;
	private RelateObj.RelateInfo viceBean;

	public RelateAdapter(Context context, List<RelateObj.RelateInfo> list) {
		super();
		this.vicelist = list;
		this.context = context;
	}

	public void updateList(List<RelateObj.RelateInfo> list) {
		this.vicelist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return vicelist.size();
	}

	@Override
	public Object getItem(int position) {
		return vicelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.kongyuan_vice_list_item,
					null);
			viewHolder.iv_picurl = (ImageView) convertView
					.findViewById(R.id.iv_picurl);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			convertView.setTag(viewHolder);   
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viceBean = vicelist.get(position);
		viewHolder.tv_title.setText(viceBean.infoTitle);
		// Shows the browse count after the 人气 (popularity) label; for example, a count of 120
		// gives "人气: 120".
		viewHolder.tv_description.setText("人气: "+viceBean.browseCount);

		final String picUrl = viceBean.thumbUrl;
		// Non-empty URLs go through CircleTransform, with round_pic as placeholder and error
		// image. Empty or null ones cancel any earlier request for this recycled view and fall
		// back to round_pic as the background.
		if (picUrl != null && !picUrl.equals("")) {
			Picasso.with(context).load(picUrl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(viewHolder.iv_picurl);
		} else {
			Picasso.with(context).cancelRequest(viewHolder.iv_picurl);
			viewHolder.iv_picurl.setImageDrawable(null);
			viewHolder.iv_picurl.setBackgroundResource(R.drawable.round_pic);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_picurl;
		TextView tv_title, tv_description;
	}

}
