/*
 * Decides where links tapped inside the article WebView go. Article links on the news site open a
 * new in-app reader; other http or https links open in an external viewer; any other scheme is
 * left to the WebView.
 */
package com.syvetor.tempotouch;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvetor.util.AppUtils;
import com.syvetor.tempotouch.adapter.RelatedItem;

class ReadSingleWebViewClient extends WebViewClient {

    final ActivityReadSingle activity;

    ReadSingleWebViewClient(ActivityReadSingle activity_) {
        activity = activity_;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppUtils.log("shouldOverrideUrlLoading" + url);
        Boolean bookmarkUrl = false;
        // The match ignores case through toLowerCase in the default locale, which is why the
        // DefaultLocale lint warning is suppressed.
        if (url.toLowerCase().contains(".tempo.co/read/"))
            bookmarkUrl = true;

        if (bookmarkUrl) {
            // Builds the item from the URL alone, with two empty strings.
            RelatedItem item = new RelatedItem("", url, "");
            Intent intent = new Intent(activity, ActivityReadSingle.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("feed", item);
            // A page opened from a link starts at related depth 0 and carries the current bookmark
            // flag.
            bundle.putInt("relatedpage", 0);
            bundle.putBoolean("fromUrl", true);
            bundle.putBoolean("isBookmark", activity.isBookmark);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }

        // The prefix check matches both http and https.
        if (url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From Lollipop on, NEW_DOCUMENT opens the viewer as its own document; older versions
            // use CLEAR_WHEN_TASK_RESET instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        // False lets the WebView handle the URL itself.
        return false;
    }
}
