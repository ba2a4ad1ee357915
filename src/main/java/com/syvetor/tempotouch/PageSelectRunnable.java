package com.syvetor.tempotouch;

import android.support.v4.view.ViewPager;

class PageSelectRunnable implements Runnable {
    final ActivityReadPager activity;
    final ViewPager.OnPageChangeListener listener;

    PageSelectRunnable(ActivityReadPager activity_, ViewPager.OnPageChangeListener listener_) {
        activity = activity_;
        listener = listener_;
    }

    /**
     * Calls the selection callback by hand for startPosition, so URL and menu state are set
     * without a swipe.
     */
    @Override
    public void run() {
        listener.onPageSelected(activity.startPosition);
    }
}
