/*
 * Lets the user pick one tag from a grid loaded from the server for the current circle, and hands
 * the chosen tag name back to the calling screen. initData posts the tag-list request with the
 * stored circle id, and the listener builds the grid adapter when the response reports status
 * 1000. Tapping a cell records its position in the adapter and keeps the tag name in amentity. The
 * commit button returns that name as the "postName" extra with result code TO_SENDPOST_CODE, while
 * the back button finishes without setting a result.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.GrideTagistAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.TagInfo;
import com.quatenex.hanyuqiao.model.TagObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 发帖选择标签
 * 
 * */
public class AddTagsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Passed to AHandler and handed back as TAG, so onRequestSuccess can tell the tag-list
	 * response apart from any other.
	 */
	private static final int GET_SIGN_DATA_TAG = 1;
	private List<TagInfo> taglist;
	private GrideTagistAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * Selected tag name; it stays empty until a grid cell is tapped, and commit refuses to return
	 * an empty value.
	 */
	private String amentity = "";

	private ImageView iv_back;
	private TextView tv_commit;
	private GridView gv_select_sign;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addtags);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		gv_select_sign = (GridView) findViewById(R.id.gv_select_sign);
		iv_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		gv_select_sign.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter keeps the selected index, and notifyDataSetChanged makes the grid
				// redraw its cells against that new index.
				adapter.setIndex(position);
				adapter.notifyDataSetChanged();
				// The name is read from the adapter's own item, so it always matches the cell
				// whose index was just stored.
				amentity = ((TagInfo) adapter.getItem(position)).tagName;
			}
		});
	}

	@Override
	public void initData() {
		// When offline, no request or dialog is made and the grid stays without an adapter.
		if (!CommonUtils.isNetWorkConnected(mContext)) {
			ToastUtil.showShort(mContext, "当前网络不可用");
		} else {
			// The dialog can't be dismissed by an outside touch; both the success and failure
			// callbacks cancel it.
			dialog = new ProgressDialog(mContext);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载...");
			dialog.show();
			RequestParams params = new RequestParams();
			params.put("circleId", String.valueOf(preference.getCircleId()));
			HttpUtil.post(HttpApi.getTaglist(), params, new HttpUtil.AHandler(
					GET_SIGN_DATA_TAG, null, new MyAsyncHttpListener()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_commit:
			// Covers both a null value and the initial empty string, so commit does nothing until
			// a tag has been picked.
			if (amentity == null || amentity.equals("")) {
				ToastUtil.showShort(mContext, "请选择标签");
			} else {
				Intent intent = new Intent();
				intent.putExtra("postName", amentity);
				setResult(ConstantUtils.TO_SENDPOST_CODE, intent);
				finish();
			}
			break;
		}
	}

	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_SIGN_DATA_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					TagObj tagObj = GsonParser.getJsonToBean(resoultData,
							TagObj.class);
					// Only status 1000 fills the grid; a null listData leaves it without an
					// adapter, and any other status shows the server's message.
					if (tagObj.resultStatus == 1000) {
						taglist = tagObj.listData;
						if (taglist != null) {
							adapter = new GrideTagistAdapter(mContext, taglist);
							gv_select_sign.setAdapter(adapter);
						}
					} else {
						ToastUtil.showShort(mContext, tagObj.resultMessage);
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
