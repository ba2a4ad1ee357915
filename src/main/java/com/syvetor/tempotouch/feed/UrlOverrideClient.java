/*
 * Decides where links tapped in the article page open. URLs containing the site's read path open
 * in ActivityReadSingle inside the app, other http and https URLs go to an external viewer, and
 * everything else loads in the WebView itself.
 */
package com.syvetor.tempotouch.feed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvetor.util.AppUtils;
import com.syvetor.tempotouch.ActivityReadSingle;
import com.syvetor.tempotouch.adapter.RelatedItem;

/**
 * Intercept tags that contain internal links.
 */
class UrlOverrideClient extends WebViewClient {

	final NewsReaderFragment fragment;

	UrlOverrideClient(NewsReaderFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Boolean bOverride = false;
		AppUtils.log("shouldOverrideUrlLoading" + url);
		if (url.toLowerCase().contains(".news.example/read/")) {
			bOverride = true;
		}

		/**
		 * If linked to an article, try link to content in-app. Otherwise open
		 * http content in browser
		 */
		if (bOverride) {
			// Only the URL is known here, so the item gets empty strings for its other fields and
			// fromUrl is set to true for the reading screen.
			RelatedItem feedItem = new RelatedItem("", url, "");

			Intent intent = new Intent(
					fragment.getActivity(),
					ActivityReadSingle.class);

			Bundle args = new Bundle();
			args.putParcelable("feed", feedItem);
			args.putInt("relatedpage", 0);
			args.putBoolean("fromUrl", true);
			args.putBoolean("isBookmark", fragment.activity.isBookmark);
			intent.putExtras(args);

			fragment.startActivity(intent);

			return true;

		} else if (url.startsWith("http")) {
			// The "http" prefix also matches https, and returning true stops the WebView from
			// loading the page itself.
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			}
			intent.setData(Uri.parse(url));
			fragment.startActivity(intent);
			return true;
		}

		// Returning false lets the WebView load any other URL itself.
		return false;
	}

}
