/*
 * The retry button on the error screen restarts a full, non-refresh load of the channel.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final FeedListFragment fragment;

    RetryClickListener(FeedListFragment sf){
        fragment = sf;
    }

    @Override
    public void onClick(View view) {
        fragment.loadFeeds(false);
    }
}
