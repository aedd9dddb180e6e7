/*
 * Registers a new account by phone number. onClick validates the form and posts either an SMS-code
 * request or the registration, tagged GET_CODE_TAG or REG_CUSTOM_TAG so the single
 * MyAsyncHttpListener can tell the replies apart. The registration carries the encoded password,
 * the code and device details read from preference. Asking for a code calls display(), whose Timer
 * posts a message each second to the main-thread handler that counts down on the code button. When
 * registration succeeds, the phone number goes to HanYuQiaoHXHelper, result code 11 is set for the
 * caller and the screen closes.
 */
package com.quatenex.hanyuqiao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.application.HanYuQiaoHXHelper;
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

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 注册
 *
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags passed to AHandler and handed back as TAG, so one listener instance can tell the code
     * reply from the registration reply.
     */
    private static final int GET_CODE_TAG = 1;
    private static final int REG_CUSTOM_TAG = 2;
    private ImageView iv_back;
    private TextView bt_commit, tv_protocol;
    private ProgressDialog dialog;
    private Button bt_code;
    private ClearEditText ce_phone, ce_pwd, ce_code;
    /**
     * Kept as fields rather than locals because the registration reply reads phone after onClick
     * has returned.
     */
    private String phone, password;
    private CheckBox checkbox;
    /**
     * Assigned by display() and cancelled by handler, onDestroy and the code-request error paths;
     * it is null before the first code request.
     */
    private Timer timer;
    /**
     * Countdown seconds: display() sets them to 60, and handler shows the value and then lowers it
     * by one per tick.
     */
    private int time;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_commit = (TextView) findViewById(R.id.bt_commit);
        bt_code = (Button) findViewById(R.id.bt_code);
        ce_phone = (ClearEditText) findViewById(R.id.ce_phone);
        ce_pwd = (ClearEditText) findViewById(R.id.ce_pwd);
        ce_code = (ClearEditText) findViewById(R.id.ce_code);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        iv_back.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        bt_code.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Validation runs top to bottom and stops at the first failing rule with one toast; an
            // empty code, for instance, is only reported once the phone and password checks have
            // passed.
            case R.id.bt_commit:
                phone = ce_phone.getText().toString().trim();
                password = ce_pwd.getText().toString().trim();
                String code = ce_code.getText().toString().trim();
                if ("".equals(phone)) {
                    ToastUtil.showShort(getApplicationContext(), "请输入手机号");
                    break;
                }
                if (phone.length() != 11) {
                    ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
                    break;
                }
                if ("".equals(password)) {
                    ToastUtil.showShort(getApplicationContext(), "密码不能为空");
                    break;
                }
                if (password.length() < 6 || password.length() > 20) {
                    ToastUtil.showShort(getApplicationContext(), "密码长度为6-20位");
                    break;
                }
                if (code.equals("")) {
                    ToastUtil.showShort(getApplicationContext(), "验证码不能为空");
                    break;
                }
                // Connectivity is checked last, so form errors are reported even when the device
                // is offline.
                if (!CommonUtils.isNetWorkConnected(mContext)) {
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                    break;
                }
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new ProgressDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("请等候...");
                dialog.show();
                // Only the moreEncode form of the password goes into the request, not the typed
                // text.
                String md5Pwd = MD5Util.moreEncode(password);
                RequestParams params = new RequestParams();
                params.put("custAccount", phone);
                params.put("custPasswd", md5Pwd);
                // inviteCode, fileData and fileType are sent as empty strings, so the fields are
                // present but carry no value.
                params.put("inviteCode", "");
                params.put("verifyCode", code);
                params.put("fileData", "");
                params.put("fileType", "");
                params.put("systemType", "android");
                // The four device fields are copied from preference as stored there, with
                // systemType fixed to android.
                params.put("systemVersion", preference.getSysVersion());
                params.put("versionNumber", preference.getVersionNumber());
                params.put("terminalType", preference.getTerminalType());
                params.put("terminalIdent", preference.getIdent());
                System.out.println("参数:" + HttpApi.customRegist());
                HttpUtil.post(HttpApi.customRegist(), params, new HttpUtil.AHandler(REG_CUSTOM_TAG, null,
                        new MyAsyncHttpListener()));
                break;
            case R.id.bt_code:
                String mobile = ce_phone.getText().toString().trim();
                if ("".equals(mobile)) {
                    ToastUtil.showShort(getApplicationContext(), "请输入手机号");
                    break;
                }
                if (mobile.length() != 11) {
                    ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
                    break;
                }
                if (!CommonUtils.isNetWorkConnected(mContext)) {
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                    break;
                }
                // The code button locks before the request is sent; the listener unlocks it early
                // if the server returns a status other than 1000 or the request fails.
                display();
                if (dialog != null) {
                    dialog.cancel();
                }
                dialog = new ProgressDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("请等候...");
                dialog.show();
                // Only the last four digits feed verifyData; with 13812345678 the input to
                // moreEncode is 5678. The 11-digit check above guarantees the substring is in
                // range.
                String md5Ver = MD5Util.moreEncode(mobile.substring(mobile.length() - 4, mobile.length()));
                RequestParams params2 = new RequestParams();
                params2.put("mobileNo", mobile);
                params2.put("verifyData", md5Ver);
                System.out.println("参数:" + params2 + "_" + HttpApi.getSmsCode());
                HttpUtil.post(HttpApi.getSmsCode(), params2, new HttpUtil.AHandler(GET_CODE_TAG, null,
                        new MyAsyncHttpListener()));
                break;
        }

    }

    /**
     * Built on the main thread when the activity is created, so messages posted from the Timer
     * thread run where the button may be updated.
     */
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The value is displayed before the decrement: from 60, the labels count 60
                    // down to 0, and after the 0 tick time becomes -1 and the timer is cancelled,
                    // which is 61 ticks, or about 60 seconds.
                    bt_code.setText("重新发送" + time + "秒");
                    time--;
                    // countdown ends once the tick showing 0 seconds has been handled
                    if (time < 0) {
                        timer.cancel();
                        bt_code.setBackgroundResource(R.color.title_top);
                        bt_code.setText("重发验证码");
                        bt_code.setFocusable(true);
                        bt_code.setEnabled(true);
                    } else {
                        // While the countdown is still running, the button stays grey and disabled
                        // so no further code can be requested.
                        bt_code.setBackgroundResource(R.color.regist_button_bray);
                        bt_code.setFocusable(false);
                        bt_code.setEnabled(false);
                    }
                    break;
            }
        }
    };

    /**
     * Sets the counter to 60 and schedules ticks at 0 ms and then every 1000 ms; each tick only
     * sends message 0, so all view work happens in handler.
     */
    public void display() {
        time = 60;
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
        // Cancels the Timer so its thread stops sending ticks that would change views of the
        // closed screen; the null check covers screens where no code was requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * One listener serves both requests, branching on the TAG given to its AHandler.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object object) {
            switch (TAG) {
                case GET_CODE_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    BaseHttpBean baseHttp;
                    try {
                        // Any exception while reading or parsing the body is caught below and only
                        // printed; by then the dialog is closed and the countdown continues.
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        // A status other than 1000 ends the countdown early and re-enables the
                        // button so another code can be requested straight away.
                        if (baseHttp.resultStatus != 1000) {
                            timer.cancel();
                            bt_code.setBackgroundResource(R.color.title_top);
                            bt_code.setText("重发验证码");
                            bt_code.setFocusable(true);
                            bt_code.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REG_CUSTOM_TAG:
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        BaseHttpBean userObj = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);

                        // With status 1000, the registered number is stored through
                        // HanYuQiaoHXHelper, and result code 11 with an empty Intent is returned
                        // to the starting activity before finishing; any other status closes the
                        // dialog and shows the server message.
                        if (userObj.resultStatus == 1000) {
                            HanYuQiaoHXHelper.getInstance().setCurrentUserName(phone);
                            ToastUtil.showShort(mContext, userObj.resultMessage);
                            Intent intent = new Intent();
                            RegistActivity.this.setResult(11, intent);
                            finish();
                        } else {
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            ToastUtil.showShort(mContext, userObj.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
                                     int TAG, Object object) {
            // A failed code request also stops the countdown and unlocks the button; the default
            // branch covers the registration request and only closes the dialog and warns.
            switch (TAG) {
                case GET_CODE_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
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
