/*
 * Lists hot-post titles from HomePageList.Hotpost entries, each row with a marker icon chosen by
 * the post's hotFlag. Rows are recycled through ViewHolder_post kept as the view tag, and
 * updateData replaces the list and redraws.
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
import com.quatenex.hanyuqiao.model.HomePageList;

import java.util.List;

public class TopNewsAdapter extends BaseAdapter{
	private Context context;
	private List<HomePageList.Hotpost> listHotpost;
	public TopNewsAdapter(Context context,
			List<HomePageList.Hotpost> listHotpost) {
		super();
		this.context = context;
		this.listHotpost = listHotpost;
	}
	
	public void updateData(List<HomePageList.Hotpost> listHotpost){
		this.listHotpost = listHotpost;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// An empty list yields no rows; the list itself has to be non-null because size() is
		// called on it directly.
		return listHotpost.size();
	}

	@Override
	public Object getItem(int position) {
		return listHotpost.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		ViewHolder_post holder = null ;
		if(null == convertView){
			holder = new ViewHolder_post();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_text_header, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_header);
			holder.iv_post=(ImageView) convertView.findViewById(R.id.iv_post);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder_post) convertView.getTag();
		}
		// Only hotFlag 1 gets iocn_re; every other value, 0 or otherwise, gets icon_jing. Both
		// branches set the background, so a recycled row never keeps the previous icon.
		if (listHotpost.get(position).hotFlag==1) {
			holder.iv_post.setBackgroundResource(R.drawable.iocn_re);
		}else {
			holder.iv_post.setBackgroundResource(R.drawable.icon_jing);
		}
		holder.tv.setText(listHotpost.get(position).postTitle);
		return convertView;
	}
	class ViewHolder_post{
		TextView tv;
		ImageView iv_post;
	}

}
