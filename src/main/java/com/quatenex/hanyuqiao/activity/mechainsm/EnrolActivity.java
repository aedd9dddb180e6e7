/*
 * Lists everyone enrolled with one organisation, read from the "orgid" extra, reusing the
 * course-list layout with its title changed to "所有报名". initData sends the first request, and
 * myRefreshListener posts pull-down and pull-up requests after a one-second delay.
 * MyAsyncHttpListener sorts the replies by their integer tag and replaces the adapter's list with
 * the parsed listData. Tapping a row opens PersonDetailsActivity for that person's custId. The
 * pagesize field links the load-more request to its reply handler.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.adapter.RegistrationAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.EnrolObj;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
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
 * 全部报名
 */

public class EnrolActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tags carried through HttpUtil.AHandler so one listener can tell the first load, a refresh
     * and a load-more reply apart. The names match the course screen, although these requests
     * fetch enrollments.
     */
    private final static int GET_COURSE_TAG = 1;
    private final static int UPDATE_COURSE_TAG = 2; //下拉刷新
    private final static int LOAD_MORE_DATA = 3;  //上拉加载
    private ImageView iv_back;
    private TextView tv_title;
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_course;
    private ProgressDialog dialog;
    private RegistrationAdapter reAdapter;
    private List<MechainsmDetail.EnrollInfo> enrllist;
    /**
     * Page size for the next pull-up. Every request asks for page 1, so more rows come from a
     * larger first page that replaces the list. It starts at 15, rises by 5 with each load-more
     * reply, and returns to 15 after a refresh.
     */
    private int pagesize = 15;
    /**
     * 0 when the intent has no extras; 0 is then sent as orgId.
     */
    private int orgid;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Same layout as the course list; only the title text differs, and it is set below.
        setContentView(R.layout.activity_course);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_course = (PullableListView) findViewById(R.id.lv_course);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("所有报名");
        refresh_view.setOnRefreshListener(new myRefreshListener());
        iv_back.setOnClickListener(this);
        // The adapter starts empty. enrllist is later pointed at each reply's list rather than
        // filled in place.
        enrllist = new ArrayList<>();
        reAdapter = new RegistrationAdapter(mContext,enrllist);
        lv_course.setAdapter(reAdapter);
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Reads the row from the adapter by position, so it uses whatever list the adapter
            // last received. The row's custId is passed to PersonDetailsActivity as an int extra
            // under "custId".
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int custid = ((MechainsmDetail.EnrollInfo) reAdapter.getItem(position)).custId;
                Intent intent = new Intent(mContext,PersonDetailsActivity.class);
                intent.putExtra("custId",custid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        if (getIntent().getExtras() != null) {
            orgid = getIntent().getExtras().getInt("orgid");
        }

        // With no network only a toast shows and nothing is sent; a pull-down refresh is then the
        // only way to load the list.
        if(!CommonUtils.isNetWorkConnected(this)){
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        }else {
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();
            RequestParams params = new RequestParams();
            // The first load asks for 10 rows, while the first pull-up asks for 15.
            params.put("pageSize", "10");
            params.put("pageIndex", "1");
            params.put("orgId", String.valueOf(orgid));
            Log.d("weixun", HttpApi.getEnrollList()+params+"");
            HttpUtil.post(HttpApi.getEnrollList(), params, new HttpUtil.AHandler(GET_COURSE_TAG, null,
                    new MyAsyncHttpListener()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        /**
         * All three branches parse an EnrolObj the same way. They differ only in which progress UI
         * they close and how they change pagesize.
         */
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_COURSE_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        EnrolObj course = GsonParser.getJsonToBean(resoultData, EnrolObj.class);
                        // Only status 1000 updates the rows; other statuses show resultMessage. A
                        // null listData keeps the previous rows.
                        if (course.resultStatus == 1000) {
                            enrllist = course.listData;
                            if (enrllist != null) {
                                reAdapter.update(enrllist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, course.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }

                    break;
                case UPDATE_COURSE_TAG:
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // A refresh re-fetches the first 10 rows, so the next pull-up asks for 15
                    // again.
                    pagesize = 15;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        EnrolObj course = GsonParser.getJsonToBean(resoultData, EnrolObj.class);
                        if (course.resultStatus == 1000) {
                            enrllist = course.listData;
                            if (enrllist != null) {
                                reAdapter.update(enrllist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, course.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }
                    break;

                case LOAD_MORE_DATA:
                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // Raised before parsing, so it grows even if the reply's status is not 1000.
                    // For example, successive pull-ups send 15, then 20, then 25 as their replies
                    // arrive.
                    pagesize = pagesize + 5;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        EnrolObj course = GsonParser.getJsonToBean(resoultData, EnrolObj.class);
                        if (course.resultStatus == 1000) {
                            enrllist= course.listData;
                            if (enrllist != null) {
                                reAdapter.update(enrllist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, course.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
                    }
                    break;
            }
        }

        /**
         * Ends both the refresh header and the load-more footer with SUCCEED, regardless of which
         * request failed. It then closes the dialog if the first load created one.
         */
        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable,
                                     int TAG, Object obj) {
            if (refresh_view != null) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }

    }



    /**
     * Neither gesture sends at once. A Handler on the calling thread's looper runs the request
     * after 1000 ms, and MyAsyncHttpListener ends the gesture's progress state later.
     */
    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    params.put("pageSize", "10");
                    params.put("pageIndex", "1");
                    params.put("orgId", String.valueOf(orgid));
                    HttpUtil.post(HttpApi.getEnrollList(), params, new HttpUtil.AHandler(UPDATE_COURSE_TAG, null,
                            new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RequestParams params = new RequestParams();
                    // pagesize is read when the delayed message runs, so it includes increments
                    // from replies that arrived in the meantime.
                    params.put("pageSize", String.valueOf(pagesize));
                    params.put("pageIndex", "1");
                    params.put("orgId", String.valueOf(orgid));
                    HttpUtil.post(HttpApi.getEnrollList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null,
                            new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
}
