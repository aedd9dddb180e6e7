/*
 * Shows the text of at most three posts, one listview_kong_post_item row each. getView reuses
 * recycled rows through a holder kept in the row's tag. updateData replaces the list and asks the
 * attached view to rebind.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.HomePageList;

import java.util.List;

public class LimitKongPostAdapter extends BaseAdapter{
	private List<HomePageList.Post> list;
	private Context context;
	
	public LimitKongPostAdapter(Context context,List<HomePageList.Post> list){
		this.list=list;
		this.context=context;
	}
	public void updateData(List<HomePageList.Post> list) {
		this.list = list;
		this.notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		// Caps the rows at three: a list of ten posts yields three rows, and an empty list yields
		// none.
		return list.size()<=3?list.size():3;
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
		final ViewHolder_com viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder_com();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_kong_post_item, null);
			viewHolder.tv_descrip = (TextView) convertView.findViewById(R.id.tv_descrip);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder_com) convertView.getTag();
		}

		HomePageList.Post post=list.get(position);
		viewHolder.tv_descrip.setText(post.postContent);
		return convertView;
	}
	
	
	/**
	 * Holds the single TextView found in a freshly inflated row, so recycled rows skip the lookup.
	 */
	class ViewHolder_com{
		TextView tv_descrip;
	}

}
