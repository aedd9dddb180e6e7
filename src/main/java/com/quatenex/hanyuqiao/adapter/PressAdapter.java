/*
 * Fills list rows with publisher entries: a name, a description and a logo loaded by Picasso, plus
 * a fixed 进入官网 label whose click opens FoundWebActivity on that entry's website. Rows are recycled
 * through a ViewHolder kept in the view's tag, and udpate swaps in a new list reference before
 * asking the list to redraw.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.found.FoundWebActivity;
import com.quatenex.hanyuqiao.model.PressObj;

import java.util.List;

public class PressAdapter extends BaseAdapter {

	private Context context;
	private List<PressObj.PressInfo> beanlist;

	public PressAdapter(Context context, List<PressObj.PressInfo> list) {
		super();
		this.context = context;
		this.beanlist = list;
	}

	public void udpate(List<PressObj.PressInfo> list) {
		this.beanlist = list;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return beanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return beanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listview_game_item, null);
			viewHolder.iv_gameimg = (ImageView) convertView
					.findViewById(R.id.iv_gameimg);
			viewHolder.tv_game_title = (TextView) convertView
					.findViewById(R.id.tv_game_title);
			viewHolder.tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			viewHolder.tv_open = (TextView) convertView
					.findViewById(R.id.tv_open);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_open.setText("进入官网");
		viewHolder.tv_game_title.setText(beanlist.get(position).pressName);
		viewHolder.tv_description.setText(beanlist.get(position).pressDesc);

		final String picUrl = beanlist.get(position).logoUrl;
		// Picasso shows ease_default_avatar while loading and on failure, and a new request into
		// the same ImageView replaces the earlier one, which keeps recycled rows from showing
		// another entry's logo.
		if (picUrl != null && !picUrl.equals("")) {
			Picasso.with(context).load(picUrl)
					.placeholder(R.drawable.ease_default_avatar)
					.error(R.drawable.ease_default_avatar)
					.into(viewHolder.iv_gameimg);
		} else {
			// Without a URL, a request started while this view showed another row is cancelled and
			// the image cleared, so only the default background remains.
			Picasso.with(context).cancelRequest(viewHolder.iv_gameimg);
			viewHolder.iv_gameimg.setImageDrawable(null);
			viewHolder.iv_gameimg.setBackgroundResource(R.drawable.ease_default_avatar);
		}

		// A new listener is attached on every bind so a recycled row opens the entry at its
		// current position. The entry is read at click time, so after udpate the same index refers
		// to the new list.
		viewHolder.tv_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = beanlist.get(position).websiteUrl;
				String title = beanlist.get(position).pressName;
				// For entries without a website, the click does nothing.
				if (url != null && !url.equals("")) {
					Intent intent = new Intent(context, FoundWebActivity.class);
					// FoundWebActivity receives the address under "website" and the heading under
					// "title".
					intent.putExtra("website", url);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		ImageView iv_gameimg;
		TextView tv_game_title, tv_description, tv_open;
	}

}
