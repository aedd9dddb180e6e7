/*
 * Shows the members of one group as an alphabetised list with sticky letter headers, a letter side
 * bar and a search box. initView wires the views and listeners, and initData reads the "groupid"
 * extra and starts a GET request for the group's members. The reply handler gives each member an
 * upper-case initial from the pinyin of its nickname (or "#"), sorts the list and only then
 * creates the adapter. memberlist, memberAdapter, characterParser and memPinyinComparator are
 * filled only by a successful reply, so the side bar and search listeners return early while the
 * adapter is still null. Tapping a row opens the person details screen for that member's custId.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.adapter.MemberListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.MemberObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CharacterParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.PinyinComparator;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;
import com.quatenex.hanyuqiao.widgetview.LocationCitySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class MemberListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request tag handed to HttpUtil.AHandler and matched in onRequestSuccess to route the
	 * member-list reply.
	 */
	private static final int GET_DATA_TAG = 1;
	/**
	 * Loading dialog; initData cancels any earlier one before showing a new one, and both reply
	 * callbacks cancel it.
	 */
	private ProgressDialog dialog;
	/**
	 * Read from the "groupid" extra; if the bundle exists but lacks that key, Bundle.getInt yields
	 * 0, and 0 is sent.
	 */
	private int groupId;
	StickyListHeadersListView contact_list;
	private ImageView iv_back;
	private LocationCitySideBar schoolSidrbar;// 字母索引
	private TextView schoolDialog;// 首字母显示
	private MemberListAdapter memberAdapter;// 数据适配器
	/**
	 * Holds the server's listData after a successful reply; filterData always builds its matches
	 * from this full list.
	 */
	private List<MemberObj.MemberInfo> memberlist;// 数据源
	private ClearEditText et_search; // 搜索框

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private PinyinComparator memPinyinComparator;// 拼音比较器

	private ImageView iv_main;
	private LinearLayout ll_toPerson;
	
	private TextView tv_main;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_member_list);
		contact_list = (StickyListHeadersListView) findViewById(R.id.contact_list);
		et_search = (ClearEditText) findViewById(R.id.et_search);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		schoolSidrbar = (LocationCitySideBar) findViewById(R.id.schoolSidrbar);
		schoolDialog = (TextView) findViewById(R.id.schoolDialog);
		schoolSidrbar.setTextView(schoolDialog);
		
		iv_main=(ImageView)findViewById(R.id.iv_main);
		tv_main=(TextView)findViewById(R.id.tv_main);
		ll_toPerson=(LinearLayout)findViewById(R.id.ll_toPerson);
		// 右边字母索引按钮监听
		schoolSidrbar
		.setOnTouchingLetterChangedListener(new LocationCitySideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// No list has arrived yet, so there is nothing to jump to.
				if (memberAdapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = memberAdapter.getPositionForSection(s
						.charAt(0));
				// -1 means no member has that initial, so the list is left where it is.
				if (position != -1) {
					contact_list.setSelection(position);
				}
			}

			public void onTouchUp() {

			}
		});
		// 根据输入框输入值的改变来过滤搜索
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only once the adapter is set, so memberAdapter is non-null here; the
				// row's custId goes to PersonDetailsActivity under the "custId" key.
				int custId=((MemberObj.MemberInfo) memberAdapter.getItem(position)).custId;
				Intent intent=new Intent(mContext,PersonDetailsActivity.class);
				intent.putExtra("custId",custId);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(this);
		ll_toPerson.setOnClickListener(this);
	}

	/**
	 * 根据搜索框输入值的改变过滤列表
	 *
	 * @param filterStr
	 */
	protected void filterData(String filterStr) {
		// Until a list has arrived there is nothing to filter.
		if (memberAdapter == null) {
			return;
		}
		List<MemberObj.MemberInfo> filterDateList = new ArrayList<MemberObj.MemberInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses memberlist itself, so the sort below reorders the full list in
			// place.
			filterDateList = memberlist;
		} else {
			filterDateList.clear();
			for (MemberObj.MemberInfo sortModel : memberlist) {
				// A member without a nickname is matched as an empty name.
				String name = sortModel.nickName == null ? "" : sortModel.nickName;
				// A member matches if the query occurs anywhere in the nickname or the nickname's
				// pinyin starts with it; both checks are case-sensitive, so a query "li" matches
				// pinyin "liming" but "Li" does not.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
						filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, memPinyinComparator);
		// The filtered result is sorted first so members with the same initial stay together under
		// one header.
		memberAdapter.updateListView(filterDateList);
	}
	@Override
	public void initData() {
		// With no extras at all no request is made, and the list, search and side bar stay empty.
		if(getIntent().getExtras()!=null){
			groupId=getIntent().getExtras().getInt("groupid");
			if (!CommonUtils.isNetWorkConnected(this)) {
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			} else {
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();

				RequestParams params = new RequestParams();
				// Only page 1 with 10 members is requested, and this screen makes no further
				// requests.
				params.put("groupId", String.valueOf(groupId));
				params.put("pageSize","10");
                params.put("pageIndex", "1");
				Log.d("weixun", HttpApi.getGroupMember() + params);
				HttpUtil.get(HttpApi.getGroupMember(), params, new HttpUtil.AHandler(GET_DATA_TAG,
						null, new MyAsyncHttpListener()));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					MemberObj group = GsonParser.getJsonToBean(resoultData,
							MemberObj.class);
					// 1000 is the only status treated as success; any other shows the server's
					// resultMessage. Any exception while parsing or building the list is caught
					// below and only printed, leaving memberAdapter unset.
					if (group.resultStatus  == 1000) {
						// Parser and comparator are created here, before the adapter, so
						// filterData can rely on them whenever memberAdapter is non-null.
						characterParser = CharacterParser.getInstance();
						// 实例化pinyinComparator
						memPinyinComparator = new PinyinComparator();
						memberlist = group.listData;
						// An absent or empty listData leaves memberAdapter null, so search and the
						// side bar do nothing.
						if (memberlist!=null&&memberlist.size()>0){
							String[] members=new String[memberlist.size()];
							for(int i=0;i<memberlist.size();i++){
								members[i]=memberlist.get(i).nickName;
							}
							for (int i = 0; i < members.length; i++) {
								MemberObj.MemberInfo sSortModel = memberlist
										.get(i);
								// Null or empty nicknames go under "#". Otherwise the first pinyin
								// character, upper-cased, is the initial when it is A–Z; e.g.
								// pinyin "wang" gives "W", while any other first character gives
								// "#".
								if (members[i] != null && !members[i].equals("")) {
									// 汉字转换成拼音
									String pinyin = characterParser
											.getSelling(members[i]);
									String sortString = pinyin.substring(0, 1)
											.toUpperCase();

									// 正则表达式，判断首字母是否是英文字母
									if (sortString.matches("[A-Z]")) {
										sSortModel.setInitialLetter(sortString
												.toUpperCase());
									} else {
										sSortModel.setInitialLetter("#");
									}
								} else {
									sSortModel.setInitialLetter("#");
								}
							}
							// 根据a-z进行排序源数据
							Collections.sort(memberlist, memPinyinComparator);
								memberAdapter = new MemberListAdapter(
										mContext, memberlist);
								contact_list.setAdapter(memberAdapter);
						}

					} else {
						ToastUtil.showShort(mContext, group.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			// Only the dialog is closed on failure; the list and adapter keep their earlier state.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
