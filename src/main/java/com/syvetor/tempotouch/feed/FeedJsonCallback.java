/*
 * Handles the JSON reply to a load-more request. Each entry of the feeds array becomes an RssItem,
 * and entries already in the adapter or repeated within the batch are dropped. The rest are
 * appended to the fragment's list, with a scroll to the first new one. Whatever the outcome, the
 * footer is reset and loadMoreFuture is cleared so the load-more button can fire again.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

import com.syvetor.tempotouch.adapter.RssItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

class FeedJsonCallback implements com.koushikdutta.async.future.FutureCallback<JsonObject> {

  final FeedListFragment fragment;

  FeedJsonCallback(FeedListFragment sf) {
    fragment = sf;
  }

  @Override
  public void onCompleted(Exception e, JsonObject data) {
    // On a network or parse failure nothing is added and the page counter stays put.
    if (e != null) {
      fragment.loadMoreFuture = null;
      fragment.loadingMore = false;
      fragment.moreProgress.setVisibility(View.GONE);
      fragment.footerButtons.setVisibility(View.VISIBLE);
      fragment.footer.setVisibility(View.GONE);
      return;
    }
		/* Handle json */
    String success = data.get("success").getAsString();
    if (success != null && success.equalsIgnoreCase("true")) {
      JsonArray feeds = data.get("feeds").getAsJsonArray();
      ArrayList<RssItem> nextFeeds = new ArrayList<>();
      for (int i = 0; i < feeds.size(); i++) {
        JsonObject feed = feeds.get(i).getAsJsonObject();
        int category = feed.get("rss_category").getAsInt();
        String title = feed.get("rss_title").getAsString();
        String link = feed.get("rss_url").getAsString();
        String image = feed.get("rss_image").getAsString();
        String desc = feed.get("rss_description").getAsString();
        long date = feed.get("rss_date").getAsLong();
        String guid = feed.get("rss_guid").getAsString();
        String bgcolor = "";
        // guid must contain a '/', otherwise substring(0, -1) throws. newsID is the segment before
        // the final slash: a/b/123/x gives guidPath a/b/123 and newsID 123.
        String guidPath = guid.substring(0, guid.lastIndexOf("/"));
        String newsID = guidPath.substring(guidPath.lastIndexOf("/") + 1);
        RssItem rssitem = new RssItem(category, title, link, image, desc, date, bgcolor, newsID, "");
        if (!fragment.adapter.containsItem(rssitem)) {
          nextFeeds.add(rssitem);
        }
      }
      ArrayList<RssItem> nextItems = fragment.removeDuplicates(nextFeeds);
      // This is the size before appending, so the scroll lands on the first new item; with 30
      // items and 8 new ones it scrolls to index 30.
      int lastPos = fragment.items.size();
      /* Scroll position */
      if (nextItems.size() > 0) {
        fragment.items.addAll(nextItems);
        fragment.adapter.notifyDataSetChanged();
        // The page counter only advances when the batch added something; ScrollListener checks it
        // against its limit.
        fragment.loadMorePage++;
        fragment.recyclerView.smoothScrollToPosition(lastPos);
      }

      fragment.footer.setVisibility(View.GONE);
      fragment.moreProgress.setVisibility(View.GONE);
      fragment.footerButtons.setVisibility(View.VISIBLE);
      fragment.loadMoreFuture = null;
    }

    fragment.loadingMore = false;
    fragment.loadMoreFuture = null;
    fragment.moreProgress.setVisibility(View.GONE);
    fragment.footerButtons.setVisibility(View.VISIBLE);
    fragment.footer.setVisibility(View.GONE);
  }
}
