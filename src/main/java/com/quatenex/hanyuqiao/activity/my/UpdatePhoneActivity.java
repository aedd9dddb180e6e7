/*
 * Lets the user enter a new phone number, request an SMS verification code for it, and hand the
 * number and code back to the screen that opened this one. initData fills the phone field from the
 * caller's intent. The code button validates the number, starts a 60-second countdown (a Timer
 * posting to handler each second), shows a progress dialog and posts the number with a hash of its
 * last four digits. MyAsyncHttpListener closes the dialog and shows the server's message, or on
 * failure stops the countdown and re-enables the button. Save only validates and returns the
 * values through setResult; it makes no request itself.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.MD5Util;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/** 
 * @ClassName UpdatePhoneActivity
 * @Description 修改手机号界面  
 * 
 */
public class UpdatePhoneActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_back;
	private Button bt_code;
	private ClearEditText ce_phone,ce_code;
	private TextView tv_save;
	private ProgressDialog dialog;
	/**
	 * Number passed in by the caller; save compares against it to reject an unchanged number.
	 */
	private String mPhone;
	/**
	 * Ticks once per second while a countdown runs; onDestroy and a failed request both cancel it.
	 */
	private Timer timer;
	/**
	 * Seconds left in the countdown, read and decremented only in handler.
	 */
	private int time;
	
	/**
	 * Passed to AHandler and matched in the listener callbacks to tell which request completed.
	 */
	private final static int GET_CODE_TAG = 1;//获取验证码
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_updatephone);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		ce_phone = (ClearEditText) findViewById(R.id.ce_phone);
		ce_code = (ClearEditText) findViewById(R.id.ce_code);
		bt_code = (Button) findViewById(R.id.bt_code);
		
		iv_back.setOnClickListener(this);
		bt_code.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// If the extra is absent, mPhone is null, the field starts empty, and phone.equals(mPhone)
		// is always false on save.
		mPhone = intent.getStringExtra("miblephone");
		ce_phone.setText(mPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			UpdatePhoneActivity.this.finish();
			break;
		case R.id.tv_save:
			String phone = ce_phone.getText().toString().trim();
			String code = ce_code.getText().toString().trim();
			if(phone.equals("")){
				ToastUtil.showShort(getApplicationContext(), "请输入手机号");
				 return;
			}else if (phone.length() != 11) {
				ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
			    return;
			} else if(code.equals("")){
				ToastUtil.showShort(getApplicationContext(), "验证码不能为空");
				return;
			}else if(phone.equals(mPhone)){
				ToastUtil.showShort(getApplicationContext(), "手机号未做修改");
				return;
			}else{
				// The caller receives "phone", "verifyCode" and UPDATEPHONE_BACK_CODE and is left
				// to submit them.
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				intent.putExtra("verifyCode", code);
				setResult(ConstantUtils.UPDATEPHONE_BACK_CODE, intent);
				finish();
			}
			break;
		case R.id.bt_code:
			String mobile = ce_phone.getText().toString().trim();
			if ("".equals(mobile)) {
				ToastUtil.showShort(getApplicationContext(), "请输入手机号");
				return;
			} else if (mobile.length() != 11) {
				ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
				return;
			} else {
				if (!CommonUtils.isNetWorkConnected(this)) {
					ToastUtil.showShort(getApplicationContext(),"当前网络不可用");
					return;
				}
				// The countdown starts before the request is sent; a failed request stops it again
				// in onRequestFailure.
				display();
				// Closes any dialog left from an earlier tap before a new one replaces the
				// reference.
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				// 发送请求
				// 用手机号后四位生成校验数据
				String md5Ver = MD5Util.moreEncode(mobile.substring(
						mobile.length() - 4, mobile.length()));
				RequestParams params = new RequestParams();
				params.put("mobileNo", mobile);
				params.put("verifyData", md5Ver); 
				System.out.println("参数:"+params+"_"+HttpApi.getSmsCode());
				HttpUtil.post(HttpApi.getSmsCode(), params, new HttpUtil.AHandler(GET_CODE_TAG,null,new MyAsyncHttpListener())); 
			}
			break;
		default:
			break;
		}
	} 
	
	/** 显示改变验证码 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 0:
				    bt_code.setText("重新发送"+time+"秒");
					if(time-- <=0){
					    timer.cancel();
					    bt_code.setBackgroundResource(R.color.title_top);
					    bt_code.setText("重发验证码");
					    bt_code.setFocusable(true);
		        	    bt_code.setEnabled(true);
					}else{
						bt_code.setBackgroundResource(R.color.regist_button_bray);
						bt_code.setFocusable(false);
			        	bt_code.setEnabled(false);
					}
					break;
			}
		}
	}; 
	
	/**
	 * First tick fires at once (delay 0), then every 1000 ms, resetting time to 60 each start.
	 */
	public void display(){
		time=60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks so handler no longer updates the button after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener{
		
		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {
			case GET_CODE_TAG:
				// The dialog closes before parsing, so a parse failure caught below still leaves
				// it closed.
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
					// The server's message is shown whatever its status, and the countdown keeps
					// running either way.
					ToastUtil.showShort(mContext, baseHttp.resultMessage);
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
			switch (TAG) {
			case GET_CODE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				// Stops the countdown and restores the button at once so the user can request
				// again.
				timer.cancel();
			    bt_code.setBackgroundResource(R.color.title_top);
			    bt_code.setText("重发验证码");
			    bt_code.setFocusable(true);
        	    bt_code.setEnabled(true);
				break;
			default:
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
				break;
			}
		}
	}
}
