/*
 * Turns a fetched channel body into RssItems and applies them to the fragment. c passes the
 * FeedRequest to fetchItems, which parses with the shared static feedLoader; on a refresh it keeps
 * only items missing from the adapter. a casts its two arguments and hands them to deliverItems,
 * which updates the fragment's list, adapter and status views.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

import com.syvetor.util.AppUtils;
import com.syvetor.tempotouch.adapter.RssItem;

import java.util.ArrayList;
import java.util.Collections;

class FeedLoadTask extends com.a.a.g {

  @Override
  public void a(Object ref, Object data) {
    deliverItems((FeedListFragment) ref, (ArrayList<RssItem>) data);

  }

  @Override
  public Object c(Object request) {
    return fetchItems((FeedRequest) request);
  }

  public ArrayList<RssItem> fetchItems(FeedRequest request) {
    ArrayList<RssItem> feedItems;
    // Type rss uses parseRss, html uses parseListing, and any other value uses parseJson.
    if (request.type.equals("rss")) {
      feedItems = BaseFeedFragment.feedLoader.parseRss(request.channelId,
          request.content, request.baseUrl);
    } else if (request.type.equals("html")) {
      feedItems = BaseFeedFragment.feedLoader.parseListing(request.channelId,
          request.content, request.baseUrl);
    } else {
      feedItems = BaseFeedFragment.feedLoader.parseJson(request.channelId, request.content,
          request.baseUrl);
    }

    ArrayList<RssItem> nextFeeds = new ArrayList<>();

	/* When refreshing, new items not yet in the adapter are prepended in their original order */
    if (request.refreshing) {
      // Example: parsed A, B, C, with B already shown, reverse to C, B, A; inserting each new one
      // at index 0 gives A, C.
      Collections.reverse(feedItems);
    }

    for (RssItem rss : feedItems) {

      if (request.refreshing) {
        if (!request.adapter.containsItem(rss)) {
          nextFeeds.add(0, rss);
        }
      } else {
        // A full load keeps every parsed item without checking the adapter.
        nextFeeds.add(rss);
      }
    }

    return nextFeeds;
  }

  public void deliverItems(FeedListFragment context, ArrayList<RssItem> nextFeeds) {

    if (nextFeeds.size() > 0) {
      long epoch = System.currentTimeMillis() / 1000;
      // The time is recorded only for non-empty results; this is what lets loadChannel treat the
      // cache as fresh for 30 minutes.
      context.channelManager.updateChannelLastUpdate(context.channel.getId(), epoch);
      if (context.refreshing) {
        context.items.addAll(0, nextFeeds);
        context.adapter.notifyDataSetChanged();
        context.swipeContainer.setRefreshing(false);
        context.rssFuture = null;
      } else {
        if (context.items == null) {
          context.items = new ArrayList<RssItem>();
        }
        context.items.addAll(nextFeeds);
        // showItems builds a new adapter over the grown list.
        context.showItems();
      }
    } else {
      if (context.refreshing) {
        context.swipeContainer.setRefreshing(false);
        AppUtils.showToastWithDuration(context.getActivity(), "No new item", true);
      } else {
        context.progressText.setText("Error Loading News Channel");
        context.retryButton.setVisibility(View.VISIBLE);
        context.progressBar.setVisibility(View.GONE);
        context.swipeContainer.setEnabled(false);
        // Dropping the adapter makes the next matching broadcast in ChannelChangedReceiver run a
        // full load instead of a refresh.
        context.adapter = null;
      }
    }
    context.rssFuture = null;

  }
}
