/*
 * Shows the comment posts of one user. When the launching intent has extras, that user is the one
 * in the "custId" extra; otherwise it is the signed-in user. initData picks the user and sends the
 * first request, while pull-to-refresh and load-more each wait one second on a Handler and then
 * post to the same comment-list endpoint under their own tag. MyAsyncHttpListener branches on that
 * tag to close the matching indicator, parses the body into MyPostBean and, on status 1000, gives
 * the whole returned list to the adapter, replacing what was shown. Load-more never moves to a
 * next page: it keeps pageIndex at 1 and asks for a growing pageSize instead.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.BottomAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.model.my.MyPostBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each tag is handed to the AHandler of a request and comes back as TAG in onRequestSuccess,
     * where it decides which indicator closes and how pagesize changes.
     */
    private static final int GET_COMMENT_TAG = 0x01;   // 加载评论
    private static final int UPDATE_COMMENT_TAG = 0x02;   // 刷新评论
    private static final int LOAD_MORE_DATA = 0x03;   // 加载更多评论


    private ListView my_comment_listview;
    private ProgressDialog dialog;

    private ImageView iv_back;

    /**
     * Starts as the empty list handed to the adapter, then is reassigned to the listData of each
     * successful response.
     */
    private List<HomePageList.Post> postlist;
    private BottomAdapter postAdapter;

    private PullToRefreshLayout refresh_view;
    /**
     * Only load-more sends this value, while the first load and refresh always send 10. It is 15
     * at start and after each successful refresh, and grows by 5 after each successful load-more,
     * so a second load-more sends 20.
     */
    private int pagesize = 15;
    /**
     * Set only when the intent carries extras; otherwise requests use preference.getUserId().
     */
    private int custId;

    private TextView tv_comment_title;


    @Override
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before the findViewById lookups below, or they return null.
        setContentView(R.layout.activity_mycomment);

        my_comment_listview = (ListView) findViewById(R.id.my_comment_listview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        tv_comment_title = (TextView) findViewById(R.id.tv_comment_title);

        refresh_view.setOnRefreshListener(new myRefreshListener());

        iv_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        postlist = new ArrayList<>();
        postAdapter = new BottomAdapter(mContext, postlist);
        my_comment_listview.setAdapter(postAdapter);
        // Any extras bundle switches to the other-user mode, even one without "custId", in which
        // case Bundle.getInt yields 0.
        if (getIntent().getExtras() != null) {

            tv_comment_title.setText("Ta的评论");

            custId = getIntent().getExtras().getInt("custId");
            getHisPost();
        } else {
            getMyPost();
        }
    }


    /**
     * Without a network it only shows a toast, so no dialog appears and the list stays empty.
     * Otherwise it shows a dialog and posts page 1 of 10 under GET_COMMENT_TAG, and either
     * callback closes the dialog.
     */
    private void getMyPost() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            // A new dialog replaces the field on every call, and the callbacks cancel whichever
            // one is current.
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("custId", String.valueOf(preference.getUserId()));     // 用户id
            params.put("pageSize", "10");                 // 分页数
            params.put("pageIndex", "1");               // 索引
            HttpUtil.post(HttpApi.getPersonalcommentList(), params, new HttpUtil.AHandler(GET_COMMENT_TAG, null, new MyAsyncHttpListener()));

        }
    }


    /**
     * Same flow as getMyPost, but the id comes from the intent extras instead of the preferences.
     */
    private void getHisPost() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在加载...");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("custId", String.valueOf(custId));     // 用户id
            params.put("pageSize", "10");                 // 分页数
            params.put("pageIndex", "1");               // 索引
            HttpUtil.post(HttpApi.getPersonalcommentList(), params, new HttpUtil.AHandler(GET_COMMENT_TAG, null, new MyAsyncHttpListener()));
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


    /**
     * A new instance is made for each request; all state it touches lives in fields of the
     * activity.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_COMMENT_TAG:
                    // The dialog exists only once one of the two initial loaders has run, hence
                    // the null check.
                    if (dialog != null)
                        dialog.cancel();
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        // Any exception from decoding, parsing or reading the bean is only
                        // printed, and the list on screen stays as it was.
                        MyPostBean post = GsonParser.getJsonToBean(resoultData, MyPostBean.class);
                        // 1000 is the success status; any other value shows the server's
                        // resultMessage instead.
                        if (post.resultStatus == 1000) {
                            // If listData is null, the field becomes null but the adapter keeps
                            // showing the previous data.
                            postlist = post.listData;
                            if (postlist != null) {
                                postAdapter.updateData(postlist);
                            }

                        } else {
                            ToastUtil.showShort(mContext, post.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case UPDATE_COMMENT_TAG:
                    // The indicator is closed before parsing, so it also closes when parsing
                    // fails.
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // The reset makes the next load-more start again from 15 items.
                    pagesize = 15;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        MyPostBean post = GsonParser.getJsonToBean(resoultData, MyPostBean.class);
                        if (post.resultStatus == 1000) {
                            postlist = post.listData;
                            if (postlist != null) {
                                postAdapter.updateData(postlist);
                            }

                        } else {
                            ToastUtil.showShort(mContext, post.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case LOAD_MORE_DATA:
                    if (refresh_view != null)
                        refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // Growth happens on every HTTP success, even when the status is not 1000 or
                    // parsing fails. Successive load-mores send 15, 20, 25 and so on.
                    pagesize = pagesize + 5;
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println(resoultData);
                        MyPostBean post = GsonParser.getJsonToBean(resoultData, MyPostBean.class);
                        if (post.resultStatus == 1000) {
                            postlist = post.listData;
                            if (postlist != null) {
                                postAdapter.updateData(postlist);
                            }

                        } else {
                            ToastUtil.showShort(mContext, post.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // Whatever the tag, a failure closes both indicators (each reported as SUCCEED) and
            // the dialog. pagesize is left unchanged, so a retried load-more sends the same size.
            if (refresh_view != null) {
                refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
            if (dialog != null)
                dialog.cancel();
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }


    /**
     * Both callbacks rebuild the request from scratch, choosing the user the same way initData
     * does.
     */
    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The no-argument Handler binds to the calling thread's looper. The request is only
            // sent when the message fires one second later.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getIntent().getExtras() != null) {
                        // custId is read again from the intent on every refresh rather than
                        // trusting the field.
                        custId = getIntent().getExtras().getInt("custId");
                        RequestParams params = new RequestParams();
                        params.put("custId", String.valueOf(custId));     // 用户id
                        // A refresh always asks for page 1 of 10 items, whatever load-more has
                        // grown pagesize to.
                        params.put("pageSize", "10");                 // 分页数
                        params.put("pageIndex", "1");               // 索引
                        HttpUtil.post(HttpApi.getPersonalcommentList(), params, new HttpUtil.AHandler(UPDATE_COMMENT_TAG, null, new MyAsyncHttpListener()));
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("custId", String.valueOf(preference.getUserId()));     // 用户id
                        params.put("pageSize", "10");                // 分页数
                        params.put("pageIndex", "1");               // 索引
                        HttpUtil.post(HttpApi.getPersonalcommentList(), params, new HttpUtil.AHandler(UPDATE_COMMENT_TAG, null, new MyAsyncHttpListener()));
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // Uses the same one-second delay as onRefresh before posting under LOAD_MORE_DATA.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (getIntent().getExtras() != null) {
                        custId = getIntent().getExtras().getInt("custId");
                        RequestParams params = new RequestParams();
                        params.put("custId", String.valueOf(custId));     // 用户id
                        // Because pageIndex stays 1, the response holds the earlier items plus the
                        // extra ones, and it replaces the whole list.
                        params.put("pageSize", String.valueOf(pagesize));                 // 分页数
                        params.put("pageIndex", "1");               // 索引
                        HttpUtil.post(HttpApi.getPersonalcommentList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("custId", String.valueOf(preference.getUserId()));     // 用户id
                        params.put("pageSize", String.valueOf(pagesize));                 // 分页数
                        params.put("pageIndex", "1");               // 索引
                        HttpUtil.post(HttpApi.getPersonalcommentList(), params, new HttpUtil.AHandler(LOAD_MORE_DATA, null, new MyAsyncHttpListener()));
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
