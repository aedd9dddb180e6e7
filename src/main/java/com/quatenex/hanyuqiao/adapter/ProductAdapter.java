/*
 * Binds an organisation's featured products into grid cells, each showing a product image and the
 * product name. update replaces the list and redraws the grid. LimitProductAdapter reuses this
 * binding and only caps the count.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.model.MechainsmDetail;
import com.quatenex.hanyuqiao.utils.ListImageUtil;

import java.util.List;

/**
 * 机构特色产品网格: 介绍资料图片和产品名称
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	private List<MechainsmDetail.ProductInfo> productlist;

	public ProductAdapter(Context context, List<MechainsmDetail.ProductInfo> productlist) {
		super();
		this.context = context;
		this.productlist = productlist;
	}

	/**
	 * Keeps the new list itself rather than a copy, then notifies the grid so that it rebinds.
	 */
	public void update(List<MechainsmDetail.ProductInfo> productlist) {
		this.productlist = productlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// LimitProductAdapter takes the smaller of this count and three, so this value must stay
		// the full size of the list.
		return productlist.size();
	}

	@Override
	public Object getItem(int position) {
		return productlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grideview_product_item, null);
			viewHolder.iv_product = (ImageView) convertView
					.findViewById(R.id.iv_product);
			viewHolder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			// The holder is stored in the tag so that a recycled cell skips the findViewById
			// calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_product_name.setText(productlist.get(position).productName);
		// A square image is loaded from the product URL, and ease_default_avatar is passed in as
		// the fallback drawable.
		ListImageUtil.showImage(productlist.get(position).productUrl, viewHolder.iv_product,
				R.drawable.ease_default_avatar);
		return convertView;
	}

	class ViewHolder {
		ImageView iv_product;
		TextView tv_product_name;
	}
}
