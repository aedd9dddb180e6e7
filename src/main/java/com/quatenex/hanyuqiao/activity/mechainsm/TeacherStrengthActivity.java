/*
 * Shows the teachers of one organisation in a pull-to-refresh list and opens a person's details
 * when a row is tapped. initData reads the organisation id from the launching intent and posts the
 * first list request behind a progress dialog. Pulling down or up posts the same request after a
 * one-second delay. Every response reaches MyAsyncHttpListener, which tells the three kinds apart
 * by the tag given to HttpUtil.AHandler and replaces the adapter's rows with the parsed list. The
 * field pagesize is shared between the load-more request and its response handler, so each
 * load-more response widens the next load-more.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.adapter.TeacherListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.model.TeacherObj;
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

/******************************************************************
 * 教师实力Activity
 ******************************************************************/
public class TeacherStrengthActivity extends  BaseActivity implements View.OnClickListener
{
	/***** 主界面及其控件 *****/
	private ImageView iv_back;
	private PullToRefreshLayout refresh_view;
	private PullableListView lv_teacher;

	/**** 教师实力 ****/
	private TeacherListAdapter adapter;	
	/**
	 * Reassigned to each response's listData, so it holds the latest result rather than growing.
	 * The adapter receives it through update.
	 */
	private List<MechainsmDetail.TeacherInfo> teacherlist;
	/**
	 * Stays 0 when the intent carries no extras, and is then sent as orgId "0".
	 */
	private int orgid;
	
	/***标识符***/
	private static final int GET_COURSE_TAG = 1;
	/**
	 * Tags passed to HttpUtil.AHandler and handed back to onRequestSuccess, which uses them to
	 * choose how a response is handled.
	 */
	private static final int UPDATE_COURSE_TAG = 2;
	private static final int LOAD_MORE_DATA = 3;
	/**
	 * Page size for the next load-more. Every request uses pageIndex 1, so loading more means
	 * asking for a larger first page. It starts at 15, grows by 5 after each load-more response
	 * and goes back to 15 after a refresh.
	 */
	private int pagesize = 15;

	/***** dialog *****/
	private ProgressDialog dialog;

	@Override
	public void initView(Bundle savedInstanceState) {
			setContentView(R.layout.activity_teacher_strength);
			
			iv_back = (ImageView) findViewById(R.id.iv_back);
			refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
			lv_teacher = (PullableListView) findViewById(R.id.lv_teacher);
			
			refresh_view.setOnRefreshListener(new myRefreshListener());
			iv_back.setOnClickListener(this);
			
			/*******************************教师实力**************************************/
			teacherlist= new ArrayList<MechainsmDetail.TeacherInfo>();
			adapter=new TeacherListAdapter(mContext, teacherlist);
			lv_teacher.setAdapter(adapter);
			lv_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The item is read back from the adapter at the clicked position, and its
					// custId is passed as the "custId" extra.
					int custid=((MechainsmDetail.TeacherInfo) adapter.getItem(position)).custId;
					Intent intent=new Intent(mContext, PersonDetailsActivity.class);
					intent.putExtra("custId", custid);
					startActivity(intent);
				}});
		}

		@Override
		public void initData() {
			// getExtras returns null when the intent has no extras, hence the check before reading
			// orgid.
			if(getIntent().getExtras() != null){
				orgid = getIntent().getExtras().getInt("orgid");
			}	
			// Without a network, the dialog is never created and stays null. The response handlers
			// check for null before cancelling it.
			if (!CommonUtils.isNetWorkConnected(TeacherStrengthActivity.this)) {
				ToastUtil.showShort(getApplicationContext(),"当前网络不可用");
			} else {
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				RequestParams params = new RequestParams();
				// The first load asks for 10 rows, while the first load-more asks for 15.
				params.put("pageSize", "10");
				params.put("pageIndex", "1");		
				params.put("orgId",String.valueOf(orgid));	
				Log.d("weixun", HttpApi.getOrgteacherList()+""+params);
				HttpUtil.post(
						HttpApi.getOrgteacherList(),
						params,
						new HttpUtil.AHandler(GET_COURSE_TAG, null, new MyAsyncHttpListener()));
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

	/**
	 * 网络请求结果接收器
	 * 
	 */
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_COURSE_TAG:
				// Only the initial load shows the progress dialog, so only this branch and the
				// failure path close it.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					// A resultStatus of 1000 is success. Any other status shows the server's
					// resultMessage. A parse error, or a null result, ends in the catch below with
					// a generic message.
					TeacherObj teacher = GsonParser.getJsonToBean(resoultData, TeacherObj.class);		
						if (teacher.resultStatus == 1000) {
							teacherlist=teacher.listData;
							if (teacherlist!=null) {
								// A null listData leaves the adapter showing its old rows.
								adapter.update(teacherlist);
							}	
						} else {
							ToastUtil.showShort(mContext, teacher.resultMessage);
						}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				}
				break;
				
				case UPDATE_COURSE_TAG:
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					// After a refresh, the next load-more starts again from 15 rows.
					pagesize = 15;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						TeacherObj teacher = GsonParser.getJsonToBean(resoultData, TeacherObj.class);		
							if (teacher.resultStatus == 1000) {
								teacherlist=teacher.listData;
								if (teacherlist!=null) {
									adapter.update(teacherlist);
								}	
							} else {
								ToastUtil.showShort(mContext, teacher.resultMessage);
							}
	
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
					}
					break;
					
				case LOAD_MORE_DATA:
					if (refresh_view != null) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					// Example: the first load-more after start asks for 15 rows. When its response
					// arrives, pagesize becomes 20, so the next pull asks for 20, then 25. The
					// counter grows before parsing, so a non-1000 status or a parse error still
					// widens the next request.
					pagesize += 5;
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						TeacherObj teacher = GsonParser.getJsonToBean(resoultData, TeacherObj.class);		
							if (teacher.resultStatus == 1000) {
								teacherlist=teacher.listData;
								if (teacherlist!=null) {
									adapter.update(teacherlist);
								}	
							} else {
								ToastUtil.showShort(mContext, teacher.resultMessage);
							}
	
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
					}

				default:
					break;
				}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e, int TAG, Object obj) {
			// 关闭刷新
			if (refresh_view != null) {
				// The failure callback ignores the tag. It ends both the refresh and load-more
				// states and closes the dialog, whichever request failed.
				refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
				refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}

			// 关闭对话框
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
	/***
	 * 上啦下拉事件
	 */
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener
	{
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

			// The anonymous Handler binds to the looper of the thread calling onRefresh and posts
			// the request one second later. The pullToRefreshLayout argument is not used; the
			// response finishes the field refresh_view instead.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					params.put("orgId", String.valueOf(orgid));
					Log.d("weixun", HttpApi.getOrgteacherList()+""+params);
					HttpUtil.post(
							HttpApi.getOrgteacherList(),
							params,
							new HttpUtil.AHandler(UPDATE_COURSE_TAG, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
		
	
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RequestParams params = new RequestParams();
					// pagesize is read when the delayed message runs, not when the pull starts.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					params.put("orgId", String.valueOf(orgid));
					HttpUtil.post(
							HttpApi.getOrgteacherList(),
							params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}		
	}
	}
