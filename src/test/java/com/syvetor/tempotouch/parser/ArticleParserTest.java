/*
 * Unit tests of ArticleParser.parse on small hand-built HTML pages, without Robolectric. They fix
 * which container supplies the body, which blocks are stripped from it, and where the lead image,
 * date and title come from. They also fix which related-links layout is used. Each test builds a
 * page with page(), parses it and reads fields of the returned ParsedFeed, which is null when no
 * body is found.
 */
package com.syvetor.tempotouch.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvetor.tempotouch.adapter.RelatedItem;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.junit.Test;

/** ArticleParser.parse: which container is the body, what is stripped, which date and related links win. */
public class ArticleParserTest {

    /**
     * Built with null; every test here calls only parse.
     */
    private final ArticleParser parser = new ArticleParser(null);

    private static String page(String head, String body) {
        return "<html><head>" + head + "</head><body>" + body + "</body></html>";
    }

    /**
     * A minimal body in the first-priority container, used where a test checks something other
     * than the body.
     */
    private static final String ARTIKEL = "<div class=\"artikel\"><p>Isi berita</p></div>";

    @Test
    public void bodyComesFromArtikelThenKontenArtikelThenFirstArticle() {
        String konten = "<div class=\"konten-artikel\"><p>From konten</p></div>";
        // This variant also has a news-detail date and a script inside the first of two articles.
        // The test shows the script is removed and only the first article is used.
        String article = "<div class=\"news-detail\"><h2>Senin, 1 Januari 2001</h2></div>"
                + "<article><p>From article</p><script>var leaked = 1;</script></article><article><p>Second article</p></article>";

        // All three containers are present, so artikel must win. Each later call removes the
        // winner to expose the next one.
        ParsedFeed all = parser.parse(page("", "<div class=\"artikel\"><p>From artikel</p></div>" + konten + article));
        assertEquals("<p>From artikel</p>", all.getBody());

        ParsedFeed noArtikel = parser.parse(page("", konten + article));
        assertEquals("<p>From konten</p>", noArtikel.getBody());

        ParsedFeed onlyArticle = parser.parse(page("", article));
        assertEquals("<p>From article</p>", onlyArticle.getBody());
        // Without artikel, the date must come from the news-detail heading.
        assertEquals("Senin, 1 Januari 2001", onlyArticle.getDate());
    }

    @Test
    public void knownNonArticleBlocksAreStrippedAndIframeIsWrapped() {
        // Each entry is a block the parser must strip from the body. Every one carries the marker
        // JUNK, so a single contains check covers them all.
        String[] junk = {
            "<h1>JUNK-H1</h1>",
            "<ul class=\"sitemap\"><li>JUNK-SITEMAP</li></ul>",
            "<table><tr><td><img src=\"http://img.news.example/amp-logo.png\">JUNK-AMP</td></tr></table>",
            "<div class=\"foto-konten\">JUNK-FOTOKONTEN</div>",
            "<div class=\"map-box\">JUNK-MAPBOX</div>",
            "<ul class=\"block-kanal-map\"><li>JUNK-KANALMAP</li></ul>",
            "<div class=\"block-display\">JUNK-DISPLAY</div>",
            "<img class=\"foto-artikel\" src=\"http://img.news.example/JUNK-FOTOARTIKEL.jpg\">",
            "<div class=\"foto-deskripsi\">JUNK-FOTODESKRIPSI</div>",
            "<div id=\"div-gpt-ad-123\">JUNK-GPT</div>",
            "<div class=\"block-share\">JUNK-BLOCKSHARE</div>",
            "<ul class=\"share-box\"><li>JUNK-SHAREBOX</li></ul>",
            "<script>var junk = 'JUNK-SCRIPT';</script>",
        };
        String html = page("", "<div class=\"artikel\">" + String.join("", junk)
                + "<p>Paragraf satu</p><iframe src=\"http://video.news.example/embed/1\"></iframe><p>Paragraf dua</p></div>");

        String body = parser.parse(html).getBody();

        assertFalse(body, body.contains("JUNK"));
        assertTrue(body, body.contains("<p>Paragraf satu</p>") && body.contains("<p>Paragraf dua</p>"));
        // The iframe must end up, once and with its src unchanged, as the direct child of a div
        // with class videowrapper.
        assertEquals(1, Jsoup.parse(body).select("div.videowrapper > iframe[src=http://video.news.example/embed/1]").size());
    }

    @Test
    public void leadImageIsOgImageElseTheArticlePhoto() {
        String body = "<div class=\"artikel\"><img class=\"foto-artikel\" src=\"http://img.news.example/foto.jpg\"><p>Isi</p></div>";

        ParsedFeed withoutOg = parser.parse(page("", body));
        assertEquals("http://img.news.example/foto.jpg", withoutOg.getImageUrl());
        // The article photo is removed from the body even when it supplies the lead image.
        assertEquals("<p>Isi</p>", withoutOg.getBody());

        ParsedFeed withOg = parser.parse(page("<meta property=\"og:image\" content=\"http://img.news.example/og.jpg\">", body));
        assertEquals("http://img.news.example/og.jpg", withOg.getImageUrl());
    }

    @Test
    public void jamKontenDateWinsOverTanggalWhichWinsOverBlockTanggal() {
        String block = "<div class=\"block-tanggal\">BLOCK-TANGGAL</div>";
        String tanggal = "<div class=\"tanggal\">TANGGAL</div>";
        String jam = "<div class=\"jam-konten\">JAM-KONTEN</div>";

        // All three date blocks sit in one body and jam-konten must win. Each later call drops the
        // current winner. The body keeps only the paragraph, so the date blocks are stripped as
        // well.
        ParsedFeed three = parser.parse(page("", "<div class=\"artikel\">" + jam + tanggal + block + "<p>Isi</p></div>"));
        assertEquals("JAM-KONTEN", three.getDate());
        assertEquals("<p>Isi</p>", three.getBody());

        assertEquals("TANGGAL", parser.parse(page("", "<div class=\"artikel\">" + tanggal + block + "<p>Isi</p></div>")).getDate());
        assertEquals("BLOCK-TANGGAL", parser.parse(page("", "<div class=\"artikel\">" + block + "<p>Isi</p></div>")).getDate());
    }

    private static String links(String prefix, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append("<li><a href=\"http://www.news.example/read/").append(n).append("\">").append(prefix).append(n).append("</a></li>");
        }
        return sb.toString();
    }

    /**
     * Parses ARTIKEL followed by the given blocks and renders each related item as title=url, in
     * the parser's order.
     */
    private List<String> related(String... blocks) {
        List<String> out = new ArrayList<>();
        for (RelatedItem r : parser.parse(page("", ARTIKEL + String.join("", blocks))).getRelatedItems()) {
            out.add(r.getTitle() + "=" + r.getUrl());
        }
        return out;
    }

    @Test
    public void relatedLinksComeFromTheFirstLayoutThatHasAny() {
        String a = "<div class=\"block-box\"><h2>Berita Terkait</h2><ul>" + links("T ", "A1", "A2") + "</ul></div>";
        String b = "<div class=\"blocking m20-b off\"><div class=\"title\">Lainnya</div><ul class=\"list-text\">" + links("T ", "B1") + "</ul></div>";
        String b2 = "<div class=\"terkait-50left\"><ul class=\"list-text\">" + links("T ", "B2") + "</ul></div>";
        String c = "<div id=\"terkait\"><ul>" + links("T ", "C1") + "</ul></div>";
        String d = "<div class=\"block-box\"><ul class=\"text-topik\">" + links("T ", "D1") + "</ul></div>";

        // Blocks are passed in reverse priority, so the result follows layout rank, not page
        // order. The rank is: block-box with a heading, then blocking list-text, then
        // terkait-50left, then the terkait id, then block-box text-topik. With none present the
        // list is empty, not null.
        assertEquals(List.of("T A1=http://www.news.example/read/A1", "T A2=http://www.news.example/read/A2"), related(d, c, b2, b, a));
        assertEquals(List.of("T B1=http://www.news.example/read/B1"), related(d, c, b2, b));
        assertEquals(List.of("T B2=http://www.news.example/read/B2"), related(d, c, b2));
        assertEquals(List.of("T C1=http://www.news.example/read/C1"), related(d, c));
        assertEquals(List.of("T D1=http://www.news.example/read/D1"), related(d));
        assertEquals(List.of(), related());
    }

    @Test
    public void noBodyGivesNull() {
        String head = "<meta property=\"og:title\" content=\"Judul\"><meta property=\"og:image\" content=\"http://img.news.example/1.jpg\">";
        // A body inside an unknown container, or an empty artikel, must give null even though og
        // meta tags are present.
        assertNull(parser.parse(page(head, "<div class=\"konten\"><p>Not a known container</p></div>")));
        assertNull(parser.parse(page(head, "<div class=\"artikel\"></div>")));
    }

    @Test
    public void ogTitleLosesTheSuffixAfterTheBar() {
        ParsedFeed feed = parser.parse(page("<meta property=\"og:title\" content=\"Harga Naik Lagi | Situs Berita\">", ARTIKEL));
        // trim is applied because the space before the bar can remain in the title.
        assertEquals("Harga Naik Lagi", feed.getTitle().trim());
    }
}
