/*
 * Each test drives ActivityMain against the local site. It reads the tabs' FeedListFragment pages
 * through small lookups that return null or an empty list until a page has a view, so waitUntil
 * can keep polling them. setUp copies articles.txt into a temp directory and sets newssite.dir
 * before starting the site, and addNasionalArticle appends to that copy. tearDown pauses, stops
 * and destroys the activity if one was launched, clears the property and stops whichever site is
 * current.
 */
package com.syvetor.tempotouch;

import static com.syvetor.tempotouch.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.adapter.NavDrawerEntry;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.feed.FeedListFragment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ActivityMain against the local site (served from a temp copy of articles.txt, so tests can add articles). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp-mdpi")
public class MainScreenTest {

    /**
     * Tab 0's titles in card order. The checks compare whole lists, so both order and count
     * matter.
     */
    static final List<String> TERKINI = List.of("Heavy Rain Floods Several Roads in the City Centre",
            "Train Schedule Changes Start This Week", "Local Football Club Wins Regional Cup",
            "New Drainage Tunnel to Open Next Year", "Market Prices Stable Ahead of Holidays");
    /**
     * Tab 1's four titles. After the refresh test appends two articles, that tab holds six.
     */
    static final List<String> NASIONAL = List.of("Parliament Passes Budget for Next Year",
            "Government Launches National Reading Program", "Election Commission Opens Voter Registration",
            "New Toll Road Connects Two Provinces");

    /**
     * siteDownShowsErrorAndRetryLoadsOnceItIsBack replaces it, and tearDown receives whatever is
     * current.
     */
    private NewsSite site;
    private Path articles;
    /**
     * Kept so a test can pause and resume the activity and tearDown can destroy it.
     */
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        Path dir = Files.createTempDirectory("newssite");
        articles = dir.resolve("articles.txt");
        Files.copy(Path.of("stubs/site/newssite/articles.txt"), articles);
        // Set before startSite so the site starts from the copy, and appended articles never touch
        // the original file.
        System.setProperty("newssite.dir", dir.toString());
        site = TestSupport.startSite();
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test failed before launch().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cleared so the directory does not carry over into other test classes in the same JVM.
        System.clearProperty("newssite.dir");
        TestSupport.tearDown(site);
    }

    @Test
    public void tabsShowActiveChannelsInOrderAndEachTabLoadsItsChannel() throws Exception {
        // Turns off the metro channel before launch, so the expected tab list below has no entry
        // for it.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE channel SET isactive = 0 WHERE url = 'metro'");
        launch();

        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            tabs.add(String.valueOf(activity.tabLayout.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Latest News", "Nasional", "Dunia", "Bisnis", "Bola", "Sport", "Otomotif",
                "Tekno", "Entertainment", "Lifestyle", "Travel"), tabs);

        waitUntil("terkini items on tab 0", () -> texts(0, R.id.feedTitle).equals(TERKINI));
        // The dates follow the same order as the titles, newest first.
        assertEquals(Arrays.asList(shown("2026-12-14T09:30"), shown("2026-12-14T08:15"), shown("2026-12-13T20:45"),
                shown("2026-12-13T16:00"), shown("2026-12-13T11:20")), texts(0, R.id.feedDate));
        RecyclerView list = list(0);
        // The first card has a thumbnail and the fifth has none. The stored rows for channel
        // 1000001 agree: the first image link contains /img/blue.png and the fifth is empty.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.feedThumb).getVisibility());
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.feedThumb).getVisibility());
        List<RssItem> stored = DatabaseHelper.getInstance(activity).getRssItems(1000001);
        assertTrue(stored.get(0).getImageUrl(), stored.get(0).getImageUrl().contains("/img/blue.png"));
        assertEquals("", stored.get(4).getImageUrl());

        waitUntil("nasional items on tab 1", () -> texts(1, R.id.feedTitle).equals(NASIONAL));
    }

    @Test
    public void pullToRefreshAndReloadFetchTheTabOnScreenAgain() throws Exception {
        launch();
        waitUntil("tabs 0 and 1 loaded", () -> texts(0, R.id.feedTitle).equals(TERKINI)
                && texts(1, R.id.feedTitle).equals(NASIONAL));
        // Tab 1 becomes the page on screen, because the reload below must reach only that page.
        activity.viewPager.setCurrentItem(1);

        // The article is appended to the copy the site serves, and the test expects it at index 0
        // after the refresh.
        addNasionalArticle(2005, "2026-12-15 07:00", "Pulled Story Reaches the Top");
        SwipeRefreshLayout swipe = swipe(1);
        assertTrue(swipe.isEnabled());
        // Calls onRefresh through SwipeRefreshLayout's private listener field instead of a drag
        // gesture. The spinner must be on straight after the call and off once the story shows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(swipe.isRefreshing());
        waitUntil("pulled item on top of tab 1", () -> texts(1, R.id.feedTitle).indexOf("Pulled Story Reaches the Top") == 0);
        assertFalse(swipe.isRefreshing());

        addNasionalArticle(2006, "2026-12-15 08:00", "Reloaded Story Reaches the Top");
        // Registered after the pages, so it sees which pages the same broadcast set refreshing.
        boolean[] refreshingOnDelivery = new boolean[2];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshingOnDelivery[0] = swipe(0).isRefreshing();
                refreshingOnDelivery[1] = swipe(1).isRefreshing();
            }
        }, new IntentFilter("forceUpdate"));
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_reload).isVisible());
        // The reload must reach only the page on screen. Tab 1 refreshes and gains the second
        // added story, giving 4 + 2 = 6 titles, while tab 0 keeps TERKINI.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_reload, 0);
        waitUntil("reloaded item on top of tab 1", () -> texts(1, R.id.feedTitle).indexOf("Reloaded Story Reaches the Top") == 0);
        assertEquals(6, texts(1, R.id.feedTitle).size());
        assertFalse("tab 0 must not reload", refreshingOnDelivery[0]);
        assertTrue(refreshingOnDelivery[1]);
        assertEquals(TERKINI, texts(0, R.id.feedTitle));

        controller.pause();
        // Cleared so the check below reads only what this broadcast records.
        refreshingOnDelivery[1] = false;
        // Sent by hand with position 1 while the activity is paused. The receiver still runs, but
        // tab 1 must not start refreshing.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("forceUpdate").putExtra("position", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a paused tab must not reload", refreshingOnDelivery[1]);
        // Resumed so the next reload is handled.
        controller.resume();

        ShadowToast.reset();
        // No article was added since the last reload, so the page reports "No new item", stops the
        // spinner and keeps six cards.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_reload, 0);
        waitUntil("'No new item' toast", () -> "No new item".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());
        assertEquals(6, texts(1, R.id.feedTitle).size());
    }

    @Test
    public void listAndGridMenuItemsSwitchTheCardLayout() throws Exception {
        launch();
        waitUntil("tab 0 loaded", () -> texts(0, R.id.feedTitle).equals(TERKINI));
        // Grid cards are the default, and they have no smallcontainer view.
        assertNull(list(0).getChildAt(0).findViewById(R.id.smallcontainer));
        // Menu visibility is polled. The list item shows only while grid cards are shown.
        waitUntil("list item shown, grid item hidden", () -> menuVisible(R.id.action_list) && !menuVisible(R.id.action_grid));

        activity.toolbar.getMenu().performIdentifierAction(R.id.action_list, 0);
        // getBoolean defaults to false here and to true at the grid check, so each assertion
        // passes only if the click really wrote the value.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isSmallCard", false));
        // Switching layout rebuilds the cards. A smallcontainer marks a list card, and the five
        // titles keep their order.
        waitUntil("list cards", () -> list(0).getChildCount() == 5
                && list(0).getChildAt(0).findViewById(R.id.smallcontainer) != null);
        assertEquals(TERKINI, texts(0, R.id.feedTitle));
        waitUntil("grid item shown, list item hidden", () -> menuVisible(R.id.action_grid) && !menuVisible(R.id.action_list));

        activity.toolbar.getMenu().performIdentifierAction(R.id.action_grid, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isSmallCard", true));
        waitUntil("grid cards", () -> list(0).getChildCount() == 5
                && list(0).getChildAt(0).findViewById(R.id.smallcontainer) == null);
    }

    @Test
    public void siteDownShowsErrorAndRetryLoadsOnceItIsBack() throws Exception {
        // Stopped before launch so the first load fails. The field stays null until a new site
        // starts.
        site.stop();
        site = null;
        launch();
        waitUntil("error on tab 0", () -> "Error Loading News Channel".equals(progressText(0))
                && view(0, R.id.btnretry).getVisibility() == View.VISIBLE);
        // While the error shows, the list is hidden.
        assertEquals(View.GONE, list(0).getVisibility());

        // The new site goes into the field so tearDown stops it. Retry then loads the same five
        // titles, hides the progress container and shows the list.
        site = TestSupport.startSite();
        view(0, R.id.btnretry).performClick();
        waitUntil("terkini items after retry", () -> texts(0, R.id.feedTitle).equals(TERKINI));
        assertEquals(View.VISIBLE, list(0).getVisibility());
        assertEquals(View.GONE, view(0, R.id.progresscontainer).getVisibility());
    }

    /** Load more's address stays hidden (no key in the code): its request fails and the footer comes back. */
    @Test
    public void loadMoreFailsWithoutCrashingAndTheFooterComesBack() throws Exception {
        launch();
        waitUntil("tab 1 loaded", () -> texts(1, R.id.feedTitle).equals(NASIONAL));
        // Load more must leave the four cards unchanged and bring back the footer buttons with the
        // progress spinner hidden.
        view(1, R.id.loadmore).performClick();
        waitUntil("footer buttons back", () -> view(1, R.id.footer_buttons).getVisibility() == View.VISIBLE
                && view(1, R.id.progressmore).getVisibility() == View.GONE);
        assertEquals(NASIONAL, texts(1, R.id.feedTitle));
    }

    @Test
    public void drawerEntriesOpenBookmarkSettingsAndTheStorePage() throws Exception {
        launch();
        // Each check pops one started intent. The final null shows that the three clicks started
        // three activities and nothing else.
        clickDrawer("Bookmark");
        assertEquals(ActivityBookmark.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawer("Setting");
        assertEquals(ActivitySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickDrawer("Rate this App");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rate this App opens a market details view for the app's own package.
        assertEquals("market://details?id=com.syvetor.tempotouch", market.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinFiveSecondsFinishes() throws Exception {
        launch();
        // The first back press only shows the toast. The second follows at once, inside the
        // window, and finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void launch() {
        // visible() attaches the window so the pages lay out the rows the helpers read.
        controller = Robolectric.buildActivity(ActivityMain.class).setup().visible();
        activity = controller.get();
    }

    private void addNasionalArticle(int id, String time, String title) throws Exception {
        // The record starts with a newline, so its first key begins a fresh line even when the
        // file lacks a trailing newline. The other keys follow one per line.
        Files.writeString(articles, "\nid: " + id + "\nchannel: nasional\ntime: " + time + "\ntitle: " + title
                + "\ndesc: Added by the test.\nimage: red\np: Body.\n", StandardOpenOption.APPEND);
    }

    /** What the card shows: the feed's time (WIB) plus the loader's one-hour offset, in device time. */
    private static String shown(String wib) {
        // For example, 2026-12-14T09:30 at +07:00 is 02:30 UTC. Adding 3600 seconds gives 03:30
        // UTC, which is then formatted in the device's default zone with US day and month names.
        long seconds = LocalDateTime.parse(wib).toEpochSecond(ZoneOffset.ofHours(7)) + 3600;
        return new SimpleDateFormat("E dd MMM yyyy HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    private FeedListFragment tab(int position) {
        // Only a FeedListFragment for that position that already has a view counts. Otherwise the
        // result is null, which view, swipe and list pass on.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof FeedListFragment && f.getArguments().getInt("position") == position && f.getView() != null) {
                return (FeedListFragment) f;
            }
        }
        return null;
    }

    private View view(int position, int id) {
        FeedListFragment tab = tab(position);
        return tab == null ? null : tab.getView().findViewById(id);
    }

    private SwipeRefreshLayout swipe(int position) {
        return (SwipeRefreshLayout) view(position, R.id.swipe_container);
    }

    private RecyclerView list(int position) {
        return (RecyclerView) view(position, R.id.feedrecyclerView);
    }

    /**
     * Reads only attached rows. A missing list gives an empty result, so equality checks fail and
     * waitUntil keeps polling.
     */
    private List<String> texts(int position, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(position);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(id)).getText()));
        }
        return out;
    }

    /**
     * Returns null while the page has no view.
     */
    private String progressText(int position) {
        TextView text = (TextView) view(position, R.id.progresstext);
        return text == null ? null : String.valueOf(text.getText());
    }


    private boolean menuVisible(int id) {
        // A missing item counts as hidden.
        return activity.toolbar.getMenu().findItem(id) != null && activity.toolbar.getMenu().findItem(id).isVisible();
    }

    private void clickDrawer(String title) {
        ListView drawer = activity.drawerList;
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof NavDrawerEntry && ((NavDrawerEntry) item).getTitle().equals(title)) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                return;
            }
        }
        // Fails the test when no entry has that title. Only the first match is clicked.
        throw new AssertionError("no drawer entry " + title);
    }
}
