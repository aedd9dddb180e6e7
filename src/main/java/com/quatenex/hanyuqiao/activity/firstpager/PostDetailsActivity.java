/*
 * Shows a single forum post with its author, text, images, comments and praises, and lets the user
 * praise, comment with emoji, share, collect or report it. Every network call goes through
 * HttpUtil with a request tag, and one listener class, MyAsyncHttpListener, branches on that tag
 * to update the screen. Praising or commenting successfully triggers a fresh load of the post
 * details. The shared ProgressDialog field `dialog` is shown before each request and cancelled
 * when a response arrives. An emoji panel is built from image names in the assets folder and split
 * across ViewPager pages; each page ends with a delete key that edits the comment box.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.FaceGVAdapter;
import com.quatenex.hanyuqiao.adapter.FaceVPAdapter;
import com.quatenex.hanyuqiao.adapter.LimitCommentAdapter;
import com.quatenex.hanyuqiao.adapter.PostsGridAdapter;
import com.quatenex.hanyuqiao.adapter.PraiseGrideAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.utils.UmengShareUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;
import com.quatenex.hanyuqiao.widgetview.MyGridView;
import com.quatenex.hanyuqiao.widgetview.MyListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class PostDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request tags passed to HttpUtil.AHandler and handed back to onRequestSuccess, where the
     * switch on TAG picks which response handling runs; each must stay distinct.
     */
    private static final int GET_POST_DETAILS_TAG=1;
    private static final int PRAZIE_PSOT_TAG=2;
    private static final int SEND_COMMENT_TAG=3;
    private static final int CLICK_COLLECT_TAG=4;
    private static final int CLICK_REPORT_TAG=5;
    private ImageView iv_back,iv_more,iv_picAv;
    private TextView tv_name,tv_grade,tv_tag,tv_time,tv_content,tv_area,tv_praize,tv_comment,tv_share,tv_toAllcomment;
    private MyGridView post_gridview;
    private MyListView lv_comment;
    private GridView gv_praize;
    private LinearLayout ll_praize,ll_comment,ll_share,ll_toAllComment,ll_gride,ll_more;
    /**
     * Post id read from the launching Intent; it is sent with every detail, praise, comment,
     * collect and report request.
     */
    private String postid;
    private UmengShareUtil shareUtil;
    /**
     * The list fields start out bound to their adapters in initView and are later replaced by the
     * lists from the server response, which are then pushed into those same adapters.
     */
    private List<PostAllInfo.CommentInfo> commlist;
    private List<PostAllInfo.PraiseInfo> praiselist;
    private List<String> strlist;
    private List<String> staticFacesList;
    /**
     * One inflated GridView per emoji page, filled in initFacesViewPager and given to
     * FaceVPAdapter.
     */
    private List<View> views = new ArrayList<View>();
    private LinearLayout mDotsLayout;
    private ViewPager expressionViewpager;
    private LinearLayout emojiIconContainer;
    /**
     * Emoji grid size: 7 columns by 3 rows gives 21 cells per page, of which 20 hold emoji and the
     * last holds the delete key.
     */
    private int columns = 7;
    private int rows = 3;
    private EditText et_sendmessage;
    private ImageView iv_emoticons_normal,iv_emoticons_checked;
    private Button btn_send;
    private View more;
    private PostsGridAdapter imageAdapter;
    private LimitCommentAdapter commentAdapter;
    private PraiseGrideAdapter praiseAdapter;
    /**
     * Starts empty so the share handler can test it with equals(""); it is overwritten with the
     * post text after a successful detail load.
     */
    private String post_content = "";
    /**
     * Author's customer id from the last detail load; it stays 0 until a load succeeds and is
     * passed to PersonDetailsActivity when the avatar is tapped.
     */
    private int custId;
    private AlertDialog dialogmore;
    /**
     * Single progress dialog shared by all requests; each request normally cancels the previous
     * one before showing a new one, and both response callbacks cancel it.
     */
    private ProgressDialog dialog;
    /**
     * Report dialog and its reason field are created by setReportDialog and read later by the
     * OK/cancel branches of onClick.
     */
    private Dialog reportDialog;
    private ClearEditText et_reason;
    @Override
    public void initView(Bundle savedInstanceState) {
        // Binds every view and wires this activity as the click listener for the toolbar, action
        // bar, emoji toggles and send button; the adapters are created with empty lists so the
        // list views render before any data arrives.
        setContentView(R.layout.activity_postdetails);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_more = (ImageView)findViewById(R.id.iv_more);
        iv_picAv = (ImageView)findViewById(R.id.iv_picAv);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_grade = (TextView)findViewById(R.id.tv_grade);
        tv_tag = (TextView)findViewById(R.id.tv_tag);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_area = (TextView)findViewById(R.id.tv_area);
        tv_praize = (TextView)findViewById(R.id.tv_praize);
        tv_comment = (TextView)findViewById(R.id.tv_comment);
        tv_share = (TextView)findViewById(R.id.tv_share);
        post_gridview = (MyGridView)findViewById(R.id.post_gridview);
        ll_praize = (LinearLayout)findViewById(R.id.ll_praize);
        ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
        ll_share = (LinearLayout)findViewById(R.id.ll_share);
        lv_comment = (MyListView)findViewById(R.id.lv_comment);
        ll_toAllComment = (LinearLayout)findViewById(R.id.ll_toAllComment);
        gv_praize = (GridView)findViewById(R.id.gv_praize);
        tv_toAllcomment = (TextView)findViewById(R.id.tv_toAllcomment);
        ll_gride = (LinearLayout)findViewById(R.id.ll_gride);
        ll_more= (LinearLayout)findViewById(R.id.ll_more);
        et_sendmessage = (EditText)findViewById(R.id.et_sendmessage);
        iv_emoticons_normal=(ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked=(ImageView) findViewById(R.id.iv_emoticons_checked);
        btn_send = (Button)findViewById(R.id.btn_send);
        expressionViewpager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        emojiIconContainer = (LinearLayout)findViewById(R.id.ll_face_container);
        // Keeps the dot indicator in step with the emoji page being shown.
        expressionViewpager.setOnPageChangeListener(new PageChange());
        more = findViewById(R.id.more);
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        ll_praize.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        iv_picAv.setOnClickListener(this);
        ll_toAllComment.setOnClickListener(this);
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        tv_toAllcomment.setOnClickListener(this);
        shareUtil = new UmengShareUtil();
        commlist = new ArrayList<PostAllInfo.CommentInfo>();
        commentAdapter = new LimitCommentAdapter(mContext,commlist);
        lv_comment.setAdapter(commentAdapter);
        praiselist = new ArrayList<PostAllInfo.PraiseInfo>();
        praiseAdapter = new PraiseGrideAdapter(mContext,praiselist);
        gv_praize.setAdapter(praiseAdapter);
        strlist = new ArrayList<String>();
        imageAdapter = new PostsGridAdapter(mContext, strlist);
        post_gridview.setAdapter(imageAdapter);
        et_sendmessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Order matters: initFacesViewPager sizes the pages from staticFacesList, so the face
        // names must be loaded first.
        initStaticFaces();
        initFacesViewPager();
    }

    @Override
    public void initData() {
        // When the Intent has no extras, postid stays null and the detail request is still sent.
        Bundle bunlde = getIntent().getExtras();
        if(bunlde != null){
            postid = bunlde.getString("postId");
        }
        getPostDetailInfo();
    }
    /**
     * Loads the post, shown only when the network is available; the response is handled by the
     * GET_POST_DETAILS_TAG branch. Praise and comment successes call this again to refresh the
     * counts and lists.
     */
    public void getPostDetailInfo(){
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            // Cancels any dialog left from an earlier request so only one progress dialog is on
            // screen.
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            RequestParams params_praize = new RequestParams();
            params_praize.put("postId",postid);
            // Requests the first page with a page size of 5.
            params_praize.put("pageSize","5");
            params_praize.put("pageIndex","1");
            Log.d("postdetail", HttpApi.getCustompost() +  params_praize);
            HttpUtil.get(HttpApi.getCustompost(), params_praize,new HttpUtil.AHandler(GET_POST_DETAILS_TAG, null, new MyAsyncHttpListener()));
        }
    }
    /**
     * Shared response handler for every request made here; the tag given when the AHandler was
     * built decides which branch runs, and all branches run their parsing inside try/catch so a
     * malformed body only prints a stack trace.
     */
    public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener {
        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] response, int TAG, Object obj) {
            switch (TAG) {
                case GET_POST_DETAILS_TAG:
                    if (dialog != null){
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        System.out.println("获取详情"+resoultData);
                        final PostAllInfo allInfo = GsonParser.getJsonToBean(resoultData, PostAllInfo.class);
                        // A resultStatus of 1000 is treated as success; any other value shows the
                        // server's resultMessage as a toast and leaves the screen unchanged.
                        if (allInfo.resultStatus == 1000){
                             final PostAllInfo.PostDetail postDetail = allInfo.postInfo;
                            String post_title = postDetail.nickName;
                             post_content = postDetail.postContent;
                            // Identity is tested with contains, in order, so a value holding "1"
                            // shows 学生 (student) even if it also holds "2" or "3"; a value with
                            // none of them leaves the label unchanged.
                            if(postDetail.custIdentity.contains("1")){
                                tv_grade.setText("学生");
                            }else if(postDetail.custIdentity.contains("2")){
                                tv_grade.setText("家长");
                            }else if (postDetail.custIdentity.contains("3")){
                                tv_grade.setText("老师");
                            }
                            tv_name.setText(post_title);
                            tv_tag.setText(postDetail.postTag);
                            tv_time.setText(postDetail.createTime);
                            tv_content.setText(post_content);
                            tv_area.setText(postDetail.custArea);
                            tv_share.setText(String.valueOf(postDetail.forwardNumber));
                            tv_comment.setText(String.valueOf(postDetail.commentNumber));
                            tv_praize.setText(String.valueOf(postDetail.praiseNumber));
                            custId = postDetail.custId;
                            // A null or empty portrait URL falls back to the round placeholder;
                            // otherwise Picasso loads it, using the same drawable while loading
                            // and on error, and crops it to a circle.
                            if(postDetail.portraitUrl !=null && !postDetail.portraitUrl.equals("") ){
                                Picasso.with(mContext).load(postDetail.portraitUrl)
                                .placeholder(R.drawable.round_pic) // 加载时显示的图片
                               .error(R.drawable.round_pic) // 加载图片失败时显示的图片
                               .transform(new CircleTransform()).into(iv_picAv);
                            }else{
                                iv_picAv.setBackgroundResource(R.drawable.round_pic);
                            }
                             // The comment section is shown only when the server sent at least one
                             // comment; with none it is hidden.
                             commlist = allInfo.listComment;
                            if(commlist !=null && commlist.size()>0){
                                ll_more.setVisibility(View.VISIBLE);
                                commentAdapter.updateData(commlist);
                            }else{
                                ll_more.setVisibility(View.GONE);
                            }
                            strlist = postDetail.postImage;
                             if(strlist != null && strlist.size()>0){
                                 post_gridview.setVisibility(View.VISIBLE);
                                 imageAdapter.update(strlist);
                                 // Tapping an image copies the post's image URLs into an array and
                                 // opens the full-screen pager at the tapped position, so the
                                 // index matches the grid order.
                                 post_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                     @Override
                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                         strlist = postDetail.postImage;
                                         System.out.println("strlist:"+strlist.size());
                                         String[] urls = new String[strlist.size()];
                                         for (int i=0; i<strlist.size();i++){
                                             urls[i] = strlist.get(i);
                                         }
                                         imageBrower(position, urls);
                                     }
                                 });
                             }else{
                                 post_gridview.setVisibility(View.GONE);
                             }
                            praiselist = allInfo.listPraise;
                            // A non-empty praise list is also stored in the static
                            // ConstantUtils.praiselist, so it can be read outside this activity,
                            // before being shown in the grid.
                            if(praiselist !=null && praiselist.size()>0){
                                ConstantUtils.praiselist = praiselist;
                                ll_gride.setVisibility(View.VISIBLE);
                                praiseAdapter.update(praiselist);
                            }else{
                                ll_gride.setVisibility(View.GONE);
                            }
                            // Any tap on the praise grid opens the full praise list for this post,
                            // passing the post id under the key "post_comment".
                            gv_praize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(mContext,PraiseActivity.class);
                                    intent.putExtra("post_comment",postid);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            ToastUtil.showShort(mContext, allInfo.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After a successful praise, the UPDATE_FIRSTPAGE_DATA flag is set to "update" in
                // shared constants, and the details are reloaded so the praise count and list
                // reflect the change.
                case PRAZIE_PSOT_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        if (baseHttp.resultStatus == 1000) {
                            ConstantUtils.UPDATE_FIRSTPAGE_DATA ="update";
                            getPostDetailInfo();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // When the progress dialog is present, it is cancelled and the server's collect
                // message is shown; no screen data changes.
                case CLICK_COLLECT_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                        try {
                            String resoultData = StringTool.getString(response);
                            BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                            ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case SEND_COMMENT_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // The input box is cleared as soon as the comment response arrives, before its
                    // status is checked.
                    et_sendmessage.setText("");
                    try {
                        String resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        if (baseHttp.resultStatus == 1000){
                            getPostDetailInfo();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CLICK_REPORT_TAG:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        String resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(resoultData, BaseHttpBean.class);
                        ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        // The report dialog is closed only on success, so on a server-side error
                        // the user keeps the typed reason and can try again.
                        if (baseHttp.resultStatus == 1000 && reportDialog != null) {
                            reportDialog.dismiss();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
            // On any transport failure, both the progress dialog and the report dialog are closed
            // and a generic "unstable network" toast is shown, whatever the request tag.
            if (dialog != null){
                dialog.cancel();
            }
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }
    /**
     * 填充表情页
     */
    private void initStaticFaces() {
        // Collects the file names under assets/face/png as the emoji set. The delete-key image is
        // removed so it is not paged as a normal emoji; viewPagerItem appends it to each page
        // instead. If listing fails, the list stays empty.
        try {
            staticFacesList = new ArrayList<String>();
            String[] faces = getAssets().list("face/png");
            //将Assets中的表情名称转为字符串一一添加进staticFacesList
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
            staticFacesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 表情页界面
     */
    private void initFacesViewPager() {
            // 获取页数
            for (int i = 0; i < getPagerCount(); i++) {
                views.add(viewPagerItem(i));
                // Dot size and margins are raw pixel values, not dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
                params.leftMargin = 8;
                params.rightMargin = 8;
                mDotsLayout.addView(dotsItem(i), params);
            }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        expressionViewpager.setAdapter(mVpAdapter);
        //设置当前滑动的页
        expressionViewpager.setCurrentItem(Math.min(9, views.size() - 1));
        mDotsLayout.getChildAt(Math.min(9, views.size() - 1)).setSelected(true);
    }

    /**
     * 获取页数
     */
    private int getPagerCount() {
        // Ceiling division of the emoji count by 20 per page. For example, 45 emoji give 45 % 20 =
        // 5, which is not 0, so 45 / 20 + 1 = 3 pages; 40 emoji give exactly 2.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? 
                count / (columns * rows - 1) : 
                    count / (columns * rows - 1) + 1;
    }

    /**
     * 表情页改变时，dots效果也要跟着改变
     * */
    private class PageChange implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot, then selects only the dot whose index matches the new page.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);

            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }

    }

    /**
     * Inflates one indicator dot and gives it the page index as its view id.
     */
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private View viewPagerItem(int position) {
        // Builds one emoji page as a GridView whose adapter gets that page's slice of names
        // followed by the delete key.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);// 表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        /**
         * 注：因为每页末尾都有一个删除图标，所以每页只显示columns*rows-1个表情；
         * 末页例外，末页不一定有一整页可显示的表情个数
         */
        List<String> subList = new ArrayList<String>();
        // Slice bounds are [position*20, min((position+1)*20, size)). With 45 emoji, page 2 takes
        // indexes 40 to 45, giving 5 emoji plus the delete key, so the last page can be shorter.
        subList.addAll(staticFacesList
                .subList(position * (columns * rows - 1),
                        (columns * rows - 1) * (position + 1) > staticFacesList
                                .size() ? staticFacesList.size() : (columns
                                * rows - 1)
                                * (position + 1)));
        /** 每页最后一个图标用于显示删除键 **/
        subList.add("emotion_del_normal.png");

        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The emoji name is read back from the second child of the tapped cell's LinearLayout,
            // which FaceGVAdapter's item layout must keep; any cast or lookup error is caught and
            // the tap is ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    /**
                     * 通过点击事件获取当前页中每个表情执行的事件
                     * 点击时获取的是一个LinearLayout，然后需要获取这个LinearLayout的第二个子控件
                     */
                    String png = ((TextView) ((LinearLayout) view)
                            .getChildAt(1)).getText().toString();
                    // Any name containing the delete-image name acts as backspace; every other
                    // name is turned into an image span and inserted at the cursor.
                    if (!png.contains("emotion_del_normal")) {
                        insert(getFace(png));
                    } else {
                        delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return gridview;
    }

    /**
     * 根据表情名称获取表情对应图片，生成带图片的文本
     */
    private SpannableStringBuilder getFace(String png) {
        // The text is the name wrapped as "#[name]#", so the plain string still holds the name
        // while an ImageSpan covering the whole placeholder draws the picture. If opening or
        // decoding fails, the builder is returned with the placeholder text and no span.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        InputStream is = null;
        try {
            String tempText = "#[" + png + "]#";
            sb.append(tempText);
            Bitmap bitmap=null;
            is = getAssets().open(png);
            // On screens at least 1080 px wide, a 56×56 region from the top-left of the decoded
            // image is scaled by 1.5, giving an 84×84 bitmap; narrower screens use the decoded
            // image at its own size.
            if(ConstantUtils.screenWidth>=1080){
                int bmpWidth = 56;
                int bmpHeight = 56;
                float scale = 1.0f * 1.5f;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale); // 长和宽放大缩小的比例
                Bitmap resizeBmp = Bitmap.createBitmap(BitmapFactory.decodeStream(is), 0, 0, bmpWidth, bmpHeight, matrix, true);

                bitmap=resizeBmp;
            }else{
                bitmap = BitmapFactory.decodeStream(is);
            }
            // The span covers exactly the appended placeholder, from length minus placeholder
            // length up to length; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the
            // image span.
            sb.setSpan(new ImageSpan(this, bitmap), sb.length() - tempText.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed in finally so it is released on both the success and the
            // error path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb;
    }

    /**
     * 向输入框里添加表情
     */
    private void insert(CharSequence text) {
        // If a range is selected, it is removed first, so the emoji replaces the selection; the
        // cursor is then re-read, since removing the selection moves it to the old start.
        int iCursorStart = Selection.getSelectionStart((et_sendmessage.getText()));
        int iCursorEnd = Selection.getSelectionEnd((et_sendmessage.getText()));
        if (iCursorStart != iCursorEnd) {
            et_sendmessage.getText().replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd((et_sendmessage.getText()));
        et_sendmessage.getText().insert(iCursor, text);
    }

    /**
     * 删除图标执行事件
     * 注：如果删除的是表情，在删除时实际删除的是tempText即图片占位的字符串，所以必需一次性删除掉tempText，才能将图片删除
     */
    private void delete() {
        // Backspace for the emoji panel. With a collapsed cursor it removes a whole emoji
        // placeholder when one ends at the cursor, otherwise one character; with a selection it
        // removes the selection; with the cursor at 0 or empty text it does nothing.
        if (et_sendmessage .getText().length() != 0) {
            int iCursorEnd = Selection.getSelectionEnd(et_sendmessage.getText());
            int iCursorStart = Selection.getSelectionStart(et_sendmessage.getText());
            if (iCursorEnd > 0) {
                if (iCursorEnd == iCursorStart) {
                    if (isDeletePng(iCursorEnd)) {
                        // This string only supplies the placeholder length:
                        // "#[face/png/f_static_000.png]#" is 29 characters, and every placeholder
                        // matched by isDeletePng has three digits and therefore the same length.
                        String st = "#[face/png/f_static_000.png]#";
                        et_sendmessage.getText().delete(iCursorEnd - st.length(), iCursorEnd);
                    } else {
                        et_sendmessage.getText().delete(iCursorEnd - 1, iCursorEnd);
                    }
                } else {
                    et_sendmessage.getText().delete(iCursorStart, iCursorEnd);
                }
            }
        }
    }
    /**
     * Returns true when the 29 characters just before the cursor form a complete emoji
     * placeholder; with fewer than 29 characters before the cursor, it returns false.
     */
    private boolean isDeletePng(int cursor) {
        String st = "#[face/png/f_static_000.png]#";
        String content = et_sendmessage.getText().toString().substring(0, cursor);
        if (content.length() >= st.length()) {
            String checkStr = content.substring(content.length() - st.length(), content.length());
            // The pattern requires exactly three digits, which keeps a match at the fixed
            // 29-character length that delete removes.
            String regex="(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(checkStr);
            return m.matches();
        }
        return false;
    }
    /**
     * Bottom sheet with collect, report and cancel actions, all routed back to this activity's
     * onClick; the share entry is hidden there.
     */
    private void moreDialog(){

        dialogmore = new AlertDialog.Builder(mContext).create();//创建对话框
        dialogmore.show();
        // The window content is set after show(), so this layout replaces what the AlertDialog
        // installs when shown; it is placed at the bottom at full width.
        Window window=dialogmore.getWindow();
        window.setContentView(R.layout.more_bottomview_layout);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_share = (TextView)window.findViewById(R.id.tv_share);
        TextView tv_report = (TextView)window.findViewById(R.id.tv_report);
        TextView tv_collect = (TextView)window.findViewById(R.id.tv_collect);
        TextView tv_cancle = (TextView)window.findViewById(R.id.tv_cancle);
        tv_share.setVisibility(View.GONE);
        tv_report.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }
    /**
     * Builds a new untitled report dialog each time it is called; its OK and cancel buttons are
     * handled in onClick, and et_reason is kept in a field for the OK branch to read.
     */
    private void setReportDialog(){
        reportDialog= new Dialog(mContext);
        reportDialog .requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mContext, R.layout.report_dialog, null);
        et_reason  = (ClearEditText)view.findViewById(R.id.et_reason);
        Button btn_dialog_cancel = (Button)view.findViewById(R.id.btn_dialog_cancel);
        Button btn_dialog_ok = (Button)view.findViewById(R.id.btn_dialog_ok);
        btn_dialog_cancel.setOnClickListener(this);
        btn_dialog_ok.setOnClickListener(this);
        reportDialog .setContentView(view);
        reportDialog .show();
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for screen views and for buttons in the more and report dialogs; it works
        // because all of them have distinct ids.
        switch (v.getId()){
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_more:
            // A null or empty login name sends the user to LoginActivity instead; the same check
            // guards share, send and praise.
            if(preference.getLoginName() == null || preference.getLoginName().equals("")){
                Intent intent = new Intent();
                intent.setClass(mContext,LoginActivity.class);
                startActivity(intent);
            }else{
                moreDialog();
            }
            break;
        case R.id.ll_share:
            if(preference.getLoginName() == null || preference.getLoginName().equals("")){
                Intent intent_s = new Intent();
                intent_s.setClass(mContext,LoginActivity.class);
                startActivity(intent_s);
            }else{
                // Empty post text is replaced by the app title so the share body is never blank.
                if(post_content.equals("")){
                    post_content ="汉语桥";
                }
            shareUtil.initUShare(this,"汉语桥",post_content,"http://share.example","");
            shareUtil.setShare();
            }
            break;
        case R.id.iv_emoticons_normal:
            // The two emoji icons swap visibility, so only one of open/close is tappable, and the
            // `more` area and the face container are shown or hidden together.
            more.setVisibility(View.VISIBLE);
            iv_emoticons_normal.setVisibility(View.INVISIBLE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.VISIBLE);
            break;
        case R.id.iv_emoticons_checked:
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            break;
        case R.id.btn_send:
            if(preference.getLoginName() == null || preference.getLoginName().equals("")){
                Intent intent_s = new Intent();
                intent_s.setClass(mContext,LoginActivity.class);
                startActivity(intent_s);
            }else{
                // Sends the box text as typed, with the user id from preferences; the reply goes
                // to the SEND_COMMENT_TAG branch, which clears the box and reloads on success.
                String str =et_sendmessage.getText().toString();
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
                    params.put("infoId",postid);
                    params.put("commnetSource",ConstantUtils.POST_HANYUQIAO);
                    params.put("commentContent",str);
                    params.put("custId",String.valueOf(preference.getUserId()));
                    Log.d("postdetail", HttpApi.publishComment() + params);
                    HttpUtil.get(HttpApi.publishComment(), params, new HttpUtil.AHandler(SEND_COMMENT_TAG, null, new MyAsyncHttpListener()));
                }
            }
            break;
        // Opens the author's profile using custId from the last detail load.
        case R.id.iv_picAv: {
            Intent intent = new Intent(mContext,PersonDetailsActivity.class);
            intent.putExtra("custId",custId);
            startActivity(intent);
            break;
        }
        case R.id.ll_praize:
            if(preference.getLoginName() == null || preference.getLoginName().equals("")){
                Intent intent = new Intent();
                intent.setClass(mContext,LoginActivity.class);
                startActivity(intent);
            }else{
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
                    // Praise, comment and collect are sent with HTTP GET, and report with POST;
                    // all carry the user id, the post source constant and postid.
                    RequestParams params_praize = new RequestParams();
                    params_praize.put("custId", String.valueOf(preference.getUserId()));
                    params_praize.put("praiseSource",ConstantUtils.POST_HANYUQIAO);
                    params_praize.put("infoId",postid);
                    Log.d("postdetail", HttpApi.praisePost() + params_praize);
                    HttpUtil.get(HttpApi.praisePost(), params_praize, new HttpUtil.AHandler(PRAZIE_PSOT_TAG, null, new MyAsyncHttpListener()));
                }
            }
           break;
        // Collect and report are only reached from the more sheet, which is itself behind the
        // login check on iv_more; the sheet is dismissed before the request starts.
        case R.id.tv_collect:
            if(dialogmore != null && dialogmore.isShowing()){
                dialogmore.dismiss();
            }
            if (!CommonUtils.isNetWorkConnected(this)) {
                ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
            } else {
                dialog = new ProgressDialog(mContext);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("请等候...");
                dialog.show();
                RequestParams params_collet = new RequestParams();
                params_collet.put("custId", String.valueOf(preference.getUserId()));
                params_collet.put("infoSource",ConstantUtils.POST_HANYUQIAO);
                params_collet.put("infoId",postid);
                Log.d("postdetail", HttpApi.customCollect() + params_collet);
                HttpUtil.get(HttpApi.customCollect(), params_collet, new HttpUtil.AHandler(CLICK_COLLECT_TAG, null, new MyAsyncHttpListener()));
            }
            break;
        case R.id.tv_report:
            if(dialogmore != null && dialogmore.isShowing()){
                dialogmore.dismiss();
            }
            setReportDialog();
            break;
        case R.id.tv_cancle:
            if(dialogmore != null && dialogmore.isShowing()){
                dialogmore.dismiss();
            }
            break;
        case R.id.btn_dialog_ok:
            // The reason is trimmed, so a reason made only of spaces is rejected with a toast and
            // no request is sent.
            String reason = et_reason.getText().toString().trim();
            if(reason.equals("")){
                ToastUtil.showShort(mContext,"举报理由不能为空");
            }else{
                if (!CommonUtils.isNetWorkConnected(this)) {
                    ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
                } else {
                    dialog = new ProgressDialog(mContext);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("请等候...");
                    dialog.show();
                    RequestParams params_post = new RequestParams();
                    params_post.put("custId", String.valueOf(preference.getUserId()));
                    params_post.put("infoSource", ConstantUtils.POST_HANYUQIAO);
                    params_post.put("infoId", postid);
                    params_post.put("reportReason", reason);
                    // The contact field is always sent empty.
                    params_post.put("userContact", "");
                    Log.d("postdetail", HttpApi.customReport() + params_post);
                    HttpUtil.post(HttpApi.customReport(), params_post, new HttpUtil.AHandler(CLICK_REPORT_TAG, null, new MyAsyncHttpListener()));
                }
            }
            break;
        case R.id.btn_dialog_cancel:
            if (reportDialog != null) {
                reportDialog.dismiss();
            }
            break;
        case R.id.tv_toAllcomment://查看全部评论
            // Opens the full comment list, passing postid under the "post_comment" key.
            Intent intent_all = new Intent(mContext, AllCommentActivity.class);
            intent_all.putExtra("post_comment", postid);
            startActivity(intent_all);
            break;
        }
    }
    /**
     * Opens the full-screen image pager with all URLs and the starting index; the NEW_TASK flag is
     * added to the Intent.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
