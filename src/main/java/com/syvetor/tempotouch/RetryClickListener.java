/*
 * Resets the failure screen to its loading state and asks the reader activity to load the article
 * again.
 */
package com.syvetor.tempotouch;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ReadSingleLoadCallback loadCallback;

    RetryClickListener(ReadSingleLoadCallback loadCallback_) {
        loadCallback = loadCallback_;
    }

    @Override
    public void onClick(View v) {
        // Shows the progress bar and hides the retry button before loadNews is called.
        loadCallback.activity.progressBar.setVisibility(View.VISIBLE);
        loadCallback.activity.retryButton.setVisibility(View.GONE);
        loadCallback.activity.loadNews();
    }
}
