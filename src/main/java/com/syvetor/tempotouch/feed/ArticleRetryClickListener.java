/*
 * On a tap it shows the progress bar, hides the retry button and fetches the article again through
 * the fragment held by the callback.
 */
package com.syvetor.tempotouch.feed;

import android.view.View;

class ArticleRetryClickListener implements View.OnClickListener {
    final NewsLoadCallback callback;

    ArticleRetryClickListener(NewsLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        this.callback.fragment.progressBar.setVisibility(View.VISIBLE);
        this.callback.fragment.retryButton.setVisibility(View.GONE);
        this.callback.fragment.fetchArticle();
    }
}
