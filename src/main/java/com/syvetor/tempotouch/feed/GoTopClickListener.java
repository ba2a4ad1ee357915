/*
 * The footer's top button hides the footer and smoothly scrolls the list back to its first item.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

class GoTopClickListener implements View.OnClickListener {
    final FeedListFragment fragment;

    GoTopClickListener(FeedListFragment sf){
        fragment = sf;
    }

    @Override
    public void onClick(View view) {
        fragment.footer.setVisibility(View.GONE);
        fragment.recyclerView.smoothScrollToPosition(0);
    }
}
