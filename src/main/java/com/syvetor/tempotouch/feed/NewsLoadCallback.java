/*
 * Handles the result of the background article download. It parses the downloaded HTML with the
 * fragment's article parser and stores the article and its related items through the fragment's
 * channel manager. It then either shows the article or replaces the progress bar with a retry
 * button. It reads and writes the fragment's fields directly, so the fragment's views and rssItem
 * must already be set up by onViewCreated and onCreate.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.parser.ParsedFeed;

import java.util.ArrayList;

class NewsLoadCallback implements com.koushikdutta.async.future.FutureCallback<String> {
    final NewsReaderFragment fragment;

    NewsLoadCallback(NewsReaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Exception exception, String content) {
        // Stays false on a network error, a null body or a parse that returns null, and each of
        // these leads to the retry view below.
        Boolean bSuccess = false;

        if (exception == null && content != null) {
            ParsedFeed feedResult = this.fragment.articleParser.parse(content);

            if (feedResult != null) {
                String imageUrl = "";
                // When the parser finds no image, imageUrl stays "" and the stored image for the
                // link is left as it was.
                if (!feedResult.getImageUrl().equals("")) {
                    imageUrl = feedResult.getImageUrl();
                    this.fragment.channelManager.updateNewsImage(
                            this.fragment.rssItem.getLink(), imageUrl);
                }

                // The parsed title is used only when the feed item arrived without one.
                if (this.fragment.rssItem.getTitle().equals("")) {
                    this.fragment.rssItem.setTitle(feedResult.getTitle());
                }

                // Store the article
                long id = this.fragment.channelManager.insertNews(this.fragment.index,
                        this.fragment.rssItem.getTitle(),
                        this.fragment.rssItem.getLink(), imageUrl, "",
                        feedResult.getBody(), 0L, feedResult.getDate(),
                        this.fragment.rssItem.getCategory(), this.fragment.rssItem.getPubDate());

                // Related items are saved only when the insert returned a positive row id and the
                // list is not empty, because they are stored under that id.
                if (id > 0) {
                    ArrayList<RelatedItem> relatedItems = feedResult.getRelatedItems();
                    if (relatedItems.size() > 0) {
                        this.fragment.channelManager.saveRelatedItems(
                                this.fragment.index, id, relatedItems);
                    }
                }

                // The article is read back by link so that fragment.news carries the stored id,
                // which showArticle uses to look up related items.
                this.fragment.news = this.fragment.channelManager
                        .getNews(this.fragment.rssItem.getLink());

                bSuccess = true;
            }
        }

        if (bSuccess) {
            this.fragment.showArticle();
            this.fragment.progressContainer.setVisibility(View.GONE);
        } else {
            this.fragment.progressContainer.setVisibility(View.VISIBLE);
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.retryButton.setVisibility(View.VISIBLE);
            // The retry listener is given this callback.
            this.fragment.retryButton.setOnClickListener(new ArticleRetryClickListener(this));
        }
    }
}
