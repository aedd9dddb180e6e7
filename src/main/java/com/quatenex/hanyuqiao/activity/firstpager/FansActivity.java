/*
 * Shows one user's followers in a pull-to-refresh list and lets the signed-in user follow or
 * unfollow each person in it. initData reads the target custId from the intent and fetches the
 * list, and the refresh and load-more gestures fetch it again after a one-second delay. Every
 * request goes through HttpUtil.get with an AHandler carrying an integer tag and an optional
 * object. The shared MyAsyncHttpListener switches on that tag to decide how to parse the reply and
 * which UI to update. The dialog, attationlist and pagesize fields are shared state between the
 * request sites and that listener.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.AttationAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.AttationObj;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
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
 * 粉丝
 */
public class FansActivity extends BaseActivity {

    private ImageView iv_back;
    private PullableListView lv_fans;
    private PullToRefreshLayout refresh_view;
    /**
     * Id of the user whose followers are listed; it stays 0 when the intent carries no extras.
     */
    private int custId;
    /**
     * The single progress dialog shown during the initial load and during follow/unfollow calls.
     * Any reply, success or failure, cancels it.
     */
    private ProgressDialog dialog;
    /**
     * Replaced by listData on each successful list reply, then handed to the adapter through
     * update.
     */
    private List<AttationObj.AttationInfo> attationlist;
    private AttationAdapter adapter;
    /**
     * These tags travel with each request inside AHandler and come back as TAG, which selects the
     * branch in onRequestSuccess.
     */
    private static final int GET_ATTATION_LIST_TAG = 0x1;
    private static final int UPDATE_ATTATION_LIST_TAG = 0x2;
    private static final int LOAD_DATA_TAG = 0x03;
    private static final int ADD_ATTENTTION_TAG = 0x4;
    private static final int CANCLE_ATTENTTION_TAG = 0x5;
    /**
     * Page size used only by load-more. It starts at 15, is reset to 15 by a pull refresh, and
     * grows by 5 after each load-more reply, so the requests ask for 15, then 20, then 25. The
     * initial load and pull refresh send a fixed 10 instead.
     */
    private int pagesize = 15;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fans);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_fans = (PullableListView) findViewById(R.id.lv_fans);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // The refresh listener drives both pull-down refresh and pull-up load-more.
        refresh_view.setOnRefreshListener(new myRefreshListener());


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The list starts empty and is bound to the adapter before any reply arrives, so the view
        // is never without an adapter.
        attationlist = new ArrayList<AttationObj.AttationInfo>();
        adapter = new AttationAdapter(mContext, attationlist);
        lv_fans.setAdapter(adapter);
        lv_fans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the tapped row, passing that row's custId under the
                // same extra key this screen reads.
                int custid = ((AttationObj.AttationInfo) adapter.getItem(position)).custId;
                Intent intent = new Intent(mContext, PersonDetailsActivity.class);
                intent.putExtra("custId", custid);
                startActivity(intent);
            }
        });
        // btn_type 1 sends addAttent and btn_type 2 sends cancelAttent. Both branches need a
        // signed-in user and a network connection. They send the row's person as attentCustId and
        // the signed-in user as custId.
        adapter.setButtonListener(new AttationAdapter.AttationListener() {
            @Override
            public void onBtnClick(int btn_type, View v, View canc, int position) {
                if (btn_type == 1) {

                    // A null or empty login name counts as signed out, which opens LoginActivity
                    // instead of sending the request.
                    if (preference.getLoginName() != null && !preference.getLoginName().equals("")) {
                        if (!CommonUtils.isNetWorkConnected(mContext)) {
                            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                        } else {

                            // An earlier dialog is cancelled before the field is overwritten;
                            // otherwise it would stay on screen with nothing left able to cancel
                            // it.
                            if (dialog != null) {
                                dialog.cancel();
                            }
                            dialog = new ProgressDialog(mContext);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setMessage("请等候...");
                            dialog.show();
                            int customid = ((AttationObj.AttationInfo) adapter.getItem(position)).custId;
                            RequestParams params_ad = new RequestParams();
                            params_ad.put("attentCustId", String.valueOf(customid));
                            params_ad.put("custId", String.valueOf(preference.getUserId()));
                            Log.d("netlog", HttpApi.addAttent() + params_ad);
                            // The clicked view v and the other button canc travel as the request's
                            // obj, so the reply can toggle exactly this row's buttons.
                            HttpUtil.get(HttpApi.addAttent(), params_ad, new HttpUtil.AHandler(ADD_ATTENTTION_TAG, new View[] { v, canc }, new MyAsyncHttpListener()));
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);

                    }
                } else if (btn_type == 2) {
                    // Same checks as the follow branch; only the endpoint and the reply's
                    // visibility swap differ.
                    if (preference.getLoginName() != null && !preference.getLoginName().equals("")) {
                        if (!CommonUtils.isNetWorkConnected(mContext)) {
                            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                        } else {

                            if (dialog != null) {
                                dialog.cancel();
                            }
                            dialog = new ProgressDialog(mContext);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setMessage("请等候...");
                            dialog.show();
                            int customid = ((AttationObj.AttationInfo) adapter.getItem(position)).custId;
                            RequestParams params_c = new RequestParams();
                            params_c.put("attentCustId", String.valueOf(customid));
                            params_c.put("custId", String.valueOf(preference.getUserId()));
                            Log.d("netlog", HttpApi.cancelAttent() + params_c);
                            // Carries the same v, canc pair as the follow call, but the reply sets
                            // visibility the other way round.
                            HttpUtil.get(HttpApi.cancelAttent(), params_c, new HttpUtil.AHandler(CANCLE_ATTENTTION_TAG, new View[] { v, canc }, new MyAsyncHttpListener()));
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        startActivity(intent);

                    }
                }
            }
        });


    }

    @Override
    public void initData() {
        // When there are no extras, custId keeps its default of 0 and that value is still sent.
        if (getIntent().getExtras() != null) {
            custId = getIntent().getExtras().getInt("custId");
        }

        // Offline, only a toast appears; the list stays empty until a later pull refresh.
        if (!CommonUtils.isNetWorkConnected(mContext)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("custId", String.valueOf(custId));
            params.put("pageSize", "10");
            params.put("pageIndex", "1");
            Log.d("netlog", HttpApi.getFollowerList() + params);
            // obj is null because list replies touch no row views.
            HttpUtil.get(HttpApi.getFollowerList(), params, new HttpUtil.AHandler(GET_ATTATION_LIST_TAG, null, new MyAsyncHttpListener()));

        }

    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            // The first three branches parse an AttationObj list and differ only in which UI state
            // they end; the last two parse a BaseHttpBean and swap the row's buttons.
            switch (TAG) {
                case GET_ATTATION_LIST_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println("获取关注列表" + resoultData);
                        AttationObj attobj = GsonParser.getJsonToBean(resoultData, AttationObj.class);
                        // 1000 is the status these replies treat as success; any other status
                        // shows the server's resultMessage.
                        if (attobj.resultStatus == 1000) {
                            attationlist = attobj.listData;
                            // A null or empty listData leaves the adapter showing its previous
                            // rows, though the field now holds the new value.
                            if (attationlist != null && attationlist.size() > 0) {
                                adapter.update(attationlist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, attobj.resultMessage);
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed; the dialog was already cancelled above,
                        // so the screen is not left blocked.
                        e.printStackTrace();
                    }

                    break;
                case UPDATE_ATTATION_LIST_TAG:
                    // The refresh state is ended before parsing, so the spinner stops even if the
                    // body fails to parse.
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // Reset here so that the next load-more asks for 15 again.
                    pagesize = 15;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println("获取关注列表" + resoultData);
                        AttationObj attobj = GsonParser.getJsonToBean(resoultData, AttationObj.class);
                        if (attobj.resultStatus == 1000) {
                            attationlist = attobj.listData;
                            if (attationlist != null && attationlist.size() > 0) {
                                adapter.update(attationlist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, attobj.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case LOAD_DATA_TAG:
                    refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // The increment happens before parsing, so a failing status or a parse
                    // exception still grows the next request by 5.
                    pagesize += 5;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println("获取关注列表" + resoultData);
                        AttationObj attobj = GsonParser.getJsonToBean(resoultData, AttationObj.class);
                        if (attobj.resultStatus == 1000) {
                            // Load-more asks for page 1 with a larger size, so the reply is the
                            // whole list from the start, and update replaces the rows rather than
                            // appending them.
                            attationlist = attobj.listData;
                            if (attationlist != null && attationlist.size() > 0) {
                                adapter.update(attationlist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, attobj.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // obj holds the follow and cancel buttons of the row that was clicked. A success
                // swaps which of the two is visible.
                case ADD_ATTENTTION_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        if (baseHttp.resultStatus == 1000) {
                            ((View[]) obj)[0].setVisibility(View.GONE);
                            ((View[]) obj)[1].setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Mirror of the follow case: on status 1000, index 0 becomes visible and index 1
                // is hidden.
                case CANCLE_ATTENTTION_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        if (baseHttp.resultStatus == 1000) {
                            ((View[]) obj)[0].setVisibility(View.VISIBLE);
                            ((View[]) obj)[1].setVisibility(View.GONE);
                        } else {
                            ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // A failure reply does not check TAG, so it ends both the refresh and load-more
            // states. It passes SUCCEED for both, which stops whichever spinner is running.
            if (refresh_view != null) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            if (dialog != null) {
                dialog.cancel();
            }
            // The same toast appears for every failed request, list loads and follow calls alike.
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }


    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The Handler holds the request back by 1000 ms through sendEmptyMessageDelayed. The
            // message itself carries nothing and is ignored.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    params.put("custId", String.valueOf(custId));
                    params.put("pageSize", "10");
                    params.put("pageIndex", "1");
                    Log.d("netlog", HttpApi.getFollowerList() + params);
                    // Same query as the initial load, but tagged UPDATE so that the reply ends the
                    // refresh state and resets pagesize.
                    HttpUtil.get(HttpApi.getFollowerList(), params, new HttpUtil.AHandler(UPDATE_ATTATION_LIST_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    params.put("custId", String.valueOf(custId));
                    // pagesize is read when the delayed message runs, not when the gesture starts.
                    params.put("pageSize", String.valueOf(pagesize));
                    params.put("pageIndex", "1");
                    Log.d("netlog", HttpApi.getFollowerList() + params);
                    // Tagged LOAD_DATA so that the reply ends the load-more state and raises
                    // pagesize by 5.
                    HttpUtil.get(HttpApi.getFollowerList(), params, new HttpUtil.AHandler(LOAD_DATA_TAG, null, new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
