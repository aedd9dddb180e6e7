/*
 * Collects a name, phone number and address to enroll the current user in the organisation given
 * by the "orgid" extra. Pressing save checks the fields and the network in order, shows a loading
 * dialog and posts the form to the enroll endpoint. MyAsyncHttpListener closes the dialog and
 * shows the server message. On success it returns result code ConstantUtils.EIDT_BACK_DETAIL to
 * the caller and closes the screen.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import org.apache.http.Header;

/**报名
 */
public class EditTrationActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private ClearEditText et_name,et_phone,et_addr;
    private TextView tv_save;
    /**
     * Tag passed to HttpUtil.AHandler and matched again in onRequestSuccess.
     */
    private final static int GET_MECHAINSM_ERG = 1;
    private ProgressDialog dialog;
    /**
     * Stays 0 when the intent has no extras, and 0 is then sent as orgId.
     */
    private int orgid;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_tration);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_name = (ClearEditText) findViewById(R.id.et_name);
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        et_addr = (ClearEditText) findViewById(R.id.et_addr);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if(getIntent().getExtras()!=null){
            orgid = getIntent().getExtras().getInt("orgid");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                //校验输入后提交报名信息
                if (et_name.length()==0) {
                    ToastUtil.showShort(mContext, "请输入姓名");
                    break;
                }else  if (et_phone.length()==0) {
                    ToastUtil.showShort(mContext, "请输入手机号");
                    break;
                }else  if (et_addr.length()==0) {
                    ToastUtil.showShort(mContext, "请输入地址");
                    break;
                }else if(!CommonUtils.isNetWorkConnected(this)){
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                    break;
                }else {
                    // A new dialog is made on each submit, and either listener callback closes it.
                    dialog = new ProgressDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("正在加载...");
                    dialog.show();
                    RequestParams params_app = new RequestParams();
                    params_app.put("orgId",String.valueOf( orgid));
                    // The customer id comes from the preference object held by BaseActivity.
                    params_app.put("custId", String.valueOf(preference.getUserId()));
                    // Values are trimmed only here, after the emptiness checks above have passed.
                    params_app.put("contactName",  et_name.getText().toString().trim());
                    params_app.put("contactAddr", et_addr.getText().toString().trim());
                    params_app.put("contactTel", et_phone.getText().toString().trim());
                    Log.d("weixun", HttpApi.enrollOrg()+params_app+"");
                    HttpUtil.post(HttpApi.enrollOrg(), params_app, new HttpUtil.AHandler(GET_MECHAINSM_ERG, null,
                            new MyAsyncHttpListener()));
                }
                break;
        }
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_MECHAINSM_ERG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        // The server message is shown whatever the status. Only status 1000 sets
                        // the result and closes the screen, so on any other status the form stays
                        // filled in for another try.
                        BaseHttpBean http = GsonParser.getJsonToBean(resoultData,BaseHttpBean.class);
                        ToastUtil.showShort(mContext, http.resultMessage);
                        if (http.resultStatus==1000) {
                            Intent intent = new Intent();
                            // The intent carries no extras; the caller learns of success only from
                            // this result code.
                            setResult(ConstantUtils.EIDT_BACK_DETAIL, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Network failures close the dialog and leave the form as it was, so the user can press
         * save again.
         */
        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
                                     int TAG, Object obj) {
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }

    }


}
