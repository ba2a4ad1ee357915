package com.syvetor.tempotouch;

import android.view.View;

import com.b.a.b.g;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.parser.ParsedFeed;

import java.util.ArrayList;

/**
 * Handles the fetched page: parses it, stores the article and its related links, then shows the
 * content or a retry button.
 */
class ReadSingleLoadCallback implements g<String> {
    final ActivityReadSingle activity;

    ReadSingleLoadCallback(ActivityReadSingle activity_) {
        activity =  activity_;
    }

    @Override
    public void a(Exception e, String result) {
        // A non-null error, a null result or an unparsable page all count as failure.
        Boolean success = false;
        if (e == null) {
            if (result != null) {
                ParsedFeed parsed = this.activity.parser.parse(result);
                if (parsed != null) {
                    String imageUrl = "";
                    String filePath = "";

                    // An empty image URL keeps imageUrl empty and leaves the stored image
                    // untouched.
                    if(!parsed.getImageUrl().equals("")) {
                        imageUrl = parsed.getImageUrl();
                        this.activity.database.updateImage(this.activity.item.getUrl(), imageUrl);
                    }

                    // A reader opened from a bare URL has an empty title, so the page's title is
                    // used.
                    if (this.activity.item.getTitle().equals(""))
                        this.activity.item.setTitle(parsed.getTitle());

                    long rowId = this.activity.database.insertFeed(
                            this.activity.channelId,
                            this.activity.item.getTitle(),
                            this.activity.item.getUrl(),
                            imageUrl,
                            filePath,
                            parsed.getDescription(),
                            0L,
                            parsed.getAuthor(),
                            "",
                            parsed.getPubDate());

                    // Related links are stored only when the insert returned a positive row id,
                    // since they are keyed by it.
                    if (rowId > 0) {
                        ArrayList<RelatedItem> relatedItems = parsed.getRelatedItems();
                        if (relatedItems.size() > 0) {
                            this.activity.database.insertRelated(
                                    this.activity.channelId,
                                    rowId,
                                    relatedItems);
                        }
                    }

                    // Looked up by URL after the insert, so it is set even when no new row was
                    // made.
                    this.activity.bookmarkId = this.activity.database.findId(this.activity.item.getUrl());

                    success = true;
                }
            }
        }
        if (success){
            this.activity.showContent();
            this.activity.progressContainer.setVisibility(View.GONE);
        }
        else {
            // On failure the spinner is swapped for the retry button inside the visible progress
            // area.
            this.activity.progressContainer.setVisibility(View.VISIBLE);
            this.activity.progressBar.setVisibility(View.GONE);
            this.activity.retryButton.setVisibility(View.VISIBLE);
            this.activity.retryButton.setOnClickListener(new RetryClickListener(ReadSingleLoadCallback.this));
        }
    }

}
