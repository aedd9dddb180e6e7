/*
 * Lets the signed-in user change the password. On commit it checks both fields and the network,
 * shows a progress dialog, and posts the customer id, hashed old and new passwords and a verify
 * value hashed from the last four digits of the stored mobile number. MyAsyncHttpListener closes
 * the dialog, shows the server's message and closes the screen only when resultStatus is 1000; any
 * failure just shows a retry message.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.MD5Util;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import org.apache.http.Header;

public class UpdatePwdActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private ClearEditText et_old_pwd, et_new_pwd;
	private TextView bt_commit;

	private ProgressDialog dialog;
	private static final int UPDATE_PWD_TAG = 1;
	/**
	 * Set only when a non-empty mobile number is stored; otherwise it stays null or keeps the
	 * value from an earlier commit.
	 */
	private String md5Ver;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_pwd);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_old_pwd = (ClearEditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (ClearEditText) findViewById(R.id.et_new_pwd);
		bt_commit = (TextView) findViewById(R.id.bt_commit);

		iv_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			UpdatePwdActivity.this.finish();
			break;

		case R.id.bt_commit:
			String oldPwd = et_old_pwd.getText().toString().trim();
			String newPwd = et_new_pwd.getText().toString().trim();

			if ("".equals(oldPwd)) {
				ToastUtil.showShort(mContext, "当前密码不能为空");
				return;
			} else if ("".equals(newPwd)) {
				ToastUtil.showShort(mContext, "新密码不能为空");
				return;
			} else if (newPwd.length() < 6 || newPwd.length() > 20) {
				ToastUtil.showShort(getApplicationContext(), "新密码长度为6-20位");
				return;
			} else {
				if (!CommonUtils.isNetWorkConnected(this)) {
					ToastUtil.showShort(getApplicationContext(),"当前网络不可用");
					return;
				}
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();

				// 用手机号后四位生成校验数据
				if(preference.getMobilePhone()!=null
						&&!preference.getMobilePhone().equals("")){
					 md5Ver = MD5Util.moreEncode(preference.getMobilePhone().substring(
								preference.getMobilePhone().length() - 4,
								preference.getMobilePhone().length()));
				}
				
				// Both passwords go to the server only as MD5Util.moreEncode output.
				String md5oldPwd = MD5Util.moreEncode(oldPwd);
				String md5newPwd = MD5Util.moreEncode(newPwd);
				RequestParams params = new RequestParams();
				// User id from preferences, sent as text.
				params.put("custId", String.valueOf(preference.getUserId()));
				params.put("oldPasswd", md5oldPwd);
				params.put("newPasswd", md5newPwd);
				params.put("verifyData", md5Ver); 
				
				System.out.println("参数:"+HttpApi.updatePasswd());
				HttpUtil.post(HttpApi.updatePasswd(), params, new HttpUtil.AHandler(
						UPDATE_PWD_TAG, null, new MyAsyncHttpListener())); 
			}
			break;
		}
	}


	
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case UPDATE_PWD_TAG:
				if (dialog != null) {
					dialog.cancel();
				}

				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class); 
					ToastUtil.showShort(mContext, baseHttp.resultMessage);

					// Only 1000 closes the screen; any other status leaves the fields in place so
					// the user can read the message and retry.
					int resultStatus = baseHttp.resultStatus;
					if (resultStatus == 1000) {
						UpdatePwdActivity.this.finish();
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
			// Runs for any tag, closing the dialog and showing one generic message.
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
		}
	}

}
