package com.syvetor.tempotouch.feed;

import com.syvetor.tempotouch.adapter.RssItemAdapter;

/**
 * Carries the parse inputs. url holds the fetched response body, baseUrl the channel URL, and
 * loadMore the refreshing flag.
 */
class FeedRequest {
    final FeedListFragment fragment;
    String url;
    String baseUrl;
    RssItemAdapter adapter;
    String type;
    int channelId;
    boolean loadMore;


    public FeedRequest(FeedListFragment sf, String url, String baseUrl, int channelId, Boolean loadMore, RssItemAdapter adapter, String type) {
        fragment=sf;
        this.url = url;
        this.baseUrl = baseUrl;
        this.channelId = channelId;
        this.loadMore = loadMore;
        this.adapter = adapter;
        this.type = type;
    }

}
