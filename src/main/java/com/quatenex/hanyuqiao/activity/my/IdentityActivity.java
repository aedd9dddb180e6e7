/*
 * Lets the user pick one of three fixed identities from a grid and return it to the screen that
 * opened this one. Tapping a grid item marks its position in the adapter and stores its name in
 * entitye. The confirm button hands that name back as the "ident" extra with result code
 * IDENT_BACK_CODE, or asks for a choice if nothing has been tapped yet. The back button closes the
 * screen without setting a result.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.my.IdentityGridAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.entity.my.IdentityEntity;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 身份信息界面
 *
 */
public class IdentityActivity extends BaseActivity {

	private ImageView toBack;
	private TextView btnOk;
	private GridView identityGridView;
	private ArrayList<IdentityEntity> mList;
	private Context mContext;
	/**
	 * Stays null until a grid item is tapped; the confirm button checks this before returning.
	 */
	private String entitye;
	private IdentityGridAdapter mGridAdapter;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_identity);
		mContext = this;

		toBack = (ImageView) findViewById(R.id.iv_back);
		btnOk = (TextView) findViewById(R.id.identity_ok);
		identityGridView = (GridView) findViewById(R.id.identity_gridview);

		/*
		 * 返回按钮
		 */
		toBack.setOnClickListener(new MyOnClickListener(0));
		/*
		 * 完成
		 */
		btnOk.setOnClickListener(new MyOnClickListener(1));

		/*
		 * 初始化身份选择栏
		 */
		mList = new ArrayList<IdentityEntity>();
		// The order they are added fixes their grid positions: 学生 at 0, 家长 at 1, 老师 at 2.
		IdentityEntity mEntity_1 = new IdentityEntity("学生");
		IdentityEntity mEntity_2 = new IdentityEntity("家长");
		IdentityEntity mEntity_3 = new IdentityEntity("老师");
		mList.add(mEntity_1);
		mList.add(mEntity_2);
		mList.add(mEntity_3);
		mGridAdapter = new IdentityGridAdapter(mList, mContext);
		identityGridView.setAdapter(mGridAdapter);
		identityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter stores the chosen position, and the refresh redraws the grid so the
				// highlight moves to the tapped item.
				mGridAdapter.setIndex(position);
				mGridAdapter.notifyDataSetChanged();
				//记录最终选中的数据
				entitye = ((IdentityEntity) mGridAdapter.getItem(position)).identityName;
			}
		});
	}

	@Override
	public void initData() {

	}

	public class MyOnClickListener implements View.OnClickListener {

		/**
		 * 0 closes the screen and 1 confirms; each value is given to a separate button in
		 * initView.
		 */
		int index;

		public MyOnClickListener(int clickIndex) {
			index = clickIndex;
		}

		@Override
		public void onClick(View v) {
			switch (index) {
			case 0:
				finish();
				break;
			case 1:
				// Tapping confirm with no choice only shows a toast and keeps the screen open.
				if(entitye != null){
					Intent intent = new Intent();
					intent.putExtra("ident", entitye);
					setResult(ConstantUtils.IDENT_BACK_CODE, intent);
					finish();
				} else {
					ToastUtil.showShort(mContext, "请选择身份");
				}
				break;
			}
		}

	}

	
}
