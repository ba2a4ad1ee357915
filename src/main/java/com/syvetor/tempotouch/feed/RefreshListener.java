/*
 * A pull-to-refresh gesture starts a refresh load, which prepends only items not yet in the
 * adapter.
 */
package com.syvetor.tempotouch.feed;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FeedListFragment fragment;

    RefreshListener(FeedListFragment sf){
        fragment = sf;
    }

    @Override
    public void onRefresh() {
        fragment.loadFeeds(true);
    }
}
