/*
 * Lets the user edit a nickname passed in as the "nickName" extra and returns it to the caller.
 * The confirm button appears only while the text is non-empty and differs from the original.
 * Confirming returns the text under "OkNickName" with result code ConstantUtils.NICK_NAME, while
 * the back arrow closes without setting a result.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.widgetview.ClearEditText;

public class NickNameActivity extends BaseActivity {
    private ClearEditText et_nickName;
    private TextView btn_nickName_Ok;
    /**
     * The starting nickname, used to tell whether the current text has actually changed.
     */
    private String mNickName;
    private ImageView toBack;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nick_name);
        et_nickName = (ClearEditText) findViewById(R.id.et_nick_name);
        btn_nickName_Ok = (TextView) findViewById(R.id.nick_name_ok);
        toBack=(ImageView)findViewById(R.id.iv_back);
        toBack.setOnClickListener(new MyOnClickListener(0));
        mNickName = this.getIntent().getStringExtra("nickName");
        et_nickName.setText(mNickName);
    }

    @Override
    public void initData() {
        et_nickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the original "Tom", typing "Tomy" shows the button and deleting back to
                // "Tom" hides it again. A fresh listener is attached on each qualifying change.
                if (s.toString() != null && !s.toString().equals("")
                        && !et_nickName.getText().toString().equals(mNickName)) {
                    btn_nickName_Ok.setOnClickListener(new MyOnClickListener(1));
                    btn_nickName_Ok.setVisibility(View.VISIBLE);
                }
                else {
                    btn_nickName_Ok.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * index selects the action: 0 closes the screen and 1 returns the edited nickname.
     */
    public class MyOnClickListener implements View.OnClickListener {
        int index;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {

            Intent intent;
            switch (index) {
                case 0:
                    finish();
                break;
                case 1://返回修改后的昵称
                    intent = new Intent();
                    intent.putExtra("OkNickName",et_nickName.getText().toString());
                    // The caller tells this result apart by the NICK_NAME result code.
                    NickNameActivity.this.setResult(ConstantUtils.NICK_NAME, intent);
                    finish();
                break;
            }
        }

    }
}
