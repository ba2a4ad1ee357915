/*
 * Adds a fixed pixel gap to the left, right and bottom of every item. The top offset is not set,
 * so vertical gaps come from the bottom value alone.
 */
package com.syvetor.tempotouch.feed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

  final FeedListFragment fragment;
  private int spacing;

  public SpacingDecoration(FeedListFragment sf,int spacing) {
    this.spacing = spacing;
    fragment = sf;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = spacing;
    outRect.right = spacing;
    outRect.bottom = spacing;
  }
}
