/*
 * Sends user feedback to the server: a question description, an opinion and an optional contact
 * are read from three text fields and posted as form parameters to the feedback endpoint. initView
 * binds the views and routes both clicks to onClick. onClick checks the input, shows a progress
 * dialog and starts the post. The inner listener receives the reply, dismisses that dialog and
 * shows the server's message, closing the screen only on status 1000. The dialog field is the one
 * piece of state shared by the click handler and both callbacks.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import org.apache.http.Header;

/**
 * 反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_qus, et_opinion, et_contact;
    private TextView tv_commit;
    /**
     * Passed to AHandler with the request and matched in onRequestSuccess to recognise the
     * feedback reply.
     */
    private static final int UPLOAD_INFO_TAG = 1;
    /**
     * Assigned on each submit; whichever callback fires dismisses the dialog shown last.
     */
    private ProgressDialog dialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        et_qus = (EditText) findViewById(R.id.et_qus);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        et_contact = (EditText) findViewById(R.id.et_contact);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_commit://提交
                // Values are trimmed, so input made only of spaces counts as empty and fails the
                // checks below; contact is never checked and may be sent empty.
                String ques = et_qus.getText().toString().trim();
                String opinion = et_opinion.getText().toString().trim();
                String contact = et_contact.getText().toString().trim();
                if (ques.equals("")) {
                    ToastUtil.showShort(mContext, "问题描述不能为空");
                } else if (opinion.equals("")) {
                    ToastUtil.showShort(mContext, "用户意见不能为空");
                } else if (!CommonUtils.isNetWorkConnected(this)) {
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                } else {
                    // Touches outside the dialog don't close it, so it stays up until a callback
                    // dismisses it.
                    dialog = new ProgressDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("正在加载...");
                    dialog.show();
                    RequestParams params_man = new RequestParams();
                    // Appending "" turns the user id into its string form for the form parameter.
                    params_man.put("custId", preference.getUserId() + "");
                    params_man.put("feedback", opinion);
                    params_man.put("questionDesc", ques);
                    params_man.put("userContact", contact);
                    System.out.println("@@" + HttpApi.feedback() + params_man);
                    // The tag and listener travel inside the handler so the reply reaches
                    // MyAsyncHttpListener with UPLOAD_INFO_TAG; null is passed as the extra
                    // object.
                    HttpUtil.post(HttpApi.feedback(), params_man, new HttpUtil.AHandler(UPLOAD_INFO_TAG, null, new MyAsyncHttpListener()));
                }
                break;
        }
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        /**
         * 请求成功
         *
         * @param headers         响应头部的信息
         * @param response        响应体信息
         * @param TAG：请求标识
         */
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] response, int TAG, Object object) {
            // Only UPLOAD_INFO_TAG is handled; a reply with another tag leaves the dialog showing.
            switch (TAG) {
                case UPLOAD_INFO_TAG:
                    if (dialog != null)
                        dialog.dismiss();
                    String resoultData = "";
                    try {
                        // The body is turned into text and parsed into BaseHttpBean; any exception
                        // is only printed, so on a bad reply no message is shown and the screen
                        // stays open.
                        resoultData = StringTool.getString(response);
                        System.out.println("!!!" + resoultData);
                        BaseHttpBean http = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        ToastUtil.showShort(mContext, http.resultMessage);
                        // For status 1000 the message is shown and the screen closes; for any
                        // other status only the message is shown and the typed text stays for
                        // another try.
                        if (http.resultStatus == 1000) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable, int TAG, Object object) {
            if (dialog != null)
                dialog.dismiss();
            // The same message is shown for every failure, whatever the status code.
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }

    }
}
