/*
 * Adds equal left, right and bottom spacing around each item in a RecyclerView.
 */
package com.syvetor.tempotouch;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    final ActivityBookmark activity;

    public SpacingItemDecoration(ActivityBookmark activity_, int spacing) {
        activity = activity_;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // RecyclerView zeroes outRect before this call, so top stays 0; with spacing 16, each item
        // gets 16 left, right and bottom, and neighbours sit 16 apart.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
