/*
 * The footer's load-more button calls loadMore, which ignores taps while a request is in flight.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
    final FeedListFragment fragment;

    LoadMoreClickListener(FeedListFragment sf){
        fragment = sf;
    }

    @Override
    public void onClick(View view) {
        fragment.loadMore();

    }
}
