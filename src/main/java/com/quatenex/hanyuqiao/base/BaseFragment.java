/*
 * Splits fragment setup into two hooks for subclasses. onCreate takes mContext from the host
 * activity and builds preference, onCreateView stores the result of initView in fragmentView, and
 * onActivityCreated then calls initData. The fragment lifecycle runs these in that order, so
 * initView can use mContext and preference, and initData can also use fragmentView.
 */
package com.quatenex.hanyuqiao.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatenex.hanyuqiao.utils.HanYuQiaoPreference;

public abstract class BaseFragment extends Fragment {

	public HanYuQiaoPreference preference;
	public Context mContext;
	public View fragmentView;
	
	/**
	 * 设置fragment基本参数View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = initView(inflater, container, savedInstanceState);
		return fragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		preference = new HanYuQiaoPreference(mContext);
	}	
	
	/**
	 * 设置fragment基本参数Data
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}
	
	// 创建自己的View
	public abstract View initView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState);
	
	// 绑定自己的数据
	public abstract void initData(Bundle savedInstanceState);
}
