/*
 * Opens a tapped related article in a new reader, one level deeper than the current page, keeping
 * the current bookmark flag.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvetor.tempotouch.adapter.RelatedItem;

class RelatedItemClickListener implements View.OnClickListener {

    final ActivityReadSingle activity;
    final RelatedItem item;

    RelatedItemClickListener(ActivityReadSingle activity_, RelatedItem item_) {
        activity = activity_;
        item = item_;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityReadSingle.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("feed", item);
        // Depth grows by one per hop: tapping from depth 0 opens depth 1.
        bundle.putInt("relatedpage", activity.relatedPage + 1);
        bundle.putBoolean("fromUrl", false);
        bundle.putBoolean("isBookmark", activity.isBookmark);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
