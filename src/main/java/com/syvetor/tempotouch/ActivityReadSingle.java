/*
 * Shows one article taken from the "feed" extra. It uses the copy that dataManager returns for the
 * feed URL, or fetches the page with Ion when that copy is null. showNews fills the title, date,
 * optional image and an HTML body rendered in a WebView, then lists related items unless the
 * article came from a URL or "relatedpage" has reached 3. loadNews shows a progress view and hands
 * the response to ReadSingleLoadCallback. The banner ad is loaded on each resume and paused and
 * destroyed with the activity. The options menu shares, bookmarks or opens sourceUrl, which is set
 * once in onCreate.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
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
import com.syvetor.tempotouch.adapter.NewsItem;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.adapter.RelatedItemAdapter;
import com.syvetor.tempotouch.parser.ArticleParser;
import com.syvetor.util.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ActivityReadSingle extends ActivityBase {

    RelatedItem feed;

    TextView newsTitle;
    TextView newsDate;
    WebView newsContent;
    ImageView newsImage;
    Typeface fontTypeface;
    NewsItem news;
    FrameLayout progressContainer;
    NestedScrollView scroller;
    Button retryButton;
    ProgressBar progressBar;
    FrameLayout imageContainer;
    LinearLayout relatedContainer, relatedList;
    LinearLayout newsPadding;
    View newsPadding2;
    protected ArticleParser articleParser;
    /**
     * Set from the "fromUrl" extra; when true, the related list is never shown.
     */
    private Boolean fromUrl = false;
    /**
     * Future of the pending page download started by loadNews.
     */
    com.koushikdutta.async.future.Future<String> newsRequest;
    AdView adView;
    /**
     * Read from the "relatedpage" extra; getInt gives 0 when that key is absent. showNews shows
     * related items only while it is below 3.
     */
    Integer relatedPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_read);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            feed = extras.getParcelable("feed");
            fromUrl = extras.getBoolean("fromUrl");
            relatedPage = extras.getInt("relatedpage");
            isBookmark = extras.getBoolean("isBookmark", false);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            if (!isBookmark) {
                toolbar.setTitle("Tempo.co");
            } else {
                toolbar.setTitle("Bookmark");
            }
            setSupportActionBar(toolbar);

            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        articleParser = new ArticleParser(this);

        // sourceUrl and sourceTitle stay fixed for this screen; the menu and share actions use
        // them.
        sourceUrl = feed.getUrl();
        sourceTitle = feed.getTitle();

        news = dataManager.getNews(sourceUrl);

        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoSlab-Light.ttf");

        imageContainer = (FrameLayout) findViewById(R.id.imagecontainer);
        newsTitle = (TextView) findViewById(R.id.newsTitle);
        newsDate = (TextView) findViewById(R.id.newsDate);
        newsTitle.setTypeface(fontTypeface, Typeface.BOLD);
        newsContent = (WebView) findViewById(R.id.newsContent);
        newsImage = (ImageView) findViewById(R.id.newsImage);
        adView = (AdView) findViewById(R.id.ad);
        relatedContainer = (LinearLayout) findViewById(R.id.newsRelatedContainer);
        relatedList = (LinearLayout) findViewById(R.id.relatedlist);
        newsPadding = (LinearLayout) findViewById(R.id.newsPadding);
        newsPadding2 = findViewById(R.id.newsPadding2);

        progressContainer = (FrameLayout) findViewById(R.id.progresscontainer);
        scroller = (NestedScrollView) findViewById(R.id.scroller);

        retryButton = (Button) findViewById(R.id.btnretry);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // A null result means no stored copy of the article, so the page is downloaded instead.
        if (news == null) {
            loadNews();
        } else {
            showNews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // A new request is built and loaded on every resume, with the emulator registered as a
            // test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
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
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void showNews() {

        Boolean lowBandwidthmode = prefs.getBoolean("lowbandwidthmode", false);

        // Hides the progress view and shows the scroller; the related block starts hidden and is
        // shown again only when related items exist.
        progressContainer.setVisibility(View.GONE);
        scroller.setVisibility(View.VISIBLE);
        relatedContainer.setVisibility(View.GONE);
        newsContent.setVisibility(View.VISIBLE);

        newsTitle.setText(Html.fromHtml(news.getTitle()));
        newsPadding2.setVisibility(View.GONE);
        imageContainer.setVisibility(View.VISIBLE);

        // The image is skipped when its URL is empty or the "lowbandwidthmode" preference is on;
        // newsPadding2 then takes its place.
        if (news.getImageUrl().equals("") || lowBandwidthmode) {
            imageContainer.setVisibility(View.GONE);
            newsPadding2.setVisibility(View.VISIBLE);
        } else {
            try {
                Ion.with(newsImage).placeholder(R.drawable.loading).error(R.drawable.loading).load(news.getImageUrl());

            } catch (java.lang.OutOfMemoryError oom) {
                // the image is skipped when it does not fit in memory
            }
        }

        StringBuilder contentBuilder = new StringBuilder("<html>");
        contentBuilder.append("<head>");
        contentBuilder.append("<meta charset='utf-8'>");
        contentBuilder.append("<meta http-equiv='cleartype' content='on'>");
        // Fixes the layout width at 320 and turns off zooming inside the WebView.
        contentBuilder.append("<meta name='viewport' content='width=320, initial-scale=1.0, " +
                "maximum-scale=1.0, user-scalable=0'/>");
        contentBuilder.append("<link rel=stylesheet href='file:///android_asset/css/style.css'/>");
        contentBuilder.append("</head>");
        contentBuilder.append("<body>");
        contentBuilder.append("<div id='content'>");

        if (news.getTimestamp() > 0) {
            // The timestamp is taken as seconds and multiplied by 1000L for milliseconds; the long
            // literal makes the product a long even if the timestamp is an int. It is formatted
            // with English day and month names. A value of 0 or less falls back to the stored date
            // string.
            Date date = new Date(news.getTimestamp() * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM yyyy HH:mm", Locale.US);
            newsDate.setText(sdf.format(date));
        } else {
            newsDate.setText(news.getDateString());
        }
        contentBuilder.append(news.getContent());
        contentBuilder.append("</div>");
        contentBuilder.append("</body></html>");

        newsContent.setWebViewClient(new ReadSingleWebViewClient(this));
        // JavaScript runs in the article body and may open windows; the WebChromeClient lets the
        // WebView handle those browser features.
        newsContent.getSettings().setJavaScriptEnabled(true);
        newsContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        newsContent.setWebChromeClient(new WebChromeClient());

        // The first argument is the base URL for relative links and resources in the article HTML;
        // the last is the history URL.
        newsContent.loadDataWithBaseURL("http://www.tempo.co", contentBuilder.toString(), "text/html", "utf-8", "http://www.google.com");

        // Related items appear only for articles not opened from a URL, and only while relatedPage
        // is 0, 1 or 2.
        if (!fromUrl && (relatedPage < 3)) {
            showRelatedItems();
        }
    }

    private void showRelatedItems() {
        // A null list leaves the related block hidden, as showNews set it.
        ArrayList<RelatedItem> related = dataManager.getRelatedItems(news.getId());
        if (related != null) {
            relatedContainer.setVisibility(View.VISIBLE);

            RelatedItemAdapter adapter = new RelatedItemAdapter(activity, R.layout.related_item, related);
            // Clearing first keeps rows from piling up when showNews runs again on the same
            // screen.
            relatedList.removeAllViews();
            for (int i = 0; i < related.size(); i++) {

                // Each row comes from the adapter with no recycled view and no parent, then is
                // added to the LinearLayout by hand, so every related row is built at once.
                View view = adapter.getView(i, null, null);
                view.setClickable(true);
                RelatedItem relatedItem = adapter.getItemAt(i);
                relatedList.addView(view);

                // Each row gets its own listener holding the item at the same index.
                view.setOnClickListener(new RelatedItemClickListener(this, relatedItem));
            }
        }
    }

    final void loadNews() {

        scroller.setVisibility(View.GONE);
        // Progress stays visible until ReadSingleLoadCallback acts on the response.
        progressContainer.setVisibility(View.VISIBLE);

        // The feed URL is converted by AppUtils.toMobileUrl before the request.
        final String newsUrl = AppUtils.toMobileUrl(feed.getUrl());
        AppUtils.log("loadnews url=" + newsUrl);
        ReadSingleLoadCallback loadCallback = new ReadSingleLoadCallback(this);

        // Sends a fixed desktop-browser User-Agent and decodes the body as UTF-8; Ion delivers the
        // result to loadCallback.
        newsRequest = Ion.with(this).load(newsUrl).userAgent("Mozilla/5.0 (Windows NT 6.3; WOW64; rv:39.0) Gecko/20100101 Firefox/39.0")
                .asString(Charset.forName("utf-8"))
                .setCallback(loadCallback);
    }

    /**
     * Runs when the activity handles a configuration change itself instead of being recreated. It
     * re-reads the dimension resources so values chosen for the new configuration take effect.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        int margin = getResources().getDimensionPixelSize(R.dimen.reader_horizontal_margin);
        // Image height and side padding are changed only while the image is shown; in
        // low-bandwidth or no-image mode the container stays hidden.
        if (imageContainer.getVisibility() == View.VISIBLE) {
            int imageHeight = getResources().getDimensionPixelSize(R.dimen.reader_image_height);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) newsImage.getLayoutParams();
            params.height = imageHeight;
            newsImage.setLayoutParams(params);
            newsImage.requestLayout();

            // Only left and right padding change; top and bottom keep their current values.
            imageContainer.setPadding(margin, imageContainer.getPaddingTop(), margin, imageContainer.getPaddingBottom());
        }

        newsPadding.setPadding(margin, newsPadding.getPaddingTop(), margin, newsPadding.getPaddingBottom());

        if (relatedContainer.getVisibility() == View.VISIBLE) {
            relatedContainer.setPadding(margin, relatedContainer.getPaddingTop(), margin, relatedContainer.getPaddingBottom());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.read, menu);

        // Same three-state menu rule as the pager reader: null disables and dims bookmark-on,
        // "true" shows only bookmark-off, and any other value shows only bookmark-on.
        String bookmarkStat = dataManager.getBookmarkStatus(sourceUrl);
        if (bookmarkStat == null) {
            menu.findItem(R.id.action_bookmark_on).setEnabled(false);
            menu.findItem(R.id.action_bookmark_on).getIcon().setAlpha(60);
            menu.findItem(R.id.action_bookmark_off).setEnabled(false);
            menu.findItem(R.id.action_bookmark_off).setVisible(false);
        } else {
            menu.findItem(R.id.action_bookmark_on).setEnabled(true);
            menu.findItem(R.id.action_bookmark_on).getIcon().setAlpha(255);
            menu.findItem(R.id.action_bookmark_off).setEnabled(true);
            if (bookmarkStat.equals("true")) {
                menu.findItem(R.id.action_bookmark_on).setVisible(false);
                menu.findItem(R.id.action_bookmark_off).setVisible(true);
            } else {
                menu.findItem(R.id.action_bookmark_on).setVisible(true);
                menu.findItem(R.id.action_bookmark_off).setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                status = true;
                break;
            case R.id.action_share:
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, sourceTitle);
                i.putExtra(android.content.Intent.EXTRA_TEXT, sourceUrl);
                startActivity(Intent.createChooser(i, "Share link!"));
                status = true;
                break;
            case R.id.action_bookmark_on:
                dataManager.setBookmark(sourceUrl, true);
                // Rebuilding the menu rereads the bookmark status, so the opposite bookmark item
                // appears.
                invalidateOptionsMenu();
                status = true;
                break;
            case R.id.action_bookmark_off:
                dataManager.setBookmark(sourceUrl, false);
                invalidateOptionsMenu();
                status = true;
                break;
            case R.id.action_viewweb:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                intent.setData(Uri.parse(sourceUrl));
                startActivity(intent);
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }
}
