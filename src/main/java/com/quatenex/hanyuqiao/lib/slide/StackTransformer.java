/*
 * Page transformer that stacks each incoming page beneath the current one.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
    	// Pages at negative positions are left alone; for example, width 400 at position 0.5 gives
    	// -200, which cancels the pager's own offset.
    	ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
    }

}
