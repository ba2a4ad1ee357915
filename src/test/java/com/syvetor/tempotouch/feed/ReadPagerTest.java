/*
 * Drives the reader screen end to end against a local news site started by TestSupport.
 * ActivityMain loads its first tab, the test clicks item 1 through ItemClickListener, and the
 * intent that click starts is used to build ActivityReadPager. Each test then polls with
 * TestSupport.waitUntil until a NewsReaderFragment page reports its content shown or shows its
 * retry button. The tests then check toolbar text, article rows in DatabaseHelper, related links,
 * menu actions, and recovery after the site is stopped and restarted. tapSecondItem fills the main
 * and feeds fields, so every test calls it before reading them.
 */
package com.syvetor.tempotouch.feed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetor.tempotouch.ActivityMain;
import com.syvetor.tempotouch.ActivityReadPager;
import com.syvetor.tempotouch.ActivityReadSingle;
import com.syvetor.tempotouch.R;
import com.syvetor.tempotouch.TestSupport;
import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.adapter.NewsItem;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.adapter.RssItem;

import java.time.Duration;
import java.util.ArrayList;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ActivityReadPager opened from the first tab's feed list, as ItemClickListener opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReadPagerTest {

    /**
     * Reassigned when a test restarts the site, so tearDown is handed the instance that is
     * running.
     */
    private NewsSite site;
    private ActivityMain main;
    /**
     * The items ActivityMain put into the reader intent under "feeds"; index 1 is the item that
     * was clicked.
     */
    private ArrayList<RssItem> feeds;

    @Before
    public void setUp() throws Exception {
        site = TestSupport.startSite();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown(site);
    }

    /** Lets ActivityMain load the first tab, then taps its item 1; returns the reader intent. */
    private Intent tapSecondItem() throws Exception {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // A one-element array lets the lambda passed to waitUntil store the fragment it finds.
        FeedListFragment[] tab = new FeedListFragment[1];
        TestSupport.waitUntil("the first tab's items", () -> {
            for (Fragment f : main.getFragmentManager().getFragments()) {
                // Both the tab position and a non-null adapter are required, because the fragment
                // can exist before its items have loaded.
                if (f instanceof FeedListFragment && ((FeedListFragment) f).position == 0
                        && ((FeedListFragment) f).adapter != null) {
                    tab[0] = (FeedListFragment) f;
                }
            }
            return tab[0] != null;
        });
        // Clicks position 1, the second item, in the same way the list would.
        new ItemClickListener(tab[0]).onItemClick(null, 1);
        // Robolectric does not launch the reader; the shadow only records the intent, and the
        // tests then build ActivityReadPager from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        feeds = intent.getParcelableArrayListExtra("feeds");
        // The local site's first tab is expected to list five items.
        assertEquals(5, feeds.size());
        return intent;
    }

    private static NewsReaderFragment page(ActivityReadPager pager, int position) {
        for (Fragment f : pager.getFragmentManager().getFragments()) {
            if (f instanceof NewsReaderFragment && ((NewsReaderFragment) f).position == position) {
                return (NewsReaderFragment) f;
            }
        }
        return null;
    }

    private static NewsReaderFragment shown(ActivityReadPager pager, int position) throws Exception {
        // Finding the page is not enough; contentShown must also be true, so the lambda keeps
        // polling until the article is displayed.
        TestSupport.waitUntil("page " + position + " shown", () -> page(pager, position) != null && page(pager, position).contentShown);
        return page(pager, position);
    }

    /** The page shows the stored article: title, date, body in the WebView and its related items. */
    private static void assertArticle(NewsReaderFragment page, RssItem item, String title, String date, String bodyText) {
        DatabaseHelper db = DatabaseHelper.getInstance(page.getActivity());
        // The article is looked up by the RSS item's link, so this shows the reader stored what it
        // downloaded.
        NewsItem stored = db.getNews(item.getLink());
        assertNotNull(stored);
        ArrayList<RelatedItem> related = db.getRelatedItems(stored.getId());
        assertEquals(3, related.size());
        View root = page.getView();
        assertEquals(title, ((TextView) root.findViewById(R.id.newsTitle)).getText().toString());
        assertEquals(date, ((TextView) root.findViewById(R.id.newsDate)).getText().toString());
        // A zero height would mean the content was never laid out, even if the views hold text.
        assertTrue("the article is laid out on screen", root.findViewById(R.id.scroller).getHeight() > 0);
        // The body reaches the WebView through loadDataWithBaseURL. The shadow keeps the last data
        // passed, so a substring check is enough.
        assertTrue(shadowOf(page.newsContent).getLastLoadDataWithBaseURL().data.contains(bodyText));
        LinearLayout list = root.findViewById(R.id.relatedlist);
        assertEquals(View.VISIBLE, root.findViewById(R.id.newsRelatedContainer).getVisibility());
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(related.get(i).getTitle(), ((TextView) list.getChildAt(i).findViewById(R.id.relatedTitle)).getText().toString());
        }
    }

    @Test
    public void showsTappedArticleRelatedAndNextAfterSwipe() throws Exception {
        Intent intent = tapSecondItem();
        ActivityReadPager pager = Robolectric.buildActivity(ActivityReadPager.class, intent).setup().get();
        Toolbar bar = pager.findViewById(R.id.toolbar);
        assertEquals(((Toolbar) main.findViewById(R.id.toolbar)).getTitle(), bar.getTitle());
        assertEquals("Latest News", bar.getSubtitle());
        ViewPager viewPager = pager.findViewById(R.id.pager);
        // The pager must open on the clicked position, 1, not on the first page.
        assertEquals(1, viewPager.getCurrentItem());

        NewsReaderFragment page = shown(pager, 1);
        assertArticle(page, feeds.get(1), "Train Schedule Changes Start This Week",
                "Senin, 14 Desember 2026 08:15 WIB", "adds six evening trains");
        // sourceUrl follows the page on screen; it is checked again after moving to page 2.
        assertEquals(feeds.get(1).getUrl(), pager.sourceUrl);

        View related = ((LinearLayout) page.getView().findViewById(R.id.relatedlist)).getChildAt(1);
        // Clicking the second related row must start ActivityReadSingle with that RelatedItem,
        // relatedpage 0 and fromUrl false. The defaults -1 and true make a missing extra fail.
        related.performClick();
        Intent single = shadowOf(pager).getNextStartedActivity();
        assertEquals(ActivityReadSingle.class.getName(), single.getComponent().getClassName());
        RelatedItem tapped = single.getParcelableExtra("feed");
        assertEquals("Local Football Club Wins Regional Cup", tapped.getTitle());
        assertTrue(tapped.getUrl().contains("/read/1003/"));
        assertEquals(0, single.getIntExtra("relatedpage", -1));
        assertFalse(single.getBooleanExtra("fromUrl", true));

        // Moving to page 2 opens the item after the clicked one; sourceUrl must change with it.
        viewPager.setCurrentItem(2);
        assertEquals(feeds.get(2).getUrl(), pager.sourceUrl);
        assertArticle(shown(pager, 2), feeds.get(2), "Local Football Club Wins Regional Cup",
                "Minggu, 13 Desember 2026 20:45 WIB", "won the regional cup final");
    }

    @Test
    public void openedAsBookmarkShowsBookmarkTitle() throws Exception {
        Intent intent = tapSecondItem();
        // Adding isBookmark to the same intent must switch the toolbar to the Bookmark title with
        // no subtitle.
        intent.putExtra("isBookmark", true);
        Toolbar bar = Robolectric.buildActivity(ActivityReadPager.class, intent).setup().get().findViewById(R.id.toolbar);
        assertEquals("Bookmark", bar.getTitle());
        assertNull(bar.getSubtitle());
    }

    @Test
    public void menuBookmarksSharesAndViewsOnWeb() throws Exception {
        ActivityReadPager pager = Robolectric.buildActivity(ActivityReadPager.class, tapSecondItem()).setup().get();
        shown(pager, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));   // the delayed page selection rebuilds the menu
        String url = feeds.get(1).getUrl();
        DatabaseHelper db = DatabaseHelper.getInstance(pager);
        Toolbar bar = pager.findViewById(R.id.toolbar);
        // getBookmarkStatus returns the stored flag as a string, which must be "false" before any
        // menu action.
        assertBookmarkMenu(bar.getMenu(), db.getBookmarkStatus(url), "false");

        // Each action goes through the toolbar menu; idling the main looper lets the menu rebuild
        // before item visibility is read.
        bar.getMenu().performIdentifierAction(R.id.action_bookmark_on, 0);
        shadowOf(getMainLooper()).idle();
        assertBookmarkMenu(bar.getMenu(), db.getBookmarkStatus(url), "true");

        bar.getMenu().performIdentifierAction(R.id.action_bookmark_off, 0);
        shadowOf(getMainLooper()).idle();
        assertBookmarkMenu(bar.getMenu(), db.getBookmarkStatus(url), "false");

        // Share must open a chooser whose inner intent is ACTION_SEND with the article URL as its
        // text.
        bar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        bar.getMenu().performIdentifierAction(R.id.action_viewweb, 0);
        Intent view = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    /**
     * Checks the stored flag and that exactly one bookmark item is visible: "on" while
     * unbookmarked, "off" while bookmarked.
     */
    private static void assertBookmarkMenu(Menu menu, String stored, String expected) {
        assertEquals(expected, stored);
        boolean on = expected.equals("true");
        assertEquals(!on, menu.findItem(R.id.action_bookmark_on).isVisible());
        assertEquals(on, menu.findItem(R.id.action_bookmark_off).isVisible());
    }

    @Test
    public void siteDownShowsRetryWhichLoadsOnceSiteIsUp() throws Exception {
        Intent intent = tapSecondItem();
        // Stopping the site before the pager is built makes the first download fail, so page 1
        // must show its retry button.
        site.stop();
        ActivityReadPager pager = Robolectric.buildActivity(ActivityReadPager.class, intent).setup().get();
        TestSupport.waitUntil("retry", () -> page(pager, 1) != null && page(pager, 1).retryButton.getVisibility() == View.VISIBLE);
        NewsReaderFragment page = page(pager, 1);
        assertFalse(page.contentShown);
        // A failed load must leave no stored article.
        assertNull(DatabaseHelper.getInstance(pager).getNews(feeds.get(1).getLink()));

        // A new site is started and assigned to the field so tearDown gets it. Retry must then
        // load the same article as in the first test.
        site = TestSupport.startSite();
        page.retryButton.performClick();
        assertArticle(shown(pager, 1), feeds.get(1), "Train Schedule Changes Start This Week",
                "Senin, 14 Desember 2026 08:15 WIB", "adds six evening trains");
    }
}
