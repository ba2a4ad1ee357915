/*
 * Displays one feed article. On each resume, loadArticle shows the copy stored by the channel
 * manager for the item's link. If there is no stored copy, it downloads the page with Ion and
 * hands the result to NewsLoadCallback, which stores it and calls showArticle. showArticle fills
 * in the title, date and header image, wraps the stored HTML body in a page with a local
 * stylesheet for the WebView, and lists related items. The callback and listeners use the
 * package-private view fields directly, so those fields must be bound in onViewCreated before any
 * load starts.
 */
package com.syvetor.tempotouch.feed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.syvetor.util.AppUtils;
import com.syvetor.tempotouch.R;
import com.syvetor.tempotouch.adapter.NewsItem;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.adapter.RelatedItemAdapter;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.parser.ArticleParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewsReaderFragment extends BaseFeedFragment {

    WebView newsContent;
    TextView titleView;
    TextView contentView;
    TextView dateView;
    Typeface typeface;
    /**
     * The article on screen. It is null until loadArticle finds it in storage or the download
     * callback stores it and reads it back.
     */
    NewsItem news;
    ImageView newsImage;
    Button retryButton;
    FrameLayout progressContainer;
    LinearLayout newsPadding;
    LinearLayout relatedContainer;
    View paddingView;
    ProgressBar progressBar;
    FrameLayout imageContainer;

    NestedScrollView scroller;
    AdView adView;
    RssItem rssItem;
    int position;

    /**
     * Set to true once showArticle has run.
     */
    Boolean contentShown = false;

    private LinearLayout relatedList;

    /**
     * Handle to the running download, kept so that cancelLoad can stop it when the fragment is
     * destroyed.
     */
    com.koushikdutta.async.future.Future<String> loadTask;

    /**
     * The item and position go into the arguments bundle so the framework can restore them when it
     * re-creates the fragment.
     */
    public static NewsReaderFragment newInstance(RssItem feedItem, int position) {
        NewsReaderFragment f = new NewsReaderFragment();
        // Supply the feed item and position as arguments.
        Bundle args = new Bundle();
        args.putParcelable("feedItem", feedItem);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the "feedItem" and "position" keys written by newInstance.
        rssItem = getArguments().getParcelable("feedItem");
        position = getArguments() != null ? getArguments().getInt("position")
                : 0;
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.readlayout;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/RobotoSlab-Light.ttf");

        imageContainer = (FrameLayout) rootView
                .findViewById(R.id.imagecontainer);
        titleView = (TextView) rootView.findViewById(R.id.newsTitle);
        dateView = (TextView) rootView.findViewById(R.id.newsDate);
        titleView.setTypeface(typeface, Typeface.BOLD);
        newsContent = (WebView) rootView.findViewById(R.id.newsContent);
        newsImage = (ImageView) rootView.findViewById(R.id.newsImage);
        adView = (AdView) rootView.findViewById(R.id.ad);
        relatedContainer = (LinearLayout) rootView
                .findViewById(R.id.newsRelatedContainer);
        relatedList = (LinearLayout) rootView.findViewById(R.id.relatedlist);
        newsPadding = (LinearLayout) rootView.findViewById(R.id.newsPadding);
        paddingView = rootView.findViewById(R.id.newsPadding2);
        progressContainer = (FrameLayout) rootView
                .findViewById(R.id.progresscontainer);
        scroller = (NestedScrollView) rootView.findViewById(R.id.scroller);
        retryButton = (Button) rootView.findViewById(R.id.btnretry);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The low-bandwidth preference is read before loadArticle, so the header image choice in
        // showArticle follows the current setting on every resume.
        lowBandwidthMode = preferences.getBoolean("lowbandwidthmode", false);

        super.onResume();
        // Runs on every resume, so the page and the related list are rebuilt each time. A stored
        // article is shown without any network access.
        loadArticle();

        if (adView != null) {
            // Ads are requested with the emulator registered as a test device.
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            adView.loadAd(adRequest);

            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any pending download before the views it would update are torn down.
        cancelLoad();
        if (newsContent != null) {
            newsContent.setTag(null);
            newsContent.clearHistory();

            // The WebView is pointed at a blank page and emptied before destroy, and the field is
            // then set to null so that later code cannot reach the destroyed view.
            newsContent.loadUrl("about:blank");
            newsContent.removeAllViews();

            newsContent.destroy();
            newsContent = null;

        }

        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Dimension resources can differ per configuration, so they are read again here and
        // applied by hand. Only the left and right padding change; the top and bottom padding are
        // kept.
        int changedDimen = getResources().getDimensionPixelSize(
                R.dimen.reader_horizontal_margin);

        // The image height and padding are reset only while the header image is visible, and the
        // related section's padding only while that section is shown.
        if (imageContainer.getVisibility() == View.VISIBLE) {

            int imageHeight = getResources().getDimensionPixelSize(
                    R.dimen.reader_image_height);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) newsImage
                    .getLayoutParams();
            layoutParams.height = imageHeight;
            newsImage.setLayoutParams(layoutParams);
            newsImage.requestLayout();

            imageContainer.setPadding(changedDimen,
                    imageContainer.getPaddingTop(), changedDimen,
                    imageContainer.getPaddingBottom());
        }
        newsPadding.setPadding(changedDimen, newsPadding.getPaddingTop(),
                changedDimen, newsPadding.getPaddingBottom());

        if (relatedContainer.getVisibility() == View.VISIBLE) {
            relatedContainer.setPadding(changedDimen,
                    relatedContainer.getPaddingTop(), changedDimen,
                    relatedContainer.getPaddingBottom());
        }
    }

    public void loadArticle() {
        // A new parser is created on every load, ready for NewsLoadCallback if the download path
        // is taken.
        articleParser = new ArticleParser(getActivity());
        // The article's link is the lookup key in the channel manager, and a null result means the
        // article has not been stored yet.
        news = channelManager.getNews(rssItem.getLink());

        if (news == null) {
            fetchArticle();
        } else {
            showArticle();
        }

    }

    public void cancelLoad() {
        // Does nothing when no download was ever started.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public void showArticle() {
        progressContainer.setVisibility(View.GONE);
        scroller.setVisibility(View.VISIBLE);

        // The related section starts hidden, and showRelatedItems shows it again only when related
        // items are stored for this article.
        relatedContainer.setVisibility(View.GONE);
        newsContent.setVisibility(View.VISIBLE);

        contentShown = true;

        titleView.setText(Html.fromHtml(news.getTitle()));

        paddingView.setVisibility(View.GONE);

        imageContainer.setVisibility(View.VISIBLE);
        // When the stored image URL is empty or low-bandwidth mode is on, the header image is
        // hidden and a padding view takes its place.
        if (news.getImageUrl().equals("") || lowBandwidthMode) {
            imageContainer.setVisibility(View.GONE);
            paddingView.setVisibility(View.VISIBLE);

        } else {

            // An out-of-memory error while starting the image load is caught, so the rest of the
            // article still renders.
            try {
                Ion.with(newsImage).placeholder(R.drawable.loading)
                        .error(R.drawable.loading).load(news.getImageUrl());

            } catch (OutOfMemoryError e) {

            }
        }

        // The body is wrapped in a full page that declares UTF-8, fixes the viewport width at 320
        // with zoom turned off, and links the stylesheet from the app's assets.
        String pageContent = "<html><head><meta charset='utf-8'>"
                + "<meta http-equiv='cleartype' content='on'>";

        pageContent += "<meta name='viewport' content='width=320, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/>";
        pageContent += "<link rel=stylesheet href='file:///android_asset/css/style.css'/>";
        pageContent += "</head><body><div id='content'>";

        // A positive timestamp is taken as seconds and multiplied by 1000 for Date, so 90 becomes
        // 90000 ms. Otherwise the stored date string is shown as it is.
        if (news.getTimestamp() > 0) {
            Date date = new Date(news.getTimestamp() * 1000L);
            String dateStr = new SimpleDateFormat("E dd MMM yyyy HH:mm",
                    Locale.US).format(date);
            dateView.setText(dateStr);
        } else {
            dateView.setText(news.getDateString());
        }

        pageContent += news.getContent();
        pageContent += "</div></body></html>";

        // Link taps in the page go to UrlOverrideClient, which chooses between opening the link in
        // the app, in an external viewer, or in the WebView.
        newsContent.setWebViewClient(new UrlOverrideClient(this));

        newsContent.getSettings().setJavaScriptEnabled(true);
        newsContent.getSettings().setDefaultTextEncodingName("utf-8");
        newsContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                true);

        newsContent.setWebChromeClient(new WebChromeClient());
        // Relative links in the body resolve against the base URL, and the encoding is given as
        // UTF-8 to match the page's meta tag.
        newsContent.loadDataWithBaseURL("http://www.news.example", pageContent,
                "text/html", "utf-8", "http://www.google.com");

        if (contentView != null) {
            contentView.setText(pageContent);
        }

        showRelatedItems();
    }

    private void showRelatedItems() {

        // Related items are looked up by the stored article's id, and a null list leaves the
        // section hidden.
        ArrayList<RelatedItem> relatedItems = channelManager.getRelatedItems(news
                .getId());

        if (relatedItems != null) {
            relatedContainer.setVisibility(View.VISIBLE);

            RelatedItemAdapter itemAdapter = new RelatedItemAdapter(
                    activity, R.layout.related_item, relatedItems);

            // Old rows are removed first because this method runs on every showArticle, and each
            // resume would otherwise append a duplicate set.
            relatedList.removeAllViews();

            for (int i = 0; i < relatedItems.size(); i++) {
                // Each row comes from the adapter's getView with no recycled view and no parent,
                // and it gets a click listener for the item at the same index.
                View v = itemAdapter.getView(i, null, null);
                v.setClickable(true);
                RelatedItem item = itemAdapter.getItemAt(i);
                relatedList.addView(v);

                v.setOnClickListener(new RelatedClickListener(this, item));
            }
        }
    }

    /**
     * Loads the article from the network in the background.
     */
    final void fetchArticle() {
        // The article area stays hidden behind the progress view until NewsLoadCallback shows
        // either the article or the retry button.
        scroller.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);

        // The feed link is converted by AppUtils.toMobileUrl before the download, while the stored
        // article stays keyed by the original link.
        String url = AppUtils.toMobileUrl(rssItem.getLink());

        AppUtils.log("loadnews url=" + url);

        NewsLoadCallback loadCallback = new NewsLoadCallback(this);
        // The page is fetched with a fixed mobile browser user agent and decoded as ISO-8859-1.
        // The returned future is kept in loadTask for cancelLoad.
        loadTask = Ion.with(getActivity())
                .load(url)
                .userAgent("Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30")
                .asString(Charset.forName("iso-8859-1")).setCallback(loadCallback);
    }
}
