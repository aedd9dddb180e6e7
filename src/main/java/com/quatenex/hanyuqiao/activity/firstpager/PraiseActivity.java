/*
 * Shows the list of people who praised a post or a video, and opens a person's detail screen when
 * a row is tapped. The launching Intent decides the mode: a "post_comment" string selects the post
 * endpoint, otherwise the "video_comment" int selects the video endpoint. Each request carries a
 * tag constant, and MyAsyncHttpListener switches on that tag to parse the response as PostAllInfo
 * or VideoAllInfo and replace the adapter's rows. The pull-to-refresh layout triggers delayed
 * re-requests through myRefreshListener. Those requests share the postid, vedioId and pagesize
 * fields with the initial load.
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
import com.quatenex.hanyuqiao.adapter.PraiseListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.model.VideoAllInfo;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.pulltorefresh.PullToRefreshLayout;
import com.quatenex.hanyuqiao.pulltorefresh.PullableListView;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PraiseActivity extends BaseActivity {
    /**
     * The adapter and praiselist are created in initData, so the item click handler and the
     * response callbacks rely on initData having run first.
     */
    private ImageView iv_back;
    private PraiseListAdapter listAdapter;
    private List<PostAllInfo.PraiseInfo> praiselist;
    /**
     * Only one progress dialog is kept, and each initial request cancels the previous one before
     * showing a new one.
     */
    private ProgressDialog dialog;

    private PullableListView lv_praize;
    private String postid;
    /**
     * Stays 0 when the activity was opened for a post. The refresh code picks between post and
     * video by checking whether postid is null, not by this value.
     */
    private int vedioId;
    private PullToRefreshLayout refresh_view;
    /**
     * The tags identify which request a response belongs to. Values 1 to 3 are for the post
     * endpoint (initial, refresh, load more) and 4 to 6 for the video endpoint. They are passed
     * into HttpUtil.AHandler and come back as TAG in onRequestSuccess.
     */
    private final static int GET_POST_DETAILS_TAG = 1;
    private final static int UPDATE_POST_DETAILS_TAG = 2;
    private final static int GET_VIDEO_COMMENT = 4;
    private final static int LOAD_POST_DETAILS_TAG = 3;//加载更多
    private final static int UPDATE_VIDEO_COMMENT_TAG = 5;
    private final static int LOAD_VIDEO_COMMENT_TAG = 6;///加载更多
    /**
     * Row count sent by load more. Starts at 15, grows by 5 after each successful load more and
     * goes back to 15 after a successful refresh. For example, the first load more asks for 15,
     * the next asks for 20, then 25.
     */
    private int pagesize = 15;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_praise);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_praize = (PullableListView) findViewById(R.id.lv_praize);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new myRefreshListener());
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_praize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to PraiseInfo, so the adapter must only ever hold PraiseInfo
                // rows. Its custId is passed under the "custId" extra.
                int custid = ((PostAllInfo.PraiseInfo) listAdapter.getItem(position)).custId;

                Intent intent = new Intent(mContext, PersonDetailsActivity.class);
                intent.putExtra("custId", custid);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // If the Intent has no extras, no request is sent and the list shows only the shared
        // ConstantUtils.praiselist, or an empty list.
        Bundle bunlde = getIntent().getExtras();
        if (bunlde != null) {
            // A non-null "post_comment" string makes this a post screen. Otherwise
            // getInt("video_comment") is read, which yields 0 when that key is absent.
            if (!(bunlde.getString("post_comment") == null)) {
                postid = bunlde.getString("post_comment");
                getPostDetailInfo();
            } else {
                vedioId = bunlde.getInt("video_comment");
                getVideoDetails();
            }
        }
        // A non-null ConstantUtils.praiselist is used directly as the adapter's starting data. The
        // server response later replaces what the adapter shows.
        if (ConstantUtils.praiselist != null) {
            praiselist = ConstantUtils.praiselist;
            listAdapter = new PraiseListAdapter(mContext, praiselist);
            lv_praize.setAdapter(listAdapter);
        } else {
            praiselist = new ArrayList<>();
            listAdapter = new PraiseListAdapter(mContext, praiselist);
            lv_praize.setAdapter(listAdapter);
        }


    }

    public void getPostDetailInfo() {
        // When offline, only a toast is shown and no dialog or request is started, so the list
        // keeps whatever initData gave it.
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            RequestParams params_praize = new RequestParams();
            params_praize.put("postId", postid);
            // The initial load always asks for page 1 with 10 rows.
            params_praize.put("pageSize", "10");
            params_praize.put("pageIndex", "1");
            Log.d("weixun", HttpApi.getCustompost() + params_praize);
            // The GET_POST_DETAILS_TAG tag makes the callback dismiss the dialog rather than
            // finish a pull gesture.
            HttpUtil.get(HttpApi.getCustompost(), params_praize, new HttpUtil.AHandler(GET_POST_DETAILS_TAG, null, new MyAsyncHttpListener()));
        }
    }

    /**
     * Same flow as getPostDetailInfo, but it sends vedioId to the video detail endpoint and tags
     * the request GET_VIDEO_COMMENT.
     */
    public void getVideoDetails() {
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            RequestParams params = new RequestParams();
            params.put("vedioId", String.valueOf(vedioId));
            params.put("pageSize", "10");
            params.put("pageIndex", "1");
            Log.d("weixun", HttpApi.getVedioDetail() + params);
            HttpUtil.get(HttpApi.getVedioDetail(), params, new HttpUtil.AHandler(GET_VIDEO_COMMENT, null, new MyAsyncHttpListener()));
        }
    }

    /**
     * Handles every request in this screen. The tag picks how the gesture or dialog is closed and
     * which model class the JSON is parsed into.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {


        @Override
        public void onRequestSuccess(int statusCode, Header[] headers, byte[] response, int TAG, Object obj) {


            switch (TAG) {
                case GET_POST_DETAILS_TAG://获取文章详细信息
                    // The dialog is cancelled before parsing, so it closes even when parsing
                    // throws and the exception is only printed.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {

                        String resoultData = StringTool.getString(response);
                        System.out.println("获取详情" + resoultData);
                        PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData, PostAllInfo.class);
                        // A resultStatus of 1000 is treated as success. Any other status shows the
                        // server's resultMessage and leaves the list unchanged.
                        if (allInfo.resultStatus == 1000) {
                            praiselist = allInfo.listPraise;
                            // A null or empty listPraise does not clear the adapter, so the rows
                            // already shown stay visible. The praiselist field still takes the new
                            // null or empty value.
                            if (praiselist != null && praiselist.size() > 0) {
                                listAdapter.update(praiselist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, allInfo.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    break;
                case UPDATE_POST_DETAILS_TAG://更新
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    // The refresh re-requests 10 rows, but pagesize resets to 15, so the next load
                    // more asks for 15.
                    pagesize = 15;

                    try {

                        String resoultData = StringTool.getString(response);
                        System.out.println("获取详情" + resoultData);
                        PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData, PostAllInfo.class);
                        if (allInfo.resultStatus == 1000) {
                            praiselist = allInfo.listPraise;
                            if (praiselist != null && praiselist.size() > 0) {
                                listAdapter.update(praiselist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, allInfo.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    break;
                case LOAD_POST_DETAILS_TAG://加载更多
                    // The layout's load-more state is finished before parsing, so the footer
                    // closes even if the JSON is malformed.
                    refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // pagesize grows here, after a successful response. A failed load more goes to
                    // onRequestFailure and leaves it unchanged.
                    pagesize = pagesize + 5;
                    try {

                        String resoultData = StringTool.getString(response);
                        System.out.println("获取详情" + resoultData);
                        PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData, PostAllInfo.class);
                        // Unlike the initial load, load more shows resultMessage on success as
                        // well as on failure.
                        ToastUtil.showShort(mContext, allInfo.resultMessage);
                        if (allInfo.resultStatus == 1000) {
                            praiselist = allInfo.listPraise;
                            if (praiselist != null && praiselist.size() > 0) {
                                listAdapter.update(praiselist);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    break;
                case GET_VIDEO_COMMENT:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {

                        String resoultData = StringTool.getString(response);
                        Log.d("weixun", "获取详情" + resoultData);
                        // Video responses are parsed into VideoAllInfo, whose listPraise holds the
                        // same PraiseInfo type, so one adapter serves both modes.
                        VideoAllInfo allInfo = GsonParser.getJsonToBean(resoultData, VideoAllInfo.class);
                        if (allInfo.resultStatus == 1000) {
                            praiselist = allInfo.listPraise;
                            if (praiselist != null && praiselist.size() > 0) {
                                listAdapter.update(praiselist);
                            }
                        } else {
                            ToastUtil.showShort(mContext, allInfo.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    break;
                case UPDATE_VIDEO_COMMENT_TAG:
                    refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
                    pagesize = 15;
                    try {

                        String resoultData = StringTool.getString(response);
                        Log.d("weixun", "获取详情" + resoultData);
                        VideoAllInfo allInfo = GsonParser.getJsonToBean(resoultData, VideoAllInfo.class);
                        // Like load more, the video refresh shows the server message whatever the
                        // status. The post refresh shows it only on a non-1000 status.
                        ToastUtil.showShort(mContext, allInfo.resultMessage);
                        if (allInfo.resultStatus == 1000) {
                            praiselist = allInfo.listPraise;
                            if (praiselist != null && praiselist.size() > 0) {
                                listAdapter.update(praiselist);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    break;
                case LOAD_VIDEO_COMMENT_TAG:
                    refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    // Same growth rule as the post load more: 15, then 20, then 25 on each
                    // successful response.
                    pagesize = pagesize + 5;
                    try {

                        String resoultData = StringTool.getString(response);
                        System.out.println("获取详情" + resoultData);
                        VideoAllInfo allInfo = GsonParser.getJsonToBean(resoultData, VideoAllInfo.class);
                        ToastUtil.showShort(mContext, allInfo.resultMessage);
                        if (allInfo.resultStatus == 1000) {
                            praiselist = allInfo.listPraise;
                            if (praiselist != null && praiselist.size() > 0) {
                                listAdapter.update(praiselist);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                    break;

            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // The failure callback does not know which gesture started the request, so it finishes
            // both refresh and load more and also cancels any dialog.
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
     * Turns pull-down and pull-up gestures into requests, choosing the post or video endpoint by
     * whether postid is null.
     */
    public class myRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (postid != null) {

                        RequestParams params_praize = new RequestParams();
                        params_praize.put("postId", postid);
                        params_praize.put("pageSize", "10");
                        params_praize.put("pageIndex", "1");
                        Log.d("weixun", HttpApi.getCustompost() + params_praize);
                        // The UPDATE tag makes the callback call refreshFinish and reset pagesize.
                        HttpUtil.get(HttpApi.getCustompost(), params_praize, new HttpUtil.AHandler(UPDATE_POST_DETAILS_TAG, null, new MyAsyncHttpListener()));
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("vedioId", String.valueOf(vedioId));
                        params.put("pageSize", "10");
                        params.put("pageIndex", "1");
                        Log.d("weixun", HttpApi.getVedioDetail() + params);
                        HttpUtil.get(HttpApi.getVedioDetail(), params, new HttpUtil.AHandler(UPDATE_VIDEO_COMMENT_TAG, null, new MyAsyncHttpListener()));
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (postid != null) {

                        RequestParams params_praize = new RequestParams();
                        params_praize.put("postId", postid);
                        // pageIndex stays at 1 and only pageSize grows. Each load more re-fetches
                        // the first pagesize rows and replaces the whole list instead of appending
                        // a next page.
                        params_praize.put("pageSize", String.valueOf(pagesize));
                        params_praize.put("pageIndex", "1");
                        Log.d("weixun", HttpApi.getCustompost() + params_praize);
                        HttpUtil.get(HttpApi.getCustompost(), params_praize, new HttpUtil.AHandler(LOAD_POST_DETAILS_TAG, null, new MyAsyncHttpListener()));
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("vedioId", String.valueOf(vedioId));
                        params.put("pageSize",String.valueOf(pagesize));
                        params.put("pageIndex", "1");
                        Log.d("weixun", HttpApi.getVedioDetail() + params);
                        // The LOAD_VIDEO_COMMENT_TAG tag makes the callback call loadmoreFinish
                        // and add 5 to pagesize on success.
                        HttpUtil.get(HttpApi.getVedioDetail(), params, new HttpUtil.AHandler(LOAD_VIDEO_COMMENT_TAG, null, new MyAsyncHttpListener()));
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
}
