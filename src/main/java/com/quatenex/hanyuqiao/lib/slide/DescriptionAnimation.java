/*
 * Hides a slide's description while pages change and slides it up from below when the new page
 * appears. SliderLayout calls the leave hook when a drag starts, and calls the other three hooks
 * in order when a page is selected. Each hook finds the description view by id and does nothing on
 * pages that lack one.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.quatenex.hanyuqiao.R;

/**
 * 翻页时描述先隐去, 新的一页出现后描述从下方升起
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
		View description = current.findViewById(R.id.ll_slider_description);
		if (description != null) {
			description.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		View description = next.findViewById(R.id.ll_slider_description);
		if (description != null) {
			description.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCurrentItemDisappear(View view) {
		View description = view.findViewById(R.id.ll_slider_description);
		if (description != null) {
			// Resets the leaving page's vertical offset to 0.
			ViewHelper.setTranslationY(description, 0);
		}
	}

	@Override
	public void onNextItemAppear(View view) {
		View description = view.findViewById(R.id.ll_slider_description);
		if (description != null) {
			description.setVisibility(View.VISIBLE);
			// Starts one description height below its place, e.g. a 40 px description rises from
			// 40 to 0 over 500 ms.
			ObjectAnimator.ofFloat(description, "translationY", description.getHeight(), 0).setDuration(500).start();
		}
	}
}
