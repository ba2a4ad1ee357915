/*
 * Keeps the reader activity in step with the page the user lands on. It is the only pager callback
 * here that does anything; the scroll callbacks are empty.
 */
package com.syvetor.tempotouch;

import android.support.v4.view.ViewPager;

import com.syvetor.tempotouch.adapter.RssItem;

class ReadPagerPageListener implements ViewPager.OnPageChangeListener {

    final ActivityReadPager activity;

    ReadPagerPageListener(ActivityReadPager activity_) {
        activity = activity_;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Negative indices are ignored.
        if (index >= 0) {
            RssItem item = activity.feeds.get(index);
            // Records the selected item's URL and position, then rebuilds the options menu so it
            // reflects the new page.
            activity.sourceUrl = item.getUrl();
            activity.startPosition = index;
            activity.invalidateOptionsMenu();
            // Any open action mode belongs to the previous page, so it is closed.
            if (activity.actionMode != null)
                activity.actionMode.finish();
        }
    }

}
