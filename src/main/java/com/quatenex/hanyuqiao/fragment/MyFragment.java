/*
 * Shows the user's profile page: name, identity, area, ID and avatar read from preference, plus
 * eleven rows that each open another screen. The public initView inflates the layout and stores
 * the host activity as context. The private initView then finds the views, gives each row a
 * MyOnClickListener indexed 0 to 10 and fills the profile fields. Only the personal-information
 * row is started for a result. onActivityResult then either finishes the host activity and starts
 * MainActivity, or refreshes the profile fields. updateView hands out the unread-count view for
 * code outside this fragment.
 */
package com.quatenex.hanyuqiao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.MainActivity;
import com.quatenex.hanyuqiao.activity.my.EarnPointsActivity;
import com.quatenex.hanyuqiao.activity.my.InformNotificationActivity;
import com.quatenex.hanyuqiao.activity.my.MyCommentActivity;
import com.quatenex.hanyuqiao.activity.my.MyFavoriteActivity;
import com.quatenex.hanyuqiao.activity.my.MyGalleryActivity;
import com.quatenex.hanyuqiao.activity.my.MyPostsActivity;
import com.quatenex.hanyuqiao.activity.my.MySubscripActivity;
import com.quatenex.hanyuqiao.activity.my.PersonalInformationActivity;
import com.quatenex.hanyuqiao.base.BaseFragment;
import com.quatenex.hanyuqiao.easemob.ui.ConversationActivity;
import com.quatenex.hanyuqiao.easemob.ui.MyContactListActivity;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.ConstantUtils;

/**    
 * 我的
 *     
 */
public class MyFragment extends BaseFragment {

	/**
	 * Taken from getActivity in initView; the click cases use both this and mContext when building
	 * intents.
	 */
	private Context context;// 上下文
	private LinearLayout personalInformation;// 个人信息
	private LinearLayout myFeed;// 发布动态
	private LinearLayout myPics;// 我的照片
	private LinearLayout myContacts;// 我的联系人
	private LinearLayout messageNotification;// 消息通知
	private LinearLayout myChats;// 我的聊天
	private LinearLayout myPosts;// 我的帖子
	private LinearLayout myComment;// 我的评论
	private LinearLayout myFavorite;// 我的收藏
	private LinearLayout my_subscrip;// 订阅
	private LinearLayout earnPoints;// 赚取积分
	private TextView tv_myname;// 我的名字
	private TextView tv_ident;// 身份
	private TextView tv_address;// 地区
	private TextView customId;// ID
	private ImageView iv_toupic;// 头像
	public TextView unread_number;// 未读消息
	/**
	 * Request code for the personal-information screen, the only one started for a result.
	 */
	private static final int TO_PERSONL_TAG = 0X01;
	/**
	 * Root view from inflate; the private initView looks up every child through it, so it must be
	 * set first.
	 */
	private View v;

	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tab_my, container, false);
		context = getActivity();
		// Must follow the inflate above, because every findViewById in the private method reads v.
		initView();
		return v;
	}

	/**
	 * Left empty because all views and profile fields are filled in initView.
	 */
	public void initData(Bundle savedInstanceState) {

	}

	private void initView() {
		personalInformation = (LinearLayout) v
				.findViewById(R.id.personal_information);
		// The index given here selects the case in MyOnClickListener.onClick; row 0 is the one
		// started for a result.
		personalInformation.setOnClickListener(new MyOnClickListener(0));

		myFeed = (LinearLayout) v.findViewById(R.id.my_feed);
		// Index 1 and index 6 both open MyPostsActivity.
		myFeed.setOnClickListener(new MyOnClickListener(1));
		myPics = (LinearLayout) v.findViewById(R.id.my_pics);
		myPics.setOnClickListener(new MyOnClickListener(2));
		myContacts = (LinearLayout) v.findViewById(R.id.my_contacts);
		myContacts.setOnClickListener(new MyOnClickListener(3));
		messageNotification = (LinearLayout) v
				.findViewById(R.id.message_notification);
		messageNotification.setOnClickListener(new MyOnClickListener(4));
		myChats = (LinearLayout) v.findViewById(R.id.my_chats);
		myChats.setOnClickListener(new MyOnClickListener(5));
		myPosts = (LinearLayout) v.findViewById(R.id.my_posts);
		myPosts.setOnClickListener(new MyOnClickListener(6));
		myComment = (LinearLayout) v.findViewById(R.id.my_comment);
		myComment.setOnClickListener(new MyOnClickListener(7));
		myFavorite = (LinearLayout) v.findViewById(R.id.my_favotite);
		myFavorite.setOnClickListener(new MyOnClickListener(8));
		my_subscrip = (LinearLayout) v.findViewById(R.id.my_subscrip);
		my_subscrip.setOnClickListener(new MyOnClickListener(9));
		earnPoints = (LinearLayout) v.findViewById(R.id.earn_points);
		earnPoints.setOnClickListener(new MyOnClickListener(10));
		tv_myname = (TextView) v.findViewById(R.id.tv_myname);//名字
		tv_ident = (TextView) v.findViewById(R.id.tv_ident);//标识
		tv_address = (TextView) v.findViewById(R.id.tv_address);//地址
		customId = (TextView) v.findViewById(R.id.customId);
		iv_toupic = (ImageView) v.findViewById(R.id.iv_toupic);
		unread_number = (TextView)v.findViewById(R.id.unread_number);
		
		// A null or empty nickname falls back to the mobile phone number.
		if(null!=preference.getCustNick() && !preference.getCustNick().equals("")) {
			 tv_myname.setText(preference.getCustNick());
		}else {
			tv_myname.setText(preference.getMobilePhone());
		}
		
		tv_address.setText(preference.getCustArea());
		// Identity 1, 2 and 3 map to the labels student, parent and teacher. A value of 0 or any
		// other value leaves the layout's text.
		if(preference.getIdentity()!=0) {
			if(preference.getIdentity()==1) {
				tv_ident.setText("学生");
			}else if(preference.getIdentity()==2) {
				tv_ident.setText("家长");
			}else if(preference.getIdentity()==3) {
				tv_ident.setText("老师");
			}
		}
		// The ID is shown only when non-zero; otherwise the layout's text stays.
		if(preference.getUserId()!=0) {
			customId.setText(String.valueOf(preference.getUserId()));
		}
		//头像
		if (null != preference.getCustPic()
				&& !preference.getCustPic().equals(""))// 头像
			Picasso.with(mContext).load(preference.getCustPic())
					.placeholder(R.drawable.round_pic)
					.error(R.drawable.round_pic)
					.transform(new CircleTransform()).into(iv_toupic);
		else {
			// With no avatar URL, the round placeholder is set as the background rather than
			// loaded as the image.
			iv_toupic.setBackgroundResource(R.drawable.round_pic);
		}
		
	}

	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * Row number fixed at construction; a value outside 0 to 10 hits default and does nothing.
		 */
		int index;

		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			Intent intent;
			switch (index) {
			case 0:// 个人信息
				Intent toPersonalInformation = new Intent(context,
						PersonalInformationActivity.class);
				// Started for a result with TO_PERSONL_TAG, so the result code it returns reaches
				// onActivityResult below.
				startActivityForResult(toPersonalInformation, TO_PERSONL_TAG);
				break;
			case 1:// 发布动态
				Intent dongtai = new Intent(mContext,
						MyPostsActivity.class);
				startActivity(dongtai);
				break;
			case 2:// 我的照片
				Intent photo = new Intent(mContext,
						MyGalleryActivity.class);
				startActivity(photo);
				break;
			case 3:// 我的联系人
				Intent contact = new Intent(mContext,
						MyContactListActivity.class);
				startActivity(contact);
				break;
			case 4:// 消息通知
				Intent toInformNotification = new Intent(context,
						InformNotificationActivity.class);
				startActivity(toInformNotification);
				break;
			case 5:// 我的聊天
				intent = new Intent(mContext, ConversationActivity.class);
				startActivity(intent);
				break;
			case 6:// 我的帖子
				Intent toMyPosts = new Intent(context, MyPostsActivity.class);
				startActivity(toMyPosts);
				break;
			case 7:// 我的评论
				Intent comm = new Intent(context, MyCommentActivity.class);
				startActivity(comm);
				break;
			case 8:// 我的收藏
				Intent toMyFavorite = new Intent(context,
						MyFavoriteActivity.class);
				startActivity(toMyFavorite);
				break;
			case 9:// 我的订阅
				Intent subscrip = new Intent(context, MySubscripActivity.class);
				startActivity(subscrip);
				break;
			case 10:// 赚取积分
				Intent toEarnPoints = new Intent(context,
						EarnPointsActivity.class);
				startActivity(toEarnPoints);
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Returns the unread-count view so the host can set its text; it is null until initView has
	 * run.
	 */
	public TextView updateView() {
		return unread_number;
	}

	// 回调 resultCode 表示退出登录或修改了个人信息
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on resultCode only, so any child started for a result from this fragment
		// that returns EXIT_BACK_CODE or 0X12 takes these branches.
		switch (resultCode) {
		case ConstantUtils.EXIT_BACK_CODE:// 退出登录成功
			// The host activity is finished and a new MainActivity started, replacing the current
			// screen.
			getActivity().finish();
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			break;
		case 0X12:// 修改个人信息
			// Avatar, identity, address and name are reread from preference. The ID keeps the value
			// set in initView.
			if (null != preference.getCustPic()
					&& !preference.getCustPic().equals(""))// 头像
				Picasso.with(mContext).load(preference.getCustPic())
						.placeholder(R.drawable.round_pic)
						.error(R.drawable.round_pic)
						.transform(new CircleTransform()).into(iv_toupic);
			else {
				iv_toupic.setBackgroundResource(R.drawable.round_pic);
			}
			// The area is set even when empty, matching initView.
			tv_address.setText(preference.getCustArea());
			if(preference.getIdentity()!=0) {
				if(preference.getIdentity()==1) {
					tv_ident.setText("学生");
				}else if(preference.getIdentity()==2) {
					tv_ident.setText("家长");
				}else if(preference.getIdentity()==3) {
					tv_ident.setText("老师");
				}
			}
			if(null!=preference.getCustNick() && !preference.getCustNick().equals("")) {
				 tv_myname.setText(preference.getCustNick());
			}else {
				tv_myname.setText(preference.getMobilePhone());
			}
			break;
		default:
			break;
		}
	}
}
