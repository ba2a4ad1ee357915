/*
 * Supplies one NewsReaderFragment per entry in the reader activity's feeds list. The state adapter
 * may destroy off-screen pages and rebuild them later through getItem, so pages are always built
 * from the list as it is at that moment.
 */
package com.syvetor.tempotouch;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.feed.NewsReaderFragment;

class ReadPagerAdapter extends FragmentStatePagerAdapter {

    final ActivityReadPager activity;

    ReadPagerAdapter(ActivityReadPager activity_, FragmentManager fm) {
        super(fm);
        activity = activity_;
    }

    @Override
    public Fragment getItem(int i) {
        // Index i maps straight to feeds; page 2 shows feeds.get(2).
        RssItem item = activity.feeds.get(i);
        return  NewsReaderFragment.newInstance(item, i);
    }

    @Override
    public int getCount() {
        // Page count follows the list size.
        return activity.feeds.size();
    }
}
