/*
 * Receives the channel body fetched by loadFeeds and passes it to startRequest for parsing. On
 * failure it shows the retry screen for a full load, or just stops the spinner for a refresh.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

import com.syvetor.tempotouch.adapter.RssItem;

import java.util.ArrayList;

class RssCallback implements com.koushikdutta.async.future.FutureCallback<String> {

  final FeedListFragment fragment;

  RssCallback(FeedListFragment sf) {
    fragment = sf;
  }

  @Override
  public void onCompleted(Exception e, String result) {
    if (e != null) {
      e.printStackTrace();
      if (!fragment.refreshing) {
        fragment.progressText.setText("Error Loading News Channel");
        fragment.retryButton.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.swipeContainer.setEnabled(false);
      } else {
        fragment.swipeContainer.setRefreshing(false);
      }
      // Clearing the marker lets the next loadFeeds(false) start.
      fragment.rssFuture = null;
      return;
    }
    // Gives deliverItems a list to append to after a load that began with no cached rows.
    if (fragment.items == null) {
      fragment.items = new ArrayList<RssItem>();
    }

    fragment.progressText.setText("Processing Feed");
    fragment.startRequest(result);
  }
}
