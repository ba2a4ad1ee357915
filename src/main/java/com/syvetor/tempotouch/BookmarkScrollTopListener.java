/*
 * Scrolls the bookmark list back to its first item and hides the go-to-top button that triggered
 * the scroll.
 */
package com.syvetor.tempotouch;

import android.view.View;

class BookmarkScrollTopListener implements View.OnClickListener
{
    final ActivityBookmark activity;

    BookmarkScrollTopListener(ActivityBookmark activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View view) {
        // Hidden before scrolling starts, so the button disappears as soon as it is tapped.
        activity.goTopButton.setVisibility(View.GONE);
        activity.recyclerView.smoothScrollToPosition(0);
    }
}
