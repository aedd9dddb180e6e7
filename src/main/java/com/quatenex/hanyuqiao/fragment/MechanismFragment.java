/*
 * Shows a two-pane organisation browser: a left list of categories loaded once at start and a
 * right list of organisations for the highlighted category. initData attaches both adapters to
 * empty lists and posts the category request; MyAsyncHttpListener routes its reply by
 * GET_MECHANISM_DATA_TAG, fills the left list and at once requests the organisations of the first
 * category. Tapping a category records it in selectedCategoryId, shows a progress dialog and posts
 * the same organisation request. Each organisation reply carries its category id, and only the one
 * matching selectedCategoryId updates the right list. initData uses the list views found in
 * initView, so it must run after it.
 */
package com.quatenex.hanyuqiao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.mechainsm.MechainsmDetailActivity;
import com.quatenex.hanyuqiao.activity.mechainsm.MechainsmSearchActivity;
import com.quatenex.hanyuqiao.adapter.KongMainAdapter;
import com.quatenex.hanyuqiao.adapter.MechainsmViceAdapter;
import com.quatenex.hanyuqiao.base.BaseFragment;
import com.quatenex.hanyuqiao.model.KongMainBean;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MechanismFragment extends BaseFragment {

	/**
	 * Request tags passed to HttpUtil.AHandler and handed back to the shared listener, which
	 * switches on them to tell a category reply from an organisation reply.
	 */
	private static final int GET_MECHANISM_DATA_TAG = 1;
	private static final int GET_VOICE_DATA_TAG = 2;
	private View view;
	private ListView lv_mechinmain_list;
	private ListView lv_mechinvice_list;
	private LinearLayout ll_second;
	private KongMainAdapter mainAdapter; 
	private List<KongMainBean.KongMainBeanInfo> mianBeanlist;
	private MechainsmViceAdapter viceAdapter; 
	private List<MechainsmVoiceObj.MechainsmVoiceInfo> vicelist;
	/**
	 * Created only on a category tap. The automatic first-category load shows none, so every
	 * cancel checks for null.
	 */
	private ProgressDialog dialog;
	/** The highlighted category; only its organisations are shown. */
	private int selectedCategoryId;
	

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tab_mechanism, container, false);
		lv_mechinmain_list = (ListView) view.findViewById(R.id.lv_mechinmain_list);
		lv_mechinvice_list = (ListView) view.findViewById(R.id.lv_mechinvice_list);
		ll_second = (LinearLayout) view.findViewById(R.id.ll_second);
		ll_second.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(); 
				intent.setClass(mContext,MechainsmSearchActivity.class);
				startActivity(intent);
				
			}
		});
		
		lv_mechinmain_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped category's id is read from the adapter's item at that row, not from
				// the row id.
				int categoryid = ((KongMainBean.KongMainBeanInfo) mainAdapter.getItem(position)).categoryId;
				mainAdapter.setIndex(position);
				mainAdapter.notifyDataSetChanged();
				// Set before the network check, so even offline the new selection makes any older
				// organisation reply still in flight be dropped.
				selectedCategoryId = categoryid;
				if (!CommonUtils.isNetWorkConnected(mContext)) {
					ToastUtil.showShort(mContext, "当前网络不可用");
					
				} else {
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show(); 
					RequestParams params = new RequestParams();
					params.put("categoryId", String.valueOf(categoryid));
					// The category id goes in as the handler's extra object so the reply can be
					// matched against selectedCategoryId.
					HttpUtil.post(HttpApi.getOrgList(), params,  
							new HttpUtil.AHandler(GET_VOICE_DATA_TAG,
									categoryid, new MyAsyncHttpListener()));
				}
			}
		});
		
		lv_mechinvice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The organisation's orgId is passed to the detail screen as the int extra
					// "orgid".
					int orgid = ((MechainsmVoiceObj.MechainsmVoiceInfo) viceAdapter.getItem(position)).orgId;
					Intent intent = new Intent();
					intent.putExtra("orgid", orgid);
					intent.setClass(mContext, MechainsmDetailActivity.class);
					startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		// Both lists start empty so the adapters can be attached before any data arrives; replies
		// fill them through updateList.
		mianBeanlist = new ArrayList<KongMainBean.KongMainBeanInfo>();
		mainAdapter = new KongMainAdapter(mContext, mianBeanlist);
		lv_mechinmain_list.setAdapter(mainAdapter);
		vicelist = new ArrayList<MechainsmVoiceObj.MechainsmVoiceInfo>();
		viceAdapter =  new MechainsmViceAdapter(mContext, vicelist);
		lv_mechinvice_list.setAdapter(viceAdapter);
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
			
		} else {
			
			RequestParams params = new RequestParams();
			// Posted with no parameters and a null extra object, which this tag's reply never
			// reads.
			HttpUtil.post(HttpApi.getOrgProgramaList(), params,  
					new HttpUtil.AHandler(GET_MECHANISM_DATA_TAG,
							null, new MyAsyncHttpListener()));
		}
	}
	
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			KongMainBean topic;
			MechainsmVoiceObj vice;
			switch(TAG) {
				case GET_MECHANISM_DATA_TAG:
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						topic = GsonParser.getJsonToBean(resoultData, 
								KongMainBean.class);
						// Only resultStatus 1000 is taken as success; any other status shows the
						// server's resultMessage instead.
						if (topic.resultStatus == 1000) {
							mianBeanlist = topic.listData;
							if (mianBeanlist != null) {
								mainAdapter.updateList(mianBeanlist);
								// load the organisations of the first category right away
								int categoryid = mianBeanlist.get(0).categoryId;
								// Recorded so this request's reply passes the category check
								// below. An empty listData makes get(0) throw, and the catch only
								// prints the trace.
								selectedCategoryId = categoryid;
								RequestParams params = new RequestParams();
								params.put("categoryId", String.valueOf(categoryid));
								HttpUtil.post(HttpApi.getOrgList(), params,  
										new HttpUtil.AHandler(GET_VOICE_DATA_TAG,
												categoryid, new MyAsyncHttpListener()));
							}
						} else {
							ToastUtil.showShort(mContext, topic.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET_VOICE_DATA_TAG:
					// A late reply for a category that is no longer highlighted is dropped.
					if ((Integer) obj != selectedCategoryId) {
						// Example: tap category 3, then 5 before 3 answers; selectedCategoryId is
						// 5, so 3's reply is dropped here and the dialog stays until 5's reply.
						break;
					}
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println(resoultData);
						vice = GsonParser.getJsonToBean(resoultData, 
								MechainsmVoiceObj.class);
						if (vice.resultStatus == 1000) {
							vicelist = vice.listData;
							if (vicelist != null) {
								viceAdapter.updateList(vicelist);
							}
						} else {
							ToastUtil.showShort(mContext, vice.resultMessage);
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
			// Runs for either tag and ignores the category, so any failure closes the dialog even
			// if a newer request is still pending.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}

	}

}
