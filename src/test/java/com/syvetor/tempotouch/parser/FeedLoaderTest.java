/*
 * Robolectric tests of FeedLoader's three parsers: parseRss, parseListing and parseJson. Each
 * takes a channel id, raw text and a channel name and returns a list of RssItem. After each parse
 * the test reads DatabaseHelper.getRssItems for that channel and requires the stored rows to match
 * the returned items by link and image, so parsing and storing are checked together. Items are
 * compared as link-sorted maps, so order counts only where a test compares lists.
 */
package com.syvetor.tempotouch.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvetor.tempotouch.TestSupport;
import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.adapter.RssItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FeedLoader: what each parser keeps, and that it stores exactly what it returns. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    private FeedLoader loader;

    @Before
    public void setUp() {
        // A fresh loader on the Robolectric application for each test.
        loader = new FeedLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown(null);
    }

    private static String rss(String items) {
        // Declares the content namespace so items can carry content:encoded.
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">"
                + "<channel><title>Feed</title><link>http://www.news.example/</link>" + items + "</channel></rss>";
    }

    private static String item(String link, String extra) {
        // Each item's guid equals its link, and all items share one pubDate.
        return "<item><title>T " + link + "</title><link>" + link + "</link><guid>" + link + "</guid>"
                + "<pubDate>Sun, 09 Sep 2001 01:46:40 GMT</pubDate>" + extra + "</item>";
    }

    /** link -> image of the items, in link order, so lists in any order compare equal. */
    private static Map<String, String> images(List<RssItem> items) {
        Map<String, String> m = new TreeMap<>();
        for (RssItem i : items) {
            m.put(i.getLink(), i.getImage());
        }
        return m;
    }

    /** The channel's rows in the database must be exactly the returned items. */
    private void assertStored(int channelId, List<RssItem> returned) {
        ArrayList<RssItem> stored = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRssItems(channelId);
        // A null from getRssItems counts as no rows, so an empty parse must also store nothing.
        assertEquals(images(returned), stored == null ? new TreeMap<>() : images(stored));
    }

    /** A scheme-less image address gets http://, a secure one keeps its scheme; links keep their case. */
    @Test
    public void rssImageComesFromImageTagEnclosureDescriptionOrEncodedContent() {
        // Items 1 to 4 each pair the source that should win with a lower-priority decoy. This
        // fixes the order as image tag, enclosure, description img, then content:encoded img. Item
        // 5 has no image. Item 6 has an https image and a mixed-case link.
        String xml = rss(
                item("http://www.news.example/read/1", "<image>img.news.example/tag.jpg</image>"
                        + "<enclosure url=\"http://img.news.example/not-this.jpg\" type=\"image/jpeg\"/>")
                + item("http://www.news.example/read/2", "<enclosure url=\"http://img.news.example/enc.jpg\" type=\"image/jpeg\"/>"
                        + "<description><![CDATA[<img src=\"http://img.news.example/not-this.jpg\"/>]]></description>")
                + item("http://www.news.example/read/3", "<description><![CDATA[<p>Lead <img src=\"http://img.news.example/desc.jpg\"/></p>]]></description>"
                        + "<content:encoded><![CDATA[<img src=\"http://img.news.example/not-this.jpg\"/>]]></content:encoded>")
                + item("http://www.news.example/read/4", "<description>No picture here</description>"
                        + "<content:encoded><![CDATA[<p><img src=\"http://img.news.example/encoded.jpg\"/></p>]]></content:encoded>")
                + item("http://www.news.example/read/5", "<description>No picture at all</description>")
                + item("http://www.news.example/read/6/Mixed-Case", "<image>https://img.news.example/secure.jpg</image>"));

        ArrayList<RssItem> items = loader.parseRss(7, xml, "nasional");

        Map<String, String> expected = new TreeMap<>();
        expected.put("http://www.news.example/read/1", "http://img.news.example/tag.jpg&width=300");
        expected.put("http://www.news.example/read/2", "http://img.news.example/enc.jpg&width=300");
        expected.put("http://www.news.example/read/3", "http://img.news.example/desc.jpg&width=300");
        expected.put("http://www.news.example/read/4", "http://img.news.example/encoded.jpg&width=300");
        // With no image source, the image is an empty string, not null.
        expected.put("http://www.news.example/read/5", "");
        // The https scheme is kept, and the link keeps its capitals as the map key.
        expected.put("http://www.news.example/read/6/Mixed-Case", "https://img.news.example/secure.jpg&width=300");
        assertEquals(expected, images(items));
        assertStored(7, items);
    }

    @Test
    public void rssKeepsAtMost25ItemsAndSkipsItemsWithoutLinkWithoutCountingThem() {
        // The feed starts with a link-less item and gets another after item 3, then runs to item
        // 26. The expected result is items 1 to 25, so blanks are skipped without using any of the
        // 25 places and item 26 falls outside.
        StringBuilder sb = new StringBuilder(item("", ""));
        for (int i = 1; i <= 26; i++) {
            sb.append(item("http://www.news.example/read/" + i, ""));
            if (i == 3) {
                sb.append(item("", ""));
            }
        }

        ArrayList<RssItem> items = loader.parseRss(7, rss(sb.toString()), "nasional");

        List<String> links = new ArrayList<>();
        for (RssItem i : items) {
            links.add(i.getLink());
        }
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            expected.add("http://www.news.example/read/" + i);
        }
        // Compared as lists, so feed order is checked here too.
        assertEquals(expected, links);
        assertStored(7, items);
    }

    @Test
    public void rssTimestampIsPubDateSecondsPlusOneHour() {
        // Sun, 09 Sep 2001 01:46:40 GMT is 1,000,000,000 s after the epoch.
        ArrayList<RssItem> items = loader.parseRss(7, rss(item("http://www.news.example/read/1", "")), "nasional");

        assertEquals(1, items.size());
        // The pubDate gives 1000000000 s, plus 3600 gives 1000003600; the stored row must carry
        // the same value.
        assertEquals(1000003600L, items.get(0).getTimestamp());
        assertEquals(1000003600L, DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRssItems(7).get(0).getTimestamp());
    }

    @Test
    public void listingReadsBothBlocksPrefixesRelativeLinksAndDropsPlaceholderImage() {
        // Two layouts share one page: lastUpdate articles and allStory list entries with a
        // thumbnail and detail block. Each layout has one relative link and one nopic placeholder
        // image.
        String html = "<html><body>"
                + "<div class=\"lastUpdate\">"
                + "<article><h3><a href=\"/read/10/first\">First</a></h3><p>Desc one</p>"
                + "<a href=\"/read/10/first\"><img src=\"/img/one.jpg\"></a><p class=\"day-time\">09 Sep 2001 at 08:46</p></article>"
                + "<article><h3><a href=\"http://other.news.example/read/11\">Second</a></h3><p>Desc two</p>"
                + "<a href=\"#\"><img src=\"http://img.news.example/nopic_300.jpg\"></a></article>"
                + "</div>"
                + "<div class=\"allStory\"><ul>"
                + "<li><a class=\"thumbnail\" href=\"#\"><img src=\"http://img.news.example/three.jpg\"></a>"
                + "<div class=\"detail\"><a href=\"/read/12/third\">Third</a><p>Desc three</p></div></li>"
                + "<li><a class=\"thumbnail\" href=\"#\"><img src=\"/img/nopic_300.png\"></a>"
                + "<div class=\"detail\"><a href=\"http://www.news.example/read/13\">Fourth</a><p>Desc four</p></div></li>"
                + "</ul></div>"
                + "</body></html>";

        ArrayList<RssItem> items = loader.parseListing(5, html, "metro");

        Map<String, String> expected = new TreeMap<>();
        // Relative links and image paths get loader.baseUrl prepended; absolute ones are kept as
        // they are.
        expected.put(loader.baseUrl + "/read/10/first", loader.baseUrl + "/img/one.jpg");
        // The nopic_300 placeholder becomes an empty image, whether its address is absolute or
        // relative.
        expected.put("http://other.news.example/read/11", "");
        expected.put(loader.baseUrl + "/read/12/third", "http://img.news.example/three.jpg");
        expected.put("http://www.news.example/read/13", "");
        assertEquals(expected, images(items));
        assertStored(5, items);
    }

    @Test
    public void jsonMissingFieldKeepsEarlierFieldsAndNonArrayGivesEmptyList() {
        // The second object lacks caption and the third lacks url.
        String json = "["
                + "{\"title\":\"Full\",\"url\":\"http://www.news.example/read/20\",\"caption\":\"Cap\","
                + "\"image\":\"http://img.news.example/20.jpg\",\"created\":\"2001-09-09T01:46:40GMT\"},"
                + "{\"title\":\"No caption\",\"url\":\"http://www.news.example/read/21\","
                + "\"image\":\"http://img.news.example/21.jpg\",\"created\":\"2001-09-09T01:46:40GMT\"},"
                + "{\"title\":\"No url\",\"caption\":\"Cap\"}"
                + "]";

        ArrayList<RssItem> items = loader.parseJson(9, json, "bisnis");

        Map<String, String> titles = new TreeMap<>();
        for (RssItem i : items) {
            titles.put(i.getLink(), i.getTitle() + "|" + i.getDescription() + "|" + i.getImage());
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("http://www.news.example/read/20", "Full|Cap|http://img.news.example/20.jpg");
        // The second object keeps title and link, but description and image stay empty even though
        // it has an image. The third object, without url, is absent from the result.
        expected.put("http://www.news.example/read/21", "No caption||");
        assertEquals(expected, titles);
        assertStored(9, items);

        // A JSON object instead of an array gives an empty list, and getRssItems then returns null
        // for that channel, so nothing was stored.
        assertTrue(loader.parseJson(10, "{\"title\":\"x\",\"url\":\"http://www.news.example/read/30\"}", "bisnis").isEmpty());
        assertNull(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getRssItems(10));
    }
}
