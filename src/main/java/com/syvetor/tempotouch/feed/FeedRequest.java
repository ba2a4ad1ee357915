package com.syvetor.tempotouch.feed;

import com.syvetor.tempotouch.adapter.RssItemAdapter;

/**
 * Carries the parse inputs: the fetched response body as content, the channel URL as baseUrl, and
 * the refreshing flag.
 */
class FeedRequest {
    final FeedListFragment fragment;
    String content;
    String baseUrl;
    RssItemAdapter adapter;
    String type;
    int channelId;
    boolean refreshing;


    public FeedRequest(FeedListFragment sf, String content, String baseUrl, int channelId, Boolean refreshing, RssItemAdapter adapter, String type) {
        fragment=sf;
        this.content = content;
        this.baseUrl = baseUrl;
        this.channelId = channelId;
        this.refreshing = refreshing;
        this.adapter = adapter;
        this.type = type;
    }

}
