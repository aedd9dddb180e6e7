/*
 * Shows the activity_earn_points layout, and its only behaviour is closing the activity from the
 * back arrow.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;

/******************************************************************
 * 赚取汉语桥币币Activity
 ******************************************************************/
public class EarnPointsActivity extends  BaseActivity {

	private ImageView toBack;
	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_earn_points);
		
		toBack = (ImageView) findViewById(R.id.iv_back);
		toBack.setOnClickListener(new MyOnClickListener());
	}

	@Override
	public void initData() {
	}
	
	/**
	 * Finishes the activity on any click it receives, whichever view was clicked. It is attached
	 * only to the back arrow.
	 */
	public class MyOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			finish();
		}
		
	}

}
