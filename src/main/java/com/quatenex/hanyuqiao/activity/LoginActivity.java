/*
 * Signs a user in with phone and password or through WeChat authorization, then stores the
 * returned profile and closes with RESULT_OK. The phone path validates the fields and posts them
 * with device params to customLogin. The WeChat path sends an auth request on tap. onResume later
 * turns a waiting code into an access token, then a profile, then a thirdLogin post, and each hop
 * is started from the previous response inside MyAsyncHttpListener. Both paths end in the same
 * branch, which calls saveUser, and one progress dialog field spans the whole chain.
 */
package com.quatenex.hanyuqiao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.application.HanYuQiaoHXHelper;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.UserInfoObj;
import com.quatenex.hanyuqiao.model.WeixinObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.MD5Util;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

/**
 * 登录: 手机号和密码, 或微信授权
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request tags: each HTTP call carries one so the shared listener can tell which step of which
     * login path a response belongs to.
     */
    private static final int LOGIN_TAG = 1;
    private static final int WEIXIN_TOKEN_TAG = 2;
    private static final int WEIXIN_INFO_TAG = 3;
    private static final int THIRD_LOGIN_TAG = 4;
    private ImageView iv_back;
    private TextView bt_login, tv_regist, tv_forget_pwd, tv_weixin;
    private ClearEditText ce_phone, ce_pwd;
    /**
     * One progress dialog for every request in a chain; later callbacks cancel whatever this field
     * currently holds.
     */
    private ProgressDialog dialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ce_phone = (ClearEditText) findViewById(R.id.ce_phone);
        ce_pwd = (ClearEditText) findViewById(R.id.ce_pwd);
        bt_login = (TextView) findViewById(R.id.bt_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        iv_back.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Pre-fills the phone field with the number that saveUser stored on the last successful
        // login.
        ce_phone.setText(preference.getMobilePhone());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 微信授权返回的code换取access_token
        if (!"".equals(ConstantUtils.WEIXIN_CODE)) {
            RequestParams params = new RequestParams();
            params.put("appid", ConstantUtils.WEIXIN_APPID);
            params.put("secret", ConstantUtils.WEIXIN_APPSECRET);
            params.put("code", ConstantUtils.WEIXIN_CODE);
            params.put("grant_type", "authorization_code");
            // The code is cleared before the request goes out, so a later onResume does not
            // exchange the same code a second time.
            ConstantUtils.WEIXIN_CODE = "";
            showDialog();
            // Starts the three-step chain of token exchange, profile fetch and thirdLogin, each
            // step handled by its tag in onRequestSuccess.
            HttpUtil.get(HttpApi.weixin_code, params, new HttpUtil.AHandler(WEIXIN_TOKEN_TAG, null,
                    new MyAsyncHttpListener()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_regist:
                startActivity(new Intent(mContext, RegistActivity.class));
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(mContext, ForgetPwdActivity.class));
                break;
            case R.id.tv_weixin:
                // Set before the authorization request is sent; this class never reads it back.
                ConstantUtils.WEIXIN_SHARE_STATE = 1;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "hanyuqiao_login";
                // Only sends the request; this class picks up an authorization result solely by
                // finding ConstantUtils.WEIXIN_CODE non-empty in onResume.
                WXAPIFactory.createWXAPI(mContext, ConstantUtils.WEIXIN_APPID).sendReq(req);
                break;
            case R.id.bt_login:
                // Both fields are trimmed, so a password made only of spaces counts as empty.
                String phone = ce_phone.getText().toString().trim();
                String password = ce_pwd.getText().toString().trim();
                if ("".equals(phone)) {
                    ToastUtil.showShort(getApplicationContext(), "请输入手机号");
                    break;
                }
                // Checks length only, on the trimmed text: ten or twelve characters are rejected,
                // and any eleven characters go on to the server.
                if (phone.length() != 11) {
                    ToastUtil.showShort(getApplicationContext(), "手机位数不正确");
                    break;
                }
                if ("".equals(password)) {
                    ToastUtil.showShort(getApplicationContext(), "密码不能为空");
                    break;
                }
                // The four checks stop at the first failure, each with its own toast, and no
                // dialog appears until all of them have passed.
                if (!CommonUtils.isNetWorkConnected(mContext)) {
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                    break;
                }
                showDialog();
                RequestParams params = deviceParams();
                params.put("custAccount", phone);
                // The password goes out only after MD5Util.moreEncode, never as typed.
                params.put("custPasswd", MD5Util.moreEncode(password));
                HttpUtil.post(HttpApi.customLogin(), params, new HttpUtil.AHandler(LOGIN_TAG, null,
                        new MyAsyncHttpListener()));
                break;
        }
    }

    /**
     * Cancels any earlier dialog before replacing the field, so the dialog on screen is always the
     * one that later callbacks cancel.
     */
    private void showDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new ProgressDialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请等候...");
        dialog.show();
    }

    /**
     * Device fields shared by both login POSTs (password login and thirdLogin); callers add their
     * own account fields to the returned params.
     */
    private RequestParams deviceParams() {
        RequestParams params = new RequestParams();
        params.put("systemType", "android");
        params.put("systemVersion", preference.getSysVersion());
        params.put("versionNumber", preference.getVersionNumber());
        params.put("terminalType", preference.getTerminalType());
        params.put("terminalIdent", preference.getIdent());
        return params;
    }

    /**
     * 保存登录用户, 登录聊天, 返回
     */
    private void saveUser(UserInfoObj.UserInfo user) {
        preference.saveLoginName(user.custAccount);
        preference.saveUserId(user.custId);
        preference.saveCustNick(user.nickName);
        preference.saveCustSex(user.custSex);
        preference.saveCustArea(user.custArea);
        preference.saveCustPic(user.portraitUrl);
        preference.saveIdentity(user.custIdentity);
        preference.saveOrg(user.custOrg);
        preference.saveStudent(user.custSchool);
        preference.saveMobilePhone(user.mobileNo);
        // The chat helper's user name is the numeric custId as text, not the phone account.
        HanYuQiaoHXHelper.getInstance().setCurrentUserName(String.valueOf(user.custId));
        // RESULT_OK lets a caller that started this screen for a result, such as MainActivity's
        // login gate, go on to its protected tab.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * One listener class serves every request; a new instance is passed for each call, and the
     * tag, not the instance, picks the branch.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object object) {
            try {
                String resoultData = StringTool.getString(response);
                System.out.println(resoultData);
                switch (TAG) {
                    case LOGIN_TAG:
                    // A phone login and the final WeChat step return the same user payload, so
                    // they share one branch; status 1000 is the only value that leads to saveUser,
                    // and any other value shows the server's resultMessage.
                    case THIRD_LOGIN_TAG:
                        dialog.cancel();
                        UserInfoObj userObj = GsonParser.getJsonToBean(resoultData, UserInfoObj.class);
                        if (userObj.resultStatus == 1000) {
                            saveUser(userObj.customInfo);
                        } else {
                            ToastUtil.showShort(mContext, userObj.resultMessage);
                        }
                        break;
                    // Token step: the dialog stays up on success because the chain goes on; it is
                    // cancelled only when no access_token came back.
                    case WEIXIN_TOKEN_TAG:
                        WeixinObj token = GsonParser.getJsonToBean(resoultData, WeixinObj.class);
                        if (token.access_token == null) {
                            dialog.cancel();
                            ToastUtil.showShort(mContext, "微信授权失败");
                            break;
                        }
                        RequestParams params = new RequestParams();
                        params.put("access_token", token.access_token);
                        params.put("openid", token.openid);
                        // The openid sent here comes from the token response, paired with its
                        // access_token, to fetch the profile.
                        HttpUtil.get(HttpApi.weixin_info, params, new HttpUtil.AHandler(WEIXIN_INFO_TAG, null,
                                new MyAsyncHttpListener()));
                        break;
                    // Profile step: a missing openid ends the chain. Otherwise the profile's
                    // openid, nickname, headimgurl and province become the thirdLogin fields,
                    // added after the device fields.
                    case WEIXIN_INFO_TAG:
                        WeixinObj info = GsonParser.getJsonToBean(resoultData, WeixinObj.class);
                        if (info.openid == null) {
                            dialog.cancel();
                            ToastUtil.showShort(mContext, "微信授权失败");
                            break;
                        }
                        RequestParams third = deviceParams();
                        third.put("openId", info.openid);
                        third.put("nickName", info.nickname);
                        third.put("portraitUrl", info.headimgurl);
                        third.put("custArea", info.province);
                        HttpUtil.post(HttpApi.thirdLogin(), third, new HttpUtil.AHandler(THIRD_LOGIN_TAG, null,
                                new MyAsyncHttpListener()));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
                                     int TAG, Object object) {
            // Shared by all four tags: a failed call at any step ends the chain with the same
            // generic toast.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }
}
