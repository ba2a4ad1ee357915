package com.syvetor.tempotouch;

import android.content.DialogInterface;

class BookmarkClearDialogListener implements DialogInterface.OnClickListener {
    final ActivityBookmark activity;

    BookmarkClearDialogListener(ActivityBookmark activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears stored bookmarks, then empties the list; afterwards items is null, not an empty
        // list.
        activity.dataManager.clearFavorites();
        activity.recyclerView.setAdapter(null);
        activity.items = null;
    }
}
