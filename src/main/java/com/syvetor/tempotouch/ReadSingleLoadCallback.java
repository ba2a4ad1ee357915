/*
 * Handles the result of loading an article page: it parses the text, stores the article and its
 * related items through the data manager, and then shows it. If any step fails, it swaps the
 * progress bar for a retry button wired back to this callback.
 */
package com.syvetor.tempotouch;

import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.parser.ParsedFeed;

import java.util.ArrayList;

class ReadSingleLoadCallback implements FutureCallback<String> {
    final ActivityReadSingle activity;

    ReadSingleLoadCallback(ActivityReadSingle activity_) {
        activity =  activity_;
    }

    @Override
    public void onCompleted(Exception e, String result) {
        // Stays false unless there is no error, the result is non-null and parsing returns a feed.
        Boolean success = false;
        if (e == null) {
            if (result != null) {
                ParsedFeed parsed = this.activity.articleParser.parse(result);
                if (parsed != null) {
                    String imageUrl = "";
                    String filePath = "";

                    // The stored image URL is updated only when the parsed page has a non-empty
                    // one; otherwise an empty string is inserted.
                    if(!parsed.getImageUrl().equals("")) {
                        imageUrl = parsed.getImageUrl();
                        this.activity.dataManager.updateNewsImage(this.activity.feed.getUrl(), imageUrl);
                    }

                    // A feed with an empty title, such as one opened from a bare link, takes the
                    // parsed title.
                    if (this.activity.feed.getTitle().equals(""))
                        this.activity.feed.setTitle(parsed.getTitle());

                    // filePath is always empty here, and parsed.getDate() is passed in two
                    // argument slots.
                    long rowId = this.activity.dataManager.insertNews(
                            this.activity.channelId,
                            this.activity.feed.getTitle(),
                            this.activity.feed.getUrl(),
                            imageUrl,
                            filePath,
                            parsed.getBody(),
                            0L,
                            parsed.getDate(),
                            "",
                            parsed.getDate());

                    // Related items are saved only when the insert returns a positive row id and
                    // the list is not empty.
                    if (rowId > 0) {
                        ArrayList<RelatedItem> relatedItems = parsed.getRelatedItems();
                        if (relatedItems.size() > 0) {
                            this.activity.dataManager.saveRelatedItems(
                                    this.activity.channelId,
                                    rowId,
                                    relatedItems);
                        }
                    }

                    // Reloads the stored article by URL whether or not the insert succeeded, so
                    // showNews reads the stored copy.
                    this.activity.news = this.activity.dataManager.getNews(this.activity.feed.getUrl());

                    success = true;
                }
            }
        }
        if (success){
            this.activity.showNews();
            this.activity.progressContainer.setVisibility(View.GONE);
        }
        else {
            // On failure the container stays visible with the bar hidden and the retry button
            // showing; each failure attaches a new retry listener.
            this.activity.progressContainer.setVisibility(View.VISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.retryButton.setVisibility(View.VISIBLE);
            this.activity.retryButton.setOnClickListener(new RetryClickListener(ReadSingleLoadCallback.this));
        }
    }

}
