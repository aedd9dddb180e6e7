/*
 * Collects a line of caption text and finishes, returning the text in the "permission" extra under
 * a custom result code; back closes with no result set.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.ToastUtil;

/**
 * 上传图片时配的文字, 以 permission 返回给上传页
 *
 */
public class PhotoInputTextActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_ok;
	private EditText et_text;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_photo_input_text);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		et_text = (EditText) findViewById(R.id.et_text);
		iv_back.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_ok:
			// Trimmed, so whitespace-only input is rejected with a toast and the screen stays
			// open.
			String text = et_text.getText().toString().trim();
			if ("".equals(text)) {
				ToastUtil.showShort(mContext, "请输入文字");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("permission", text);
			// Uses PERMESSION_BACK_CODE rather than RESULT_OK, so the caller must compare the
			// result code against that constant.
			setResult(ConstantUtils.PERMESSION_BACK_CODE, intent);
			finish();
			break;
		}
	}
}
