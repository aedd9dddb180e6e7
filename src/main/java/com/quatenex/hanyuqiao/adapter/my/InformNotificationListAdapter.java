/*
 * Lists notifications of two kinds, system and user, each with its own row layout and holder
 * class. getItemViewType reads each item's type field, and getView switches on it to inflate or
 * reuse the matching layout. A reused row therefore carries the holder class that its branch casts
 * to.
 */
package com.quatenex.hanyuqiao.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.my.InformNotificationList;
import com.quatenex.hanyuqiao.widgetview.AvatarCircular;

import java.util.ArrayList;

public class InformNotificationListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<InformNotificationList> in_List;
	
	public InformNotificationListAdapter(Context mContext,ArrayList<InformNotificationList> in_List){
		this.mContext = mContext;
		this.in_List = in_List;
	}
	
	
	@Override
	public int getCount() {
		return in_List != null ? in_List.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when there is no list or the position is at or past
		// its end.
		return in_List != null && position < in_List.size() ? in_List.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// The list view keeps one recycle pool per type, so every item's type must lie between 0
		// and INFORM_COUNT - 1.
		return InformNotificationList.INFORM_COUNT;
	}
	

	@Override
	public int getItemViewType(int position) {
		// Falls back to BaseAdapter's default type when there is no item at this position.
		return in_List != null && position < in_List.size() ? in_List.get(position).type : super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The list view only hands back a convertView of the same view type, which is why each
		// branch can cast the tag to its own holder. A type that matches neither case leaves
		// convertView as it was received.
		switch(type){
		case InformNotificationList.INFORM_SYSTEM:
			ViewHolder_system systemV ;
			if(convertView == null){
				systemV = new ViewHolder_system();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_system_inform, null);
				systemV.tv_systemTitle = (TextView) convertView.findViewById(R.id.inform_system_title);
				systemV.tv_systemContent = (TextView) convertView.findViewById(R.id.inform_system_content);
				convertView.setTag(systemV);				
			}else{
				systemV = (ViewHolder_system) convertView.getTag();
			}
			systemV.tv_systemTitle.setText(in_List.get(position).system_Title);
			systemV.tv_systemContent.setText(in_List.get(position).system_Content);
			break;
		case InformNotificationList.INFORM_USER:
			ViewHolder_user userV;
			if(convertView == null){
				userV = new ViewHolder_user();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_user_inform, null);
				userV.tv_userTitle = (TextView) convertView.findViewById(R.id.inform_user_title);
				userV.tv_userContent = (TextView) convertView.findViewById(R.id.inform_user_content);
				userV.avatar_user = (AvatarCircular) convertView.findViewById(R.id.infrom_user_avatar);
				convertView.setTag(userV);
			}else{
				userV = (ViewHolder_user) convertView.getTag();
			}
			userV.tv_userTitle.setText(in_List.get(position).user_Title);				
			userV.tv_userContent.setText(in_List.get(position).user_Content);
			// Every user row shows the same fixed drawable as its avatar, whatever the item holds.
			userV.avatar_user.setImageResource(R.drawable.appmain_subject_1);
			break;
		}
		
		return convertView;
	}
	
	
	class ViewHolder_user{
		TextView tv_userTitle;
		AvatarCircular avatar_user;
		TextView tv_userContent;
	}
	
	class ViewHolder_system{
		TextView tv_systemTitle;
		TextView tv_systemContent;
	}
	
}
