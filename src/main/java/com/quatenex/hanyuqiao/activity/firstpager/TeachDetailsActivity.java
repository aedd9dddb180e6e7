/*
 * Shows the details of one teaching video, passed in as the "videoData" extra, and lets the user
 * comment on it, praise it and open related screens. initView wires the views and builds an emoji
 * panel from the images under assets "face/png". initData shows the thumbnail and starts the
 * detail request. Every request goes through HttpUtil.get with an AHandler that carries a tag, and
 * MyAsyncHttpListener switches on that tag to update the screen. The single ProgressDialog field
 * is shared by all requests: each request cancels the previous dialog before showing a new one,
 * and each response cancels it. A successful comment or praise triggers a fresh detail request, so
 * the counts and lists are redrawn from the server reply.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.LoginActivity;
import com.quatenex.hanyuqiao.adapter.FaceGVAdapter;
import com.quatenex.hanyuqiao.adapter.FaceVPAdapter;
import com.quatenex.hanyuqiao.adapter.LimitCommentAdapter;
import com.quatenex.hanyuqiao.adapter.PraiseGrideAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.PostAllInfo;
import com.quatenex.hanyuqiao.model.VideoAllInfo;
import com.quatenex.hanyuqiao.model.VideoListObj;
import com.quatenex.hanyuqiao.model.YouKuBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.net.HttpUtil.AHandler;
import com.quatenex.hanyuqiao.net.HttpUtil.AHandler.CompleteAsyncHttpListener;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.MyListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 教学视频详情
 */
public class TeachDetailsActivity extends BaseActivity implements
        OnClickListener {
    /**
     * These tags are passed into each AHandler and come back as TAG in onRequestSuccess, which is
     * how one listener class tells the four kinds of response apart; each value must stay
     * distinct.
     */
    private static final int SEND_COMMENT_TAG = 0x05;// 发布评论
    private static final int VIDEO_DETAILS_TAG = 0x04;// 视频详情
    private static final int PRAIZE_VIDEO_TAG = 0x03;// 点赞
    private static final int GET_YOUKU_VID_TAG = 0x02;// 获取优酷视频id
    private EditText et_sendmessage;// 输入框输入内容
    private ImageView iv_emoticons_normal;// 打开表情按钮
    private ImageView iv_emoticons_checked;// 关闭表情按钮
    private ViewPager expressionViewpager;// 表情
    private LinearLayout emojiIconContainer;// 表情布局容器
    private LinearLayout mDotsLayout;// 表情页指示点
    private Button btn_send;// 发送
    /**
     * ll_layout1 to ll_layout3 are the three "more video" slots, filled in order from the first
     * three entries of the server's video list.
     */
    private LinearLayout ll_gride, ll_layout1, ll_layout2, ll_layout3,
            ll_more_video, ll_commet;
    private MyListView lv_comment;
    private GridView gv_praize;
    private PraiseGrideAdapter praiseAdapter;
    private RelativeLayout rl_more;
    private ImageView iv_all, iv_teach_video1, iv_teach_video2, iv_teach_video3,
            iv_back;
    private TextView tv_browseNumber, tv_commentNumber, tv_praiseNumber,
            tv_image_name1, tv_image_name2, tv_image_name3;
    private LimitCommentAdapter commentAdapter;
    private TextView tv_img_play1, tv_img_play2, tv_img_play3, tv_toJumpVideo;

    private LinearLayout ll_praize;

    private View more;

    /**
     * Each emoji page is a grid of columns × rows = 21 cells: 20 faces plus a delete icon in the
     * last cell, so the page size used throughout is columns * rows - 1.
     */
    private int columns = 7;
    private int rows = 3;
    // 表情
    private List<View> views = new ArrayList<View>();
    /**
     * File names of the emoji images listed from assets, minus the delete icon; its size decides
     * how many emoji pages exist.
     */
    private List<String> staticFacesList;
    /**
     * Shared by every request on this screen; code that starts a request cancels any existing
     * dialog first, and both response callbacks cancel it, so at most one dialog is left on
     * screen.
     */
    private ProgressDialog dialog;

    /**
     * Set only from the "videoData" intent extra; its vedioId is sent with every detail, comment
     * and praise request, and is passed to the comment list, praise and video screens.
     */
    private VideoListObj.VideoInfo videoInfo;
    private List<PostAllInfo.CommentInfo> commlist;
    private List<PostAllInfo.PraiseInfo> praiselist;
    private List<VideoListObj.VideoInfo> videolist;
    /**
     * picUrl keeps the thumbnail address so the full-video screen can receive it; vid is only
     * written by the GET_YOUKU_VID_TAG response.
     */
    private String picUrl, vid;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Finds every view and attaches this activity as the click listener; initData reads
        // iv_all, so this must run before it.
        setContentView(R.layout.activity_teach_detail);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        gv_praize = (GridView) findViewById(R.id.gv_praize);
        lv_comment = (MyListView) findViewById(R.id.lv_comment);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_browseNumber = (TextView) findViewById(R.id.tv_browseNumber);
        tv_commentNumber = (TextView) findViewById(R.id.tv_commentNumber);
        tv_praiseNumber = (TextView) findViewById(R.id.tv_praiseNumber);
        ll_praize = (LinearLayout) findViewById(R.id.ll_praize);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        ll_gride = (LinearLayout) findViewById(R.id.ll_gride);
        ll_more_video = (LinearLayout) findViewById(R.id.ll_more_video);
        ll_commet = (LinearLayout) findViewById(R.id.ll_commet);
        ll_layout1 = (LinearLayout) findViewById(R.id.ll_layout1);
        ll_layout2 = (LinearLayout) findViewById(R.id.ll_layout2);
        ll_layout3 = (LinearLayout) findViewById(R.id.ll_layout3);
        iv_teach_video1 = (ImageView) findViewById(R.id.iv_teach_video1);
        iv_teach_video2 = (ImageView) findViewById(R.id.iv_teach_video2);
        iv_teach_video3 = (ImageView) findViewById(R.id.iv_teach_video3);
        tv_image_name1 = (TextView) findViewById(R.id.tv_image_name1);
        tv_image_name2 = (TextView) findViewById(R.id.tv_image_name2);
        tv_image_name3 = (TextView) findViewById(R.id.tv_image_name3);
        tv_img_play1 = (TextView) findViewById(R.id.tv_img_play1);
        tv_img_play2 = (TextView) findViewById(R.id.tv_img_play2);
        tv_img_play3 = (TextView) findViewById(R.id.tv_img_play3);
        tv_toJumpVideo = (TextView) findViewById(R.id.tv_toJumpVideo);
        et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        btn_send = (Button) findViewById(R.id.btn_send);
        // 表情
        expressionViewpager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        // Keeps the row of page dots in step with the emoji page being shown.
        expressionViewpager.setOnPageChangeListener(new PageChange());

        more = findViewById(R.id.more);

        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_praize.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        tv_toJumpVideo.setOnClickListener(this);
        iv_all.setOnClickListener(this);
        // The comment and praise adapters start with empty lists; the detail response later hands
        // them the server's lists through updateData and update.
        commlist = new ArrayList<PostAllInfo.CommentInfo>();
        commentAdapter = new LimitCommentAdapter(mContext, commlist);
        lv_comment.setAdapter(commentAdapter);

        praiselist = new ArrayList<PostAllInfo.PraiseInfo>();
        praiseAdapter = new PraiseGrideAdapter(mContext, praiselist);
        gv_praize.setAdapter(praiseAdapter);

        videolist = new ArrayList<VideoListObj.VideoInfo>();

        et_sendmessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Order matters: the page count used by initFacesViewPager comes from the size of
        // staticFacesList, so the list must be filled first.
        initStaticFaces();
        initFacesViewPager();
    }

    @Override
    public void initData() {
        // The thumbnail is shown only when the extra is present; a null or empty thumbUrl falls
        // back to the bg_play image, and Picasso uses the same image while loading and on failure.
        if (getIntent().getSerializableExtra("videoData") != null) {
            videoInfo = (VideoListObj.VideoInfo) getIntent()
                    .getSerializableExtra("videoData");
            picUrl = videoInfo.thumbUrl;
            if (picUrl != null && !picUrl.equals("")) {
                Picasso.with(mContext).load(picUrl)
                        .placeholder(R.drawable.bg_play)
                        .error(R.drawable.bg_play).into(iv_all);
            } else {
                iv_all.setBackgroundResource(R.drawable.bg_play);
            }
        }
        // Called whether or not the extra was found; getVideoDetails reads videoInfo.vedioId.
        getVideoDetails();
    }

    // 获取视频详情
    public void getVideoDetails() {
        // With no network it only shows a toast and sends nothing; otherwise it shows a progress
        // dialog that a touch outside cannot dismiss, then requests the details by video id.
        if (!CommonUtils.isNetWorkConnected(this)) {
            ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
        } else {
            // Cancelling the old dialog before replacing the field keeps an earlier dialog from
            // staying on screen with nothing left to close it.
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new ProgressDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候...");
            dialog.show();
            RequestParams params = new RequestParams();
            // The parameter name "vedioId" is the key the server reads and must keep this
            // spelling.
            params.put("vedioId", String.valueOf(videoInfo.vedioId));
            Log.d("weixun", HttpApi.getVedioDetail() + params);
            // The reply arrives in MyAsyncHttpListener under VIDEO_DETAILS_TAG.
            HttpUtil.get(HttpApi.getVedioDetail(), params,
                    new AHandler(VIDEO_DETAILS_TAG, null,
                            new MyAsyncHttpListener()));
        }

    }

    private void initStaticFaces() {
        try {
            // The list is created before the asset listing, so if listing fails the exception is
            // printed and the list stays empty rather than null.
            staticFacesList = new ArrayList<String>();
            String[] faces = getAssets().list("face/png");
            //将Assets中的表情名称转为字符串一一添加进staticFacesList
            for (int i = 0; i < faces.length; i++) {
                staticFacesList.add(faces[i]);
            }
            //去掉删除图片
            staticFacesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFacesViewPager() {
        // Builds one grid view and one dot per page; the dot at index i belongs to page i, which
        // PageChange and the selection below rely on.
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            // LinearLayout.LayoutParams takes pixels, so each dot is 14 by 14 pixels with 8 pixels
            // of space on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);//这里用来控制点点的显示
            params.leftMargin = 8;
            params.rightMargin = 8;
            //游标显示布局
            mDotsLayout.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        expressionViewpager.setAdapter(mVpAdapter);
        // Opens the pager on index 9 or on the last page, whichever is lower, and selects the
        // matching dot; with 3 pages that is Math.min(9, 2) = 2, the last page.
        expressionViewpager.setCurrentItem(Math.min(9, views.size() - 1));
        mDotsLayout.getChildAt(Math.min(9, views.size() - 1)).setSelected(true);
    }

    /**
     * 表情页数
     *
     * @return
     */
    private int getPagerCount() {
        // Divides the face count by 20 faces per page and rounds up: 45 faces give 45 % 20 = 5, so
        // 45 / 20 + 1 = 3 pages, while 40 faces give exactly 2.
        int count = staticFacesList.size();
        return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
                : count / (columns * rows - 1) + 1;
    }

    /**
     * 表情页切换时，底部小圆点
     *
     * @param position
     * @return
     */
    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        // The dot's view id is set to its page index.
        iv.setId(position);
        return iv;
    }

    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);//表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        /**
         * 注意这里的逻辑， 每一页 ， 7列 ， 3行 ， 还有一个是删除图片
         */
        List<String> subList = new ArrayList<String>();
        // Takes the slice [position * 20, min(20 * (position + 1), size)) of the face names; with
        // 45 faces, page 2 covers indexes 40 to 45, which is 5 faces, and then gets the delete
        // icon as its sixth cell. The slice is copied into a new list so that adding the delete
        // icon leaves staticFacesList unchanged.
        subList.addAll(staticFacesList
                .subList(position * (columns * rows - 1),
                        (columns * rows - 1) * (position + 1) > staticFacesList
                                .size() ? staticFacesList.size()
                                : (columns * rows - 1) * (position + 1)));
        /**
         * 末尾添加删除图标
         */
        subList.add("emotion_del_normal.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);

        // 单击表情执行的操作
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // The file name is read from the TextView at child index 1 of the tapped
                    // cell's LinearLayout, so this depends on the cell layout built by
                    // FaceGVAdapter; a cell of any other shape throws, and the catch below only
                    // prints it.
                    String png = ((TextView) ((LinearLayout) view)
                            .getChildAt(1)).getText().toString();
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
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
     * 生成要添加到输入框里的表情
     *
     * @param png 表情图片文件名
     * @return
     */
    private SpannableStringBuilder getFace(String png) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        InputStream is = null;
        try {
            // The face enters the text as the marker "#[" + png + "]#"; the ImageSpan below draws
            // the picture over it, but getText().toString() still returns the marker, and that
            // marker is what a sent comment contains.
            String tempText = "#[" + png + "]#";
            sb.append(tempText);
            Bitmap bitmap = null;
            is = getAssets().open(png);
            // On screens at least 1080 pixels wide, the 56×56 region at the top-left of the
            // decoded image is scaled by 1.5, which gives an 84×84 bitmap; narrower screens use
            // the image at its decoded size.
            if (ConstantUtils.screenWidth >= 1080) {
                float scale = 1.5F;
                int bmpWidth = 56;
                int bmpHeight = 56;
                Matrix matrix = new Matrix();
                matrix.postScale(1F * scale, 1F * scale);
                bitmap = Bitmap.createBitmap(
                        BitmapFactory.decodeStream(is), 0,
                        0, bmpWidth, bmpHeight, matrix, true);
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }
            // The span covers exactly the marker just appended. If opening or decoding the asset
            // throws, this line is skipped and the plain marker text is returned without a
            // picture.
            sb.setSpan(new ImageSpan(this, bitmap), sb.length()
                    - tempText.length(), sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
     * 删除图标执行事件
     * 注：如果删除的是表情，则整段表情占位字符串一起删除
     */
    private void delete() {
        // Removes the selected text when there is a selection; with only a cursor it removes one
        // character, or a whole face marker when one ends at the cursor. With an empty field, or a
        // cursor at position 0, it does nothing.
        if (et_sendmessage.getText().length() != 0) {
            int iCursorEnd = Selection.getSelectionEnd(et_sendmessage.getText());
            int iCursorStart = Selection.getSelectionStart(et_sendmessage
                    .getText());
            if (iCursorEnd > 0) {
                if (iCursorEnd == iCursorStart) {
                    // The sample marker is 29 characters long, and that is how many characters are
                    // removed; for "hi#[face/png/f_static_012.png]#" with the cursor at 31, the
                    // range 2 to 31 is removed and "hi" is left.
                    if (isDeletePng(iCursorEnd)) {
                        String st = "#[face/png/f_static_000.png]#";
                        et_sendmessage.getText().delete(
                                iCursorEnd - st.length(), iCursorEnd);
                    } else {
                        et_sendmessage.getText().delete(iCursorEnd - 1,
                                iCursorEnd);
                    }
                } else {
                    // With a selection, the whole selection is removed and no face check is made.
                    et_sendmessage.getText().delete(iCursorStart, iCursorEnd);
                }
            }
        }
    }

    /**
     * 判断即将删除的字符串是否是图片占位字符串
     * 如果是则让删除多个字符串
     *
     * @param cursor
     */
    private boolean isDeletePng(int cursor) {
        String st = "#[face/png/f_static_000.png]#";
        String content = et_sendmessage.getText().toString()
                .substring(0, cursor);
        // Only the 29 characters just before the cursor are tested; shorter text cannot hold a
        // marker, so it returns false.
        if (content.length() >= st.length()) {
            String checkStr = content.substring(content.length() - st.length(),
                    content.length());
            // The pattern has a fixed length of 29 and must match the whole tail, so only markers
            // of the form face/png/f_static_ plus exactly three digits count; any other marker is
            // removed one character at a time.
            String regex = "(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(checkStr);
            return m.matches();
        }
        return false;
    }

    private void insert(CharSequence text) {
        int iCursorStart = Selection.getSelectionStart(et_sendmessage.getText());
        int iCursorEnd = Selection.getSelectionEnd(et_sendmessage.getText());
        // Clearing the selection first makes the face replace the selected text instead of being
        // placed next to it.
        if (iCursorStart != iCursorEnd) {
            et_sendmessage.getText().replace(iCursorStart, iCursorEnd, "");
        }
        // The selection end is read again after the replace, because clearing the range moves the
        // cursor to its start.
        int iCursor = Selection.getSelectionEnd(et_sendmessage.getText());
        et_sendmessage.getText().insert(iCursor, text);
    }

    @Override
    public void onClick(View v) {
        // Shared by the login, full-video and video-list cases; the other cases create their own
        // intents.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_more:
                // The all-comments screen receives the video id under the key "video_comment".
                Intent intent_all = new Intent(mContext,
                        AllCommentActivity.class);
                intent_all.putExtra("video_comment", videoInfo.vedioId);
                startActivity(intent_all);
                break;
            case R.id.iv_emoticons_normal:
                // Opening the panel shows both the "more" area and the emoji container and swaps
                // the two toggle icons; the closing case below reverses every one of these steps,
                // so the two must stay in step.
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
                // A null or empty login name counts as not logged in; the login screen opens and
                // nothing is sent.
                if (preference.getLoginName() == null
                        || preference.getLoginName().equals("")) {
                    intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    String str = et_sendmessage.getText().toString();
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
                        RequestParams params_send = new RequestParams();
                        params_send.put("infoId", String.valueOf(videoInfo.vedioId));
                        params_send.put("commnetSource", ConstantUtils.VIDEO_HANYUQIAO);
                        // The full field text is sent, face markers included; the field is cleared
                        // only when the reply arrives under SEND_COMMENT_TAG.
                        params_send.put("commentContent", str);
                        params_send
                                .put("custId", String.valueOf(preference.getUserId()));
                        Log.d("weixun", HttpApi.publishComment() + params_send);
                        HttpUtil.get(HttpApi.publishComment(), params_send,
                                new AHandler(SEND_COMMENT_TAG, null,
                                        new MyAsyncHttpListener()));
                    }
                }
                break;
            case R.id.ll_praize:
                if (preference.getLoginName() == null
                        || preference.getLoginName().equals("")) {
                    intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                } else {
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
                        params_praize.put("custId",
                                String.valueOf(preference.getUserId()));
                        // Praise uses the same source constant and video id as comments, and the
                        // reply comes back under PRAIZE_VIDEO_TAG.
                        params_praize.put("praiseSource", ConstantUtils.VIDEO_HANYUQIAO);
                        params_praize.put("infoId", String.valueOf(videoInfo.vedioId));
                        Log.d("weixun", HttpApi.praisePost() + params_praize);
                        HttpUtil.get(HttpApi.praisePost(), params_praize, new AHandler(
                                PRAIZE_VIDEO_TAG, null, new MyAsyncHttpListener()));
                    }
                }
                break;
            case R.id.iv_all:
                intent = new Intent(mContext, WebVideoActivity.class);
                // The video address goes to the web video screen, along with the thumbnail kept in
                // picUrl and the id as a string.
                intent.putExtra("website", videoInfo.vedioUrl);
                intent.putExtra("thumbUrl", picUrl);
                intent.putExtra("title", "视频");
                intent.putExtra("infoId", String.valueOf(videoInfo.vedioId));
                startActivity(intent);
                break;
            case R.id.tv_toJumpVideo:
                // Opens the video list for this video's category.
                Intent intent_v = new Intent(mContext, VideoListActivity.class);
                intent_v.putExtra("categoryId", videoInfo.categoryId);
                startActivity(intent_v);
            default:
                break;
        }
    }

    private class PageChange implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // All dots are cleared before the new one is selected, so exactly one dot is lit,
            // provided the dot count matches the page count.
            for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                mDotsLayout.getChildAt(i).setSelected(false);
            }
            mDotsLayout.getChildAt(position).setSelected(true);
        }

    }

    public class MyAsyncHttpListener implements
            CompleteAsyncHttpListener {

        @Override
        public void onRequestSuccess(int statusCode, Header[] headers,
                                     byte[] response, int TAG, Object obj) {
            String resoultData;
            // Each case cancels the shared dialog first and wraps its parsing in a try, so a reply
            // that cannot be parsed is printed and leaves the screen unchanged.
            switch (TAG) {
                case SEND_COMMENT_TAG:// 发布评论
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    // The input is cleared as soon as a reply arrives, before its status is
                    // checked, so it is emptied even when the server rejects the comment.
                    et_sendmessage.setText("");
                    try {
                        resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(
                                resoultData, BaseHttpBean.class);
                        ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        // A resultStatus of 1000 is treated as success; the details are then
                        // fetched again so the new comment and count appear. The server's message
                        // is shown in both cases.
                        if (baseHttp.resultStatus == 1000) {// 请求数据成功
                            getVideoDetails();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PRAIZE_VIDEO_TAG:// 点赞
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        resoultData = StringTool.getString(response);
                        BaseHttpBean baseHttp = GsonParser.getJsonToBean(
                                resoultData, BaseHttpBean.class);
                        // Unlike the comment case, the server message is shown only on failure; on
                        // success the details are reloaded.
                        if (baseHttp.resultStatus == 1000) {// 请求数据成功
                            getVideoDetails();
                        } else {
                            ToastUtil.showShort(mContext, baseHttp.resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case VIDEO_DETAILS_TAG:// 视频详情
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        resoultData = StringTool.getString(response);
                        Log.d("weixun", "获取详情" + resoultData);
                        VideoAllInfo allInfo = GsonParser.getJsonToBean(
                                resoultData, VideoAllInfo.class);
                        // When the status is not 1000, none of the views change and the server's
                        // message is shown instead.
                        if (allInfo.resultStatus == 1000) {// 请求数据成功
                            // 设置点赞等数量
                            tv_browseNumber.setText(String.valueOf(allInfo.vedioData.browseNumber)
                                    + "次播放");
                            tv_commentNumber.setText(String.valueOf(allInfo.vedioData.commentNumber)
                                    + "次评论");
                            tv_praiseNumber.setText(String.valueOf(allInfo.vedioData.praiseNumber)
                                    + "次点赞");
                            // 设置评论
                            commlist = allInfo.listComment;
                            // The field now points to the server's list; an empty or missing list
                            // hides the whole comment section.
                            if (commlist != null && commlist.size() > 0) {
                                ll_commet.setVisibility(View.VISIBLE);
                                commentAdapter.updateData(commlist);
                            } else {
                                ll_commet.setVisibility(View.GONE);
                            }

                            // 设置更多视频
                            videolist = allInfo.listVedio;
                            // Only the first three videos are shown; the branches below fill one,
                            // two or three slots for list sizes of 1, 2, or 3 and more.
                            if (videolist != null && videolist.size() > 0) {
                                ll_more_video.setVisibility(View.VISIBLE);
                                // The condition size > 0 && size <= 1 holds only when there is
                                // exactly one video.
                                if (videolist.size() > 0
                                        && videolist.size() <= 1) {
                                    ll_layout1.setVisibility(View.VISIBLE);
                                    String url1 = videolist.get(0).thumbUrl;
                                    if (url1 != null && !url1.equals("")) {
                                        Picasso.with(mContext).load(url1)
                                                .placeholder(R.drawable.ease_default_avatar)
                                                .error(R.drawable.ease_default_avatar)
                                                .transform(new CircleTransform())
                                                .into(iv_teach_video1);
                                    } else {
                                        iv_teach_video1.setBackgroundResource(R.drawable.ease_default_avatar);
                                    }
                                    tv_image_name1.setText(videolist.get(0).vedioTitle);
                                    tv_img_play1.setText("已播放"
                                            + videolist.get(0).browseNumber
                                            + "次");
                                } else if (videolist.size() > 1
                                        && videolist.size() <= 2) {
                                    ll_layout1.setVisibility(View.VISIBLE);
                                    ll_layout2.setVisibility(View.VISIBLE);
                                    String url1 = videolist.get(0).thumbUrl;
                                    if (url1 != null && !url1.equals("")) {
                                        Picasso.with(mContext).load(url1)
                                                .placeholder(R.drawable.ease_default_avatar)
                                                .error(R.drawable.ease_default_avatar)
                                                .transform(new CircleTransform())
                                                .into(iv_teach_video1);
                                    } else {
                                        iv_teach_video1.setBackgroundResource(R.drawable.ease_default_avatar);
                                    }
                                    tv_image_name1.setText(videolist.get(0).vedioTitle);
                                    tv_img_play1.setText("已播放"
                                            + videolist.get(0).browseNumber
                                            + "次");

                                    String url2 = videolist.get(1).thumbUrl;
                                    if (url2 != null && !url2.equals("")) {
                                        Picasso.with(mContext).load(url2)
                                                .placeholder(R.drawable.ease_default_avatar)
                                                .error(R.drawable.ease_default_avatar)
                                                .transform(new CircleTransform())
                                                .into(iv_teach_video2);
                                    } else {
                                        iv_teach_video2.setBackgroundResource(R.drawable.ease_default_avatar);
                                    }
                                    tv_image_name2.setText(videolist.get(1).vedioTitle);
                                    tv_img_play2.setText("已播放"
                                            + videolist.get(1).browseNumber
                                            + "次");
                                } else if (videolist.size() > 2) {
                                    // This branch covers any size of 3 or more; entries after
                                    // index 2 are never shown.
                                    ll_layout1.setVisibility(View.VISIBLE);
                                    ll_layout2.setVisibility(View.VISIBLE);
                                    ll_layout3.setVisibility(View.VISIBLE);
                                    String url1 = videolist.get(0).thumbUrl;
                                    if (url1 != null && !url1.equals("")) {
                                        Picasso.with(mContext).load(url1)
                                                .placeholder(R.drawable.ease_default_avatar)
                                                .error(R.drawable.ease_default_avatar)
                                                .transform(new CircleTransform())
                                                .into(iv_teach_video1);
                                    } else {
                                        iv_teach_video1.setBackgroundResource(R.drawable.ease_default_avatar);
                                    }
                                    tv_image_name1.setText(videolist.get(0).vedioTitle);
                                    tv_img_play1.setText("已播放"
                                            + videolist.get(0).browseNumber
                                            + "次");

                                    String url2 = videolist.get(1).thumbUrl;
                                    if (url2 != null && !url2.equals("")) {
                                        Picasso.with(mContext).load(url2)
                                                .placeholder(R.drawable.ease_default_avatar)
                                                .error(R.drawable.ease_default_avatar)
                                                .transform(new CircleTransform())
                                                .into(iv_teach_video2);
                                    } else {
                                        iv_teach_video2.setBackgroundResource(R.drawable.ease_default_avatar);
                                    }
                                    tv_image_name2.setText(videolist.get(1).vedioTitle);
                                    tv_img_play2.setText("已播放"
                                            + videolist.get(1).browseNumber
                                            + "次");

                                    String url3 = videolist.get(2).thumbUrl;
                                    if (url3 != null && !url3.equals("")) {
                                        Picasso.with(mContext).load(url3)
                                                .placeholder(R.drawable.ease_default_avatar)
                                                .error(R.drawable.ease_default_avatar)
                                                .transform(new CircleTransform())
                                                .into(iv_teach_video3);
                                    } else {
                                        iv_teach_video3.setBackgroundResource(R.drawable.ease_default_avatar);
                                    }
                                    tv_image_name3.setText(videolist.get(2).vedioTitle);
                                    tv_img_play3.setText("已播放"
                                            + videolist.get(2).browseNumber
                                            + "次");
                                }
                            } else {
                                ll_more_video.setVisibility(View.GONE);
                            }
                            // 设置点赞
                            praiselist = allInfo.listPraise;
                            // Besides updating the grid, the praise list is stored in the static
                            // ConstantUtils.praiselist field, where other code can read it.
                            if (praiselist != null && praiselist.size() > 0) {
                                ll_gride.setVisibility(View.VISIBLE);
                                ConstantUtils.praiselist = praiselist;
                                praiseAdapter.update(praiselist);
                            } else {
                                ll_gride.setVisibility(View.GONE);
                            }

                            // The listener is attached again on each successful load; any tap on a
                            // praise avatar opens the praise screen for this video, not for the
                            // tapped user.
                            gv_praize
                                    .setOnItemClickListener(new OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int position, long id) {
                                            Intent intent = new Intent(mContext,
                                                    PraiseActivity.class);
                                            intent.putExtra("video_comment", videoInfo.vedioId);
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

                case GET_YOUKU_VID_TAG:// 获取优酷视频id
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    try {
                        // Parses the reply as a YouKuBean and keeps its id in vid; nothing else is
                        // updated.
                        String resoult = StringTool.getString(response);
                        System.out.println(resoult);
                        YouKuBean videoObj = GsonParser.getJsonToBean(resoult,
                                YouKuBean.class);
                        vid = videoObj.id;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onRequestFailure(int statusCode, Header[] headers,
                                     byte[] errorResponse, Throwable throwable, int TAG,
                                     Object obj) {
            // Every tag shares this handler, so any failed request just closes the dialog and
            // shows the same generic toast.
            if (dialog != null) {
                dialog.cancel();
            }
            ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
        }
    }
}
