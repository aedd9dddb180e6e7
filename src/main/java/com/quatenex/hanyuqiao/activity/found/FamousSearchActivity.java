/*
 * Searches the server for people matching the text in et_search and lists them in a
 * pull-to-refresh list; tapping a row opens PersonDetailsActivity with that row's custId. The
 * search button, a pull-down and a pull-up each post to HttpApi.searchFamousteacher() under their
 * own tag. The one MyAsyncHttpListener switches on that tag, closes the matching dialog or
 * indicator, and replaces the adapter's rows. The pagesize field is shared state: onLoadMore sends
 * it and the success branches grow or reset it. initData needs lv_search, which initView assigns.
 */
package com.quatenex.hanyuqiao.activity.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.adapter.FamousViceAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.FamousObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FamousSearchActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_found;
	private ClearEditText et_search;
	private PullToRefreshLayout refresh_view;
    private PullableListView lv_search;
    private FamousViceAdapter viceAdapter;
    private List<FamousObj.FamousInfo> vicelist;
    /**
     * Request tags; onRequestSuccess tells the three requests apart only by these values, so they
     * must stay distinct.
     */
    private static final int UPDATE_DATA_TAG  =3;
    private static final int LOAD_MORE_DATA = 2;
    private static final int GET_SEARCH_DATA_TAG=1;     
    /**
     * Row count the next load-more asks for: a successful load-more adds 5 and a refresh resets
     * it, so while the user keeps pulling up it runs 15, 20, 25.
     */
    private int pagesize=15;
    /**
     * Null until the first tv_found search and replaced on each one, hence the null checks in both
     * callbacks.
     */
    private ProgressDialog dialog;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_found_search);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_found=(TextView) findViewById(R.id.tv_found);
		et_search=(ClearEditText) findViewById(R.id.et_search);
		refresh_view=(PullToRefreshLayout) findViewById(R.id.refresh_view);
		lv_search=(PullableListView) findViewById(R.id.lv_search);
		iv_back.setOnClickListener(this);
		refresh_view.setOnRefreshListener(new myRefreshListener());
		tv_found.setOnClickListener(this);
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's item at the tapped position is cast to FamousObj.FamousInfo, and
				// its custId is the only value passed to PersonDetailsActivity.
				int custId=((FamousObj.FamousInfo) viceAdapter.getItem(position)).custId;
		         Intent intent=new Intent(mContext,PersonDetailsActivity.class);
		         intent.putExtra("custId", custId);
		         startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		vicelist=new ArrayList<FamousObj.FamousInfo>();
		// The adapter starts with an empty list; later results reach it through updateList, not
		// through a new adapter.
		viceAdapter=new FamousViceAdapter(mContext,vicelist);
		lv_search.setAdapter(viceAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_found:
			// The query is trimmed but not checked, so an empty box still posts an empty
			// searchContent.
			String content=et_search.getText().toString().trim();
			if(!CommonUtils.isNetWorkConnected(this))
			{
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				return;
			}
	
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("searchContent", content);
			// A fresh search always asks for page 1 with 10 rows, whatever pagesize holds.
			params.put("pageSize", "10");
			params.put("pageIndex", "1");
			Log.d("weixun", HttpApi.searchFamousteacher()+params);
			HttpUtil.post(HttpApi.searchFamousteacher(), params,
					new HttpUtil.AHandler(GET_SEARCH_DATA_TAG, null,
							new MyAsyncHttpListener()));
			break;

		default:
			break;
		}
		
	}
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener
	{

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			// TAG is one of the constants given to HttpUtil.AHandler when the request was posted,
			// so each branch handles one user action.
			switch (TAG) {
			case GET_SEARCH_DATA_TAG: 
				// The dialog is cancelled before parsing, so a reply that throws below still
				// clears it.
				if(dialog!=null){
					dialog.cancel();
				}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						FamousObj famous = GsonParser.getJsonToBean(resoultData, FamousObj.class);
						// Only 1000 counts as success; any other status shows the server's
						// resultMessage and keeps the current rows, as does a null listData.
						if (famous.resultStatus == 1000) {
							vicelist = famous.listData;
							if(vicelist!=null){
								viceAdapter.updateList(vicelist);
							}
						} else {
							ToastUtil.showShort(mContext, famous.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;	
				case LOAD_MORE_DATA:
					if (refresh_view != null) {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					// pagesize grows before the body is checked, so even a rejected or unparsable
					// reply advances it. Example: 15 is sent, the reply arrives, and the next
					// pull-up asks for 20.
					pagesize = pagesize + 5;
						try {
							String resoultData = StringTool.getString(response);
							System.out.println(resoultData);
							FamousObj famous = GsonParser.getJsonToBean(resoultData, FamousObj.class);
							if (famous.resultStatus == 1000) {
								// Load-more refetches page 1 with a larger pageSize, so this reply
								// replaces the whole list rather than appending to it.
								vicelist = famous.listData;
								if(vicelist!=null){
									viceAdapter.updateList(vicelist);
								}
							} else {
									ToastUtil.showShort(mContext, famous.resultMessage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					break;
				case UPDATE_DATA_TAG:
					if (refresh_view != null) {
						refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					// A refresh restarts the growth, so the next load-more asks for 15 rows again.
					pagesize=15;
						try {
							String resoultData = StringTool.getString(response);
							System.out.println(resoultData);
							FamousObj famous = GsonParser.getJsonToBean(resoultData, FamousObj.class);
							if (famous.resultStatus == 1000) {
								vicelist = famous.listData;
							if(vicelist!=null){
								viceAdapter.updateList(vicelist);
							}
						} else {
							ToastUtil.showShort(mContext, famous.resultMessage);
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
		
				// This path ignores TAG, so whichever request failed, it closes both indicators
				// and the dialog and leaves pagesize unchanged.
				if (refresh_view != null) {
					refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
					refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
				if(dialog!=null){
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
			}	
		
	};
	public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// A one-off Handler delays the request by 1000 ms; the query is read from et_search
			// when the message fires, not when the pull starts.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String content=et_search.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent",content);
					params.put("pageSize", "10");
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchFamousteacher()+params);
					HttpUtil.post(HttpApi.searchFamousteacher(), params,
							new HttpUtil.AHandler(UPDATE_DATA_TAG, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
			}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					String content=et_search.getText().toString().trim();
					RequestParams params = new RequestParams();
					params.put("searchContent",content);
					// pagesize is read as it stands when the delayed message runs; pageIndex stays
					// 1, so "more" means a larger first page.
					params.put("pageSize", String.valueOf(pagesize));
					params.put("pageIndex", "1");
					Log.d("weixun", HttpApi.searchFamousteacher()+params);
					HttpUtil.post(HttpApi.searchFamousteacher(), params,
							new HttpUtil.AHandler(LOAD_MORE_DATA, null,
									new MyAsyncHttpListener()));
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}
}
