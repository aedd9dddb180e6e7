/*
 * Lets the user search the server's organisation list and pick one, returning its name to the
 * caller. A search runs when the screen opens and on each tap of the search button. Each response
 * rebuilds orgNames, the list that the ArrayAdapter displays and the item click reads, so a
 * clicked row always maps to the string that was shown.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.MechainsmVoiceObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 选择机构: 从服务器的机构中搜索并选一个, 以 mechain_name 返回
 *
 */
public class SelectMechanismActivity extends BaseActivity implements View.OnClickListener {
	private static final int SEARCH_ORG_TAG = 1;
	private ImageView iv_back;
	private TextView tv_search, tv_current;
	private ClearEditText et_search;
	private ListView lv_mechanism;
	private ProgressDialog dialog;
	/**
	 * Handed to the ArrayAdapter once and changed in place rather than replaced, so the adapter
	 * keeps seeing the current rows.
	 */
	private List<String> orgNames = new ArrayList<String>();
	private ArrayAdapter<String> orgAdapter;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_mechanism);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_current = (TextView) findViewById(R.id.tv_current);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		lv_mechanism = (ListView) findViewById(R.id.lv_mechanism);
		iv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		lv_mechanism.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Returns with MECHAINSM_BACK_CODE and the chosen name under "mechain_name"; back
				// leaves without a result.
				intent.putExtra("mechain_name", orgNames.get(position));
				setResult(ConstantUtils.MECHAINSM_BACK_CODE, intent);
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// The current organisation comes from the "mechanise" extra and is used only as a label.
		tv_current.setText("当前机构: " + getIntent().getStringExtra("mechanise"));
		orgAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, orgNames);
		lv_mechanism.setAdapter(orgAdapter);
		// The first load runs with the search box still empty.
		search();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_search:
			search();
			break;
		}
	}

	/** 按输入框的文字搜索机构, 空则列出全部 */
	private void search() {
		// When offline, nothing is sent and the current rows stay as they are.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
			return;
		}
		// A repeat search replaces the dialog, so the callback cancels the newest one.
		if (dialog != null) {
			dialog.cancel();
		}
		dialog = new ProgressDialog(mContext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("searchContent", et_search.getText().toString().trim());
		// Only the first page of at most 50 matches is requested; nothing fetches further pages.
		params.put("pageSize", "50");
		params.put("pageIndex", "1");
		HttpUtil.post(HttpApi.searchOrgList(), params, new HttpUtil.AHandler(SEARCH_ORG_TAG, null,
				new MyAsyncHttpListener()));
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object object) {
			dialog.cancel();
			try {
				MechainsmVoiceObj orgs = GsonParser.getJsonToBean(StringTool.getString(response), MechainsmVoiceObj.class);
				// Any status other than 1000 shows the server message and keeps the previous rows.
				if (orgs.resultStatus != 1000) {
					ToastUtil.showShort(mContext, orgs.resultMessage);
					return;
				}
				// Cleared and refilled in place, then notifyDataSetChanged; an empty result leaves
				// an empty list and shows a toast.
				orgNames.clear();
				for (MechainsmVoiceObj.MechainsmVoiceInfo org : orgs.listData) {
					orgNames.add(org.orgName);
				}
				orgAdapter.notifyDataSetChanged();
				if (orgNames.isEmpty()) {
					ToastUtil.showShort(mContext, "没有找到机构");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
				int TAG, Object object) {
			dialog.cancel();
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}
}
