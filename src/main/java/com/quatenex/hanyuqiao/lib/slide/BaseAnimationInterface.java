/*
 * Hooks for animating the current and next slide views as they prepare, leave and appear.
 */
package com.quatenex.hanyuqiao.lib.slide;

import android.view.View;

public interface BaseAnimationInterface {
    void onCurrentItemDisappear(View view);

    void onNextItemAppear(View view);

    void onPrepareCurrentItemLeaveScreen(View view);

    void onPrepareNextItemShowInScreen(View view);
}
