/*
 * Shows identity names in a grid and highlights at most one cell, the one whose position equals
 * index. The caller picks that cell with setIndex, and the highlight appears once the grid asks
 * for its views again.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.entity.my.IdentityEntity;

import java.util.ArrayList;

public class IdentityGridAdapter extends BaseAdapter{
	
	private ArrayList<IdentityEntity> mList;
	private Context mContext;
	/**
	 * Position of the highlighted cell. The constructor sets it to -1, which matches no position,
	 * so nothing is highlighted.
	 */
	private int index;
	
	public IdentityGridAdapter(ArrayList<IdentityEntity> mList , Context mContext){
		this.mList = mList;
		this.mContext = mContext;
		index = -1;
	}
	
	/**
	 * Does not notify the grid, so callers must trigger a redraw, such as notifyDataSetChanged,
	 * for the change to show.
	 */
	public void setIndex(int index){
		this.index = index;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder_identity holder_identity;
		if(convertView == null){
			holder_identity = new ViewHolder_identity();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_identity, null);
			holder_identity.tv_identity = (TextView) convertView.findViewById(R.id.tv_identity);
			convertView.setTag(holder_identity);
		}else{
			holder_identity = (ViewHolder_identity) convertView.getTag();
		}
				
		holder_identity.tv_identity.setText(mList.get(position).identityName);
		// Both branches set text colour and background, so a recycled cell that was highlighted
		// loses its highlight. For example, with index 2 only position 2 gets white text on the
		// title_top colour.
		if(index == position){
			holder_identity.tv_identity.setTextColor(mContext.getResources().getColor(R.color.white_color));
			holder_identity.tv_identity.setBackgroundColor(mContext.getResources().getColor(R.color.title_top));
		}
		else {
			holder_identity.tv_identity.setTextColor(mContext.getResources().getColor(R.color.black_font));
			holder_identity.tv_identity.setBackgroundResource(R.drawable.filter_home_shape);
		}
		return convertView;
	}

	
	class ViewHolder_identity{
		TextView tv_identity;
	}
	
}
