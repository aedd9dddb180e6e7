/*
 * Shows the course list of one organisation, read from the "orgid" intent extra, in a
 * pull-to-refresh list. initView builds the list and its adapter, and initData sends the first
 * request. Pulling down or up goes through myRefreshListener, which posts to the same endpoint
 * after a one-second delay. Every reply lands in MyAsyncHttpListener, which tells the three
 * request kinds apart by the integer tag given to HttpUtil.AHandler and replaces the shown list
 * with the server's listData. The pagesize field is shared between the load-more request and its
 * reply handler.
 */
package com.quatenex.hanyuqiao.activity.mechainsm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.CourseAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.CourseObj;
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
 * 课程
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tags passed into HttpUtil.AHandler and handed back to MyAsyncHttpListener, so one listener
     * can tell the first load, a pull-down refresh and a pull-up load apart.
     */
    private final static int GET_COURSE_TAG = 1;
    private final static int UPDATE_COURSE_TAG = 2; //下拉刷新
    private final static int LOAD_MORE_DATA = 3;  //上拉加载
    private ImageView iv_back;
    private PullToRefreshLayout refresh_view;
    private PullableListView lv_course;
    private ProgressDialog dialog;
    private CourseAdapter courAdapter;
    private List<MechainsmDetail.CurriculumInfo> currlist;
    /**
     * Page size sent by the next pull-up load. Every request asks for page 1, so loading more
     * means asking for a bigger first page and replacing the list. It starts at 15, goes up by 5
     * each time a load-more reply arrives, and returns to 15 after a refresh.
     */
    private int pagesize = 15;
    /**
     * Organisation id from the "orgid" extra; it stays 0 when the intent has no extras, and 0 is
     * then sent as orgId.
     */
    private int orgid;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        lv_course = (PullableListView) findViewById(R.id.lv_course);
        refresh_view.setOnRefreshListener(new myRefreshListener());
        iv_back.setOnClickListener(this);
        // The adapter starts on an empty list. The currlist field is later pointed at each reply's
        // list, so it stops being the list the adapter was built with.
        currlist = new ArrayList<>();
        courAdapter = new CourseAdapter(mContext,currlist);
        lv_course.setAdapter(courAdapter);
    }

    @Override
    public void initData() {
        if (getIntent().getExtras() != null) {
            orgid = getIntent().getExtras().getInt("orgid");
        }

        // With no network only a toast is shown and no request is sent, so the list stays empty
        // until the user pulls to refresh.
        if(!CommonUtils.isNetWorkConnected(this)){
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        }else {
            // The dialog ignores touches outside it and is cancelled when the first reply or a
            // failure arrives.
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();
            RequestParams params = new RequestParams();
            // The first load asks for 10 items, while the first pull-up load asks for pagesize,
            // which starts at 15.
            params.put("pageSize", "10");
            params.put("pageIndex", "1");
            params.put("orgId", String.valueOf(orgid));
            Log.d("weixun",HttpApi.getCurriculumList()+params+"");
            HttpUtil.post(HttpApi.getCurriculumList(), params, new HttpUtil.AHandler(GET_COURSE_TAG, null,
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
         * Runs for each successful HTTP reply. The tag decides whether to close the loading
         * dialog, the refresh header or the load-more footer; all three branches then parse a
         * CourseObj the same way.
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
                        CourseObj course = GsonParser.getJsonToBean(resoultData, CourseObj.class);
                        // Only status 1000 updates the list; any other status shows the server's
                        // resultMessage. A missing listData leaves the adapter's previous rows in
                        // place.
                        if (course.resultStatus == 1000) {
                            currlist = course.listData;
                            if (currlist != null) {
                                courAdapter.update(currlist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, course.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case UPDATE_COURSE_TAG:
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // A refresh fetches the first 10 items again, so the next load-more starts
                    // from 15.
                    pagesize = 15;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        CourseObj course = GsonParser.getJsonToBean(resoultData, CourseObj.class);
                        if (course.resultStatus == 1000) {
                            currlist = course.listData;
                            if (currlist != null) {
                                courAdapter.update(currlist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, course.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case LOAD_MORE_DATA:
                    if (refresh_view != null) {
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    // Incremented before parsing, so it grows even when the status is not 1000.
                    // For example, the first pull-up sends 15; after its reply pagesize is 20, and
                    // the next pull-up sends 20.
                    pagesize = pagesize + 5;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        CourseObj course = GsonParser.getJsonToBean(resoultData, CourseObj.class);
                        if (course.resultStatus == 1000) {
                            currlist = course.listData;
                            if (currlist != null) {
                                courAdapter.update(currlist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, course.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * A failure closes both the refresh header and the load-more footer with SUCCEED,
         * whichever request started it. It also closes the dialog if one was created.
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
     * Both gestures wait one second through a Handler bound to the calling thread's looper and
     * then post the request. The gesture's progress state is ended later by MyAsyncHttpListener,
     * not here.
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
                    HttpUtil.post(HttpApi.getCurriculumList(), params, new HttpUtil.AHandler(UPDATE_COURSE_TAG, null,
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
                    // from replies that arrived earlier.
                    params.put("pageSize", String.valueOf(pagesize));
                    params.put("pageIndex", "1");
                    params.put("orgId", String.valueOf(orgid));
                    HttpUtil.post(HttpApi.getCurriculumList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null,
                            new MyAsyncHttpListener()));
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
}
