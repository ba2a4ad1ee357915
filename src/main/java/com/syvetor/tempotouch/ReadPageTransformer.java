package com.syvetor.tempotouch;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades a page out as it slides away from the centre.
 */
class ReadPageTransformer implements ViewPager.PageTransformer {

    ReadPageTransformer(ActivityReadPager activity) {
    }

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
