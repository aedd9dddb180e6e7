/*
 * Hosts five tab fragments in one container and switches among them from a bottom bar, with the
 * "my" tab gated on a stored login. Fragments are created once in initData and afterwards only
 * hidden or shown, so each keeps its state. currentTab and the tab text colours track which
 * fragment is visible.
 */
package com.quatenex.hanyuqiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.fragment.FirstPagerFragment;
import com.quatenex.hanyuqiao.fragment.FoundFragment;
import com.quatenex.hanyuqiao.fragment.KongyuanFragment;
import com.quatenex.hanyuqiao.fragment.MechanismFragment;
import com.quatenex.hanyuqiao.fragment.MyFragment;
import com.quatenex.hanyuqiao.utils.ConstantUtils;

/**
 * 主界面: 首页, 发现, 孔院, 机构, 我的 五个标签, 由底部标签栏切换; "我的"要先登录
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Index of the gated tab in both tabs and fragments, so the two arrays must keep the same
	 * order.
	 */
	private static final int MY_TAB = 4;
	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * -1 means nothing is shown yet, so the first showTab has nothing to hide.
	 */
	private int currentTab = -1;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_first), (TextView) findViewById(R.id.tv_tab_found),
				(TextView) findViewById(R.id.tv_tab_kongyuan), (TextView) findViewById(R.id.tv_tab_mechanism),
				(TextView) findViewById(R.id.tv_tab_my) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		fragments = new Fragment[] { new FirstPagerFragment(), new FoundFragment(), new KongyuanFragment(),
				new MechanismFragment(), new MyFragment() };
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				// Tapping "my" while logged out opens LoginActivity instead; the tab switch comes
				// later in onActivityResult, and only if login returned RESULT_OK.
				if (i == MY_TAB && "".equals(preference.getLoginName())) {
					startActivityForResult(new Intent(mContext, LoginActivity.class), ConstantUtils.TO_LOGIN_CODE);
				} else {
					showTab(i);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后显示"我的"
		if (requestCode == ConstantUtils.TO_LOGIN_CODE && resultCode == RESULT_OK) {
			showTab(MY_TAB);
		}
	}

	/**
	 * 显示第 index 个标签的界面, 隐藏当前的
	 */
	private void showTab(int index) {
		// Tapping the visible tab again does nothing. Example: start shows 0 by adding it; tapping
		// 2 hides 0 and adds 2; tapping 0 again hides 2 and shows the already added 0.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			ft.hide(fragments[currentTab]);
			tabs[currentTab].setTextColor(getResources().getColor(R.color.gray_color));
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(R.id.main_container, fragments[index]);
		}
		ft.commit();
		tabs[index].setTextColor(getResources().getColor(R.color.title_top));
		currentTab = index;
	}
}
