/*
 * Slideshow container that holds a pager and a row of indicator dots. addSlider appends a page,
 * refreshes the pager and the dots, and restarts the timer, which moves one page forward every
 * mDuration ms and wraps from the last page to the first. page() builds page views only when asked
 * and caches them in mPages, so mPages and mSliders share indexes. A page-change listener drives
 * the optional description animation and redraws the dots. The timer stops when the view leaves
 * the window.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatenex.hanyuqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播: 一页一个 BaseSliderView, 每隔 duration 自动翻到下一页(最后一页后回到第一页), 下方圆点指示当前页
 */
public class SliderLayout extends RelativeLayout {

	private final ViewPagerEx mViewPager;
	private final LinearLayout mIndicator;
	/**
	 * Slider i here matches page view i in mPages.
	 */
	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	/**
	 * Cache of built page views. It is filled in order, up to the highest index requested, and
	 * grows only through page().
	 */
	private final List<View> mPages = new ArrayList<View>();
	/** 当前页, 动画里离开的那一页 */
	private int mLast;
	private BaseAnimationInterface mCustomAnimation;
	/**
	 * Interval between automatic page moves, in milliseconds; 4000 by default.
	 */
	private long mDuration = 4000;
	/**
	 * 6 dp in pixels, used as the dot size, the dot spacing and the bottom margin.
	 */
	private final int mDotSize;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCycle = new Runnable() {
		@Override
		public void run() {
			// With zero or one slider the page does not move, but the timer keeps rescheduling, so
			// cycling starts once more sliders arrive.
			if (mSliders.size() > 1) {
				// E.g. with 3 sliders, item 2 goes to (2+1)%3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size(), true);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		mViewPager = new ViewPagerEx(context);
		mViewPager.setAdapter(new SliderAdapter());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Only pages that are already built are passed, so starting a drag never builds a
				// page view just for the animation.
				if (state == ViewPager.SCROLL_STATE_DRAGGING && mCustomAnimation != null && mLast < mPages.size()) {
					mCustomAnimation.onPrepareCurrentItemLeaveScreen(page(mLast));
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mCustomAnimation != null) {
					// The hooks run in order: the old page disappears, the new page is prepared,
					// then the new page appears.
					mCustomAnimation.onCurrentItemDisappear(page(mLast));
					mCustomAnimation.onPrepareNextItemShowInScreen(page(position));
					mCustomAnimation.onNextItemAppear(page(position));
				}
				// Recorded after the hooks, so the next selection knows which page is leaving.
				mLast = position;
				updateIndicator();
			}
		});
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		// The adapter answers POSITION_NONE for every item, so this makes the pager rebuild all
		// pages.
		mViewPager.getAdapter().notifyDataSetChanged();
		updateIndicator();
		// Each add restarts the timer, so the next automatic move comes a full interval after the
		// last add.
		startAutoCycle();
	}

	public void removeAllSliders() {
		mSliders.clear();
		// Both lists are cleared together so page indexes stay in step with slider indexes.
		mPages.clear();
		mLast = 0;
		mViewPager.getAdapter().notifyDataSetChanged();
		updateIndicator();
	}

	public int getCurrentPosition() {
		return mViewPager.getCurrentItem();
	}

	public void setPresetTransformer(Transformer transformer) {
		// Any value other than Stack gives the accordion effect. Passing true makes the pager draw
		// pages in reverse order.
		mViewPager.setPageTransformer(true, transformer == Transformer.Stack ? new StackTransformer()
				: new AccordionTransformer());
	}

	/**
	 * Places the dots at the bottom centre, one dot size above the bottom edge, whatever value is
	 * passed.
	 */
	public void setPresetIndicator(PresetIndicators indicator) {
		LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		params.bottomMargin = mDotSize;
		mIndicator.setLayoutParams(params);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	/**
	 * 自动翻页的间隔(毫秒)
	 */
	public void setDuration(long duration) {
		mDuration = duration;
		// Restarting applies the new interval at once instead of after the pending tick.
		startAutoCycle();
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		mViewPager.addOnPageChangeListener(listener);
	}

	private void startAutoCycle() {
		// Removing the pending tick first keeps only one tick queued, so repeated calls never
		// speed up the cycle.
		mHandler.removeCallbacks(mCycle);
		mHandler.postDelayed(mCycle, mDuration);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so no ticks run for a detached view.
		mHandler.removeCallbacks(mCycle);
	}

	private View page(int position) {
		// Builds the missing views in order, e.g. asking for page 2 when only page 0 exists builds
		// pages 1 and 2. The position must be below mSliders.size().
		while (mPages.size() <= position) {
			mPages.add(mSliders.get(mPages.size()).getView());
		}
		return mPages.get(position);
	}

	private void updateIndicator() {
		mIndicator.removeAllViews();
		for (int i = 0; i < mSliders.size(); i++) {
			View dot = new View(getContext());
			// The current page's dot is white and the others gray; the colours are set each time
			// the dots are rebuilt.
			dot.setBackgroundResource(i == mViewPager.getCurrentItem() ? R.color.white_color : R.color.gray_color);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mDotSize, mDotSize);
			// A half margin on each side gives one dot size between neighbouring dots.
			params.leftMargin = mDotSize / 2;
			params.rightMargin = mDotSize / 2;
			mIndicator.addView(dot, params);
		}
	}

	/** 翻页效果 */
	public enum Transformer {
		Accordion, Stack
	}

	/** 指示圆点的位置 */
	public enum PresetIndicators {
		Center_Bottom
	}

	private class SliderAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes each notifyDataSetChanged drop and re-create the page views.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = page(position);
			// A cached view may still sit in a container from before, and a view can have only one
			// parent, so it is detached first.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
