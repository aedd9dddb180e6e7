/*
 * Shows the signed-in user's subscriptions in a pull-to-refresh list, where a row tap opens its
 * detail screen and a row button unsubscribes. Every request goes out through HttpUtil.post with
 * an AHandler carrying one of the int tags below, and the single MyAsyncHttpListener switches on
 * that tag to decide how to treat the reply. The first load, refresh, load-more and unsubscribe
 * replies all end by handing the server's listData to the adapter. The fields chineselist,
 * subAdapter, dialog and pagesize are shared by all these paths. initData relies on the adapter
 * and views that initView creates.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.activity.kongyuan.KongDetailsActivity;
import com.quatenex.hanyuqiao.adapter.MySubscripAadapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.KongViceChineseObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的订阅页面
 */
public class MySubscripActivity extends BaseActivity {

    private PullToRefreshLayout refresh_view;
    private ImageView iv_back;
    private PullableListView lv_subscrip;

    private MySubscripAadapter subAdapter;
    /**
     * Holds the list last received from the server; each successful reply replaces it rather than
     * adding to it.
     */
    private List<KongViceChineseObj.KongViceChineseInfo> chineselist;
    /**
     * Shared by the first load and by unsubscribe, and each of those creates a new dialog into
     * this field. The reply handlers cancel whichever dialog is current.
     */
    private ProgressDialog dialog;

    /**
     * Page size for load-more requests. It starts at 15, grows by 5 after each load-more reply and
     * is reset to 15 by a refresh.
     */
    private int pagesize=15;


    /**
     * These tags are handed to AHandler and come back as the TAG argument of MyAsyncHttpListener,
     * which picks its branch by them.
     */
    private static final int GET_DATA_TAG = 1; // 获取数据
    private static final int LOAD_MORE_DATA = 2; // 加载数据
    private static final int UPDATE_DATA_TAG = 3; // 更新数据
    private static final int BOOK_DATA_TAG = 4; // 订阅
    private static final int CANCLE_BOOK_DATA_TAG = 5; // 退订
    private View showView;
    private View cancle;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_subscrip);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_subscrip = (PullableListView) findViewById(R.id.lv_subscrip);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Pull-down and pull-up gestures are routed to myRefreshListener, which issues delayed
        // list requests.
        refresh_view.setOnRefreshListener(new myRefreshListener());


        // ----------------- 返回键 ---------------
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置ListView 点击事件
        lv_subscrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The departId of the tapped row is the only data passed on; KongDetailsActivity
                // receives it as the int extra "departId".
                int departId=((KongViceChineseObj.KongViceChineseInfo) subAdapter.getItem(position)).departId;

                Intent intent=new Intent(mContext, KongDetailsActivity.class);
                intent.putExtra("departId",departId);
                startActivity(intent);
            }
        });

        // The list starts empty and is bound at once, so the first reply only has to call update
        // on the adapter.
        chineselist = new ArrayList<KongViceChineseObj.KongViceChineseInfo>();
        subAdapter = new MySubscripAadapter(mContext, chineselist);
        lv_subscrip.setAdapter(subAdapter);

        subAdapter.setsubButtonListener(new MySubscripAadapter.SubButtonListener() {

            @Override
            public void onBtnClick(int btn_type,View v,View canc, int position) {
                // btn_type 1 is ignored here; only 2, the unsubscribe button, triggers a request.
                switch (btn_type) {
                    case 1:
                        break;
                    case 2:
                        // 退订
                        if (!preference.getLoginName().equals("") && preference.getLoginName()!=null){// 判断是否登录
                            if (!CommonUtils.isNetWorkConnected(mContext)) {
                                ToastUtil.showShort(mContext, "当前网络不可用");
                            } else {
                                dialog=new ProgressDialog(mContext);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setMessage("正在加载...");
                                dialog.show();
                                 // The row's position is resolved through the adapter to get the
                                 // subscription's departId.
                                 int departId=((KongViceChineseObj.KongViceChineseInfo) subAdapter.getItem(position)).departId;

                                RequestParams params=new RequestParams();
                                params.put("departId",String.valueOf(departId));
                                params.put("custId",String.valueOf(preference.getUserId()));

                                Log.d("weixun",HttpApi.cancelDepart()+params+"");
                                // The reply comes back under CANCLE_BOOK_DATA_TAG, whose success
                                // branch reloads the whole list.
                                HttpUtil.post(HttpApi.cancelDepart(), params, new HttpUtil.AHandler(CANCLE_BOOK_DATA_TAG, null, new MyAsyncHttpListener()));

                            }
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(mContext,LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
    }

    @Override
    public void initData() {
        // Without a network only a toast is shown, and no dialog or request follows.
        if (!CommonUtils.isNetWorkConnected(this)) {// 判断网络
            ToastUtil.showShort(getApplicationContext(),
                    "当前网络不可用");
        } else {
            dialog=new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();

            RequestParams params=new RequestParams();
            params.put("custId",String.valueOf(preference.getUserId()));
            // The first load asks for page 1 with 10 rows, the same parameters used after
            // unsubscribing and on refresh.
            params.put("pageSize","10");
            params.put("pageIndex","1");

            Log.d("weixun",HttpApi.getSubscribeList()+params+"");

            HttpUtil.post(HttpApi.getSubscribeList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));

        }

    }

    /**
     * Handles every reply for this screen, with the TAG argument telling which request it answers.
     */
    public class MyAsyncHttpListener implements
            HttpUtil.AHandler.CompleteAsyncHttpListener {
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_DATA_TAG: // 获取数据

                    // The dialog is cancelled before parsing, so it closes even if the body cannot
                    // be parsed.
                    if (dialog!=null){
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        KongViceChineseObj post = GsonParser.getJsonToBean(
                                resoultData, KongViceChineseObj.class);

                        // A resultStatus of 1000 means success; any other value only shows the
                        // server's message and leaves the list as it was. A parse failure or a
                        // null bean ends in the catch block, which only prints the trace.
                        if (post.resultStatus == 1000) {
                            chineselist = post.listData;

                            if (chineselist!=null){
                                subAdapter.update(chineselist);
                            }

                        }else{
                            ToastUtil.showShort(mContext,post.resultMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case LOAD_MORE_DATA: // 加载更多
                    if (refresh_view != null) {
                        // The pull-up indicator is ended before parsing, whatever the reply holds.
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // The increase happens before the reply is checked, so it also applies when
                    // resultStatus is not 1000. For example, the first load-more sends 15 and then
                    // sets 20, and the next one sends 20 and then sets 25.
                    pagesize=pagesize+5;

                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        KongViceChineseObj post = GsonParser.getJsonToBean(
                                resoultData, KongViceChineseObj.class);

                        if (post.resultStatus == 1000) {
                            // Each load-more asks for page 1 with a larger page size, so the reply
                            // holds every row so far and replaces the list rather than being
                            // appended.
                            chineselist = post.listData;

                            if (chineselist!=null){
                                subAdapter.update(chineselist);
                            }
                        }else {
                            ToastUtil.showShort(mContext,post.resultMessage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case UPDATE_DATA_TAG:// 刷新

                    if (refresh_view != null) {
                        refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }

                    // After a refresh the next load-more starts again from 15 rows.
                    pagesize=15;

                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        KongViceChineseObj post = GsonParser.getJsonToBean(
                                resoultData, KongViceChineseObj.class);

                        if (post.resultStatus == 1000) {
                            chineselist = post.listData;

                            if (chineselist!=null){
                                subAdapter.update(chineselist);
                            }
                        }else {
                            ToastUtil.showShort(mContext,post.resultMessage);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case CANCLE_BOOK_DATA_TAG: // 退订

                    if (dialog!=null){
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);

                        // The server's message is shown whether or not the unsubscribe succeeded.
                        ToastUtil.showShort(mContext,baseHttp.resultMessage);
                        // On success the list is fetched again under GET_DATA_TAG. Since the
                        // dialog was already cancelled above, that reload runs without a progress
                        // dialog.
                        if (baseHttp.resultStatus==1000){
                            RequestParams params=new RequestParams();
                            params.put("custId",String.valueOf(preference.getUserId()));
                            params.put("pageSize","10");
                            params.put("pageIndex","1");

                            Log.d("weixun",HttpApi.getSubscribeList()+params+"");

                            HttpUtil.post(HttpApi.getSubscribeList(), params, new HttpUtil.AHandler(GET_DATA_TAG, null, new MyAsyncHttpListener()));

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }

        /**
         * The tag is not checked on failure, so both pull indicators are ended and any open dialog
         * is cancelled whichever request failed.
         */
        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable, int TAG, Object obj) {

            if (refresh_view != null) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            if (dialog!=null){
                dialog.cancel();
            }
            ToastUtil.showShort(mContext,"网络不稳定，请稍候再试!");

        }

    }

    /**
     * Turns pull gestures into list requests after a one-second delay.
     */
    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作，延迟一秒后请求
            new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RequestParams params=new RequestParams();
                    params.put("custId",String.valueOf(preference.getUserId()));
                    params.put("pageSize","10");
                    params.put("pageIndex","1");

                    Log.d("weixun",HttpApi.getSubscribeList()+params+"");

                    // Sent under UPDATE_DATA_TAG so the reply ends the pull-down indicator and
                    // resets pagesize.
                    HttpUtil.post(HttpApi.getSubscribeList(), params, new HttpUtil.AHandler(UPDATE_DATA_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {


            // Load-more always asks for page 1 with the current pagesize rather than for the next
            // page index.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RequestParams params=new RequestParams();
                    params.put("custId",String.valueOf(preference.getUserId()));
                    params.put("pageSize",String.valueOf(pagesize));
                    params.put("pageIndex","1");

                    Log.d("weixun",HttpApi.getSubscribeList()+params+"");

                    HttpUtil.post(HttpApi.getSubscribeList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));

                }
            }.sendEmptyMessageDelayed(0, 1000);

        }

    }
}
