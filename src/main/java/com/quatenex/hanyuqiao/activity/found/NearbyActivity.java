/*
 * Lists people near the device, narrowed by an identity value chosen with three buttons, in a
 * pull-to-refresh list. initView sets up a location client that reports every 5000 ms; onResume
 * starts it and onPause stops it, yet only the first fix is used: it stores longitude and latitude
 * and calls getNearBy. getNearBy, pull-down refresh and pull-up load more all POST the user id,
 * identity and coordinates to the nearby endpoint, each under its own tag. MyAsyncHttpListener
 * routes the reply by tag, and every successful branch replaces the adapter's whole list. Tapping
 * a row opens the person details screen for that row's custId.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.adapter.NearByAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.NearByBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 附近的人
 */
public class NearbyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	/**
	 * Tags that route replies in onRequestSuccess: first or button-triggered load, pull-down
	 * refresh, and pull-up load more.
	 */
	private static final int GET_NEARBY_PEOPLE_TAG = 1;
	private static final int UPDATE_NEARBY_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;
	private PullableListView lv_nearby;
	private PullToRefreshLayout refresh_view;

	private ProgressDialog dialog;

	private NearByAdapter adaper;
	
	/**
	 * Replaced by each successful reply's listData and never appended to, so load more works by
	 * asking for a bigger first page.
	 */
	private List<NearByBean.NearByBeanInfo> nearlist;
	
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Cleared after the first fix, so later fixes, including those after onPause and onResume,
	 * leave the stored coordinates unchanged.
	 */
	public boolean isFirstLoc = true;// 是否首次定位
	
	/**
	 * Sent as custIdentity; the teacher, student and draw buttons set it to "3", "1" and "2".
	 */
	private String custIdenty="1";//默认为学生
	private Button bt_teacher,bt_student,bt_draw;
	/**
	 * Both stay 0 until the first fix; a 0 coordinate is sent as an empty string.
	 */
	private double longitude;// 经度
	private double latitude;// 纬度
	
	/**
	 * Used only by load more: starts at 15, grows by 5 after each load-more reply and returns to
	 * 15 after each refresh reply.
	 */
	private int pagesize=15;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_nearby);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_nearby=(PullableListView)findViewById(R.id.lv_nearby);
		bt_teacher=(Button)findViewById(R.id.bt_teacher);
		bt_student=(Button)findViewById(R.id.bt_student);
		bt_draw=(Button)findViewById(R.id.bt_draw);
		

		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new myRefreshListener());

		bt_teacher.setOnClickListener(this);
		bt_student.setOnClickListener(this);
		bt_draw.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// 定位
		// 声明LocationClient类
		mLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置坐标类型
		int span = 5 * 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
	}

	@Override
	public void initData() {
        // The adapter starts on an empty list, and each reply fills it through update.
        nearlist=new ArrayList<>();
		adaper=new NearByAdapter(mContext,nearlist);
		lv_nearby.setAdapter(adaper);

		lv_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's custId is passed to PersonDetailsActivity under the "custId"
				// key.
				int custId=((NearByBean.NearByBeanInfo)(adaper.getItem(position))).custId;
				Intent intent=new Intent(mContext,PersonDetailsActivity.class);
				intent.putExtra("custId",custId);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开启定位, again after each pause
		if (mLocationClient != null) {
			// The client was stopped in onPause, so it is started again here; after onDestroy it
			// is null and skipped.
			mLocationClient.start();
		}
	}

	private void getNearBy() {
		if (!CommonUtils.isNetWorkConnected(this)) {
			ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		} else {
			// An earlier dialog still showing is closed, since only the latest one is cancelled
			// by the reply.
			if (dialog != null) {
				dialog.cancel();
			}
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();

			RequestParams params = new RequestParams();
			params.put("custId", String.valueOf(preference.getUserId()));
			params.put("custIdentity", custIdenty);
			// The first load always asks for page 1 with 10 entries, unlike load more, which sends
			// pagesize.
			params.put("pageSize","10");
            params.put("pageIndex", "1");
			// Before the first fix both coordinates are 0 and go out as empty strings, e.g. when a
			// button is tapped right after the screen opens.
			if (longitude != 0) {
				params.put("longitude", String.valueOf(longitude));
			} else {
				params.put("longitude", "");
			}
			if (latitude != 0) {
				params.put("latitude", String.valueOf(latitude));
			} else {
				params.put("latitude", "");
			}
			params.put("distance", "0");
			Log.d("weixun", HttpApi.getNearCustom() + params);
			HttpUtil.post(HttpApi.getNearCustom(), params, new HttpUtil.AHandler(GET_NEARBY_PEOPLE_TAG,
					null, new MyAsyncHttpListener()));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The client and its listener stay until the screen is destroyed, so onResume starts the
		// location again.
		if (mLocationClient != null && myListener != null) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the listener and drops the client so the null checks in onResume and onPause
		// skip it afterwards.
		if (mLocationClient != null && myListener != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient = null;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Null locations are ignored; isFirstLoc is cleared after getNearBy, so each later
			// fix, arriving every 5 seconds, is dropped.
			if (location != null && isFirstLoc) {
				
				longitude = location.getLongitude();// 经度
				latitude = location.getLatitude();// 纬度
				Log.d("weixun", "经度" + longitude + "纬度" + latitude);
				
				getNearBy();
				isFirstLoc = false;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
			// Each identity button stores its value, turns itself gray with white text, resets the
			// other two to white with the title colour, and reloads through getNearBy with a new
			// progress dialog.
			case R.id.bt_teacher:
				custIdenty = "3";
				bt_teacher.setBackgroundResource(R.color.gray_color);
				bt_teacher.setTextColor(getResources().getColor(R.color.white_color));
				bt_student.setBackgroundResource(R.color.white_color);
				bt_student.setTextColor(getResources().getColor(R.color.title_left_text));
				bt_draw.setBackgroundResource(R.color.white_color);
				bt_draw.setTextColor(getResources().getColor(R.color.title_left_text));
				getNearBy();
				break;
			case R.id.bt_student:
				custIdenty = "1";
				bt_student.setBackgroundResource(R.color.gray_color);
				bt_student.setTextColor(getResources().getColor(R.color.white_color));
				bt_teacher.setBackgroundResource(R.color.white_color);
				bt_teacher.setTextColor(getResources().getColor(R.color.title_left_text));
				bt_draw.setBackgroundResource(R.color.white_color);
				bt_draw.setTextColor(getResources().getColor(R.color.title_left_text));
				getNearBy();
				break;
			case R.id.bt_draw:
				custIdenty = "2";
				bt_draw.setBackgroundResource(R.color.gray_color);
				bt_draw.setTextColor(getResources().getColor(R.color.white_color));
				bt_teacher.setBackgroundResource(R.color.white_color);
				bt_teacher.setTextColor(getResources().getColor(R.color.title_left_text));
				bt_student.setBackgroundResource(R.color.white_color);
				bt_student.setTextColor(getResources().getColor(R.color.title_left_text));
				getNearBy();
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
			case GET_NEARBY_PEOPLE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					NearByBean near = GsonParser.getJsonToBean(resoultData,
							NearByBean.class);
					// 1000 is taken as success; a null listData keeps the rows already shown, and
					// any other status shows resultMessage. Exceptions while parsing are caught
					// and only printed.
					if (near.resultStatus == 1000) {
						nearlist = near.listData;
						if (nearlist != null) {
							adaper.update(nearlist);
						}
					} else {
						ToastUtil.showShort(mContext, near.resultMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				case UPDATE_NEARBY_TAG:
					// Refresh has no progress dialog; the pull view's indicator is finished as
					// SUCCEED before parsing, and pagesize goes back to 15 whatever the reply
					// holds.
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					pagesize = 15;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						NearByBean near = GsonParser.getJsonToBean(resoultData, NearByBean.class);
						if (near.resultStatus == 1000) {
							nearlist = near.listData;
							if (nearlist != null) {
								adaper.update(nearlist);
							}
						} else {
							ToastUtil.showShort(mContext, near.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case LOAD_MORE_DATA:
					if (refresh_view != null)
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					// Grows on every load-more reply, whatever its status; e.g. the first load
					// more sends 15, its reply raises pagesize to 20, and the next load more sends
					// 20.
					pagesize = pagesize + 5;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						NearByBean near = GsonParser.getJsonToBean(resoultData, NearByBean.class);
						if (near.resultStatus == 1000) {
							nearlist = near.listData;
							if (nearlist != null ) {
								adaper.update(nearlist);
							}
						} else {
							ToastUtil.showShort(mContext, near.resultMessage);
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
			// A failure finishes both the refresh and load-more states with SUCCEED, whichever
			// request failed, and closes the dialog if one exists.
			if (refresh_view != null){
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
	
	/**
	 * 下拉刷新并且上拉加载
	 *
	 */
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(preference.getUserId()));
					params.put("custIdentity", custIdenty);
					params.put("pageSize","10");
					params.put("pageIndex", "1");
					if (longitude != 0) {
						params.put("longitude", String.valueOf(longitude));
					} else {
						params.put("longitude", "");
					}
					if (latitude != 0) {
						params.put("latitude", String.valueOf(latitude));
					} else {
						params.put("latitude", "");
					}
					params.put("distance", "0");
					Log.d("weixun", HttpApi.getNearCustom() + params);
					HttpUtil.post(HttpApi.getNearCustom(), params, new HttpUtil.AHandler(UPDATE_NEARBY_TAG,
							null, new MyAsyncHttpListener()));
				}

			}.sendEmptyMessageDelayed(0, 1000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("custId", String.valueOf(preference.getUserId()));
					params.put("custIdentity", custIdenty);
					params.put("pageSize",String.valueOf(pagesize));
					params.put("pageIndex", "1");
					if (longitude != 0) {
						params.put("longitude", String.valueOf(longitude));
					} else {
						params.put("longitude", "");
					}
					if (latitude != 0) {
						params.put("latitude", String.valueOf(latitude));
					} else {
						params.put("latitude", "");
					}
					params.put("distance", "0");
					Log.d("weixun", HttpApi.getNearCustom() + params);
					HttpUtil.post(HttpApi.getNearCustom(), params, new HttpUtil.AHandler(LOAD_MORE_DATA,
							null, new MyAsyncHttpListener()));
				}

			}.sendEmptyMessageDelayed(0, 1000);
		}

	}
}
