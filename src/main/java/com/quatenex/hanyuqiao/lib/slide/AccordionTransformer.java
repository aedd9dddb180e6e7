/*
 * Squeezes a page horizontally toward the edge it is leaving by.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 手风琴效果: 离开的页面向边上收拢
 */
public class AccordionTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		// Pages on the left pin the pivot at their left edge, and pages on the right at their
		// right edge.
		ViewHelper.setPivotX(view, position < 0 ? 0 : view.getWidth());
		// Scale shrinks with distance from the centre, e.g. position -0.25 and position 0.25 both
		// give 0.75.
		ViewHelper.setScaleX(view, position < 0 ? 1f + position : 1f - position);
	}
}
