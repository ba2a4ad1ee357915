package com.syvetor.util;

import static org.junit.Assert.assertEquals;

import com.syvetor.tempotouch.parser.ArticleParser;

import java.lang.reflect.Field;

import org.junit.Test;

/** AppUtils: the mobile form of an article address and the feed address of a channel. */
public class AppUtilsTest {

    @Test
    public void toMobileUrlUsesMobileHostReadPathAndDropsEncodedSpaces() {
        assertEquals("http://m.news.example/read/2001/09/09/kabarbaru",
                AppUtils.toMobileUrl("http://www.news.example/quickread/2001/09/09/kabar%20baru"));
    }

    @Test
    public void buildRssUrlIsTheSiteRssPathOfTheChannelUrl() throws Exception {
        // The app's own site address, as the parsers hold it.
        Field base = ArticleParser.class.getDeclaredField("baseUrl");
        base.setAccessible(true);
        String site = (String) base.get(new ArticleParser(null));

        assertEquals(site + "/rss/olahraga_sepakbola", AppUtils.buildRssUrl("olahraga_sepakbola", "rss"));
    }
}
