package com.syvetor.tempotouch.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvetor.tempotouch.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** DatabaseHelper: schema and defaults of version 8, upgrades, favourites, related rows and clean-up. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * A, B and C are distinct article URLs, so each news call makes its own row.
     */
    private static final String A = "http://www.news.example/read/a";
    private static final String B = "http://www.news.example/read/b";
    private static final String C = "http://www.news.example/read/c";

    /**
     * Every helper call in these tests goes through this one application context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // With no site, this only disables the proxy and clears the singletons, so the next
        // helper() call builds a new DatabaseHelper instead of reusing one bound to a closed or
        // deleted database.
        TestSupport.tearDown(null);
    }

    private DatabaseHelper helper() {
        // Returns the same instance on every call until tearDown clears the singleton.
        return DatabaseHelper.getInstance(app);
    }

    private static List<String> column(SQLiteDatabase db, String sql, int col) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(col));
            }
        }
        return out;
    }

    private static List<String> urls(List<RssItem> items) {
        List<String> out = new ArrayList<>();
        // A null list gives an empty result, so favourite lists can be compared even when the
        // helper returns null.
        if (items != null) {
            for (RssItem i : items) {
                out.add(i.getUrl());
            }
        }
        return out;
    }

    private long news(String url) {
        // Every row goes to channel 4 with the same title, date and body; only the URL differs.
        return helper().insertNews(4, "Judul", url, "", "", "<p>Isi</p>", 1000000000L, "", "Ringkas", "");
    }

    @Test
    public void version8SchemaAndTwelveDefaultChannelsInUrutOrder() {
        SQLiteDatabase db = helper().getReadableDatabase();
        assertEquals(8, db.getVersion());
        assertEquals(List.of("id", "title", "url", "channelname", "urut", "feedtype", "icon", "isactive",
                "last_update", "last_date", "last_item", "ismobile"), column(db, "PRAGMA table_info(channel)", 1));
        assertEquals(List.of("id", "name", "value", "created_at"), column(db, "PRAGMA table_info(options)", 1));
        assertEquals(List.of("id", "channel_id", "title", "rssdate", "datestring", "imageurl", "exceprt", "url",
                "guid", "video", "parent", "isloaded", "created"), column(db, "PRAGMA table_info(rss)", 1));
        assertEquals(List.of("id", "channel_id", "title", "rssdate", "datestring", "imageurl", "imagecaption",
                "content", "exceprt", "url", "guid", "video", "isfave", "updated", "created"),
                column(db, "PRAGMA table_info(news)", 1));
        assertEquals(List.of("8"), column(db, "SELECT value FROM options WHERE name='dbversion'", 0));

        List<String> channels = new ArrayList<>();
        for (ChannelItem ch : helper().getActiveChannels()) {
            channels.add(ch.getId() + " " + ch.getTitle() + " " + ch.getType());
        }
        assertEquals(List.of("1000001 Latest News rss", "4 Nasional rss", "8 Metro rss", "3 Dunia rss", "7 Bisnis rss",
                "2 Bola rss", "9 Sport rss", "5 Otomotif rss", "6 Tekno rss", "10 Entertainment rss",
                "11 Lifestyle rss", "12 Travel rss"), channels);
        assertEquals(1000001, helper().getActiveChannel().getId());
    }

    /** A database as an older app version left it: no ismobile / video columns, one favourite. */
    private void writeOldDatabase(int version) {
        // The file name must match the database name the helper opens; otherwise the helper would
        // create a new version-8 database and the upgrade would never run.
        File file = app.getDatabasePath("tempotouch");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Compared with version 8, the old channel table lacks ismobile, and the rss and news
        // tables lack video.
        db.execSQL("CREATE TABLE channel(id INTEGER, title TEXT, url TEXT, channelname TEXT, urut INTEGER, feedtype TEXT,"
                + " icon TEXT, isactive INTEGER DEFAULT 1, last_update INTEGER DEFAULT 0, last_date INTEGER DEFAULT 0,"
                + " last_item INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE options(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT,"
                + " created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, UNIQUE(name) ON CONFLICT IGNORE)");
        db.execSQL("CREATE TABLE rss(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, rssdate INTEGER,"
                + " datestring TEXT, imageurl TEXT, exceprt TEXT, url TEXT, guid TEXT, parent INTEGER DEFAULT 0,"
                + " isloaded INTEGER DEFAULT 0, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, UNIQUE(channel_id,url,parent) ON CONFLICT IGNORE)");
        db.execSQL("CREATE TABLE news(id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, rssdate INTEGER,"
                + " datestring TEXT, imageurl TEXT, imagecaption TEXT, content TEXT, exceprt TEXT, url TEXT, guid TEXT,"
                + " isfave INTEGER DEFAULT 0, updated INTEGER DEFAULT 0, created TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
                + " UNIQUE(url) ON CONFLICT IGNORE)");
        // The old version is written both to the options row and, by setVersion below, to SQLite's
        // user version.
        db.execSQL("INSERT INTO options(name,value) VALUES ('dbversion','" + version + "')");
        db.execSQL("INSERT INTO channel(id,title,url,urut,feedtype,icon) VALUES (77,'Kanal Lama','lama',1,'rss','ico_rss')");
        // One favourite, A, with isfave 1, is what the upgrade test expects to survive or vanish.
        db.execSQL("INSERT INTO news(channel_id,title,rssdate,url,exceprt,isfave,updated) VALUES (4,'Favorit',1000000000,'" + A + "','x',1,1000)");
        db.setVersion(version);
        // Closed before the helper opens the same file.
        db.close();
    }

    @Test
    public void upgradeFrom7KeepsFavouritesAndAnyOtherOldVersionRebuilds() throws Exception {
        // From version 7 the upgrade keeps the data: A stays a favourite, old channel 77 is the
        // only channel and the active one, and both version markers become 8.
        writeOldDatabase(7);
        DatabaseHelper h = helper();
        assertEquals(List.of(A), urls(h.getFavoriteNews()));
        assertEquals("true", h.getBookmarkStatus(A));
        assertEquals(77, h.getActiveChannel().getId());
        assertEquals(1, h.getActiveChannels().size());
        assertEquals(8, h.getReadableDatabase().getVersion());
        assertEquals(List.of("8"), column(h.getReadableDatabase(), "SELECT value FROM options WHERE name='dbversion'", 0));
        h.close();
        // The singleton must be cleared and the file deleted before the second case, or helper()
        // would return the already-upgraded instance; assertTrue confirms the file was removed.
        TestSupport.tearDown(null);
        assertTrue(app.deleteDatabase("tempotouch"));

        // From version 6 the database is rebuilt: A's row is gone (a null status means no row),
        // and the 12 default channels with 1000001 active replace channel 77.
        writeOldDatabase(6);
        h = helper();
        assertNull(h.getFavoriteNews());
        assertNull(h.getBookmarkStatus(A));
        assertEquals(12, h.getActiveChannels().size());
        assertEquals(1000001, h.getActiveChannel().getId());
        assertEquals(List.of("8"), column(h.getReadableDatabase(), "SELECT value FROM options WHERE name='dbversion'", 0));
    }

    @Test
    public void favouritesAreSetOrderedByMostRecentAndCleared() throws Exception {
        DatabaseHelper h = helper();
        news(A);
        news(B);
        news(C);
        // With no favourites the helper returns null, not an empty list.
        assertNull(h.getFavoriteNews());
        assertEquals("false", h.getBookmarkStatus(A));
        // The bookmark status is the string "true" or "false" for a stored URL and null for an
        // unknown one.
        assertNull(h.getBookmarkStatus("http://www.news.example/read/unknown"));

        assertTrue(h.setBookmark(A, true));
        // Sleeping 1.1 seconds gives B a strictly later updated second than A, so "most recent
        // first" gives a defined order of B then A.
        Thread.sleep(1100); // updated holds whole seconds
        assertTrue(h.setBookmark(B, true));
        assertEquals(List.of(B, A), urls(h.getFavoriteNews()));
        assertEquals("true", h.getBookmarkStatus(A));

        assertTrue(h.setBookmark(B, false));
        assertEquals("false", h.getBookmarkStatus(B));
        assertEquals(List.of(A), urls(h.getFavoriteNews()));

        assertTrue(h.setBookmark(C, true));
        assertTrue(h.clearFavorites());
        assertNull(h.getFavoriteNews());
        assertEquals("false", h.getBookmarkStatus(A));
        assertEquals("false", h.getBookmarkStatus(C));
        assertFalse(h.clearFavorites());
    }

    private static List<String> describe(List<RelatedItem> items) {
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (RelatedItem r : items) {
                // Joins all five fields, so a mismatch in any of them fails the comparison.
                out.add(r.getTitle() + "|" + r.getUrl() + "|" + r.getGuid() + "|" + r.getImageUrl() + "|" + r.getExcerpt());
            }
        }
        return out;
    }

    @Test
    public void relatedItemsComeBackByParentAndStayOutOfTheFeed() {
        DatabaseHelper h = helper();
        ArrayList<RelatedItem> first = new ArrayList<>(List.of(
                new RelatedItem("Satu", "http://www.news.example/read/r1", "guid 1", "http://img.news.example/r1.png", "excerpt 1"),
                new RelatedItem("Dua", "http://www.news.example/read/r2", "guid 2", "http://img.news.example/r2.png", "excerpt 2")));
        // Rows are read back by the second argument, 42 or 43, and each group comes back in the
        // order it was saved.
        h.saveRelatedItems(4, 42, first);
        h.saveRelatedItems(4, 43, new ArrayList<>(List.of(
                new RelatedItem("Tiga", "http://www.news.example/read/r3", "guid 3", "http://img.news.example/r3.png", "excerpt 3"))));

        assertEquals(describe(first), describe(h.getRelatedItems(42)));
        assertEquals(List.of("Tiga|http://www.news.example/read/r3|guid 3|http://img.news.example/r3.png|excerpt 3"), describe(h.getRelatedItems(43)));
        // A key with no saved rows gives null, not an empty list.
        assertNull(h.getRelatedItems(44));
        // The related rows were saved under channel 4, yet channel 4's feed stays empty, so they
        // are kept out of getRssItems.
        assertNull(h.getRssItems(4));
    }

    @Test
    public void everyReadClosesItsCursor() {
        // Each read method runs once here, and any CloseGuard error whose message mentions a
        // Cursor fails the test.
        news(A);
        helper().setBookmark(A, true);
        helper().getActiveChannel();
        helper().getChannelById(1000001);
        helper().getActiveChannels();
        helper().getRssItems(1000001);
        helper().getBookmarkStatus(A);
        helper().getFavoriteNews();
        helper().getNews(A);
        helper().getRelatedItems(1);
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open.getMessage()), String.valueOf(open.getMessage()).contains("Cursor"));
        }
    }

    @Test
    public void deleteOldItemsKeepsOldFavouritesAndRecentRows() {
        DatabaseHelper h = helper();
        String oldFav = "http://www.news.example/read/old-fav";
        String oldPlain = "http://www.news.example/read/old-plain";
        String tenDays = "http://www.news.example/read/ten-days";
        String fresh = "http://www.news.example/read/fresh";
        // Each URL gets both a news row and an rss row, so the cleanup of both tables can be
        // checked.
        for (String u : List.of(oldFav, oldPlain, tenDays, fresh)) {
            news(u);
            h.insertRssItem(new RssItem(4, "Judul", u, "", "", 1000000000L, "", u, ""));
        }
        h.setBookmark(oldFav, true);
        SQLiteDatabase db = h.getWritableDatabase();
        for (String table : List.of("news", "rss")) {
            // In both tables, oldFav and oldPlain are backdated 30 days, tenDays 10 days, and
            // fresh keeps its insert time.
            db.execSQL("UPDATE " + table + " SET created = datetime('now','-30 days') WHERE url IN ('" + oldFav + "','" + oldPlain + "')");
            db.execSQL("UPDATE " + table + " SET created = datetime('now','-10 days') WHERE url = '" + tenDays + "'");
        }

        h.deleteOldItems();

        // The 30-day-old favourite survives in news while oldPlain is deleted, so the cutoff lies
        // between 10 and 30 days and favourites are exempt there.
        assertEquals("true", h.getBookmarkStatus(oldFav));
        assertNull(h.getBookmarkStatus(oldPlain));
        assertEquals("false", h.getBookmarkStatus(tenDays));
        assertEquals("false", h.getBookmarkStatus(fresh));
        // In rss, both 30-day rows are removed, including oldFav's, so the favourite exemption
        // applies only to news; the survivors come back in insert order.
        assertEquals(List.of(tenDays, fresh), column(db, "SELECT url FROM rss ORDER BY id", 0));
    }
}
