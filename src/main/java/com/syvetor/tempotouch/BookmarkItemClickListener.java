/*
 * Opens the bookmark pager at the tapped item, passing the whole bookmark list, the tapped
 * position and an isBookmark flag of true to ActivityReadPager.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class BookmarkItemClickListener implements com.syvetor.tempotouch.adapter.OnItemClickListener {
    final ActivityBookmark activity;

    BookmarkItemClickListener(ActivityBookmark activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, ActivityReadPager.class);
        Bundle bundle = new Bundle();
        // The pager receives the full list, so it can swipe between bookmarks starting from the
        // tapped position.
        bundle.putParcelableArrayList("feeds", activity.items);
        bundle.putInt("position", position);
        bundle.putBoolean("isBookmark", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
