package com.syvetor.tempotouch.feed;

import android.view.View;

import com.syvetor.tempotouch.adapter.RssItem;
import com.google.a.r;
import com.google.a.w;

import java.util.ArrayList;

/**
 * Parses one load-more JSON page and appends items that are not already shown.
 */
class FeedJsonCallback implements com.b.a.b.g<w> {

  final FeedListFragment fragment;

  FeedJsonCallback(FeedListFragment sf) {
    fragment = sf;
  }

  @Override
  public void a(Exception e, w data) {
    if (e != null) {
      fragment.loadMoreFuture = null;
      fragment.loadingMore = false;
      fragment.moreProgress.setVisibility(View.GONE);
      fragment.footerButtons.setVisibility(View.VISIBLE);
      fragment.footer.setVisibility(View.GONE);
      return;
    }
		/* Handle json */
    String success = data.a("success").c();
    // Anything other than a "success" value of "true" (any case) adds nothing.
    if (success != null && success.equalsIgnoreCase("true")) {
      r feeds = data.a("feeds").m();
      ArrayList<RssItem> nextFeeds = new ArrayList<>();
      for (int i = 0; i < feeds.a(); i++) {
        w feed = feeds.a(i).l();
        int category = feed.a("rss_category").f();
        String title = feed.a("rss_title").c();
        String link = feed.a("rss_url").c();
        String image = feed.a("rss_image").c();
        String desc = feed.a("rss_description").c();
        long date = feed.a("rss_date").e();
        String guid = feed.a("rss_guid").c();
        String bgcolor = "";
        // The id is the second-to-last path segment of the guid. For example, "a/b/123/x" gives
        // "a/b/123" and then "123". A guid without "/" throws.
        String getNewsID = guid.substring(0, guid.lastIndexOf("/"));
        String newsID = getNewsID.substring(getNewsID.lastIndexOf("/") + 1);
        RssItem rssitem = new RssItem(category, title, link, image, desc, date, bgcolor, newsID, "");
        if (!fragment.adapter.containsItem(rssitem)) {
          nextFeeds.add(rssitem);
        }
      }
      ArrayList<RssItem> nextItems = fragment.removeDuplicates(nextFeeds);
      int lastPos = fragment.items.size();
      /* Scroll position */
      if (nextItems.size() > 0) {
        fragment.items.addAll(nextItems);
        fragment.adapter.notifyDataSetChanged();
        fragment.loadMorePage++;
        fragment.recyclerView.smoothScrollToPosition(lastPos);
      }

      fragment.footer.setVisibility(View.GONE);
      fragment.moreProgress.setVisibility(View.GONE);
      fragment.footerButtons.setVisibility(View.VISIBLE);
      fragment.loadMoreFuture = null;
    }

    // Whatever the outcome, the footer resets and loadMoreFuture clears, so another page can be
    // requested.
    fragment.loadingMore = false;
    fragment.loadMoreFuture = null;
    fragment.moreProgress.setVisibility(View.GONE);
    fragment.footerButtons.setVisibility(View.VISIBLE);
    fragment.footer.setVisibility(View.GONE);
  }
}
