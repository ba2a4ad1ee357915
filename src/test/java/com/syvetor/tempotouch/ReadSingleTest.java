/*
 * Robolectric tests that open ActivityReadSingle against a local news site, using the second item
 * of the "terkini" RSS feed as the article. setUp fetches and parses that feed through Ion, then
 * wraps the item in a RelatedItem. open builds the reader's intent and runs it to resumed. shown
 * drives the main looper until the article has loaded, and assertShown checks both the screen and
 * what the reader stored in DatabaseHelper. The tests cover related-list depth, how the WebView
 * routes links, and retrying after the site was down.
 */
package com.syvetor.tempotouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.adapter.NewsItem;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.parser.FeedLoader;
import com.syvetor.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import newssite.NewsSite;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ActivityReadSingle opened for the site's article 1002, with the extras RelatedClickListener gives it. */
@RunWith(RobolectricTestRunner.class)
public class ReadSingleTest {

    /**
     * Reassigned by the site-down test when it starts a second site, so tearDown stops whichever
     * site is running at the end.
     */
    private NewsSite site;
    private RelatedItem article;

    @Before
    public void setUp() throws Exception {
        // Must run before the Ion fetch, because startSite points Ion's proxy at this site.
        site = TestSupport.startSite();
        Context app = RuntimeEnvironment.getApplication();
        // Blocks the test thread for up to 20 seconds and throws a TimeoutException if the site
        // never answers.
        String rss = Ion.with(app).load(AppUtils.buildRssUrl("terkini", "rss")).asString().get(20, TimeUnit.SECONDS);
        // Index 1 takes the feed's second parsed item, and a feed with fewer than two items throws
        // here; 1000001 is the id that DatabaseHelperTest shows as the first default channel.
        RssItem second = new FeedLoader(app).parseRss(1000001, rss, "terkini").get(1);
        article = new RelatedItem(second.getTitle(), second.getLink());
    }

    @After
    public void tearDown() throws Exception {
        // After the site-down test this is the second site, not the one setUp started.
        TestSupport.tearDown(site);
    }

    /**
     * setup() runs create, start, resume and visible, so the reader has already started loading
     * when this returns; relatedPage is how many related levels deep the article was reached.
     */
    private static ActivityReadSingle open(RelatedItem feed, int relatedPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReadSingle.class);
        intent.putExtra("feed", feed);
        intent.putExtra("relatedpage", relatedPage);
        intent.putExtra("fromUrl", false);
        intent.putExtra("isBookmark", false);
        return Robolectric.buildActivity(ActivityReadSingle.class, intent).setup().get();
    }

    private static ActivityReadSingle shown(ActivityReadSingle reader) throws Exception {
        // Polls for up to 20 seconds, and only then checks that the progress container is hidden,
        // so a reader that sets news without finishing its UI still fails.
        TestSupport.waitUntil("the article", () -> reader.news != null);
        assertEquals(View.GONE, reader.progressContainer.getVisibility());
        return reader;
    }

    /** Stored with its three related items; returns them. */
    private static ArrayList<RelatedItem> assertShown(ActivityReadSingle reader, String url) {
        // A null here means the reader showed the article without storing it under its URL.
        NewsItem stored = DatabaseHelper.getInstance(reader).getNews(url);
        assertNotNull(stored);
        assertEquals("Train Schedule Changes Start This Week", reader.newsTitle.getText().toString());
        assertEquals("Senin, 14 Desember 2026 08:15 WIB", reader.newsDate.getText().toString());
        // A height is only non-zero after measure and layout, so this proves the scroller was laid
        // out with content and not just inflated.
        assertTrue("the article is laid out on screen", reader.findViewById(R.id.scroller).getHeight() > 0);
        // Only the most recent loadDataWithBaseURL call is checked, so the body must be the last
        // data the WebView received.
        assertTrue(shadowOf(reader.newsContent).getLastLoadDataWithBaseURL().data.contains("adds six evening trains"));
        // Related rows are read back by the stored article's id, not its URL.
        ArrayList<RelatedItem> related = DatabaseHelper.getInstance(reader).getRelatedItems(stored.getId());
        assertEquals(3, related.size());
        return related;
    }

    @Test
    public void showsStoredArticleAndOpensRelatedOneLevelDeeper() throws Exception {
        ActivityReadSingle reader = shown(open(article, 0));
        ArrayList<RelatedItem> related = assertShown(reader, article.getUrl());
        assertEquals(View.VISIBLE, reader.relatedContainer.getVisibility());
        assertEquals(3, reader.relatedList.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(related.get(i).getTitle(),
                    ((TextView) reader.relatedList.getChildAt(i).findViewById(R.id.relatedTitle)).getText().toString());
        }

        // Tapping the third row should start a new reader one level deeper: relatedpage 0 becomes
        // 1.
        reader.relatedList.getChildAt(2).performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityReadSingle.class.getName(), next.getComponent().getClassName());
        RelatedItem tapped = next.getParcelableExtra("feed");
        assertEquals(related.get(2).getUrl(), tapped.getUrl());
        assertEquals("New Drainage Tunnel to Open Next Year", tapped.getTitle());
        assertEquals(1, next.getIntExtra("relatedpage", -1));
        assertFalse(next.getBooleanExtra("fromUrl", true));
    }

    @Test
    public void thirdRelatedLevelShowsNoRelatedList() throws Exception {
        // At relatedpage 3 the list stays hidden and empty, yet assertShown still finds three
        // related rows in the database, so they are saved even when they are not shown.
        ActivityReadSingle reader = shown(open(article, 3));
        assertShown(reader, article.getUrl());
        assertEquals(View.GONE, reader.relatedContainer.getVisibility());
        assertEquals(0, reader.relatedList.getChildCount());
    }

    @Test
    public void webViewOpensArticleLinksInAppAndOtherLinksOutside() throws Exception {
        ActivityReadSingle reader = shown(open(article, 0));
        // The client is the one the activity installed on its own WebView.
        WebViewClient client = shadowOf(reader.newsContent).getWebViewClient();
        assertTrue(client instanceof ReadSingleWebViewClient);

        // An article link as the app has it: the stored related link of the page it just read.
        String articleLink = assertShown(reader, article.getUrl()).get(0).getUrl();
        // Returning true means the client handled the link itself by starting another reader,
        // marked fromUrl true, instead of letting the WebView navigate.
        assertTrue(client.shouldOverrideUrlLoading(reader.newsContent, articleLink));
        Intent inApp = shadowOf(reader).getNextStartedActivity();
        assertEquals(ActivityReadSingle.class.getName(), inApp.getComponent().getClassName());
        assertEquals(articleLink, ((RelatedItem) inApp.getParcelableExtra("feed")).getUrl());
        assertTrue(inApp.getBooleanExtra("fromUrl", false));

        // The body's link to another site.
        String body = shadowOf(reader.newsContent).getLastLoadDataWithBaseURL().data;
        // The first anchor with an href in the loaded body must be the off-site link.
        String outside = Jsoup.parse(body).select("a[href]").first().attr("href");
        assertEquals("http://example.org/timetable", outside);
        // A link outside the site is also consumed, but it is handed to an ACTION_VIEW intent for
        // other apps.
        assertTrue(client.shouldOverrideUrlLoading(reader.newsContent, outside));
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());

        // The mailto link returns false, so the WebView keeps it and nothing is started; the null
        // below also depends on the earlier getNextStartedActivity calls having consumed the two
        // previous intents.
        assertFalse(client.shouldOverrideUrlLoading(reader.newsContent, "mailto:desk@example.org"));
        assertNull(shadowOf(reader).getNextStartedActivity());
    }

    @Test
    public void siteDownShowsRetryWhichLoadsOnceSiteIsUp() throws Exception {
        // With the site stopped before the reader opens, its first load fails.
        site.stop();
        ActivityReadSingle reader = open(article, 0);
        TestSupport.waitUntil("retry", () -> reader.retryButton.getVisibility() == View.VISIBLE);
        assertNull(reader.news);
        // After a failure, the progress bar is hidden and only the retry button remains.
        assertEquals(View.GONE, reader.progressBar.getVisibility());

        // start(0) may bind a different port, and startSite re-points the Ion proxy so that the
        // retry reaches the new site; assigning the field lets tearDown stop it.
        site = TestSupport.startSite();
        reader.retryButton.performClick();
        assertShown(shown(reader), article.getUrl());
    }
}
