/*
 * Lists organisations, one listview_mechainsm_vice_item row each, with a round logo, the name, and
 * praise, attention and enrolment counts. Unlike the other adapters, it has no row cap: getCount
 * returns the full list size. updateList replaces the list and asks the view to rebind.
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
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;
import com.quatenex.hanyuqiao.utils.CircleTransform;

import java.util.List;

public class MechainsmViceAdapter extends BaseAdapter {
	private List<MechainsmVoiceObj.MechainsmVoiceInfo> vicelist;
	private Context context;

	private ViewHolder viewHolder;
	/**
	 * viewHolder and viceBean are both overwritten on every getView call and refer only to the row
	 * bound last.
	 */
	private MechainsmVoiceObj.MechainsmVoiceInfo viceBean;

	public MechainsmViceAdapter(Context context,
			List<MechainsmVoiceObj.MechainsmVoiceInfo> vicelist) {
		this.vicelist = vicelist;
		this.context = context;
	}

	public void updateList(List<MechainsmVoiceObj.MechainsmVoiceInfo> vicelist) {
		this.vicelist = vicelist;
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

		// Each call inflates a new row and looks up its views, leaving convertView unused and
		// storing no holder as a tag.
		viewHolder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.listview_mechainsm_vice_item, null);
		viewHolder.iv_picurl = (ImageView) convertView
				.findViewById(R.id.iv_picurl);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);

		viewHolder.tv_good_num = (TextView) convertView
				.findViewById(R.id.tv_good_num);
		viewHolder.tv_attation_num = (TextView) convertView
				.findViewById(R.id.tv_attation_num);
		viewHolder.tv_enro_num = (TextView) convertView
				.findViewById(R.id.tv_enro_num);

		viceBean = vicelist.get(position);
		viewHolder.tv_title.setText(viceBean.orgName);
		viewHolder.tv_good_num.setText(viceBean.praiseNumber);
		viewHolder.tv_attation_num.setText(viceBean.attentionNumber);
		viewHolder.tv_enro_num.setText(viceBean.enrollNumber);
		// A logo URL is loaded through Picasso with a circular transform, using round_pic as both
		// placeholder and error image. A null or empty URL sets round_pic as the background
		// instead. Because the row is always newly inflated, no earlier request on this view needs
		// cancelling.
		if (viceBean.logoUrl != null && !viceBean.logoUrl.equals("")) {
			Picasso.with(context).load(viceBean.logoUrl)
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic).transform(new CircleTransform())
					.into(viewHolder.iv_picurl);
		} else {
			viewHolder.iv_picurl.setBackgroundResource(R.drawable.round_pic);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView iv_picurl;
		TextView tv_title, tv_good_num, tv_attation_num, tv_enro_num;
	}

}
