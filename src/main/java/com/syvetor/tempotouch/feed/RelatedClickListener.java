/*
 * Opens the tapped related item in ActivityReadSingle. It passes the item as "feed", related page
 * 0, fromUrl false, and the bookmark flag of the activity hosting the fragment.
 */
package com.syvetor.tempotouch.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvetor.tempotouch.ActivityReadSingle;
import com.syvetor.tempotouch.adapter.RelatedItem;

class RelatedClickListener implements View.OnClickListener {
	final RelatedItem item;
	final NewsReaderFragment fragment;

	RelatedClickListener(NewsReaderFragment fragment, RelatedItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.fragment.getActivity(), ActivityReadSingle.class);

		Bundle args = new Bundle();
		args.putParcelable("feed", this.item);
		args.putInt("relatedpage", 0);
		args.putBoolean("fromUrl", false);
		// The new screen gets the same bookmark flag as the activity that hosts this fragment.
		args.putBoolean("isBookmark", this.fragment.activity.isBookmark);

		intent.putExtras(args);
		this.fragment.startActivity(intent);
	}
}
