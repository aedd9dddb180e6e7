/*
 * Shows a list of notifications filled with fixed sample entries and a drop-down popup holding
 * three on/off switches. initView reads the saved switch states from preference. The "more" button
 * builds a new popup whose icons reflect those flags, and each switch click flips its flag, swaps
 * the icon and writes the flag back. One inner listener class serves all five controls, choosing
 * its action from the index it was built with. The switch icon fields are only set once the popup
 * has been built, and their listeners are attached there too.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.my.InformNotificationListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.my.InformNotificationList;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 消息通知设置界面
 *
 */
public class InformNotificationActivity extends BaseActivity {

	/**
	 * Built in initData and handed to the adapter; each entry's type selects which pair of
	 * title/content fields it fills.
	 */
	private ArrayList<InformNotificationList> in_List;
	private ListView mListView;
	private InformNotificationListAdapter in_ListAdapter;
	private ImageView toBack;
	private ImageView toMore;
	/**
	 * Point at the views of the most recently built popup; null until the popup has been shown
	 * once.
	 */
	private ImageView isPraise_infrom;
	private ImageView isComment_infrom;
	private ImageView isApplyFor_infrom;
	/**
	 * Each flag records whether its switch is on. A click flips the flag, swaps the icon to match
	 * and keeps the flag on the device under its key; the values here are the defaults.
	 */
	private boolean isPraise = false;
	private boolean isComment = true;
	private boolean isApplyFor = true;
	/**
	 * Preference keys under which the three flags are read in initView and written on every switch
	 * click.
	 */
	private static final String PRAISE_INFORM = "praise_inform";
	private static final String COMMENT_INFORM = "comment_inform";
	private static final String APPLY_FOR_INFORM = "apply_for_inform";
	private Context mContext;
	private PopupWindow mPopupWindow;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_inform_notification);
		
		mContext = this;
		
		mListView = (ListView) findViewById(R.id.id_list_inform_notification);
		toBack = (ImageView) findViewById(R.id.iv_back);
		toMore = (ImageView) findViewById(R.id.iv_more);

		/*
		 * 返回
		 */
		toBack.setOnClickListener(new MyOnClickListener(0));
		/*
		 * 更多
		 */
		toMore.setOnClickListener(new MyOnClickListener(1));
		//设备上保存的开关
		isPraise = preference.getBoolean(PRAISE_INFORM, isPraise);
		// Each saved value replaces its field; when nothing has been saved yet the field's default
		// comes back, so praise starts off and the other two start on.
		isComment = preference.getBoolean(COMMENT_INFORM, isComment);
		isApplyFor = preference.getBoolean(APPLY_FOR_INFORM, isApplyFor);
	}

	@Override
	public void initData() {

		in_List = new ArrayList<InformNotificationList>();
		// Two type 0 entries using the system_ fields come first, then three type 1 entries using
		// the user_ fields, giving five rows in that order.
		for (int i = 0; i < 2; i++) {
			InformNotificationList system_Inform = new InformNotificationList();
			system_Inform.type = 0;
			system_Inform.system_Title = "系统消息：恭喜您！中大奖了！赶快点击查看详情吧！";
			system_Inform.system_Content = "尊敬的用户：SB您好！恭喜您成为本月的幸运用户，获得了500万的洗袜子券！";
			in_List.add(system_Inform);
		}
		for (int i = 0; i < 3; i++) {
			InformNotificationList user_Inform = new InformNotificationList();
			user_Inform.type = 1;
			user_Inform.user_Title = "爱你的小傻逼评论了你的：今天天气好好啊！啊啊啊啊啊";
			user_Inform.user_Content = "是的是的！我也是这么觉得的！";
			in_List.add(user_Inform);
		}
		in_ListAdapter = new InformNotificationListAdapter(this, in_List);
		mListView.setAdapter(in_ListAdapter);
	}

	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * 0 back, 1 opens the popup, 2 to 4 are the praise, comment and apply switches attached in
		 * showPopupWindow.
		 */
		int index;

		public MyOnClickListener(int clickIndex) {
			index = clickIndex;
		}

		@Override
		public void onClick(View view) {
			switch (index) {
			case 0:
				finish();
				break;
			case 1:
				ToastUtil.showShort(InformNotificationActivity.this, "更多");
				showPopupWindow();
				break;
			case 2:
				// Example: with isPraise false the icon becomes open_icon and the flag becomes
				// true; a second click reverses both.
				if(isPraise == false){
					isPraise_infrom.setBackgroundResource(R.drawable.open_icon);
					isPraise = true;
				} else if(isPraise == true) {
					isPraise_infrom.setBackgroundResource(R.drawable.close_icon);
					isPraise = false;
				}
				// Written on every click, so the next visit reads the new state in initView.
				preference.putBoolean(PRAISE_INFORM, isPraise);
				break;
			case 3:
				if(isComment == false){
					isComment_infrom.setBackgroundResource(R.drawable.open_icon);
					isComment = true;
				} else if(isComment == true) {
					isComment_infrom.setBackgroundResource(R.drawable.close_icon);
					isComment = false;
				}
				preference.putBoolean(COMMENT_INFORM, isComment);
				break;
			case 4:
				if(isApplyFor == false){
					isApplyFor_infrom.setBackgroundResource(R.drawable.open_icon);
					isApplyFor = true;
				} else if(isApplyFor == true) {
					isApplyFor_infrom.setBackgroundResource(R.drawable.close_icon);
					isApplyFor = false;
				}
				preference.putBoolean(APPLY_FOR_INFORM, isApplyFor);
				break;
			}

		}

		private void showPopupWindow() {
			if (mPopupWindow != null) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow = null;
				}
			}
			// A fresh popup and view are inflated on each call, and the icon fields are repointed
			// to them, so switch clicks change the icons that are actually visible.
			mPopupWindow = new PopupWindow(mContext);
			View v = View.inflate(mContext, R.layout.inform_notification_more,null);
			isPraise_infrom = (ImageView) v.findViewById(R.id.is_praise_infrom);
			isComment_infrom = (ImageView) v.findViewById(R.id.is_comment_infrom);
			isApplyFor_infrom = (ImageView) v.findViewById(R.id.is_apply_for_infrom);
			// Icons are drawn from the current flags, so the popup opens showing the saved state.
			isPraise_infrom.setBackgroundResource(isPraise ? R.drawable.open_icon : R.drawable.close_icon);
			isComment_infrom.setBackgroundResource(isComment ? R.drawable.open_icon : R.drawable.close_icon);
			isApplyFor_infrom.setBackgroundResource(isApplyFor ? R.drawable.open_icon : R.drawable.close_icon);
			mPopupWindow.setContentView(v);
			// A focusable popup that also accepts outside touches is closed by a tap outside it.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			isPraise_infrom.setOnClickListener(new MyOnClickListener(2));
			isComment_infrom.setOnClickListener(new MyOnClickListener(3));
			isApplyFor_infrom.setOnClickListener(new MyOnClickListener(4));

			// Anchored below the "more" button, shifted 10 px left and 20 px down.
			mPopupWindow.showAsDropDown(toMore, -10, 20);// 设置pop的位置
		}

	}
}
