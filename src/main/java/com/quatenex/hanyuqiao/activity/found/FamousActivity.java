/*
 * Shows a two-pane browser of famous-teacher collections: a left list of categories (programas)
 * and a right list of people, plus tag, province and age buttons that open drop-down filter lists.
 * initData fetches the categories, and that response's handler fills the left list and chains a
 * request for the first category's people. Tapping a category, or picking any filter value, posts
 * a request whose response replaces the right list. Each filter request reads all three button
 * texts, so the buttons themselves hold the current filter state. All requests share one listener
 * that branches on an integer tag, and the shared dialog field holds the progress dialog that the
 * listener cancels.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.adapter.ArrayPopAdapter;
import com.quatenex.hanyuqiao.adapter.FamousViceAdapter;
import com.quatenex.hanyuqiao.adapter.KongMainAdapter;
import com.quatenex.hanyuqiao.adapter.PopListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.FamousObj;
import com.quatenex.hanyuqiao.model.KongMainBean;
import com.quatenex.hanyuqiao.model.TagInfo;
import com.quatenex.hanyuqiao.model.TagObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FamousActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These request tags go to HttpUtil.AHandler and come back as TAG in onRequestSuccess to pick
	 * the parsing branch, so the four values must stay distinct.
	 */
	private final static int GET_DATA_TAG = 1; // 获取名家典藏信息
	private final static int GET_VICE_DATA_TAG = 2;// 获取名家典藏主内容
	private final static int GET_SIGN_DATA_TAG = 3;// 获取名家典藏标签
	private final static int FILTER_VICE_DATA_TAG = 4;// 名家典藏筛选
	/**
	 * Left-pane categories; replaced by the server list on a successful GET_DATA_TAG response and
	 * pushed into mainAdapter.
	 */
	private List<KongMainBean.KongMainBeanInfo> mianBeanlist;
	/**
	 * Tags from the last successful tag request; null until then, and showSignPopupWindow then
	 * gives the popup list no adapter.
	 */
	private List<TagInfo> poplist;
	private List<FamousObj.FamousInfo> vicelist;
	/**
	 * Parsed tag response; non-null means the tags are loaded and bt_sign can open the popup
	 * without a request.
	 */
	private TagObj tag;
	private KongMainAdapter mainAdapter;
	private FamousViceAdapter viceAdapter;
	private PopListAdapter popAdapter;
	private ListView lv_mjmain_list, lv_mjvice_list,lv_pop;
	private ImageView iv_back;
	private Button bt_sign,bt_province,bt_age;
	/**
	 * Each request overwrites this with a new dialog, and the response handlers cancel whichever
	 * dialog the field holds when they run.
	 */
	private ProgressDialog dialog;
	private PopupWindow provincePop, agePop,signPop;
	/**
	 * Entries of the province popup; the chosen one becomes bt_province's text and is sent as
	 * custArea.
	 */
	private String[] cityarr = { "北京市", "天津市", "上海市", "重庆市", "浙江省", "安徽省",
			"福建省", "江西省", "湖南省", "山东省", "河南省", "湖北省", "广东省", "海南省", "四川省",
			"河北省", "贵州省", "山西省", "云南省", "辽宁省", "陕西省", "吉林省", "甘肃省", "黑龙江省",
			"青海省", "江苏省", "台湾省", "内蒙古自治区", "宁夏自治区", "新疆维吾尔自治区", "西藏自治区",
			"广西壮族自治区" };
	/**
	 * Ages 10 through 40, 31 entries; the chosen one becomes bt_age's text and is sent as custAge.
	 */
	private String[] ageArry = { "10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31","32","33",
				 "34","35","36","37","38","39","40"};
	/**
	 * Tapping this row opens FamousSearchActivity.
	 */
	private LinearLayout ll_second;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_famous);
		bt_sign = (Button)findViewById(R.id.bt_sign);
		bt_province = (Button)findViewById(R.id.bt_province);
		bt_age = (Button)findViewById(R.id.bt_age);
		lv_mjmain_list = (ListView) findViewById(R.id.lv_mjmain_list);
		lv_mjvice_list = (ListView) findViewById(R.id.lv_mjvice_list);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_second = (LinearLayout) findViewById(R.id.ll_second);
		
		iv_back.setOnClickListener(this);
		bt_sign.setOnClickListener(this);
		bt_province.setOnClickListener(this);
		bt_age.setOnClickListener(this);
		ll_second.setOnClickListener(this);
		
		lv_mjmain_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The category id comes from the adapter item at the tapped position, so
				// mainAdapter must already hold the list that was shown.
				int categoryid = ((KongMainBean.KongMainBeanInfo) mainAdapter.getItem(position)).categoryId;
				// Marks the tapped row as selected and redraws, even when the network check below
				// stops the request.
				mainAdapter.setIndex(position);
				mainAdapter.notifyDataSetChanged();
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(mContext, "当前网络不可用");
				}else{
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params = new RequestParams();
					// Requests only the first page of 10 people for the category, for example
					// programaId=5, pageSize=10, pageIndex=1.
					params.put("programaId", String.valueOf(categoryid));
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					HttpUtil.post(HttpApi.getFamousteacherList(), params, new HttpUtil.AHandler(
							GET_VICE_DATA_TAG, null, new MyAsyncHttpListener()));
				}			
			}
		});
		lv_mjvice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the person's details, passing the custId of the tapped row and the marker
				// extra "famous".
				int custId = ((FamousObj.FamousInfo) viceAdapter.getItem(position)).custId;
				Intent intent = new Intent(mContext, PersonDetailsActivity.class);
				intent.putExtra("famous", "名家");
				intent.putExtra("custId", custId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		mianBeanlist = new ArrayList<KongMainBean.KongMainBeanInfo>();
		mainAdapter = new KongMainAdapter(mContext,mianBeanlist);
		lv_mjmain_list.setAdapter(mainAdapter);
		
		vicelist = new ArrayList<FamousObj.FamousInfo>();
		viceAdapter = new FamousViceAdapter(mContext,vicelist);
		lv_mjvice_list.setAdapter(viceAdapter);
		// When offline, only a toast is shown; both lists stay empty and nothing retries until the
		// user taps again.
		if(!CommonUtils.isNetWorkConnected(mContext)){
			ToastUtil.showShort(mContext, "当前网络不可用");
		}else{
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			// Posts with no parameters; the GET_DATA_TAG handler then fills the left list and
			// chains the first category's people.
			HttpUtil.post(HttpApi.getMjProgramaList(), params, new HttpUtil.AHandler(
					GET_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}
	/**
	 * Builds a new tag popup on each call, attaches the cached poplist, and shows it below bt_sign
	 * itself, unlike the province and age helpers.
	 */
	private void showSignPopupWindow() {
		if (signPop != null && signPop.isShowing()) {
			signPop = null;
		}
		signPop = new PopupWindow(mContext);
		View view = View.inflate(mContext, R.layout.listview_pop_layout, null);
		lv_pop = (ListView) view.findViewById(R.id.lv_poplist);
		signPop.setContentView(view);
		signPop.setFocusable(true);
		signPop.setOutsideTouchable(true);
		signPop.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
		signPop.setWidth(LayoutParams.MATCH_PARENT);
		signPop.setHeight(LayoutParams.WRAP_CONTENT);
		// Without poplist the list has no adapter, and popAdapter keeps whatever an earlier call
		// assigned.
		if(poplist!=null){
			popAdapter = new PopListAdapter(mContext, poplist);
			lv_pop.setAdapter(popAdapter);
		}
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped tag's name becomes the button text, which the parameter block below
				// reads back as filterTag.
				String tagName = ((TagInfo) popAdapter.getItem(position)).tagName;
				bt_sign.setText(tagName);
				if (signPop != null && signPop.isShowing()) {
					signPop.dismiss();
				}
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(mContext, "当前网络不可用");
				}else{
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params = new RequestParams();
					// A button still showing its placeholder label means no filter: an empty
					// filterTag, an empty custArea and custAge "0". Example: tag X chosen,
					// province untouched, age 25 gives filterTag=X, custArea="", custAge=25.
					if(bt_sign.getText().toString().equals("标签")){
						params.put("filterTag", "");
					}else{
						params.put("filterTag", bt_sign.getText().toString());
					}
					if(bt_province.getText().toString().equals("省份")){
						params.put("custArea", "");
					}else{
						params.put("custArea", bt_province.getText().toString());
					}
					if(bt_age.getText().toString().equals("年龄")){
						params.put("custAge", "0");
					}else{
						params.put("custAge", bt_age.getText().toString());
					}
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					// Logs the filter URL followed by the encoded parameters.
					Log.d("weixun", HttpApi.filterFamousteacher()+params+"");
					HttpUtil.post(HttpApi.filterFamousteacher(), params, new HttpUtil.AHandler(
							FILTER_VICE_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
		});
		// 将该PopupWindow显示在bt_sign控件的正下方
		signPop.showAsDropDown(bt_sign);
	}
	/**
	 * Builds a new province popup over cityarr but does not show it; onClick calls showAsDropDown
	 * on provincePop right after this returns.
	 */
	private void showProvincePopupWindow() {
		if (provincePop != null && provincePop.isShowing()) {
			provincePop = null;
		}
		provincePop = new PopupWindow(mContext);
		View view = View.inflate(mContext, R.layout.listview_pop_layout, null);
		ListView lv_provinlist = (ListView) view.findViewById(R.id.lv_poplist);
		provincePop.setContentView(view);
		provincePop.setFocusable(true);
		provincePop.setOutsideTouchable(true);
		provincePop.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
		provincePop.setWidth(LayoutParams.MATCH_PARENT);
		provincePop.setHeight(LayoutParams.WRAP_CONTENT);
		ArrayPopAdapter proAdapter = new ArrayPopAdapter(mContext, cityarr);
		lv_provinlist.setAdapter(proAdapter);
		lv_provinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes cityarr directly because proAdapter wraps that same array.
				String province = cityarr[position];
				bt_province.setText(province);
				if (provincePop != null && provincePop.isShowing()) {
					provincePop.dismiss();
				}
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(mContext, "当前网络不可用");
				}else{
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					// Builds the same three filter parameters as the tag popup, so the province
					// just set on the button is sent together with the current tag and age.
					RequestParams params = new RequestParams();
					if(bt_sign.getText().toString().equals("标签")){
						params.put("filterTag", "");
					}else{
						params.put("filterTag", bt_sign.getText().toString());
					}
					if(bt_province.getText().toString().equals("省份")){
						params.put("custArea", "");
					}else{
						params.put("custArea", bt_province.getText().toString());
					}
					if(bt_age.getText().toString().equals("年龄")){
						params.put("custAge", "0");
					}else{
						params.put("custAge", bt_age.getText().toString());
					}
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.filterFamousteacher()+params+"");
					HttpUtil.post(HttpApi.filterFamousteacher(), params, new HttpUtil.AHandler(
							FILTER_VICE_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
		});
	}
	/**
	 * Builds a new age popup over ageArry but does not show it; onClick shows agePop right after
	 * this returns.
	 */
	private void showAgePopupWindow() {
		if (agePop != null && agePop.isShowing()) {
			agePop = null;
		}
		agePop = new PopupWindow(mContext);
		View view = View.inflate(mContext, R.layout.listview_pop_layout, null);
		ListView lv_agelist = (ListView) view.findViewById(R.id.lv_poplist);
		agePop.setContentView(view);
		agePop.setFocusable(true);
		agePop.setOutsideTouchable(true);
		agePop.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
		agePop.setWidth(LayoutParams.MATCH_PARENT);
		agePop.setHeight(LayoutParams.WRAP_CONTENT);
		ArrayPopAdapter ageAdapter = new ArrayPopAdapter(mContext, ageArry);
		lv_agelist.setAdapter(ageAdapter);
		lv_agelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes ageArry directly, so position 0 gives "10" and position 30
				// gives "40".
				String age = ageArry[position];
				bt_age.setText(age);
				if (agePop != null && agePop.isShowing()) {
					agePop.dismiss();
				}
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(mContext, "当前网络不可用");
				}else{
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					// Same filter parameters as the other popups; the chosen age is read back from
					// bt_age as custAge.
					RequestParams params = new RequestParams();
					if(bt_sign.getText().toString().equals("标签")){
						params.put("filterTag", "");
					}else{
						params.put("filterTag", bt_sign.getText().toString());
					}
					if(bt_province.getText().toString().equals("省份")){
						params.put("custArea", "");
					}else{
						params.put("custArea", bt_province.getText().toString());
					}
					if(bt_age.getText().toString().equals("年龄")){
						params.put("custAge", "0");
					}else{
						params.put("custAge", bt_age.getText().toString());
					}
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.filterFamousteacher()+params+"");
					HttpUtil.post(HttpApi.filterFamousteacher(), params, new HttpUtil.AHandler(
							FILTER_VICE_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_second:
			Intent intent = new Intent(mContext,FamousSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_sign:
			// The active button gets a gray background with white text, and the other two get a
			// white background with title_left_text text.
			bt_sign.setBackgroundResource(R.color.gray_color);
			bt_sign.setTextColor(getResources().getColor(R.color.white_color));
			bt_province.setBackgroundResource(R.color.white_color);
			bt_province.setTextColor(getResources().getColor(R.color.title_left_text));
			bt_age.setBackgroundResource(R.color.white_color);
			bt_age.setTextColor(getResources().getColor(R.color.title_left_text));
			// With tags cached the popup opens at once; otherwise the tags are fetched, and the
			// GET_SIGN_DATA_TAG handler opens the popup on success.
			if(tag!=null){
				showSignPopupWindow();
			}else{
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(mContext, "当前网络不可用");
				}else{
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params = new RequestParams();
					// The tag list is scoped by the circle id stored in preference.
					params.put("circleId", String.valueOf(preference.getCircleId()));
					HttpUtil.post(HttpApi.getTaglist(), params, new HttpUtil.AHandler(
							GET_SIGN_DATA_TAG, null, new MyAsyncHttpListener()));
				}
			}
			
			break;
		case R.id.bt_province:
			bt_province.setBackgroundResource(R.color.gray_color);
			bt_province.setTextColor(getResources().getColor(R.color.white_color));
			bt_sign.setBackgroundResource(R.color.white_color);
			bt_sign.setTextColor(getResources().getColor(R.color.title_left_text));
			bt_age.setBackgroundResource(R.color.white_color);
			bt_age.setTextColor(getResources().getColor(R.color.title_left_text));
			// provincePop is assigned inside this call, so it must run before the showAsDropDown
			// below.
			showProvincePopupWindow();
			// 将该PopupWindow显示在bt_province控件的正下方
			provincePop.showAsDropDown(bt_province);
			break;
		case R.id.bt_age:
			bt_age.setBackgroundResource(R.color.gray_color);
			bt_age.setTextColor(getResources().getColor(R.color.white_color));
			bt_sign.setBackgroundResource(R.color.white_color);
			bt_sign.setTextColor(getResources().getColor(R.color.title_left_text));
			bt_province.setBackgroundResource(R.color.white_color);
			bt_province.setTextColor(getResources().getColor(R.color.title_left_text));
			// agePop is assigned inside this call, so it must run before the showAsDropDown below.
			showAgePopupWindow();
			// 将该PopupWindow显示在bt_age控件的正下方
			agePop.showAsDropDown(bt_age);
			break;
		default:
			break;
		}
	}
	/**
	 * 网络请求回调
	 */
	public class MyAsyncHttpListener implements
			HttpUtil.AHandler.CompleteAsyncHttpListener {
		/**
		 * Decodes the response bytes to a string, parses the JSON into the bean for the TAG,
		 * treats resultStatus 1000 as success and otherwise shows the server's resultMessage.
		 */
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			// When a programa is listed, the dialog stays: the response chains a GET_VICE_DATA_TAG
			// request for the first programa, and that request's handler (or onRequestFailure)
			// closes the dialog opened in initData. Otherwise it is closed here.
			case GET_DATA_TAG:
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					KongMainBean topic = GsonParser.getJsonToBean(resoultData, KongMainBean.class);
					// On success the left list is refreshed, and the first category's id starts
					// the chained request for the right list.
					if(topic.resultStatus==1000){
						mianBeanlist = topic.listData;
						if(mianBeanlist!=null&&mianBeanlist.size()>0){
							mainAdapter.updateList(mianBeanlist);
							int categoryid = mianBeanlist.get(0).categoryId;
							
							RequestParams params = new RequestParams();
							params.put("programaId", String.valueOf(categoryid));
							params.put("pageSize", "10");
							params.put("pageIndex", "1");
							HttpUtil.post(HttpApi.getFamousteacherList(), params, new HttpUtil.AHandler(
									GET_VICE_DATA_TAG, null, new MyAsyncHttpListener()));
						}else if (dialog != null) {
							dialog.cancel();
						}
					}else{
						if (dialog != null) {
							dialog.cancel();
						}
						ToastUtil.showShort(mContext, topic.resultMessage);
					}
				} catch(Exception e){
					e.printStackTrace();
					if (dialog != null) {
						dialog.cancel();
					}
					ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				}
				break;
			// The dialog is cancelled before parsing, so it closes even if parsing throws;
			// exceptions in this branch are only printed, with no toast.
			case GET_VICE_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					FamousObj topic = GsonParser.getJsonToBean(resoultData, FamousObj.class);
					if(topic.resultStatus==1000){
						vicelist = topic.listData;
						// A null listData leaves the previous people on screen, while an empty
						// list clears them.
						if(vicelist!=null){
							viceAdapter.updateList(vicelist);
						}
					}else{
						ToastUtil.showShort(mContext, topic.resultMessage);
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
					// Once a successful tag list is kept, later taps on bt_sign open the popup from
					// the cached poplist without fetching again; after a non-1000 status they fetch
					// again.
					tag = GsonParser.getJsonToBean(resoultData, TagObj.class);
					// On success the cached tags open the popup straight away, so the first
					// bt_sign tap ends with the popup showing.
					if(tag.resultStatus==1000){
						poplist = tag.listData;
						showSignPopupWindow();
					}else{
						ToastUtil.showShort(mContext, tag.resultMessage);
						tag = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Handled like GET_VICE_DATA_TAG: filter results replace whatever the right list
			// showed, including the results of a category tap.
			case FILTER_VICE_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					FamousObj topic = GsonParser.getJsonToBean(resoultData, FamousObj.class);
					if(topic.resultStatus==1000){
						vicelist = topic.listData;
						if(vicelist!=null){
							viceAdapter.updateList(vicelist);
						}
					}else{
						ToastUtil.showShort(mContext, topic.resultMessage);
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
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
