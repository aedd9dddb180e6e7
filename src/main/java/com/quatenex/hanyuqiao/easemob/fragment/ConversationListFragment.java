/*
 * Shows chat conversations that have at least one message, with the most recent first. Each row
 * shows the other party's name, the last message's text and its time. The fragment and its inner
 * adapter share conversationList. refresh rebuilds that list on every onResume and then notifies
 * the adapter. The empty-state text is shown whenever the list is empty.
 */
package com.quatenex.hanyuqiao.easemob.fragment;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 会话列表: 有消息的会话, 最新的在前, 每个显示对方和最后一条消息
 *
 */
public class ConversationListFragment extends BaseFragment {

	private ListView lv_conversation;
	private TextView tv_empty;
	/**
	 * This is final and shared with ConversationAdapter, so refresh clears and refills the same
	 * list rather than replacing it.
	 */
	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.em_fragment_conversation_list, container, false);
		lv_conversation = (ListView) view.findViewById(R.id.lv_conversation);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The adapter is set once here, and refresh later reaches it through getAdapter to notify
		// it.
		lv_conversation.setAdapter(new ConversationAdapter());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The conversation list is rebuilt each time the fragment resumes, so it shows any
		// messages that arrived while it was hidden.
		refresh();
	}

	/** 重新读取会话, 按最后一条消息的时间倒序 */
	private void refresh() {
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without a last message are left out, because both the comparator and
			// getView read the last message.
			if (conversation.getLastMessage() != null) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Swapping b and a gives descending order. For example, message times 2000 and
				// 1000 put the conversation at 2000 first.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		((BaseAdapter) lv_conversation.getAdapter()).notifyDataSetChanged();
		// The empty-state text is shown exactly when no conversation has a message.
		tv_empty.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversationList.size();
		}

		@Override
		public Object getItem(int position) {
			return conversationList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Passing the parent with false applies the row's layout params without adding the
				// row to the list twice.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.em_row_chat_history, parent, false);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EMConversation conversation = conversationList.get(position);
			holder.tv_name.setText(conversation.getUserName());
			holder.tv_message.setText(conversation.getLastMessage().getText());
			// The time shows only month, day and 24-hour hour and minute. The year is left out.
			holder.tv_time.setText(DateFormat.format("MM-dd HH:mm", conversation.getLastMessage().getMsgTime()));
			return convertView;
		}
	}

	/**
	 * This holder is static because it holds only view references and needs nothing from the
	 * fragment.
	 */
	private static class ViewHolder {
		TextView tv_name, tv_message, tv_time;
	}
}
