/*
 * Binds group members into a sticky-header list and supplies the letter index for the side bar.
 * Both the header ids and the section numbers are the char code of each member's initial letter,
 * so getHeaderId, getPositionForSection and getSectionForPosition all agree on one value per
 * letter. Because members with the same letter must sit next to each other to share a header, the
 * list has to arrive already sorted by letter. updateListView swaps in a filtered list and redraws
 * the list.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MemberObj;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 小组成员列表: 按首字母分组, 每组上方是首字母标题。
 * 列表须已按首字母排好序; 分组以首字母的字符值表示 (如 'Z'), 与右侧字母索引给出的一致。
 */
public class MemberListAdapter extends BaseAdapter implements StickyListHeadersAdapter,
		SectionIndexer {

	private Context context;
	private List<MemberObj.MemberInfo> memberlist;

	public MemberListAdapter(Context context, List<MemberObj.MemberInfo> memberlist) {
		super();
		this.context = context;
		this.memberlist = memberlist;
	}

	/**
	 * 搜索过滤后换成新的列表
	 */
	public void updateListView(List<MemberObj.MemberInfo> memberlist) {
		this.memberlist = memberlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return memberlist.size();
	}

	@Override
	public Object getItem(int position) {
		return memberlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_member_item, null);
			viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MemberObj.MemberInfo member = memberlist.get(position);
		viewHolder.tv_name.setText(member.nickName);
		ListImageUtil.showRound(context, member.portraitUrl, viewHolder.iv_avatar);
		return convertView;
	}

	/**
	 * 首字母标题
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder headerHolder;
		if (convertView == null) {
			headerHolder = new HeaderHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_member_header, null);
			headerHolder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			convertView.setTag(headerHolder);
		} else {
			headerHolder = (HeaderHolder) convertView.getTag();
		}
		// The sticky list shows one header for each run of rows with the same id, so the letter of
		// the member at this position labels the whole run.
		headerHolder.tv_letter.setText(memberlist.get(position).getInitialLetter());
		return convertView;
	}

	/**
	 * 同一首字母的成员共用一个标题
	 */
	@Override
	public long getHeaderId(int position) {
		// For example, a member whose initial letter is 'B' gets header id 66. Neighbouring rows
		// with equal ids share one header.
		return getSectionForPosition(position);
	}

	/**
	 * 列表中出现的首字母, 按列表顺序
	 */
	@Override
	public Object[] getSections() {
		// A letter is kept only the first time it appears, so the sections follow list order. Each
		// contains check scans the letters collected so far.
		List<String> letters = new ArrayList<String>();
		for (MemberObj.MemberInfo member : memberlist) {
			if (!letters.contains(member.getInitialLetter())) {
				letters.add(member.getInitialLetter());
			}
		}
		return letters.toArray();
	}

	/**
	 * 首字母为 section 的第一个成员的位置, 没有这个首字母时为 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top. For members lettered A, A, B, section 66 ('B')
		// returns 2 and section 67 ('C') returns -1.
		for (int i = 0; i < memberlist.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * position 位置成员的首字母
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Only the first char of the initial letter is used, so getInitialLetter must return a
		// non-empty string or charAt throws.
		return memberlist.get(position).getInitialLetter().charAt(0);
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
	}

	class HeaderHolder {
		TextView tv_letter;
	}
}
