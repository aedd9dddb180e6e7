/*
 * Shows the bitmaps of a list of AttachPostInfo attachments in grid cells, one image per cell,
 * reusing recycled cells through a private ViewHolder tag. update swaps the list reference and
 * redraws.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.AttachPostInfo;

import java.util.List;

public class PublishPostAdapter extends BaseAdapter {

	private Context context;
	private List<AttachPostInfo> attchlist;


	public PublishPostAdapter(Context context, List<AttachPostInfo> attchlist) {
		super();
		this.context = context;
		this.attchlist = attchlist;
	}

	public void update(List<AttachPostInfo> attchlist) {
		this.attchlist = attchlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return attchlist.size();
	}

	@Override
	public Object getItem(int position) {
		return attchlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflating against parent without attaching lets the cell take its layout parameters
			// from the grid, which adds the view itself.
			convertView = inflater.inflate(R.layout.grideview_image_post_item,
					parent, false);
			viewHolder.iv_bottomview = (ImageView) convertView
					.findViewById(R.id.iv_bottomview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cell displays the attachment's in-memory bitmap directly; nothing is loaded from
		// disk or network here.
		viewHolder.iv_bottomview.setImageBitmap(attchlist.get(position).aceBitmap);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_bottomview;
	}
}
