/*
 * Home tab that pages between a newest-posts list and a video list under a sliding tab strip, with
 * a circle picker popup and a filter dialog above them. Tapping the title fetches the circle list,
 * shows it as a dropdown, and on a choice saves the circle id and name to preference and reloads
 * both pages. The left button filters on page 0 and searches on page 1; filtering first fetches
 * the current circle's tags, then opens a dialog whose grids write comment, tag and province
 * choices to preference before confirm calls Tosh on the newest page. Both requests share one
 * progress dialog field and one listener that tells them apart by request tag, while cricle and
 * tagObj cache results and are null whenever the next tap must fetch again.
 */
package com.quatenex.hanyuqiao.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PublishPostActivity;
import com.quatenex.hanyuqiao.activity.firstpager.SearchActivity;
import com.quatenex.hanyuqiao.adapter.CircleAdapter;
import com.quatenex.hanyuqiao.adapter.GrideTagAdapter;
import com.quatenex.hanyuqiao.adapter.HomeFilterAadapter;
import com.quatenex.hanyuqiao.adapter.HomePagerAdapter;
import com.quatenex.hanyuqiao.adapter.ProvinceFilterAdapter;
import com.quatenex.hanyuqiao.base.BaseFragment;
import com.quatenex.hanyuqiao.fragment.firstpager.NewsetFragment;
import com.quatenex.hanyuqiao.fragment.firstpager.VideoFragment;
import com.quatenex.hanyuqiao.model.CircleBean;
import com.quatenex.hanyuqiao.model.TagInfo;
import com.quatenex.hanyuqiao.model.TagObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.FirstSlidingTabStrip;
import com.quatenex.hanyuqiao.widgetview.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FirstPagerFragment extends BaseFragment implements View.OnClickListener,
		FirstSlidingTabStrip.ViewChangListener {
	private TextView bt_filter, bt_post;
	/**
	 * Made visible when the circle picker is requested and hidden again on popup dismiss, circle
	 * selection, a refused list or a failed request.
	 */
	private View myView;
	private FirstSlidingTabStrip titleTabs;// 主界面的tab指标
	private View view;// 第一视图
	private ViewPager firstPager;// 视图管理pager
	private NewsetFragment newsetFragment;
	private VideoFragment videoFragment;
	/** 功能视图 */
	private List<Fragment> functionFragments;
	/** 弹出界面 */
	private PopupWindow titlePopwin;
	private RelativeLayout rl_titlepop;
	private TextView tv_title;
	private CircleAdapter circleAdapter;
	/** 圈子列表 */
	private List<CircleBean.CircleObj> circlelist;
	/**
	 * Last accepted circle response; non-null means a title tap can show the popup without another
	 * request.
	 */
	private CircleBean cricle;
	/**
	 * Request tags passed into AHandler and handed back to MyAsyncHttpListener so it knows which
	 * response it is parsing.
	 */
	private static final int GET_CIRCLE_TAG = 1;
	private static final int GET_SIGN_DATA_TAG = 2;
	/**
	 * Progress dialog shared by both requests; whichever response comes back cancels it.
	 */
	private ProgressDialog dialog;
	private Dialog filterDialog;
	/**
	 * Comment grid labels; only the tapped index is saved, with index 0 being the all choice.
	 */
	private String[] commentArray = new String[] { "全部", "未评", "已评" };
	/**
	 * Province grid labels; index 0 means no province, and any higher tapped index saves
	 * cityarr[index] as the province value.
	 */
	private String[] cityarr = new String[] { "全部", "北京市", "天津市", "上海市", "重庆市", "浙江省", "安徽省", "福建省", "江西省",
			"湖南省", "山东省", "河南省", "湖北省", "广东省", "海南省", "四川省", "河北省", "贵州省", "山西省", "云南省", "辽宁省", "陕西省",
			"吉林省", "甘肃省", "黑龙江省", "青海省", "江苏省", "台湾省", "内蒙古自治区", "宁夏自治区", "新疆维吾尔自治区", "西藏自治区", "广西壮族自治区",
			"香港特别行政区", "澳门特别行政区" };
	private String comment, sign, province;
	private HomeFilterAadapter commentAdapter;
	private GrideTagAdapter tagAdapter;
	private ProvinceFilterAdapter provinceAdapter;
	/**
	 * Parsed tag response for the current circle, set back to null when the circle changes or the
	 * server refuses the list.
	 */
	private TagObj tagObj;
	/**
	 * Tags of the current circle with a "全部" entry inserted at index 0 after each successful load.
	 */
	private List<TagInfo> taglist;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment's container decides the layout params.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_tab_first, null);
		firstPager = (ViewPager) view.findViewById(R.id.firstPager);
		titleTabs = (FirstSlidingTabStrip) view.findViewById(R.id.titleTabs);
		bt_filter = (TextView) view.findViewById(R.id.bt_filter);
		bt_post = (TextView) view.findViewById(R.id.bt_post);
		rl_titlepop = (RelativeLayout) view.findViewById(R.id.rl_titlepop);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		myView = view.findViewById(R.id.myView);
		titleTabs.setDoubleSize(ConstantUtils.screenWidth);
		bt_filter.setOnClickListener(this);
		bt_post.setOnClickListener(this);
		rl_titlepop.setOnClickListener(this);
		titleTabs.setViewChang(this);
		// 给标题赋值
		tv_title.setText(preference.getCircleName());
		// Starts empty and is replaced by listData once the circle request succeeds.
		circlelist = new ArrayList<CircleBean.CircleObj>();
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Pages are built before the adapter is set, and the tab strip is bound after the pager
		// has its adapter.
		functionFragments = initFunctionFragment();
		HomePagerAdapter managerAdapter = new HomePagerAdapter(getFragmentManager(), functionFragments);
		firstPager.setAdapter(managerAdapter);
		titleTabs.setViewPager(firstPager);
		// Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px
		// between pages.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
				.getDisplayMetrics());
		firstPager.setPageMargin(pageMargin);
		// With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
		firstPager.setOffscreenPageLimit(2);
	}

	/******************************* 加载功能界面 (加载两个界面***********************/
	private List<Fragment> initFunctionFragment() {
		// Newest posts go at index 0 and video at index 1, matching the 0 and 1 that
		// changePosition maps to filter and search.
		List<Fragment> fragments = new ArrayList<Fragment>();
		newsetFragment = new NewsetFragment();
		fragments.add(newsetFragment);
		videoFragment = new VideoFragment();
		fragments.add(videoFragment);
		return fragments;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			if (filterDialog != null) {
				filterDialog.dismiss();
			}
			break;
		// 让数据恢复到默认状态
		case R.id.btn_clear:
			// Puts every grid back on position 0, the all entry, and blanks the saved tag and
			// province values while leaving the dialog open.
			preference.saveCommentPosition(0);
			commentAdapter.notifyDataSetChanged();
			preference.saveSignPosition(0);
			preference.saveSignValue("");
			tagAdapter.notifyDataSetChanged();
			preference.saveProvicePosition(0);
			preference.saveProviceValue("");
			provinceAdapter.notifyDataSetChanged();
			break;
		// 确定后关闭对话框并刷新列表
		case R.id.btn_confirm:
			if (filterDialog != null) {
				filterDialog.dismiss();
			}
			if (newsetFragment != null) {
				newsetFragment.Tosh();
			}
			break;

		case R.id.bt_filter:
			// Chooses the action from the button text set by changePosition rather than from the
			// pager's current page.
			if (bt_filter.getText().toString().equals("筛选")) {
				// Tags are fetched only while tagObj is null; after a successful load, clicks reuse
				// the loaded list and open the dialog directly.
				if (tagObj == null) {
					if (!CommonUtils.isNetWorkConnected(mContext)) {
						ToastUtil.showShort(mContext, "当前网络不可用");
						return;
					} else {
						// The progress dialog cannot be dismissed by an outside touch, so it stays
						// until the tag response cancels it.
						dialog = new ProgressDialog(mContext);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("正在加载...");
						dialog.show();
						RequestParams params = new RequestParams();
						// Sends the saved circle id so the server returns tags for the circle
						// shown in the title.
						params.put("circleId", String.valueOf(preference.getCircleId()));
						HttpUtil.post(HttpApi.getTaglist(), params, new HttpUtil.AHandler(GET_SIGN_DATA_TAG, null,
								new MyAsyncHttpListener()));
					}
				} else {
					createFilterDialog();
				}
			} else if (bt_filter.getText().toString().equals("搜索")) {
				/** 跳转到搜索页面 */
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.rl_titlepop:// 圈子列表弹出框

			// cricle is only kept after a 1000 status, so a non-null value means circlelist is
			// already loaded.
			if (cricle != null) {
				myView.setVisibility(View.VISIBLE);
				showPopupWindow();
			} else {
				myView.setVisibility(View.VISIBLE);
				getCircle();
			}
			break;

		case R.id.bt_post:// 跳转到到发表主题帖子

			// A missing or empty login name sends the user to log in instead of opening the post
			// editor.
			if (preference.getLoginName() == null || preference.getLoginName().equals("")) {
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("topicId", 0);
				intent.putExtra("source", 1);
				intent.setClass(mContext, PublishPostActivity.class);
				// The editor's answer arrives in onActivityResult, which refreshes the newest
				// list.
				startActivityForResult(intent, 3);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any request that returns PUBLISH_POST_BACK_CODE
		// refreshes the newest list.
		switch (resultCode) {
		case ConstantUtils.PUBLISH_POST_BACK_CODE:
			if (newsetFragment != null) {
				newsetFragment.Tosh();
			}
			break;

		default:
			break;
		}
	}

	/** 获取圈子列表 */
	private void getCircle() {
		// Without a network it only shows a toast; otherwise it replaces any open progress dialog
		// and posts an empty request, and the listener shows the popup on success.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候...");
			dialog.show();
			RequestParams params = new RequestParams();
			HttpUtil.post(HttpApi.getCircleList(), params, new HttpUtil.AHandler(GET_CIRCLE_TAG, null,
					new MyAsyncHttpListener()));
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showPopupWindow() {
		// 当前popwindow还处于显示状态
		if (titlePopwin != null && titlePopwin.isShowing()) {
			// 此处不处理重复按钮消息
			titlePopwin = null;
		}
		// 此时 pop是空的或者隐藏的
		titlePopwin = new PopupWindow(getActivity());
		// Each call builds a fresh popup and list from the current circlelist rather than reusing
		// the old window.
		View view = View.inflate(getActivity(), R.layout.home_title_pop, null);
		final ListView lv_list = (ListView) view.findViewById(R.id.lv_poplist);
		titlePopwin.setContentView(view);
		titlePopwin.setFocusable(true);// 该句必须，存在则表示Pop可以响应OUTSIDE事件，后面的语句则会起作用
		titlePopwin.setOutsideTouchable(true);// 该句为点击POP之后，不消失，得设置背景才起作用
		titlePopwin.setBackgroundDrawable(new PaintDrawable(Color.WHITE));// 该句为点击POP之后，不消失，得设置背景才起作用
		titlePopwin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		titlePopwin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 添加pop窗口关闭事件
		titlePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				myView.setVisibility(View.GONE);
			}
		});
		if (circlelist != null) {
			circleAdapter = new CircleAdapter(mContext, circlelist);
			lv_list.setAdapter(circleAdapter);
		}
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Name and id are read from the tapped adapter item before the popup closes.
				String cName = ((CircleBean.CircleObj) circleAdapter.getItem(position)).circleName;
				int cId = ((CircleBean.CircleObj) circleAdapter.getItem(position)).circleId;
				Log.d("weixun", cName + cId);
				myView.setVisibility(View.GONE);
				if (titlePopwin != null) {
					titlePopwin.dismiss();
				}
				// 给标题赋值
				tv_title.setText(cName);
				// The saved id is what the next tag request sends as circleId.
				preference.saveCircleId(cId);
				preference.saveCircleName(cName);
				// 标签按圈子取, 换圈子后筛选时重新获取
				tagObj = null;
				// Both pages reload so they follow the newly chosen circle.
				if (videoFragment != null) {
					videoFragment.getVideoTitleList();
				}
				if (newsetFragment != null) {
					newsetFragment.Tosh();
				}
			}
		});
		// Drops the popup below the title area, shifted 85 pixels to the left of its left edge.
		titlePopwin.showAsDropDown(rl_titlepop, -85, 0);
	}

	/** 创建筛选对话框 */
	private void createFilterDialog() {
		// A new dialog and new adapters are made on every call; the tag grid needs taglist, which
		// the tag request fills before calling this.
		filterDialog = new Dialog(mContext);
		filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mContext, R.layout.filter_home_dialog, null);
		final ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		final MyGridView gv_comment = (MyGridView) view.findViewById(R.id.gv_comment);
		final MyGridView gv_sign = (MyGridView) view.findViewById(R.id.gv_sign);
		final MyGridView gv_province = (MyGridView) view.findViewById(R.id.gv_province);
		final Button btn_clear = (Button) view.findViewById(R.id.btn_clear);
		final Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		final TextView tv_filter_title = (TextView) view.findViewById(R.id.tv_filter_title);
		// The dialog heading copies the circle name currently in the title.
		String title = tv_title.getText().toString().trim();
		tv_filter_title.setText(title);
		commentAdapter = new HomeFilterAadapter(mContext, commentArray);
		gv_comment.setAdapter(commentAdapter);
		// If no tags are loaded, the tag grid is left without an adapter.
		if (taglist != null) {
			tagAdapter = new GrideTagAdapter(mContext, taglist);
			gv_sign.setAdapter(tagAdapter);
		}
		provinceAdapter = new ProvinceFilterAdapter(mContext, cityarr);
		gv_province.setAdapter(provinceAdapter);
		gv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the position is saved for comments; no value string goes with it.
				preference.saveCommentPosition(position);
				commentAdapter.notifyDataSetChanged();
			}
		});
		gv_sign.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				preference.saveSignPosition(position);
				tagAdapter.notifyDataSetChanged();
				// Position 0 is the "全部" entry inserted after loading, so it saves an empty value,
				// meaning no tag filter.
				if (position == 0) {
					preference.saveSignValue("");
				} else {
					sign = ((TagInfo) tagAdapter.getItem(position)).tagName;
					preference.saveSignValue(sign);
				}
			}
		});

		gv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				preference.saveProvicePosition(position);
				provinceAdapter.notifyDataSetChanged();
				// For example, tapping position 2 saves "天津市", because cityarr lines up with the
				// grid's positions.
				if (position == 0) {
					preference.saveProviceValue("");
				} else {
					province = cityarr[position];
					preference.saveProviceValue(province);
				}
			}
		});
		// These three buttons are handled by this fragment's onClick next to the toolbar buttons.
		iv_close.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		filterDialog.setContentView(view);
		filterDialog.show();
	}

	/** 如果当前界面切换为最近更新是搜索，如果为新开话题则是筛选 */
	@Override
	public void changePosition(int position) {
		// Any position other than 0 or 1 leaves the button text unchanged.
		if (position == 0) {
			bt_filter.setText("筛选");
		} else if (position == 1) {
			bt_filter.setText("搜索");
		}
	}

	/**
	 * One listener serves both requests and picks the branch from the TAG that AHandler passes
	 * back.
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_CIRCLE_TAG:
				// The progress dialog is cancelled before parsing, so it closes even when parsing
				// throws.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					cricle = GsonParser.getJsonToBean(resoultData, CircleBean.class);
					// A status of 1000 is the only accepted case; the list is then stored and the
					// popup opens straight away.
					if (cricle.resultStatus == 1000) {
						circlelist = cricle.listData;
						showPopupWindow();
					} else {
						ToastUtil.showShort(mContext, cricle.resultMessage);
						// A refused list is not kept, so the next tap asks again.
						cricle = null;
						myView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case GET_SIGN_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					tagObj = GsonParser.getJsonToBean(resoultData, TagObj.class);
					if (tagObj.resultStatus == 1000) {
						// taglist is replaced on every fetch, so "全部" is inserted once per load
						// rather than stacking up.
						taglist = tagObj.listData;
						TagInfo tag = new TagInfo();
						tag.tagName = "全部";
						taglist.add(0, tag);
						// The filter dialog opens only after the tags arrive, which is why the
						// first filter tap waits on the request.
						createFilterDialog();
					} else {
						ToastUtil.showShort(mContext, tagObj.resultMessage);
						// Clearing the refused result makes the next filter tap request the tags
						// again.
						tagObj = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
				int TAG, Object obj) {
			// Any failed request cancels the progress dialog and hides myView; the cache it was
			// filling is still null, so the next tap retries.
			if (dialog != null) {
				dialog.cancel();
			}
			myView.setVisibility(View.GONE);
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
