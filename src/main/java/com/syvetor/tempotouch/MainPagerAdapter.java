package com.syvetor.tempotouch;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.syvetor.tempotouch.feed.FeedListFragment;

/**
 * One page per entry of activity.channels; the state adapter may destroy off-screen fragments and
 * rebuild them through getItem.
 */
class MainPagerAdapter extends FragmentStatePagerAdapter {

    final ActivityMain activity;

    MainPagerAdapter(ActivityMain activity_, FragmentManager fm) {
        super(fm);
        activity = activity_;
    }

    @Override
    public Fragment getItem(int i) {
        // The page index is passed on to the fragment.
        return FeedListFragment.newInstance(activity.channels.get(i).getChannel(), i);
    }

    @Override
    public int getCount() {
        return activity.channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.channels.get(position).getTitle();
    }
}
