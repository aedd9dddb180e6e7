/*
 * Limits the featured-product preview to at most three cells by capping ProductAdapter's count,
 * while the superclass does all the binding.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;

import com.quatenex.hanyuqiao.model.MechainsmDetail;

import java.util.List;

/**
 * 机构详情里的特色产品预览: 与产品网格相同, 最多显示三个
 */
public class LimitProductAdapter extends ProductAdapter {

	public LimitProductAdapter(Context context, List<MechainsmDetail.ProductInfo> productlist) {
		super(context, productlist);
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), 3);
	}
}
