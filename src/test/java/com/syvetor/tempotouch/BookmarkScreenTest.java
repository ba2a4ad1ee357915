/*
 * Each test stores bookmarks through DatabaseHelper, launches a fresh ActivityBookmark and drives
 * it through its list, toolbar menu, go-top button and drawer. bookmark() fixes the order of the
 * cards by writing the updated column directly, and launch() replaces the activity field. tearDown
 * passes null because no site is started here.
 */
package com.syvetor.tempotouch;

import static com.syvetor.tempotouch.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.adapter.NavDrawerEntry;
import com.syvetor.tempotouch.adapter.RssItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ActivityBookmark over bookmarks stored through DatabaseHelper (no network: the cards have no images). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BookmarkScreenTest {

    /**
     * Set by launch(). Each test must call launch before reading it, and a second launch replaces
     * it.
     */
    private ActivityBookmark activity;

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown(null);
    }

    @Test
    public void listsMostRecentlyBookmarkedFirstAndTapOpensTheReader() throws Exception {
        // An updated value of 200 sorts before 100, so the expected order is Newer then Older.
        bookmark(1, "Older Bookmark", 100);
        bookmark(2, "Newer Bookmark", 200);
        launch();
        waitUntil("two cards", () -> titles().equals(List.of("Newer Bookmark", "Older Bookmark")));

        // Child 1 is Older Bookmark, so the reader gets position 1 and the whole list in card
        // order: feeds[0] is Newer and feeds[1] carries url(1).
        tap(activity.recyclerView.getChildAt(1));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityReadPager.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("isBookmark", false));
        assertEquals(1, reader.getIntExtra("position", -1));
        ArrayList<RssItem> feeds = reader.getParcelableArrayListExtra("feeds");
        assertEquals("Newer Bookmark", feeds.get(0).getTitle());
        assertEquals(url(1), feeds.get(1).getLink());
        // Null here means the tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Loading again on resume must not stack another tap listener on the list.
        Field touchListeners = RecyclerView.class.getDeclaredField("mOnItemTouchListeners");
        // Reads RecyclerView's private list of touch listeners by reflection. If that field were
        // renamed in the support library, getDeclaredField would throw.
        touchListeners.setAccessible(true);
        assertEquals(1, ((List<?>) touchListeners.get(activity.recyclerView)).size());
    }

    @Test
    public void noBookmarksSaysSo() throws Exception {
        launch();
        assertEquals("No Bookmark found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.recyclerView.getChildCount());
    }

    @Test
    public void clearAsksFirstThenEmptiesTheList() throws Exception {
        bookmark(1, "First", 100);
        bookmark(2, "Second", 200);
        launch();
        waitUntil("two cards", () -> titles().size() == 2);

        // The clear item must be visible when bookmarks exist, and it asks before deleting.
        // Nothing changes until the positive button is clicked.
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_clearbookmark).isVisible());
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_clearbookmark, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure want to clear bookmark?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("empty list", () -> activity.recyclerView.getChildCount() == 0);
        // After clearing, getFavoriteNews returns null rather than an empty list.
        assertNull(DatabaseHelper.getInstance(activity).getFavoriteNews());

        // The reset ensures the latest toast can only come from this second launch.
        ShadowToast.reset();
        launch();
        assertEquals("No Bookmark found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goTopScrollsBackToTheFirstCard() throws Exception {
        // Twelve cards with updated values 101 to 112. Scrolling to position 11, the last card,
        // must move the first visible position past 0.
        for (int i = 1; i <= 12; i++) {
            bookmark(i, "Story " + i, 100 + i);
        }
        launch();
        GridLayoutManager layout = (GridLayoutManager) activity.recyclerView.getLayoutManager();
        activity.recyclerView.scrollToPosition(11);
        waitUntil("scrolled down", () -> layout.findFirstVisibleItemPosition() > 0);

        activity.goTopButton.performClick();
        // The button hides at once on click, while the scroll back to 0 gets three seconds of
        // looper time to finish.
        assertEquals(View.GONE, activity.goTopButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void drawerReadNowStartsTheMainScreen() throws Exception {
        launch();
        ListView drawer = activity.drawerList;
        // Clicks each drawer entry titled ReadNow. The resulting intent must target ActivityMain
        // with FLAG_ACTIVITY_CLEAR_TOP set.
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof NavDrawerEntry && ((NavDrawerEntry) item).getTitle().equals("ReadNow")) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static String url(int n) {
        // Each n gives its own link. Inserting, bookmarking, the SQL filter and the assertions all
        // use this builder, so they match the same row.
        return "http://news.example/read/" + n + "/story-" + n;
    }

    /** Bookmarks through the app's own calls; `updated` is then set directly so the order is known without waiting. */
    private static void bookmark(int n, String title, long updated) {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Uses channel 4 and a timestamp of 1797000000 plus n. The row must exist before
        // setBookmark, and setBookmark must report success.
        db.insertNews(4, title, url(n), "", "", "<p>Body</p>", 1797000000L + n, "", "Excerpt " + n, "");
        assertTrue(db.setBookmark(url(n), true));
        // The link is put inside single quotes in the raw SQL, which works because url(n) contains
        // none.
        db.getWritableDatabase().execSQL("UPDATE news SET updated = " + updated + " WHERE url = '" + url(n) + "'");
    }

    private void launch() {
        // visible() attaches the window so the list lays out the cards that titles() and tap()
        // read.
        activity = Robolectric.buildActivity(ActivityBookmark.class).setup().visible().get();
    }

    /**
     * Reads only attached children, so cards scrolled off screen are absent from the result.
     */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        RecyclerView list = activity.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.valueOf(((TextView) list.getChildAt(i).findViewById(R.id.feedTitle)).getText()));
        }
        return out;
    }

    /** A finger down and up in the middle of the card, delivered to the list as the framework would. */
    private void tap(View card) {
        // getLeft and getTop are relative to the list, which is the coordinate space that
        // dispatchTouchEvent on the list expects.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.recyclerView.dispatchTouchEvent(down);
        activity.recyclerView.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
