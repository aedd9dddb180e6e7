/*
 * Builds a grid of up to nine picked images followed by an "add" tile, with a parallel list of
 * each image's type and Base64 data. Tapping the last tile opens a single-image picker, or reports
 * the limit when nine are picked; tapping any other tile offers to delete it. onActivityResult
 * downscales each picked image with loadbit and inserts it before the add tile, and also shows the
 * permission text returned by PhotoInputTextActivity, which the next button opens. attachlist
 * always holds flielist's entries plus the trailing add tile, so image i sits at index i in both.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.PublishPostAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.AttachPostInfo;
import com.quatenex.hanyuqiao.model.ImageFileBean;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.ToBase64Util;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UploadPictureActivity extends BaseActivity implements View.OnClickListener{
	
	private final String[] mItems = {"从相册选择","拍照"};
	private ImageView iv_back;
	private TextView tv_next,tv_jurisdiction;
	private MyGridView gv_picture;
	private LinearLayout ll_set;
	private PublishPostAdapter postAdapter;
	/**
	 * Grid items; the last entry is always the add tile, which none of the code removes.
	 */
	private List<AttachPostInfo> attachlist;
	/**
	 * One entry per picked image, in the same order as attachlist without its add tile.
	 */
	private List<ImageFileBean> flielist;
	
	/**
	 * Request code for PhotoInputTextActivity; its result is recognised by resultCode
	 * PERMESSION_BACK_CODE, not by this value.
	 */
	private final static int PERMERSSION_BACK_TAG = 1;
	private final static int REQUEST_IMAGE_TAG = 2;
	
	private File imageFile;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_uploadpicture);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_next = (TextView) findViewById(R.id.tv_next);
		gv_picture = (MyGridView) findViewById(R.id.gv_picture);
		ll_set = (LinearLayout) findViewById(R.id.ll_set);
		tv_jurisdiction = (TextView) findViewById(R.id.tv_jurisdiction);
		
		iv_back.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		tv_next.setOnClickListener(this);
	}

	@Override
	public void initData() {
		attachlist = new ArrayList<AttachPostInfo>();
		flielist = new ArrayList<ImageFileBean>();
		
		// The add tile holds only a bitmap and no path or file entry.
		AttachPostInfo attach = new AttachPostInfo();
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		attach.aceBitmap  = bmp;
		attachlist.add(attach);
		
		postAdapter = new PublishPostAdapter(mContext,attachlist);
		gv_picture.setAdapter(postAdapter);
		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if(attachlist!=null&&attachlist.size()>0){
					// Ten tiles means nine images plus the add tile, so the last position is the
					// add tile and only the limit message is shown.
					if(attachlist.size()>=10){//已选满9张图片
						if(attachlist.size()-1 == position){
							ToastUtil.showShort(mContext, "最多只能上传9张图片");							
						}else{
							final Dialog delteDialog= new Dialog(mContext);
							delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							delteDialog.setContentView(R.layout.detele_dialog_layout);
							
							Button btn_dialog_cancel = (Button)delteDialog.findViewById(R.id.btn_dialog_cancel);// 取消
							btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(delteDialog!=null){
										delteDialog.cancel();
									}							
								}
							});
							Button btn_dialog_ok = (Button)delteDialog.findViewById(R.id.btn_dialog_ok);// 确定
							btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(delteDialog!=null){
										delteDialog.cancel();
									}
									// Removing the same index from both lists keeps image i paired
									// with file entry i.
									attachlist.remove(position);
									postAdapter.notifyDataSetChanged();
									flielist.remove(position);
								}
							});
							delteDialog.show();
						}
					}else{
						// Under the limit, any tile but the last is an image and offers deletion;
						// the last opens the picker.
						if(attachlist.size()-1 != position){
							final Dialog delteDialog= new Dialog(mContext);
							delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							delteDialog.setContentView(R.layout.detele_dialog_layout);
							
							Button btn_dialog_cancel = (Button)delteDialog.findViewById(R.id.btn_dialog_cancel);// 取消
							btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(delteDialog!=null){
										delteDialog.cancel();
									}							
								}
							});
							Button btn_dialog_ok = (Button)delteDialog.findViewById(R.id.btn_dialog_ok);// 确定
							btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(delteDialog!=null){
										delteDialog.cancel();
									}
									attachlist.remove(position);
									postAdapter.notifyDataSetChanged();
									flielist.remove(position);
								}
							});
							delteDialog.show();
						}else{//打开图片选择器
							Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
							// Single mode means the result list has one path, which
							// onActivityResult reads at index 0.
							intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
							startActivityForResult(intent, REQUEST_IMAGE_TAG);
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
			UploadPictureActivity.this.finish();
			break;
		case R.id.tv_next:
			Intent intent = new Intent(mContext,PhotoInputTextActivity.class);
			startActivityForResult(intent, PERMERSSION_BACK_TAG);
			break;
		}
	}
	
	
	
	/**
	 * Decodes the file at a reduced size. The first pass reads only the dimensions; each is
	 * integer-divided by the screen size and the larger ratio above 1 becomes inSampleSize.
	 * Example: 4000x3000 on a 1080x1920 screen gives dx=3, dy=1, so rate=3. Equal ratios use dy,
	 * since dx must be strictly larger.
	 */
	public Bitmap loadbit(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 获取图片大小
		BitmapFactory.decodeFile(path, options);

		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		System.out.println("图片的宽:" + bitmapWidth);
		System.out.println("图片的高:" + bitmapHeight);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth =  outMetrics.widthPixels;
		int screenHeight = outMetrics.heightPixels;
		int dx = bitmapWidth / screenWidth;
		int dy = bitmapHeight/ screenHeight;
		// When neither ratio exceeds 1, rate keeps its value from the previous call (0 at first,
		// which the decoder treats as 1).
		if (dx > dy && dx > 1) {
			rate = dx;
			System.out.println("按横向的来缩放");
		} else if (dy > 1) {
			rate = dy;
			System.out.println("按竖向来缩放");
		}
		options.inSampleSize = rate;
		options.inJustDecodeBounds = false;// 记得在加载前将其调回false加载
		Bitmap photoBm = BitmapFactory.decodeFile(path, options);
		return photoBm;
	}
	
	/**
	 * Returns the text after the last dot, so "/sd/a.b.jpg" gives "jpg"; with no dot it returns
	 * null.
	 */
	public String getFileType(String pathname){
		int start = pathname.lastIndexOf(".");
		int end = pathname.length();
		if (start != -1)
		{
			return pathname.substring(start + 1,end);
		}
		else
		{
			return null;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is by resultCode alone: RESULT_OK is read as a picker result,
		// PERMESSION_BACK_CODE as the permission screen's.
		switch (resultCode) {
		case RESULT_OK://选择的图片, 放在添加按钮之前
			String path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0);
			AttachPostInfo attach = new AttachPostInfo();
			attach.aceAddr = path;
			attach.aceBitmap = loadbit(path);
			// Inserting at size-1 keeps the add tile last, while flielist appends at its end, so
			// the indices stay aligned.
			attachlist.add(attachlist.size() - 1, attach);
			ImageFileBean file = new ImageFileBean();
			file.fileType = getFileType(path);
			// Encodes the downscaled bitmap from loadbit, not the original file.
			file.fileData = ToBase64Util.imgToBase64(attach.aceBitmap);
			flielist.add(file);
			postAdapter.notifyDataSetChanged();
			break;
		case ConstantUtils.PERMESSION_BACK_CODE://权限
			String per_value = data.getStringExtra("permission");
			// With no "permission" extra the label keeps its current text.
			if(per_value!=null){
				tv_jurisdiction.setText(per_value);
			}
			break;
		}
	}
	/**
	 * Shared between loadbit calls and not reset, so a call can reuse the previous image's rate.
	 */
	private int rate;
}
