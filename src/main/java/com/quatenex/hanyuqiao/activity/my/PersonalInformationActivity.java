/*
 * Shows the signed-in user's profile (nickname, sex, region, identity, school, organisation, phone
 * and avatar) from the shared `preference` store and lets each field be changed. A change starts
 * either from a row click, which opens a small dialog or a picker activity, or from
 * `onActivityResult` when a picker returns. Most edits then post the whole profile to
 * `HttpApi.updateCustom()`: stored values for every field, with the one edited field replaced.
 * Avatar changes post only the image to `HttpApi.updatePortrait()`. Each request carries a tag
 * constant, and `MyAsyncHttpListener` uses it to pick which field to save back into `preference`
 * and the screen when the server reports success. One `ProgressDialog` field is shared by all
 * requests, and logout goes through the chat helper before the activity finishes.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.application.HanYuQiaoHXHelper;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.model.UserInfoObj;
import com.quatenex.hanyuqiao.net.HttpApi;
import com.quatenex.hanyuqiao.net.HttpUtil;
import com.quatenex.hanyuqiao.parser.GsonParser;
import com.quatenex.hanyuqiao.utils.BitmapZoomUtil;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.utils.CommonUtils;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.StringTool;
import com.quatenex.hanyuqiao.utils.ToBase64Util;
import com.quatenex.hanyuqiao.utils.ToastUtil;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;

/**
 * Every click, picker result and server reply is routed by an int: the click index in
 * `MyOnClickListener`, the request or result code in `onActivityResult`, or the tag in
 * `MyAsyncHttpListener`. The constants below must stay distinct within each of those switches.
 */
public class PersonalInformationActivity extends BaseActivity {
	
	/**
	 * Rows of the profile screen. `ll_male` and `ll_female` are not in the main layout;
	 * `SexDialog` binds them each time it builds its dialog.
	 */
	private LinearLayout sex,nick_name,ll_exit,ll_updatepwd,ll_male,ll_female,province,identity,
	ll_switch_img,ll_school,ll_mechanism,ll_phone,ll_about_hanyuqiao;
	private TextView tv_sex,tv_nickName,tv_province,tv_identity,tv_school,tv_mechanism,tv_phone;
	private Context mContext;
	private ImageView toBack,iv_male,iv_female;
	/**
	 * Rebuilt on every `SexDialog` call. The male/female click cases dismiss it before sending the
	 * change.
	 */
	private Dialog sexDialog;
	/**
	 * The single loading dialog shared by all profile updates. Each sender dismisses any earlier
	 * instance before showing a new one, and the response and failure callbacks dismiss whichever
	 * one is current.
	 */
	private ProgressDialog dialog;
	private TextView tv_male,tv_female;
	/**
	 * Click indexes for the two options in the sex dialog. They sit outside the 0–11 row indexes
	 * and the 17/18 school-dialog button indexes, so one listener class can handle every button.
	 */
	private static final int MALE = 15;
	private static final int FEMALE = 16;
	/**
	 * Request code for the phone-change screen. The reply is recognised by its result code, not by
	 * this value.
	 */
	private static final int PHONE_TAG = 21;
	/**
	 * Server code for the chosen identity ("1", "2" or "3"), set from the identity picker's text
	 * just before the request that sends it.
	 */
	private String idCode;
	/**
	 * The JPEG written for the last avatar upload. It is kept so the success handler can delete it
	 * once the server accepts the picture.
	 */
	private File imageFile;
	/**
	 * Base64 content and extension of the last uploaded avatar. They are copied into `preference`
	 * only after a successful upload, and every later full-profile request sends them again.
	 */
	private String fileType,fileData;
	private static final int GET_CUSTOM_INFO = 0x2;
	private ImageView  my_avatar;
	/**
	 * Request code for the image picker. It is the only request code that `onActivityResult`
	 * checks directly; other screens are told apart by their result code.
	 */
	private static final int REQUEST_IMAGE = 0x1;
	//昵称
	private static final int TO_NICK_NAME = 0x0;
	//修改男女标签
	private static final int UPDATE_MALE_TAG = 0x3;
	//身份
	private static final int UPDATE_IDENT_TAG = 0x5;
	//省份
	private static final int UPDATE_PROVINCE_TAG = 0x6; 
	//昵称
	private static final int UPDATE_NICKNAME_TAG = 0x7;
	//上传头像
	private static final int UPDATE_PIC_TAG = 0x8;
	//学校
	private ClearEditText et_school_name;
	/**
	 * Built in `setSchoolDialog`, together with `et_school_name`. Button indexes 17 and 18 read
	 * both fields, so that method must have run first.
	 */
	private Dialog schoolDialog;
	private static final int UPDATE_SCHOOL_TAG = 0xb;
	
	//机构
	private static final int MECHAINISE_TAG = 0x14;
	/**
	 * Response tags for organisation and phone updates. They are passed to `HttpUtil.AHandler` and
	 * come back as `TAG` in `onRequestSuccess`.
	 */
	private static final int UPDATE_ORG_TAG = 0x9;
	private static final int UPDATE_PHONE_TAG = 0xa;
	
	final String[] mArrys = {"从相册选择", "拍照"};
		
	/**
	 * Binds the views and gives each clickable row a `MyOnClickListener` whose index selects its
	 * action. Binding must finish before `initData` writes any text into these views.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_information);
		mContext = this;
		toBack = (ImageView) findViewById(R.id.iv_back);
		my_avatar = (ImageView) findViewById(R.id.my_avatar);
		province=(LinearLayout) findViewById(R.id.province);
		identity =  (LinearLayout) findViewById(R.id.identity);
		sex = (LinearLayout)findViewById(R.id.sex);
		nick_name =  (LinearLayout) findViewById(R.id.nick_name);
		ll_switch_img =  (LinearLayout) findViewById(R.id.ll_switch_img);
		ll_school=(LinearLayout) findViewById(R.id.ll_school);
		ll_mechanism=(LinearLayout) findViewById(R.id.ll_mechanism);
		ll_updatepwd=(LinearLayout) findViewById(R.id.ll_updatepwd);
	    ll_phone=(LinearLayout) findViewById(R.id.ll_phone);
	    ll_about_hanyuqiao=(LinearLayout) findViewById(R.id.ll_about_hanyuqiao);
	    ll_exit=(LinearLayout) findViewById(R.id.ll_exit);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_nickName = (TextView) findViewById(R.id.tv_nick_name);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_school=(TextView) findViewById(R.id.tv_school);
		tv_mechanism=(TextView) findViewById(R.id.tv_mechanism);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		//地区
		tv_province=(TextView) findViewById(R.id.tv_province);
		// Index 0 is the back arrow and 1–11 are the profile rows in screen order. These numbers
		// must match the cases in `MyOnClickListener.onClick`.
		toBack.setOnClickListener(new MyOnClickListener(0));
		province.setOnClickListener(new MyOnClickListener(1));
		identity.setOnClickListener(new MyOnClickListener(2));
		nick_name.setOnClickListener(new MyOnClickListener(3));
		sex.setOnClickListener(new MyOnClickListener(4));
		ll_switch_img.setOnClickListener(new MyOnClickListener(5));
		ll_school.setOnClickListener(new MyOnClickListener(6));
		ll_mechanism.setOnClickListener(new MyOnClickListener(7));
		//修改密码
		ll_updatepwd.setOnClickListener(new MyOnClickListener(8));
		//修改手机号
		ll_phone.setOnClickListener(new MyOnClickListener(9));
		ll_about_hanyuqiao.setOnClickListener(new MyOnClickListener(10));
		ll_exit.setOnClickListener(new MyOnClickListener(11));
	}

	/**
	 * Fills the screen only from locally stored preferences, with no network call. The labels are
	 * therefore only as current as the last successful update saved by `MyAsyncHttpListener`.
	 */
	@Override
	public void initData() {
		tv_nickName.setText(preference.getCustNick());
		tv_phone.setText(preference.getMobilePhone());
		tv_province.setText(preference.getCustArea());
		tv_mechanism.setText(preference.getOrg());
		tv_school.setText(preference.getStudent());
		
		
		// Identity codes map to labels as 1 student, 2 parent, 3 teacher. A code of 0 or any other
		// value leaves the label as the layout set it.
		if (preference.getIdentity()!=0) {
			if (preference.getIdentity()==1) {
				tv_identity.setText("学生");
			}else if (preference.getIdentity()==2) {
				tv_identity.setText("家长");
			}else if (preference.getIdentity()==3) {
				tv_identity.setText("老师");
			}
		}
		
		// Only 1 is shown as male; 2, 0 or any other stored value shows female.
		if (preference.getCustSex() == 1) {
			tv_sex.setText("男");
		}else {
			tv_sex.setText("女");
		}
		
		// With no stored avatar URL, the round default drawable is set as the background.
		// Otherwise Picasso loads the URL, cropped to a circle, with the same drawable as
		// placeholder and error image.
		if (preference.getCustPic()==null||preference.getCustPic().equals("")) {
			my_avatar.setBackgroundResource(R.drawable.round_pic);
		}else {
			Picasso.with(mContext).load(preference.getCustPic()).placeholder(R.drawable.round_pic).
			error(R.drawable.round_pic).transform(new CircleTransform()).into(my_avatar);
		}
		
	}


	/**性别dialog**/
	private void SexDialog() {
		// Builds a new sex-choice dialog on each call and rebinds `iv_male`/`iv_female`. The
		// `MALE` and `FEMALE` click cases update those same views, so those cases assume this
		// method has run. The check mark starts on the currently stored sex, with 1 meaning male.
		sexDialog = new Dialog(mContext);
		// 去掉dialog的标题
		sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = View.inflate(mContext,R.layout.dialog_sex,null);
		ll_male=(LinearLayout) v.findViewById(R.id.ll_male);
		tv_male = (TextView) v.findViewById(R.id.tv_male);
		iv_male = (ImageView) v.findViewById(R.id.iv_male);
		ll_female=(LinearLayout) v.findViewById(R.id.ll_female);
		tv_female =(TextView) v.findViewById(R.id.tv_female);
		iv_female =(ImageView) v.findViewById(R.id.iv_female);
		ll_male.setOnClickListener(new MyOnClickListener(MALE));
		ll_female.setOnClickListener(new MyOnClickListener(FEMALE));
		sexDialog.setContentView(v);
		if (preference.getCustSex() == 1) {
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
		}else {
			iv_male.setVisibility(View.GONE);
			iv_female.setVisibility(View.VISIBLE);
		}
		sexDialog.show();
	}
	
	/**学校dialog*/
	private void setSchoolDialog(){
		// Builds the school-name dialog. It wires its cancel and OK buttons to indexes 17 and 18
		// and stores the input box in `et_school_name`, which index 18 reads.
		schoolDialog = new Dialog(mContext);
		//去掉dialog的标题
		schoolDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view=View.inflate(mContext, R.layout.school_dialog,null);
		et_school_name=(ClearEditText) view.findViewById(R.id.et_school_name);
		Button btn_dialog_cancel=(Button) view.findViewById(R.id.btn_dialog_cancel);
		Button btn_dialog_ok=(Button) view.findViewById(R.id.btn_dialog_ok);
		btn_dialog_cancel.setOnClickListener(new MyOnClickListener(17));
		btn_dialog_ok.setOnClickListener(new MyOnClickListener(18));
		schoolDialog.setContentView(view);
		schoolDialog.show();
	}
	
	/**
	 * The hardware back key finishes with result code 18, the same as the on-screen back arrow
	 * (index 0), so the caller gets the same result either way. Other keys only get `false`, and
	 * no key is passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent();
			setResult(18,intent);
			finish();
		}
		return false;
	}
	
	/**退出确认dialog*/
	private void exitDialog() {
		// Asks for confirmation before logging out. Cancel only closes the dialog. OK closes it
		// and then starts `logout`, which finishes the activity only if logout succeeds.
		final Dialog delteDialog = new Dialog(mContext);
		//去掉dialog的标题
		delteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		delteDialog.setContentView(R.layout.detele_dialog_layout);
		TextView tv_msg =(TextView) delteDialog.findViewById(R.id.tv_msg);
		tv_msg.setText("是否确认退出");
		Button btn_dialog_cancel =(Button) delteDialog.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delteDialog!=null) {
					delteDialog.cancel();
				}
			}
		});
		Button btn_dialog_ok =(Button) delteDialog.findViewById(R.id.btn_dialog_ok);
		btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delteDialog!=null) {
					delteDialog.cancel();
				}
				logout();
			}
		});
		delteDialog.show();
	}
	
	/**
	 * Deletes a file, or recursively deletes every file inside a directory. Directories themselves
	 * are left in place. Here it is called with the single uploaded avatar JPEG.
	 */
	public void clearFile(File file){
	     if(file.isDirectory()){
	         File []files = file.listFiles();
	         for(int i=0;i<files.length;i++){
	             clearFile(files[i]);
	         }
	    }else{
	         file.delete();
	    }
	}
	
	/**
	 * One click listener class for every button on the screen and in its dialogs. The index given
	 * at construction picks the action in `onClick`.
	 */
	public class  MyOnClickListener implements android.view.View.OnClickListener {
		int index;
		public MyOnClickListener(int index) {
			this.index = index;
		}
	  @Override
	public void onClick(View v) {
		// Indexes 0–11 come from `initView`, `MALE`/`FEMALE` from `SexDialog`, and 17/18 from
		// `setSchoolDialog`.
		switch(index){
		case  0:
			Intent intent=new Intent();
			setResult(18,intent);
			finish();
			break;
		case  1:
			Intent toProvince=new Intent(mContext,ProvinceActivity.class);
			startActivityForResult(toProvince, UPDATE_PROVINCE_TAG);
			break;
			
		case 2:
			Intent toIdentity=new Intent(mContext,IdentityActivity.class);
			startActivityForResult(toIdentity, UPDATE_IDENT_TAG);
			break;
			
		case  3:
			Intent toNIckName = new Intent(mContext,NickNameActivity.class);
			toNIckName.putExtra("nickName", tv_nickName.getText().toString());
			startActivityForResult(toNIckName, TO_NICK_NAME);
			break;
			
		case  4:
			//性别
			SexDialog();
			break;
			
		case  5: //切换头像
			 // Opens the multi-image selector with the camera shown and single-selection mode, at
			 // most one image. Its result returns as `REQUEST_IMAGE`, and `onActivityResult` then
			 // reads only the first path.
			 Intent intent_s = new Intent(PersonalInformationActivity.this, MultiImageSelectorActivity.class);

             // 是否显示调用相机拍照
             intent_s.putExtra("show_camera", true);

             // 最大图片选择数量
             intent_s.putExtra("max_select_count", 1);

             // 设置模式：单选
             intent_s.putExtra("select_count_mode", 0);
           
             startActivityForResult(intent_s, REQUEST_IMAGE);
			break;
			
		case 6:
			setSchoolDialog();
			break;
			
		case 7://机构
			Intent mechainsm=new Intent(mContext, SelectMechanismActivity.class);
			mechainsm.putExtra("mechanise", tv_mechanism.getText().toString());
			startActivityForResult(mechainsm, MECHAINISE_TAG);
			break;
			
		case  8://修改密码
		    Intent intent_pwd=new Intent(mContext,UpdatePwdActivity.class);
			startActivity(intent_pwd);
			break;
		case  9://修改手机号
			Intent intent_phone=new Intent(mContext,UpdatePhoneActivity.class);
			intent_phone.putExtra("miblephone", tv_phone.getText().toString());
			startActivityForResult(intent_phone, PHONE_TAG);
			break;
		case  10://关于汉语桥
			Intent about_intent=new Intent(mContext,AboutProductActivity.class);
			startActivity(about_intent);
			break;
		case  11://退出汉语桥
			exitDialog();
			break;
		// Closes the sex dialog first, then moves the check mark at once. `tv_sex` and the stored
		// sex change only after the server confirms.
		case MALE:
			//男
			if (sexDialog != null) {
				sexDialog.dismiss();
			}
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
			// When offline, only a toast is shown. The check mark has already moved, but `tv_sex`
			// and `preference` stay as they were.
			if(!CommonUtils.isNetWorkConnected(mContext)){
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				// Full-profile payload. Every field except `custSex` comes from `preference` or a
				// fixed value, and "1" is sent as the sex for this option.
				RequestParams params = new RequestParams();
				//作为参数
				params.put("custId",String.valueOf(preference.getUserId()));
				params.put("custAccount", preference.getLoginName());
				params.put("custName", "");
				params.put("custScore", "0");
				params.put("custType", "0");
				params.put("nickName", preference.getCustNick());
				params.put("custArea", preference.getCustArea());
				params.put("custAge", "20");//年龄
				params.put("custSex","1");
				params.put("custIdentity", String.valueOf(preference.getIdentity()));
				params.put("custSchool", preference.getStudent());
				params.put("custOrg", preference.getOrg());
				params.put("custEmail", "");//电子邮件
				params.put("mobileNo", preference.getMobilePhone());
				params.put("qqNumber","");//qq号码
				params.put("weixinNumber", "");//微信号
				params.put("identNumber", "");//身份证号码
				params.put("fileData", preference.getFileData());//图片经过Base64转换
				params.put("fileType", preference.getFileType());//图片类型
				System.out.println("@@"+HttpApi.updateCustom()+params);
				// Sent with `UPDATE_MALE_TAG`. The success handler saves whatever sex the server
				// returns, not the value sent.
				HttpUtil.post(HttpApi.updateCustom(), params, new HttpUtil.AHandler(
						UPDATE_MALE_TAG, null, new MyAsyncHttpListener()));
			}
			
			break;
		// Same flow as `MALE`, but sends "2". It reuses `UPDATE_MALE_TAG`, so one response branch
		// handles both choices.
		case FEMALE:
			 //女
			if (sexDialog != null) {
				sexDialog.dismiss();
			}
			
			iv_male.setVisibility(View.GONE);
			iv_female.setVisibility(View.VISIBLE);
			if(!CommonUtils.isNetWorkConnected(mContext)){
				ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				RequestParams params = new RequestParams();
				//作为参数
				params.put("custId",String.valueOf(preference.getUserId()));
				params.put("custAccount", preference.getLoginName());
				params.put("custName", "");
				params.put("custScore", "0");
				params.put("custType", "0");
				params.put("nickName", preference.getCustNick());
				params.put("custArea", preference.getCustArea());
				params.put("custAge", "20");//年龄
				params.put("custSex", "2");
				params.put("custIdentity", String.valueOf(preference.getIdentity()));
				params.put("custSchool", preference.getStudent());
				params.put("custOrg", preference.getOrg());
				params.put("custEmail", "");//电子邮件
				params.put("mobileNo", preference.getMobilePhone());
				params.put("qqNumber","");//qq号码
				params.put("weixinNumber", "");//微信号
				params.put("identNumber", "");//身份证号码
				params.put("fileData", preference.getFileData());//图片经过Base64转换
				params.put("fileType", preference.getFileType());//图片类型
				System.out.println("@@"+HttpApi.updateCustom()+params);
				HttpUtil.post(HttpApi.updateCustom(), params, new HttpUtil.AHandler(
						UPDATE_MALE_TAG, null, new MyAsyncHttpListener()));		
				}
			
			break;
		case 17://dialogCancel
			if (schoolDialog!=null) {
				schoolDialog.dismiss();
			}
			break;
		// OK in the school dialog. An empty name shows a toast and returns with the dialog still
		// open. Any other text, even spaces only, closes the dialog and is sent.
		case 18://dialogSuer
			String schoolName = et_school_name.getText().toString();
			if (schoolName.equals("")) {
				ToastUtil.showShort(mContext, "请输入学校值");
				return;
			} else {
				if (schoolDialog!=null) {
					schoolDialog.dismiss();
				}
				if(!CommonUtils.isNetWorkConnected(mContext)){
					ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					
					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params = new RequestParams();
					//作为参数
					params.put("custId",String.valueOf(preference.getUserId()));
					params.put("custAccount", preference.getLoginName());
					params.put("custName", "");
					params.put("custScore", "0");
					params.put("custType", "0");
					params.put("nickName", preference.getCustNick());
					params.put("custArea", preference.getCustArea());
					params.put("custAge", "20");//年龄
					// Sex is sent from storage as its number. For example, a stored 2 becomes "2",
					// so the school update does not change the sex.
					params.put("custSex", String.valueOf(preference.getCustSex()));//1表示男，2表示女
					params.put("custIdentity",String.valueOf(preference.getIdentity()));
					params.put("custSchool",schoolName);
					params.put("custOrg", preference.getOrg());
					params.put("custEmail", "");//电子邮件
					params.put("mobileNo", preference.getMobilePhone());
					params.put("qqNumber","");//qq号码
					params.put("weixinNumber", "");//微信号
					params.put("identNumber", "");//身份证号码
					params.put("fileData", preference.getFileData());//图片经过Base64转换
					params.put("fileType", preference.getFileType());//图片类型
					System.out.println("@@"+HttpApi.updateCustom()+params);
					HttpUtil.post(HttpApi.updateCustom(), params, new HttpUtil.AHandler(
							UPDATE_SCHOOL_TAG, null, new MyAsyncHttpListener()));
					
				}
			}
			
			break;
	    }
	  }
	}	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker result is handled only when the user actually chose an image. A cancelled
		// pick skips the upload, and the result-code switch below finds no match.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
			//返回结果
            ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
            // Saved copies go in a "BooImage" folder at the root of external storage. The folder
            // is created on first use.
            File appDir = new File(Environment.getExternalStorageDirectory(), "BooImage");
            if (!appDir.exists()) {
                   appDir.mkdir();
            }
            // `BitmapZoomUtil.loadbit` loads a reduced bitmap from the chosen path. The bitmap is
            // written out below as a new JPEG instead of uploading the original file.
            Bitmap smallBitmap = BitmapZoomUtil.loadbit(mSelectPath.get(0),this);
            // The file name is the current time in milliseconds plus ".jpg", so each upload gets a
            // new file and `getFileType` later returns "jpg".
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos;
             try {
                    fos = new FileOutputStream(file);
                    // Quality 100 keeps the scaled bitmap at full JPEG quality. A file error is
                    // shown, and nothing is uploaded.
                    smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
                   fos.flush();
                   fos.close();
                } catch (FileNotFoundException e) { 
               e.printStackTrace();
               ToastUtil.showShort(mContext, "图片保存失败");
               return;
                } catch (IOException e) {
               e.printStackTrace();
               ToastUtil.showShort(mContext, "图片保存失败");
               return;
                 }
              //图片类型
              fileType =getFileType(file.getAbsolutePath());
              imageFile = new File(file.getAbsolutePath());
              fileData = ToBase64Util.imageToBase64(file.getAbsolutePath());
              // The portrait request sends only the user id and the image. No loading dialog is
              // shown for it, and its reply is routed by `UPDATE_PIC_TAG`.
              RequestParams params = new RequestParams();
			  params.put("custId",String.valueOf(preference.getUserId()));
			  params.put("fileData", fileData);
			  params.put("fileType", fileType);
			  System.out.println("@@"+HttpApi.updatePortrait()+params);
			  HttpUtil.post(HttpApi.updatePortrait(), params, new HttpUtil.AHandler(
			  UPDATE_PIC_TAG, null, new MyAsyncHttpListener()));
	      }
		
		 // Screens that return text are told apart by `resultCode` rather than `requestCode`, so
		 // each screen signals which field changed through its result code. This switch runs after
		 // the image branch for every result.
		 switch (resultCode) {
		   case ConstantUtils.NICK_NAME:
			 //昵称
			 String name = data.getStringExtra("OkNickName");
			 // New nickname from the nickname screen. It replaces only `nickName` in an otherwise
			 // stored full profile; the label changes only when the server replies with success.
			 if(!CommonUtils.isNetWorkConnected(mContext)){
				 ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
	         }else{	
	        	 if (dialog != null) {
	        		 dialog.dismiss();
	    			}
	        	 dialog = new ProgressDialog(mContext);
	        	 dialog.setCanceledOnTouchOutside(false);
	        	 dialog.setMessage("正在加载...");
	        	 dialog.show();
	        	 RequestParams params_nick = new RequestParams();
				 params_nick.put("custId",String.valueOf(preference.getUserId()));
				 params_nick.put("custAccount", preference.getLoginName());
				 params_nick.put("custName", "");
				 params_nick.put("custScore", "0");
				 params_nick.put("custType", "0");
				 params_nick.put("nickName", name);
				 params_nick.put("custArea",preference.getCustArea());
				 params_nick.put("custAge", "20");//年龄
				 params_nick.put("custSex",String.valueOf(preference.getCustSex()));
				 params_nick.put("custIdentity",String.valueOf(preference.getIdentity()));
				 params_nick.put("custSchool",preference.getStudent());
				 params_nick.put("custOrg",preference.getOrg());
				 params_nick.put("custEmail","");//电子邮件
				 params_nick.put("mobileNo",preference.getMobilePhone());
				 params_nick.put("qqNumber","");//qq号码
				 params_nick.put("weixinNumber", "");//微信号
				 params_nick.put("identNumber", "");//身份证号码
				 params_nick.put("fileData", preference.getFileData());//图片经过Base64转换
				 params_nick.put("fileType", preference.getFileType());//图片类型
				 
				 System.out.println("@@"+HttpApi.updateCustom()+params_nick);
				 HttpUtil.post(HttpApi.updateCustom(), params_nick, new HttpUtil.AHandler(
						 UPDATE_NICKNAME_TAG, null, new MyAsyncHttpListener()));
			 }
	       break;
		   
		   
		   //身份
		   case ConstantUtils.IDENT_BACK_CODE:
			  // Turns the identity screen's label back into the server code, the reverse of the
			  // mapping in `initData`. For example, "家长" becomes "2".
			  String ident=data.getStringExtra("ident");
			  if (ident.equals("学生")) {
				  idCode="1";
			 }else if (ident.equals("家长")) {
				  idCode="2";
			 }else if  (ident.equals("老师")) {
				  idCode="3";
			 }
		  
			 // Sends the mapped `idCode` in place of the stored identity, with `UPDATE_IDENT_TAG`
			 // so the reply updates `tv_identity`.
			 if(!CommonUtils.isNetWorkConnected(mContext)){
				 ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}

					dialog = new ProgressDialog(mContext);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage("正在加载...");
					dialog.show();
					RequestParams params_id = new RequestParams();
					//作为参数
					params_id.put("custId",String.valueOf(preference.getUserId()));
					params_id.put("custAccount", preference.getLoginName());
					params_id.put("custName", "");
					params_id.put("custScore", "0");
					params_id.put("custType", "0");
					params_id.put("nickName", preference.getCustNick());
					params_id.put("custArea",preference.getCustArea());
					params_id.put("custAge", "20");//年龄
					params_id.put("custSex",String.valueOf(preference.getCustSex()));
					params_id.put("custIdentity", idCode);
					params_id.put("custSchool",preference.getStudent());
					params_id.put("custOrg", preference.getOrg());
					params_id.put("custEmail", "");//电子邮件
					params_id.put("mobileNo", preference.getMobilePhone());
					params_id.put("qqNumber","");//qq号码
					params_id.put("weixinNumber", "");//微信号
					params_id.put("identNumber", "");//身份证号码
					params_id.put("fileData", preference.getFileData());//图片经过Base64转换
					params_id.put("fileType", preference.getFileType());//图片类型 
					
					System.out.println("@@"+HttpApi.updateCustom()+params_id);
					HttpUtil.post(HttpApi.updateCustom(), params_id, new HttpUtil.AHandler(
							UPDATE_IDENT_TAG, null, new MyAsyncHttpListener()));
			
		  }
		   break;
		   
		   //省的标签
		   case ConstantUtils.AREA_BACK_CODE:
			 // The chosen region replaces `custArea`; everything else is taken from storage.
			 String area=data.getStringExtra("cust_area");
		     if(!CommonUtils.isNetWorkConnected(mContext)){
		    	 ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
		    } else {
				if (dialog != null) {
					dialog.dismiss();
				}
				
				dialog = new ProgressDialog(mContext);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setMessage("正在加载...");
				dialog.show();
				RequestParams params = new RequestParams();
				//作为参数
				params.put("custId",String.valueOf(preference.getUserId()));
				params.put("custAccount", preference.getLoginName());
				params.put("custName", "");
				params.put("custScore", "0");
				params.put("custType", "0");
				params.put("nickName", preference.getCustNick());
				params.put("custArea", area);
				params.put("custAge", "20");//年龄
				params.put("custSex",String.valueOf(preference.getCustSex()));
				params.put("custIdentity", String.valueOf(preference.getIdentity()));
				params.put("custSchool", preference.getStudent());
				params.put("custOrg", preference.getOrg());
				params.put("custEmail", "");//电子邮件
				params.put("mobileNo", preference.getMobilePhone());
				params.put("qqNumber","");//qq号码
				params.put("weixinNumber", "");//微信号
				params.put("identNumber", "");//身份证号码
				params.put("fileData", preference.getFileData());//图片经过Base64转换
				params.put("fileType", preference.getFileType());//图片类型
				
				System.out.println("@@"+HttpApi.updateCustom()+params);
				HttpUtil.post(HttpApi.updateCustom(), params, new HttpUtil.AHandler(
						UPDATE_PROVINCE_TAG, null, new MyAsyncHttpListener()));
			}
		     break;
	         
		    //机构的标签
		   case  ConstantUtils.MECHAINSM_BACK_CODE:
			   //获取机构的名称
			   String mechainsm=data.getStringExtra("mechain_name");
			   // The chosen organisation name replaces `custOrg` in the full-profile payload. The
			   // reply is handled under `UPDATE_ORG_TAG`.
			   if(!CommonUtils.isNetWorkConnected(mContext)){
				   ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			    }else{	
		        	 if (dialog != null) {
		        		 dialog.dismiss();
		    			}
		        	 dialog = new ProgressDialog(mContext);
		        	 dialog.setCanceledOnTouchOutside(false);
		        	 dialog.setMessage("正在加载...");
		        	 dialog.show();
		        	 RequestParams params_me = new RequestParams();
					 params_me.put("custId",String.valueOf(preference.getUserId()));
					 params_me.put("custAccount", preference.getLoginName());
					 params_me.put("custName", "");
					 params_me.put("custScore", "0");
					 params_me.put("custType", "0");
					 params_me.put("nickName", preference.getCustNick());
					 params_me.put("custArea",preference.getCustArea());
					 params_me.put("custAge", "20");//年龄
					 params_me.put("custSex",String.valueOf(preference.getCustSex()));
					 params_me.put("custIdentity",String.valueOf(preference.getIdentity()));
					 params_me.put("custSchool",preference.getStudent());
					 params_me.put("custOrg",mechainsm);
					 params_me.put("custEmail","");//电子邮件
					 params_me.put("mobileNo",preference.getMobilePhone());
					 params_me.put("qqNumber","");//qq号码
					 params_me.put("weixinNumber", "");//微信号
					 params_me.put("identNumber", "");//身份证号码
					 params_me.put("fileData", preference.getFileData());//图片经过Base64转换
					 params_me.put("fileType", preference.getFileType());//图片类型
					 
					 System.out.println("@@"+HttpApi.updateCustom()+params_me);
					 HttpUtil.post(HttpApi.updateCustom(), params_me, new HttpUtil.AHandler(
							 UPDATE_ORG_TAG, null, new MyAsyncHttpListener()));
			     }
			   break;
		     //手机号
		   case ConstantUtils.UPDATEPHONE_BACK_CODE:
			   // The phone update alone also carries the `verifyCode` extra returned by the phone
			   // screen along with the new number.
			   String phone=data.getStringExtra("phone");
			   if(!CommonUtils.isNetWorkConnected(mContext)){
				   ToastUtil.showShort(getApplicationContext(), "当前网络不可用");
			    }else{	
		        	 if (dialog != null) {
		        		 dialog.dismiss();
		    			}
		        	 dialog = new ProgressDialog(mContext);
		        	 dialog.setCanceledOnTouchOutside(false);
		        	 dialog.setMessage("正在加载...");
		        	 dialog.show();
		        	 RequestParams params_ph = new RequestParams();
					 params_ph.put("custId",String.valueOf(preference.getUserId()));
					 params_ph.put("custAccount", preference.getLoginName());
					 params_ph.put("custName", "");
					 params_ph.put("custScore", "0");
					 params_ph.put("custType", "0");
					 params_ph.put("nickName", preference.getCustNick());
					 params_ph.put("custArea",preference.getCustArea());
					 params_ph.put("custAge", "20");//年龄
					 params_ph.put("custSex",String.valueOf(preference.getCustSex()));
					 params_ph.put("custIdentity",String.valueOf(preference.getIdentity()));
					 params_ph.put("custSchool",preference.getStudent());
					 params_ph.put("custOrg",preference.getOrg());
					 params_ph.put("custEmail","");//电子邮件
					 params_ph.put("mobileNo",phone);
					 params_ph.put("verifyCode",data.getStringExtra("verifyCode"));//新手机号收到的验证码
					 params_ph.put("qqNumber","");//qq号码
					 params_ph.put("weixinNumber", "");//微信号
					 params_ph.put("identNumber", "");//身份证号码
					 params_ph.put("fileData", preference.getFileData());//图片经过Base64转换
					 params_ph.put("fileType", preference.getFileType());//图片类型
					 
					 System.out.println("@@"+HttpApi.updateCustom()+params_ph);
					 HttpUtil.post(HttpApi.updateCustom(), params_ph, new HttpUtil.AHandler(
							 UPDATE_PHONE_TAG, null, new MyAsyncHttpListener()));
			     }
			   
			   break;
		   
		    default:
			break;
	    }
		
	}
	
	  /**
	   * Returns the text after the last dot in a path, or null if there is no dot. For example,
	   * "/x/1700.jpg" gives "jpg" because `lastIndexOf` finds the final '.' and the substring runs
	   * to the end.
	   */
	  public String getFileType(String pathname) {
			int  start=pathname.lastIndexOf(".");
			int  end=pathname.length();
			if(start!=-1){
				 return pathname.substring(start+1,end);
			}else{
				return null;
			}
		}

	 /**
	  * Handles replies to every profile request from this screen. `TAG` is the constant given to
	  * `HttpUtil.AHandler` and selects which field to save.
	  */
	 public class MyAsyncHttpListener implements HttpUtil.AHandler.CompleteAsyncHttpListener{

			@Override
			public void onRequestSuccess(int statusCode, Header[] headers,
					byte[] response, int TAG, Object obj) {
				// Each branch dismisses the loading dialog, decodes the bytes to a string, and
				// parses it into `UserInfoObj`. It then either stores the server's value in
				// `preference` and shows it, or toasts `resultMessage`. Parse errors are only
				// printed, so the screen keeps its old value.
				switch(TAG){
				case UPDATE_MALE_TAG:
					if (dialog != null) {
						dialog.dismiss();
					}
					
					try {
						String resoultData = StringTool.getString(response);
						System.out.println("!!!"+resoultData);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						// Status 1000 is the success code checked by every branch except the
						// avatar branch. The stored sex comes from the server's `customInfo`, not
						// from the option tapped.
						if(userObj.resultStatus == 1000){
							
							preference.saveCustSex(userObj.customInfo.custSex);
							
							if (userObj.customInfo.custSex == 1) {
								tv_sex.setText("男");
							}else {
								tv_sex.setText("女");
							}
							
						}else {
							ToastUtil.showShort(mContext, userObj.resultMessage);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case  UPDATE_IDENT_TAG:
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						String resoultData = StringTool.getString(response);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						if(userObj.resultStatus == 1000){
							
							preference.saveIdentity(userObj.customInfo.custIdentity);
							
							// Same code-to-label mapping as `initData`. Codes other than 1–3 are
							// saved but leave the label unchanged.
							if (userObj.customInfo.custIdentity==1) {
								tv_identity.setText("学生");
							}else if (userObj.customInfo.custIdentity==2) {
								tv_identity.setText("家长");
							}else if  (userObj.customInfo.custIdentity==3) {
								tv_identity.setText("老师");
							}
							
							}else{
								ToastUtil.showShort(mContext, userObj.resultMessage);
							 }
					    } catch (Exception e) {
						e.printStackTrace();
					    }
				       break;
				 case  UPDATE_PROVINCE_TAG:
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							String resoultData = StringTool.getString(response);
							UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
							if(userObj.resultStatus == 1000){
								preference.saveCustArea(userObj.customInfo.custArea);
								tv_province.setText(userObj.customInfo.custArea);
								}else {
									ToastUtil.showShort(mContext, userObj.resultMessage);
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				case  UPDATE_NICKNAME_TAG:
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println("!!!"+resoultData);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						if(userObj.resultStatus == 1000){
							preference.saveCustNick(userObj.customInfo.nickName);
							tv_nickName.setText(userObj.customInfo.nickName);
							}else {
								ToastUtil.showShort(mContext, userObj.resultMessage);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case  UPDATE_PIC_TAG :
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println("!!!"+resoultData);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						
						// Avatar success is judged by the reply message containing a fixed phrase,
						// not by `resultStatus`.
						if(userObj.resultMessage.contains("修改成功")){
							// The local JPEG is deleted only after a successful upload. On failure
							// it stays in the folder.
							clearFile(imageFile);
							String picUrl=userObj.customInfo.portraitUrl;
							if(picUrl!=null&&!picUrl.equals("")){
							Picasso.with(mContext).load(picUrl).placeholder(R.drawable.round_pic).
							error(R.drawable.round_pic).transform(new CircleTransform()).into(my_avatar);
							}
							// URL, Base64 data and type are saved together. The data and type then
							// travel with every later full-profile request. The URL is saved even
							// when null or empty, and `initData` then shows the default drawable.
							preference.saveCustPic(picUrl);
							preference.saveFileData(fileData);
							preference.saveFileType(fileType);
						}else {
								ToastUtil.showShort(mContext, userObj.resultMessage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UPDATE_ORG_TAG:
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println("!!!"+resoultData);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						if(userObj.resultStatus == 1000){
							preference.saveOrg(userObj.customInfo.custOrg);
							tv_mechanism.setText(userObj.customInfo.custOrg);
							}else {
								ToastUtil.showShort(mContext, userObj.resultMessage);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
                case UPDATE_PHONE_TAG:
                	if (dialog != null) {
						dialog.dismiss();
					}
					try {
						String resoultData = StringTool.getString(response);
						System.out.println("!!!"+resoultData);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						if(userObj.resultStatus == 1000){
							preference.saveMobilePhone(userObj.customInfo.mobileNo);
							tv_phone.setText(userObj.customInfo.mobileNo);
							}else {
								ToastUtil.showShort(mContext, userObj.resultMessage);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
                case  UPDATE_SCHOOL_TAG:
                	if (dialog != null) {
						dialog.dismiss();
					}
					try {
						String resoultData = StringTool.getString(response);
						UserInfoObj userObj = GsonParser.getJsonToBean(resoultData,  UserInfoObj.class);
						if(userObj.resultStatus == 1000){
							preference.saveStudent(userObj.customInfo.custSchool);
							tv_school.setText(userObj.customInfo.custSchool);
							}else {
								ToastUtil.showShort(mContext, userObj.resultMessage);
							}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				
			}

			/**
			 * Any transport failure, whatever its tag, only clears the loading dialog and shows a
			 * generic retry message. No stored value changes.
			 */
			@Override
			public void onRequestFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable throwable, int TAG, Object obj) {
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.showShort(mContext, "网络不稳定，请稍候再试!");
			}
		  }
	 
	 /**
	  * Logs out of the chat service with a non-cancellable progress dialog. On success it clears
	  * the stored login name and finishes with `ConstantUtils.EXIT_BACK_CODE` so the caller can
	  * react. On error it stays on this screen.
	  */
	 void logout() {
		final ProgressDialog pd = new ProgressDialog(mContext);
		String st = getResources().getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The callbacks below post their work with `runOnUiThread` because they dismiss a dialog,
		// show toasts and finish the activity, which must run on the UI thread.
		HanYuQiaoHXHelper.getInstance().logout(false,new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						// Only the login name is cleared here. Other profile values stay in
						// `preference`.
						preference.saveLoginName("");
						Intent intent = new Intent();
						setResult(ConstantUtils.EXIT_BACK_CODE,intent);
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}

			@Override
			public void onError(int code, String message) {
				// Logout failure leaves the session and the screen in place. Only a short toast is
				// shown.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(mContext, "注销失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
