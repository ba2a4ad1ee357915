/*
 * Shows the list footer near the end of the list and decides whether its load-more button is
 * offered.
 */
package com.syvetor.tempotouch.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ScrollListener extends RecyclerView.OnScrollListener {
    final FeedListFragment fragment;

    ScrollListener(FeedListFragment sf){
        fragment = sf;

    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int visibleItemCount = view.getChildCount();
        int totalItemCount = fragment.layoutManager.getItemCount();
        int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
        /* Show the footer once the end of the list is reached */
        if (totalItemCount - visibleItemCount <= firstVisibleItemPosition + 1) {
            fragment.footer.setVisibility(View.VISIBLE);

            if (fragment.loadMoreFuture == null) {
                // The button is offered for pages 1 to 4 and only for channel ids below 1000.
                // While a request runs, its visibility is left unchanged.
                if (fragment.loadMorePage < 5 && fragment.channelId < 1000) {
                    fragment.loadMoreButton.setVisibility(View.VISIBLE);
                } else {
                    fragment.loadMoreButton.setVisibility(View.GONE);
                }
            }
        } else {
            fragment.footer.setVisibility(View.GONE);
        }
    }
}
