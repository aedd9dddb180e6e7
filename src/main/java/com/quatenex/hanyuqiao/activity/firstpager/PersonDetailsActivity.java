/*
 * Shows one user's profile and lets the viewer follow, unfollow or send a chat contact request.
 * initData reads the profile id from the launching intent, sets which follow buttons are visible,
 * then calls getPostDetailInfo. That method starts an asynchronous request whose reply reaches
 * MyAsyncHttpListener, which picks its branch by the request tag. That branch fills in the counts,
 * the first published post, the first commented post, the gallery and the identity, or swaps the
 * follow buttons. onClick opens the per-user list screens with the same id, sends follow and
 * unfollow requests through the same listener, and sends the contact request on a worker thread.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.my.MyCommentActivity;
import com.quatenex.hanyuqiao.activity.my.MyPostsActivity;
import com.quatenex.hanyuqiao.adapter.LimitGalleryAdapter;
import com.quatenex.hanyuqiao.adapter.PostsGridAdapter;
import com.quatenex.hanyuqiao.application.HanYuQiaoHXHelper;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.easemob.widget.EaseAlertDialog;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.GalleryBean;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.PersonBean;
import com.quatenex.hanyuqiao.model.UserInfoObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.MyGridView;

import java.util.List;

import org.apache.http.Header;

/**
 * 用户详情界面
 */
public class PersonDetailsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView iv_praise;
	private TextView tv_name;
	private TextView tv_ident;
	private TextView tv_area;
	private TextView tv_id;
	private LinearLayout ll_post, ll_comment, ll_image, ll_group, ll_fensi,
			ll_attention;
	private TextView tv_postnum;
	private TextView tv_commentnum;
	private TextView tv_imagenum;
	private TextView tv_groupnum;
	private TextView tv_fensinum;
	private TextView tv_attentionnum;
	private TextView tv_attetion;
	private TextView tv_content_comment;
	private TextView tv_area_comment;
	private TextView tv_praize_comment;
	private TextView tv_comment_num;
	private TextView tv_share_comment;
	private MyGridView comment_gridview;
	private TextView tv_time_comment;
	private TextView tv_content_post;
	private TextView tv_area_post;
	private TextView tv_praize_post;
	private TextView tv_comment_post;
	private TextView tv_share_post;
	private MyGridView post_gridview;
	private TextView tv_time_post;
	private MyGridView gv_image;
	private TextView tv_title_post;
	private TextView tv_more_post;
	private TextView tv_title_comment;
	private TextView tv_more_comment;
	private TextView tv_title_galley;
	private TextView tv_more_picture;
	private LinearLayout ll_view_post;
	private LinearLayout ll_view_comment;
	private LinearLayout ll_view_galley;
	/**
	 * Id of the profile being shown, read from the "custId" extra. It stays 0 when the intent has
	 * no extras or no such key. It is used both as the detail-request parameter and as the target
	 * of the follow, list and contact actions.
	 */
	private int custId;
	/**
	 * Request tags. Each request hands its tag to HttpUtil.AHandler, and onRequestSuccess switches
	 * on it, so one listener class can serve the detail, follow and unfollow replies.
	 */
	private static final int GET_PERSONAL_DEATAILS_TAG = 1;
	private static final int ADD_ATTENTTION_TAG = 2;
	private static final int CANCLE_ATTENTION_TAG = 3;
	/**
	 * A single progress dialog shared by the detail, follow and unfollow requests. Each request
	 * cancels any previous one before showing a new one, and every reply branch, as well as
	 * onRequestFailure, cancels it.
	 */
	private ProgressDialog dialog;
	private TextView tv_attetion_cancle;
	private TextView tv_person;
	private Button bt_addFriend;
	/**
	 * A separate dialog for the contact request. It is dismissed from the worker thread's UI
	 * callbacks and does not touch the shared dialog field.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void initView(Bundle savedInstanceState) {
		// The layout has to be set before the lookups below, or findViewById would return null.
		this.setContentView(R.layout.activity_persondetails);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ident = (TextView) findViewById(R.id.tv_ident);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_postnum = (TextView) findViewById(R.id.tv_postnum);
		tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
		tv_imagenum = (TextView) findViewById(R.id.tv_imagenum);
		tv_groupnum = (TextView) findViewById(R.id.tv_groupnum);
		tv_fensinum = (TextView) findViewById(R.id.tv_fensinum);
		tv_attentionnum = (TextView) findViewById(R.id.tv_attentionnum);
		ll_post = (LinearLayout) findViewById(R.id.ll_post);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		ll_group = (LinearLayout) findViewById(R.id.ll_group);
		ll_fensi = (LinearLayout) findViewById(R.id.ll_fensi);
		ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
		tv_attetion = (TextView) findViewById(R.id.tv_attetion);
		tv_attetion_cancle = (TextView) findViewById(R.id.tv_attetion_cancle);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_content_comment = (TextView) findViewById(R.id.tv_content_comment);
		tv_area_comment = (TextView) findViewById(R.id.tv_area_comment);
		tv_praize_comment = (TextView) findViewById(R.id.tv_praize_comment);
		tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
		tv_share_comment = (TextView) findViewById(R.id.tv_share_comment);
		comment_gridview = (MyGridView) findViewById(R.id.comment_gridview);
		tv_time_comment = (TextView) findViewById(R.id.tv_time_comment);
		tv_content_post = (TextView) findViewById(R.id.tv_content_post);
		tv_area_post = (TextView) findViewById(R.id.tv_area_post);
		tv_praize_post = (TextView) findViewById(R.id.tv_praize_post);
		tv_comment_post = (TextView) findViewById(R.id.tv_comment_post);
		tv_share_post = (TextView) findViewById(R.id.tv_share_post);
		post_gridview = (MyGridView) findViewById(R.id.post_gridview);
		tv_time_post = (TextView) findViewById(R.id.tv_time_post);
		gv_image = (MyGridView) findViewById(R.id.gv_image);
		tv_title_post = (TextView) findViewById(R.id.tv_title_post);
		tv_more_post = (TextView) findViewById(R.id.tv_more_post);
		tv_more_comment = (TextView) findViewById(R.id.tv_more_comment);
		tv_more_picture = (TextView) findViewById(R.id.tv_more_picture);
		tv_title_comment = (TextView) findViewById(R.id.tv_title_comment);
		tv_title_galley = (TextView) findViewById(R.id.tv_title_galley);
		ll_view_post = (LinearLayout) findViewById(R.id.ll_view_post);
		ll_view_comment = (LinearLayout) findViewById(R.id.ll_view_comment);
		ll_view_galley = (LinearLayout) findViewById(R.id.ll_view_galley);
		bt_addFriend = (Button) findViewById(R.id.bt_addFriend);

		// Every clickable view routes to this activity's onClick, which tells them apart by view
		// id.
		iv_back.setOnClickListener(this);
		ll_post.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_image.setOnClickListener(this);
		ll_group.setOnClickListener(this);
		ll_fensi.setOnClickListener(this);
		ll_attention.setOnClickListener(this);
		tv_more_post.setOnClickListener(this);
		tv_more_comment.setOnClickListener(this);
		tv_more_picture.setOnClickListener(this);
		tv_attetion.setOnClickListener(this);
		tv_attetion_cancle.setOnClickListener(this);
		bt_addFriend.setOnClickListener(this);

	}

	@Override
	public void initData() {
		// Without extras, custId keeps its default of 0 and the title check is skipped.
		if (null != getIntent().getExtras()) {
			custId = getIntent().getExtras().getInt("custId");
			String title = getIntent().getExtras().getString("famous");
			// Any non-null "famous" extra, even an empty one, switches the header to the
			// famous-person title.
			if (title != null) {
				tv_person.setText("名家详情");
			}
		}
		// On your own profile both follow buttons are hidden. On anyone else's, "follow" is shown
		// and "unfollow" is hidden. Only a successful follow or unfollow reply in
		// MyAsyncHttpListener changes them after that; the detail reply never does.
		if (preference.getUserId() == custId) {
			tv_attetion.setVisibility(View.GONE);
			tv_attetion_cancle.setVisibility(View.GONE);
		} else {
			tv_attetion.setVisibility(View.VISIBLE);
			tv_attetion_cancle.setVisibility(View.GONE);
		}

		getPostDetailInfo();
	}

	/**
	 * 获取个人详细信息
	 */
	public void getPostDetailInfo() {

		// Closes any dialog still open before deciding whether to make a new request.
		if (dialog != null) {
			dialog.cancel();
		}
		// When offline, only a toast is shown; no dialog appears and the views keep their layout
		// defaults.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil
					.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();

			RequestParams params = new RequestParams();
			params.put("custId", String.valueOf(custId));
			// Logs the URL followed by the encoded parameters, for tracing.
			Log.d("tracer", HttpApi.getCustomDetail() + params);

			// Asynchronous call. The reply comes back in MyAsyncHttpListener tagged
			// GET_PERSONAL_DEATAILS_TAG, with a null extra object.
			HttpUtil
					.get(HttpApi.getCustomDetail(), params, new HttpUtil.AHandler(
							GET_PERSONAL_DEATAILS_TAG, null, new MyAsyncHttpListener()));
		}
	}

	/**
	 * An inner class, so it reads and writes the activity's views and its shared dialog. A new
	 * instance is made for each request, and the TAG argument decides which branch handles the
	 * reply.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {

			PersonBean person = null;
			switch (TAG) {
			case GET_PERSONAL_DEATAILS_TAG:

				if (dialog != null) {
					dialog.cancel();
				}
				// Any exception while decoding the body or filling the views is caught and only
				// printed. The dialog is already closed at that point, so the screen keeps
				// whatever had been filled in so far.
				try {
					String resoultData = StringTool.getString(response);
					person = GsonParser.getJsonToBean(resoultData,
							PersonBean.class);

					// 1000 is the only status treated as success here. Any other status shows the
					// server's resultMessage, and the views are left untouched.
					if (person.resultStatus == 1000) {

						int attentCount = person.attentCount;
						int commentCount = person.commentCount;
						int flowerCount = person.flowerCount;
						int galleryCount = person.galleryCount;
						int groupCount = person.groupCount;
						int postCount = person.postCount;

						// Each count appears in three places: the header row, the section title
						// and the "more" link. For example, postCount 5 produces "5", "帖子(5)" and
						// "查看更多帖子(5)".
						tv_postnum.setText(String.valueOf(postCount));
						tv_commentnum.setText(String.valueOf(commentCount));
						tv_imagenum.setText(String.valueOf(galleryCount));
						tv_groupnum.setText(String.valueOf(groupCount));
						tv_fensinum.setText(String.valueOf(flowerCount));
						tv_attentionnum.setText(String.valueOf(attentCount));

						tv_title_post.setText("帖子(" + String.valueOf(postCount)
								+ ")");
						tv_title_comment.setText("评论("
								+ String.valueOf(commentCount) + ")");
						tv_title_galley.setText("图库("
								+ String.valueOf(galleryCount) + ")");
						tv_more_post.setText("查看更多帖子("
								+ String.valueOf(postCount) + ")");
						tv_more_comment.setText("查看更多评论("
								+ String.valueOf(commentCount) + ")");
						tv_more_picture.setText("查看更多图片("
								+ String.valueOf(galleryCount) + ")");

						// 发布的帖子
						List<HomePageList.Post> postlist = person.listPublishPost;
						// 评论的帖子
						List<HomePageList.Post> comments = person.listCommentPost;
						// 图库
						List<GalleryBean.GalleryBeanInfo> gallerys = person.listGallery;

						// 评论存在
						if (comments != null && comments.size() > 0) {
							// Only the first commented post, at index 0, is previewed. The rest
							// are reached through the comment list screen.
							ll_view_comment.setVisibility(View.VISIBLE);
							tv_content_comment
									.setText(comments.get(0).postContent);
							tv_area_comment
									.setText(comments.get(0).custArea);
							tv_praize_comment
									.setText(String
											.valueOf(comments.get(0).praiseNumber));
							tv_comment_num
									.setText(String
											.valueOf(comments.get(0).commentNumber));
							tv_share_comment
									.setText(String
											.valueOf(comments.get(0).forwardNumber));
							tv_time_comment
									.setText(comments.get(0).createTime);

							// 评论图片
							List<String> strlist = comments.get(0).postImage;
							// If the first post has no images, no adapter is set, and the grid
							// keeps whatever adapter it had before.
							if (strlist != null && strlist.size() > 0) {
								PostsGridAdapter adapter = new PostsGridAdapter(
										mContext, strlist);
								comment_gridview.setAdapter(adapter);
							}
						} else {
							ll_view_comment.setVisibility(View.GONE);
						}

						// 图库存在
						if (gallerys != null && gallerys.size() > 0) {
							// The whole gallery list goes to LimitGalleryAdapter. An empty or
							// missing list hides the gallery section instead.
							ll_view_galley.setVisibility(View.VISIBLE);
							LimitGalleryAdapter adapter = new LimitGalleryAdapter(
									mContext, gallerys);
							gv_image.setAdapter(adapter);
						} else {
							ll_view_galley.setVisibility(View.GONE);
						}

						// 发布的帖子
						if (postlist != null && postlist.size() > 0) {
							// Uses the same preview rule as the comments: only the first published
							// post is shown, and an empty or missing list hides the section.
							ll_view_post.setVisibility(View.VISIBLE);
							tv_content_post.setText(postlist.get(0).postContent);
							tv_area_post.setText(postlist.get(0).custArea);
							tv_praize_post.setText(String
									.valueOf(postlist.get(0).praiseNumber));
							tv_comment_post
									.setText(String
											.valueOf(postlist.get(0).commentNumber));
							tv_share_post.setText(String
									.valueOf(postlist.get(0).forwardNumber));
							tv_time_post.setText(postlist.get(0).createTime);

							// 帖子图片
							List<String> strlist = postlist.get(0).postImage;
							if (strlist != null && strlist.size() > 0) {
								PostsGridAdapter adapter = new PostsGridAdapter(
										mContext, strlist);
								post_gridview.setAdapter(adapter);
							}
						} else {
							ll_view_post.setVisibility(View.GONE);
						}

						UserInfoObj.UserInfo userInfo = person.customInfo;
						// Shows the id from the server's customInfo, not the custId extra that was
						// sent in the request.
						String customId = String.valueOf(userInfo.custId);
						// Identity code 1 shows "学生" (student), 2 shows "家长" (parent) and 3 shows
						// "老师" (teacher). Any other code leaves tv_ident with its layout text.
						if (userInfo.custIdentity == 1) {
							tv_ident.setText("学生");
						} else if (userInfo.custIdentity == 2) {
							tv_ident.setText("家长");
						} else if (userInfo.custIdentity == 3) {
							tv_ident.setText("老师");
						}
						tv_name.setText(userInfo.nickName);
						tv_area.setText(userInfo.custArea);
						tv_id.setText(customId);
						// For a non-empty portrait URL, Picasso loads it, crops it to a circle,
						// and shows round_pic while loading or on error. For a null or empty URL,
						// round_pic is set as the background.
						if (userInfo.portraitUrl != null && !userInfo.portraitUrl.equals("")) {
							Picasso.with(mContext).load(userInfo.portraitUrl).placeholder(R.drawable.round_pic)
									.error(R.drawable.round_pic).transform(new CircleTransform()).into(iv_praise);
						}else{
							iv_praise.setBackgroundResource(R.drawable.round_pic);
						}
					} else {
						ToastUtil.showShort(mContext, person.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Shows the server message whatever the status. Only status 1000 hides "follow" and
			// shows "unfollow".
			case ADD_ATTENTTION_TAG:// 关注
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
					if (baseHttp.resultStatus == 1000) {
						tv_attetion.setVisibility(View.GONE);
						tv_attetion_cancle.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Mirrors the follow branch. On status 1000, "follow" is shown again and "unfollow" is
			// hidden.
			case CANCLE_ATTENTION_TAG:// 取消关注
				if (dialog != null) {
					dialog.cancel();
				}

				try {
					String resoultData = StringTool.getString(response);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					ToastUtil.showShort(mContext, baseHttp.resultMessage);

					if (baseHttp.resultStatus == 1000) {
						tv_attetion.setVisibility(View.VISIBLE);
						tv_attetion_cancle.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Used for every tag. It closes the dialog and shows a generic retry toast, and leaves
			// the follow buttons and profile views as they were.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Each case ends in break or return. Nothing runs after the switch, so both simply end the
		// click.
		case R.id.iv_back:
			finish();
			break;
		// 关注
		case R.id.tv_attetion:

			// A null or empty login name means no one is logged in. The login screen opens and no
			// request is sent.
			if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
				intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(),
						"当前网络不可用");
				break;
			}
			// Closes any dialog still open before this request shows its own.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params_ad = new RequestParams();
			// attentCustId is the profile being followed, and custId is the logged-in user doing
			// the following.
			params_ad.put("attentCustId", String.valueOf(custId));
			params_ad.put("custId", String.valueOf(preference.getUserId()));
			Log.d("tracer", HttpApi.addAttent() + params_ad);
			HttpUtil.get(HttpApi.addAttent(), params_ad,
					new HttpUtil.AHandler(ADD_ATTENTTION_TAG, null,
							new MyAsyncHttpListener()));
			break;

		// 取消关注
		case R.id.tv_attetion_cancle:

			// Uses the same login and network checks as follow, so unfollow also needs a logged-in
			// user and a connection.
			if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
				intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
				break;
			}
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(),
						"当前网络不可用");
				break;
			}
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params_cancle = new RequestParams();
			// Uses the same parameter pair as follow, but sent to the cancel endpoint. The reply
			// comes back under CANCLE_ATTENTION_TAG.
			params_cancle.put("attentCustId", String.valueOf(custId));
			params_cancle.put("custId", String.valueOf(preference.getUserId()));
			Log.d("tracer", HttpApi.cancelAttent() + params_cancle);
			HttpUtil.get(HttpApi.cancelAttent(), params_cancle,
					new HttpUtil.AHandler(CANCLE_ATTENTION_TAG, null,
							new MyAsyncHttpListener()));
			break;
		// 帖子
		case R.id.ll_post:
			// The post count row and the "more posts" link both open TaPostActivity with this
			// profile's id.
			Intent intent_post = new Intent(mContext, TaPostActivity.class);
			intent_post.putExtra("custId", custId);
			startActivity(intent_post);
			break;
		// 评论
		case R.id.ll_comment:
			// The comment row and the "more comments" link both open MyCommentActivity, passing
			// this profile's id rather than the logged-in user's.
			Intent intent_com = new Intent(mContext, MyCommentActivity.class);
			intent_com.putExtra("custId", custId);
			startActivity(intent_com);
			break;
		// 图库
		case R.id.ll_image:
			// The gallery row and the "more pictures" link both open TaGalleryActivity for this
			// profile.
			Intent intent_gm = new Intent(mContext, TaGalleryActivity.class);
			intent_gm.putExtra("custId", custId);
			startActivity(intent_gm);
			break;
		// 小组
		case R.id.ll_group:
			Intent intent_gr = new Intent(mContext, TaGroupActivity.class);
			intent_gr.putExtra("custId", custId);
			startActivity(intent_gr);
			break;
		// 粉丝
		case R.id.ll_fensi:
			Intent intent_fen = new Intent(mContext, FansActivity.class);
			intent_fen.putExtra("custId", custId);
			startActivity(intent_fen);
			break;
		// 关注列表
		case R.id.ll_attention:
			// Opens the list of users this profile follows. ll_fensi above opens its followers.
			intent = new Intent(mContext, AttaionActivity.class);
			intent.putExtra("custId", custId);
			startActivity(intent);
			break;
		case R.id.tv_more_post:
			Intent intent_more = new Intent(mContext, TaPostActivity.class);
			intent_more.putExtra("custId", custId);
			startActivity(intent_more);
			break;
		case R.id.tv_more_comment:
			Intent intent_cm = new Intent(mContext, MyCommentActivity.class);
			intent_cm.putExtra("custId", custId);
			startActivity(intent_cm);
			break;
		case R.id.tv_more_picture:
			Intent intent_ga = new Intent(mContext, TaGalleryActivity.class);
			intent_ga.putExtra("custId", custId);
			startActivity(intent_ga);
			break;
		case R.id.bt_addFriend:
			// The chat username is compared with custId turned into a string. A match means the
			// viewer is looking at their own profile, so no request is sent.
			if (EMChatManager.getInstance().getCurrentUser().equals(String.valueOf(custId))) {
				new EaseAlertDialog(this, R.string.not_add_myself).show();
				return;
			}

			// If this id is already in the contact map, a request is never sent. A blacklisted
			// contact gets its own message before the general "already a friend" message.
			if (HanYuQiaoHXHelper.getInstance().getContactList().containsKey(String.valueOf(custId))) {
				// 提示已在好友列表中(在黑名单列表里)，无需申请
				if (EMContactManager.getInstance().getBlackListUsernames().contains(String.valueOf(custId))) {
					new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
					return;
				}
				new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
				return;
			}
			// The dialog is shown on the UI thread before the worker starts, and it can't be
			// dismissed by touching outside it.
			progressDialog = new ProgressDialog(this);
			String stri = getResources().getString(R.string.Is_sending_a_request);
			progressDialog.setMessage(stri);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			// addContact runs off the UI thread. Each outcome posts back through runOnUiThread,
			// because the dialog, the button and the toast have to be touched on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					try {
						// This resource string is sent with the request as its reason text.
						String s = getResources().getString(R.string.Add_a_friend);
						EMContactManager.getInstance().addContact(String.valueOf(custId), s);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								progressDialog.dismiss();
								// After a successful send, the button is greyed out and made
								// unclickable, so this screen can't send a second request.
								bt_addFriend.setBackgroundResource(R.color.gray_color);
								bt_addFriend.setFocusable(false);
								bt_addFriend.setClickable(false);

								String s1 = getResources().getString(R.string.send_successful);
								Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
							}
						});
					} catch (final Exception e) {
						// On failure, the button stays active so the user can retry. The toast
						// adds the exception message to the failure text.
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String s2 = getResources().getString(R.string.Request_add_buddy_failure);
								Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
			break;

		default:
			break;
		}
	}
}
