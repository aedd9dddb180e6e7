/*
 * Runs the screen where a user writes a post, attaches up to six photos and picks a tag, then
 * uploads it all in one HTTP request. initData seeds the photo grid with an "add picture" tile.
 * Grid taps either open the image picker or delete a photo. onActivityResult adds each picked
 * photo to two parallel lists: attachlist, whose bitmaps the grid shows, and flielist, whose
 * Base64 payloads are sent. The send button checks the tag, text and network, then posts the form.
 * MyAsyncHttpListener closes the progress dialog and finishes the screen when the server accepts
 * the post.
 */
package com.quatenex.hanyuqiao.activity.firstpager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.PublishPostAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.AttachPostInfo;
import com.quatenex.hanyuqiao.model.BaseHttpBean;
import com.quatenex.hanyuqiao.model.ImageFileBean;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.net.HttpUtil.AHandler;
import com.quatenex.hanyuqiao.net.HttpUtil.AHandler.CompleteAsyncHttpListener;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.BitmapZoomUtil;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToBase64Util;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

public class PublishPostActivity extends BaseActivity implements
		OnClickListener {
	private ImageView iv_back;
	private TextView tv_send;
	private EditText et_post;
	private GridView gv_sendpost;
	private PublishPostAdapter postAdapter;
	private File imageFile;
	private RelativeLayout rl_addsign;
	private ProgressDialog dialog;
	/**
	 * Request code for AddTagsActivity, and the TAG value the response handler switches on to find
	 * the publish request.
	 */
	private final static int TO_JUMP_ADDTAG = 10;
	private final static int UPLOAD_IMAGE_TAG = 11;
	final String mItems[] = { "从相册选择", "拍照" };
	/**
	 * All three stay 0 when the launching Intent has no extras; a topicId of 0 later makes the
	 * post go to the user's circle instead of a topic.
	 */
	private int source, departId, topicId;
	/**
	 * Kept non-empty before sending is allowed; it is only set from the tag screen's result.
	 */
	private String sign = "";// 标签名
	private TextView tv_sign;
	/**
	 * 图片上传的信息
	 */
	private List<AttachPostInfo> attachlist;
	/**
	 * 文件集合
	 */
	private List<File> filelist = new ArrayList<File>();

	/**
	 * 上传图片集合
	 */
	private List<ImageFileBean> flielist;
	private int rate;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pubilsh_post);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_send);
		et_post = (EditText) findViewById(R.id.et_post);
		rl_addsign = (RelativeLayout) findViewById(R.id.rl_addsign);
		gv_sendpost = (GridView) findViewById(R.id.gv_sendpost);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		iv_back.setOnClickListener(this);
		rl_addsign.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		// 接收数据
		if (getIntent().getExtras() != null) {
			// Missing keys read as 0 through Bundle.getInt, so a caller may leave out any of the
			// three.
			source = getIntent().getExtras().getInt("source");
			topicId = getIntent().getExtras().getInt("topicId");
			departId = getIntent().getExtras().getInt("departId");
		}

	}

	@Override
	public void initData() {
		// attachlist always ends with the add tile, so photo i sits at index i in both attachlist
		// and flielist.
		attachlist = new ArrayList<AttachPostInfo>();
		flielist = new ArrayList<ImageFileBean>();
		// 最后一项为“添加图片”按钮
		AttachPostInfo attach = new AttachPostInfo();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		attach.aceBitmap = bmp;
		attachlist.add(attach);
		postAdapter = new PublishPostAdapter(mContext, attachlist);
		gv_sendpost.setAdapter(postAdapter);
		gv_sendpost.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The add tile is always last, so position size-1 is the tile. With six photos the
				// size is 7 and the tile only shows the limit toast. Below 7 it opens the picker,
				// and any other position offers deletion.
				if (attachlist != null && attachlist.size() > 0) {
					if (attachlist.size() >= 7) {
						// Example: after six picks attachlist holds 6 bitmaps plus the tile (size
						// 7), so tapping position 6 is refused.
						if (attachlist.size() - 1 == position) {
							// 只能显示6张图片
							ToastUtil.showShort(mContext, "最多只能上传6张图片");
						} else {

							// Same delete dialog as the below-limit branch. The clicked position
							// is captured as a final, so the OK handler removes exactly that
							// photo.
							final Dialog delteDialog = new Dialog(mContext);
							delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							delteDialog.setContentView(R.layout.detele_dialog_layout);

							/* 取消删除按钮监听器 */
							Button btn_dialog_cancel = (Button) delteDialog
									.findViewById(R.id.btn_dialog_cancel);
							btn_dialog_cancel
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											if (delteDialog != null) {
												delteDialog.cancel();
											}
										}
									});

							/* 确定删除按钮监听器 */
							Button btn_dialog_ok = (Button) delteDialog
									.findViewById(R.id.btn_dialog_ok);
							btn_dialog_ok
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											if (delteDialog != null) {
												delteDialog.cancel();
											}
											// 移除此item 并通知数据
											attachlist.remove(position);
											postAdapter.notifyDataSetChanged();
											// Removing the same index from flielist keeps the
											// upload payloads lined up with the grid. The tile has
											// no flielist entry, but it can never be deleted.
											flielist.remove(position);
										}
									});
							delteDialog.show();
						}
					} else {
						if (attachlist.size() - 1 == position) {
							//打开图片选择器
							Intent intent = new Intent(PublishPostActivity.this,MultiImageSelectorActivity.class);
							// 是否显示拍摄图片
							intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
							// 最大可选择图片数量
							intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
							// 选择模式
							intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
							// The picker is limited to one image in single mode, so each trip adds
							// at most one photo through onActivityResult.
							startActivityForResult(intent, REQUEST_IMAGE);
						} else {

							final Dialog delteDialog = new Dialog(mContext);
							delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							delteDialog.setContentView(R.layout.detele_dialog_layout);

							/* 取消删除按钮监听器 */
							Button btn_dialog_cancel = (Button) delteDialog
									.findViewById(R.id.btn_dialog_cancel);
							btn_dialog_cancel
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											if (delteDialog != null) {
												delteDialog.cancel();
											}
										}
									});

							/* 确定删除按钮监听器 */
							Button btn_dialog_ok = (Button) delteDialog
									.findViewById(R.id.btn_dialog_ok);
							btn_dialog_ok
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											if (delteDialog != null) {
												delteDialog.cancel();
											}
											// 移除此item 并通知数据
											attachlist.remove(position);
											postAdapter.notifyDataSetChanged();
											// Index-matched removal, as in the six-photo branch
											// above.
											flielist.remove(position);
										}
									});
							delteDialog.show();

						}

					}

				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_send:
			// The tag is checked first, so with both the tag and text empty only the tag toast
			// appears.
			if (sign == null || sign.equals("")) {
				ToastUtil.showShort(mContext, "未选择标签");
				return;
			}
			if (et_post.getText().toString().trim().equals("")) {
				ToastUtil.showShort(mContext, "文字描述不能为空");
			} else {
				// Checked before the progress dialog is created, so no dialog is left showing when
				// offline.
				boolean isNetWork = CommonUtils.isNetWorkConnected(this);
				if (!isNetWork) {
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
					return;
				}
				// Closes any dialog from an earlier tap so only one stays referenced and visible.
				if (dialog != null) {
					dialog.cancel();
				}
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("请等候...");
				dialog.show();
				Gson gson = new Gson();
				// Serialises every picked photo's fileType and Base64 fileData into one JSON
				// array, sent as the listImage field.
				String param = gson.toJson(flielist);
				RequestParams params = new RequestParams();
				params.put("custId", String.valueOf(preference.getUserId()));
				params.put("postContent", et_post.getText().toString().trim());
				// Exactly one target is sent: topicId when non-zero, otherwise the circle id from
				// preferences.
				if (topicId != 0) {
					params.put("topicId", String.valueOf(topicId));
				}
				if (topicId == 0) {
					params.put("circleId",
							String.valueOf(preference.getCircleId()));
				}
				params.put("infoSource", String.valueOf(source));
				params.put("postTag", sign);
				params.put("listImage", param);
				// The handler is tagged UPLOAD_IMAGE_TAG so onRequestSuccess can tell this
				// response apart.
				HttpUtil.post(HttpApi.publishPost(), params, new AHandler(
						UPLOAD_IMAGE_TAG, null, new MyAsyncHttpListener()));
			}
			break;

		case R.id.rl_addsign:
			Intent intent = new Intent();
			intent.setClass(mContext, AddTagsActivity.class);
			startActivityForResult(intent, TO_JUMP_ADDTAG);
			break;
		}

	}

	/**
	 * Both callbacks cancel the progress dialog opened by the send button.
	 */
	public class MyAsyncHttpListener implements CompleteAsyncHttpListener {

		@Override
		public void onRequestSuccess(int statusCode, Header[] headers,
				byte[] response, int TAG, Object obj) {
			switch (TAG) {

			case UPLOAD_IMAGE_TAG:
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					String resoultData = StringTool.getString(response);
					System.out.println(resoultData);
					BaseHttpBean baseHttp = GsonParser.getJsonToBean(
							resoultData, BaseHttpBean.class);
					// A resultStatus of 1000 means the post was accepted. Any other status shows
					// the same size-limit toast as a network failure.
					switch (baseHttp.resultStatus) {
					case 1000:
						Intent intent = new Intent();
						// Hands PUBLISH_POST_BACK_CODE to the caller so it can react to the new
						// post before this screen closes.
						setResult(ConstantUtils.PUBLISH_POST_BACK_CODE, intent);
						finish();
						ToastUtil.showShort(mContext,
								baseHttp.resultMessage);
						break;
					default:
						ToastUtil.showShort(mContext, "图片上传超过限制，请重新删减上传!");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onRequestFailure(int statusCode, Header[] headers,
				byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtil.showShort(mContext, "图片上传超过限制，请重新删减上传!");
		}

	}

	/**
	 * Request code for the image picker, checked alongside RESULT_OK in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add tile is removed first, then the new photo and a fresh tile are appended.
		// Example: [a, tile] becomes [a, b, tile], and flielist gets b's payload at index 1.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			//当数据返回时删除最后一个图片 
			attachlist.remove(attachlist.size() - 1);
			// 获取选择的图片
			ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// Only the first path is read, since the picker was opened in single mode with a count
			// of 1.
			String filePath = mSelectPath.get(0);
			// The extension is stored as fileType next to the Base64 image data.
			String fileType = getFileType(filePath);
			Bitmap photoBm = BitmapZoomUtil.loadbit(filePath, this);
			String fileData = ToBase64Util.imgToBase64(photoBm);
			ImageFileBean attac = new ImageFileBean();
			attac.fileType = fileType;
			attac.fileData = fileData;
			flielist.add(attac);
			AttachPostInfo info1 = new AttachPostInfo();
			info1.aceBitmap = photoBm;
			attachlist.add(info1);
			AttachPostInfo info2 = new AttachPostInfo();
			Bitmap bmp_res = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_addpic_unfocused);
			info2.aceBitmap = bmp_res;
			attachlist.add(info2);
			// The adapter's update refreshes the grid with the rebuilt list.
			postAdapter.update(attachlist);
		}
		// This branch is chosen by resultCode alone, so any returning screen that uses
		// TO_SENDPOST_CODE supplies the tag through its postName extra.
		switch (resultCode) {
		case ConstantUtils.TO_SENDPOST_CODE:
			sign = data.getStringExtra("postName");
			tv_sign.setText(sign);
			Log.d("publish_post", sign);
			break;

		default:
			break;
		}
	}

	/***
	 * 得到后缀名
	 * 
	 * @param pathname
	 * @return
	 */
	public String getFileType(String pathname) {
		// Everything after the last dot is returned: "/sdcard/x/photo.jpg" gives "jpg", and a path
		// with no dot gives null.
		int start = pathname.lastIndexOf(".");
		int end = pathname.length();
		String type = (start != -1) ? pathname.substring(start + 1, end)
				: null;
		return type;
	}

	/**
	 * Recurses depth-first. Files are deleted, while directories are only walked and left in
	 * place.
	 */
	public void clearFile(File file) {
		if (file.isDirectory()) { // 判断是否为目录
			// 先取得所有子目录和文件
			File[] files = file.listFiles();
			// 循环遍历所有目录和文件
			for (int i = 0; i < files.length; i++) {
				// 递归调用自身方法或删除文件
				clearFile(files[i]);
			}
		} else {
			file.delete(); // 删除文件
		}
	}

}
