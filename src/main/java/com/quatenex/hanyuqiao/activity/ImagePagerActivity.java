/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching Intent, starting at
 * a given page and keeping a "current/total" caption in step with the pager. initData reads the
 * extras and installs an inner PagerAdapter over the shared urls array. Each page is a fresh
 * ImageView filled by ImageLoader, and tapping any page closes the activity.
 */
package com.quatenex.hanyuqiao.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.utils.ImageOption;

/**
 * 看大图: 左右滑动浏览 image_urls, 从第 image_index 张开始, 点图片返回
 *
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager vp_image;
	private TextView tv_indicator;
	/**
	 * Backs both the adapter count and the caption total; a missing extra is replaced by an empty
	 * array so neither of them dereferences null.
	 */
	private String[] urls;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_image_pager);
		vp_image = (ViewPager) findViewById(R.id.vp_image);
		tv_indicator = (TextView) findViewById(R.id.tv_indicator);
	}

	@Override
	public void initData() {
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			urls = new String[0];
		}
		vp_image.setAdapter(new ImagePagerAdapter());
		vp_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// setCurrentItem may not fire onPageSelected, for example when index is 0 and the pager
		// already sits there, so the caption is set directly after it.
		int index = getIntent().getIntExtra("image_index", 0);
		vp_image.setCurrentItem(index);
		showIndicator(index);
	}

	private void showIndicator(int position) {
		// Turns the zero-based page into a one-based caption: position 2 with five URLs shows
		// "3/5".
		tv_indicator.setText((position + 1) + "/" + urls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv_image = new ImageView(mContext);
			iv_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(urls[position], iv_image,
					ImageOption.getListOptions(R.drawable.round_pic, R.drawable.round_pic, R.drawable.round_pic));
			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv_image);
			// The ImageView itself is the page key, which is why isViewFromObject compares by
			// identity and destroyItem casts the key back to a View.
			return iv_image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
