/*
 * Checks two list rules of the feed code under Robolectric. FeedLoadTask.fetchItems gets a
 * FeedRequest with raw RSS and, for a refresh, an adapter of items already on screen; it must
 * return only the feed items the adapter lacks, in feed order. Without an adapter it must return
 * the whole feed. FeedListFragment.removeDuplicates must keep the first item for each id.
 * BaseFeedFragment.feedLoader is static, so it is set inside the test and cleared afterwards.
 */
package com.syvetor.tempotouch.feed;

import static org.junit.Assert.assertEquals;

import com.syvetor.tempotouch.TestSupport;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.adapter.RssItemAdapter;
import com.syvetor.tempotouch.parser.FeedLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Refresh merging in FeedLoadTask and duplicate removal in FeedListFragment. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadTaskTest {

    @After
    public void tearDown() throws Exception {
        // Clearing the static loader here means the next test starts without this test's instance.
        BaseFeedFragment.feedLoader = null;
        TestSupport.tearDown(null);
    }

    private static String link(String name) {
        return "http://www.news.example/read/" + name;
    }

    private static List<String> links(List<RssItem> items) {
        List<String> out = new ArrayList<>();
        for (RssItem i : items) {
            out.add(i.getLink());
        }
        return out;
    }

    @Test
    public void refreshLeavesOutShownItemsAndKeepsFeedOrder() {
        // Set before any fetchItems call, because this test relies on that call to parse the XML.
        BaseFeedFragment.feedLoader = new FeedLoader(RuntimeEnvironment.getApplication());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel>");
        for (String n : List.of("a", "b", "c", "d")) {
            xml.append("<item><title>").append(n).append("</title><link>").append(link(n)).append("</link><guid>")
                    .append(n).append("</guid><pubDate>Sun, 09 Sep 2001 01:46:40 GMT</pubDate></item>");
        }
        xml.append("</channel></rss>");
        // The shown list holds b, which is also in the feed, and x, which is not. Only b should be
        // left out, giving a, c, d.
        ArrayList<RssItem> shown = new ArrayList<>(List.of(
                new RssItem(7, "b", link("b"), "", "", 1L, "", "b", ""),
                new RssItem(7, "x", link("x"), "", "", 1L, "", "x", "")));
        FeedLoadTask task = new FeedLoadTask();

        // With the true flag and an adapter of shown items, b must be skipped and a, c, d must
        // stay in feed order. The call below passes false and no adapter and gets all four items.
        List<RssItem> refreshed = task.fetchItems(new FeedRequest(null, xml.toString(), "nasional", 7, true,
                new RssItemAdapter(shown, 0, false), "rss"));
        assertEquals(List.of(link("a"), link("c"), link("d")), links(refreshed));

        List<RssItem> firstLoad = task.fetchItems(new FeedRequest(null, xml.toString(), "nasional", 8, false, null, "rss"));
        assertEquals(List.of(link("a"), link("b"), link("c"), link("d")), links(firstLoad));
    }

    @Test
    public void removeDuplicatesDropsRepeatedGuidAndKeepsDistinctOnes() {
        ArrayList<RssItem> list = new ArrayList<>(List.of(
                new RssItem(7, "Satu", link("1"), "", "", 3L, "", "g1", ""),
                new RssItem(7, "Dua", link("2"), "", "", 2L, "", "g2", ""),
                new RssItem(7, "Satu lagi", link("1-again"), "", "", 1L, "", "g1", ""),
                new RssItem(7, "Dua", link("2"), "", "", 2L, "", "g3", "")));

        List<String> guids = new ArrayList<>();
        // Item 3 repeats g1 under another title and link, so it is dropped. Item 4 copies item 2's
        // title and link but has id g3, so it stays: only the id decides.
        for (RssItem i : new FeedListFragment().removeDuplicates(list)) {
            guids.add(i.getId());
        }
        assertEquals(List.of("g1", "g2", "g3"), guids);
    }
}
