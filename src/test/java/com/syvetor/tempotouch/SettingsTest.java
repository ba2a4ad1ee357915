/*
 * Robolectric tests for the settings screen, the about screen and the splash screen. openSettings
 * builds ActivitySettings and drains the main looper, fragment finds the SettingsFragment in the
 * container, and click finds a preference's row by key and taps it through the ListView. Results
 * are read from the intents each activity started, from the latest toast, and from default shared
 * preferences. Only the low-bandwidth test starts the news site, because it parses a feed and
 * opens an article. The other tests leave site null, which tearDown accepts.
 */
package com.syvetor.tempotouch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationErrorReport;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.syvetor.tempotouch.adapter.RelatedItem;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.adapter.RssItemAdapter;
import com.syvetor.tempotouch.parser.FeedLoader;
import com.syvetor.util.AppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import newssite.NewsSite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ActivitySettings and its entries, ActivityAbout, and ActivitySplash. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Stays null in every test except lowBandwidthModeHidesFeedAndReaderImages.
     */
    private NewsSite site;

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown(site);
    }

    private static ActivitySettings openSettings() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // Runs the work posted during setup so that the fragment's view and preference list exist
        // before any lookup.
        shadowOf(getMainLooper()).idle();
        return settings;
    }

    private static SettingsFragment fragment(ActivitySettings settings) {
        // Throws a ClassCastException if the container holds another kind of fragment.
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the entry's row in the settings list. */
    private static void click(ActivitySettings settings, String key) {
        // android.R.id.list is the ListView that the preference fragment shows its entries in.
        ListView list = fragment(settings).getView().findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (key.equals(((Preference) rows.getItem(i)).getKey())) {
                // performItemClick goes through the list's item-click listener, the same route a
                // tap takes, instead of invoking the preference directly; idling afterwards runs
                // whatever the click posted.
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row has the key, so a renamed key fails with its own name.
        fail("no entry " + key);
    }

    @Test
    public void showsFiveEntriesAndClearCacheShowsToast() {
        ActivitySettings settings = openSettings();
        PreferenceScreen screen = fragment(settings).getPreferenceScreen();
        String[] keys = {"lowbandwidthmode", "clearcache", "shareapp", "about", "crashreport"};
        // Both the count and the position of each key are checked, so adding or reordering entries
        // fails this test.
        assertEquals(keys.length, screen.getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], screen.getPreference(i).getKey());
        }
        click(settings, "clearcache");
        // The toast must appear without any extra looper idling beyond the one inside click.
        assertEquals("cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensAboutWithManifestVersion() {
        ActivitySettings settings = openSettings();
        click(settings, "about");
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), about.getComponent().getClassName());
        // Opening About from the started intent checks the version the screen shows, not just that
        // it was launched.
        ActivityAbout screen = Robolectric.buildActivity(ActivityAbout.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void shareAndCrashReportStartTheirIntents() {
        ActivitySettings settings = openSettings();
        click(settings, "shareapp");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the test unwraps it
        // before checking the shared text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with "?id=" followed by the app's own package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + settings.getPackageName()));

        click(settings, "crashreport");
        Intent error = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_APP_ERROR, error.getAction());
        ApplicationErrorReport report = error.getParcelableExtra(Intent.EXTRA_BUG_REPORT);
        assertEquals(settings.getPackageName(), report.packageName);
        // The bug report carries crash info naming ArithmeticException as the exception class.
        assertEquals("ArithmeticException", report.crashInfo.exceptionClassName);
    }

    /** Binds the feed items in a RecyclerView; returns the first row's thumbnail visibility. */
    private static int thumbnailOfFirstRow(Context context, ArrayList<RssItem> items) {
        // The RecyclerView is never attached to a window, so the exact 360-by-2000 measure and
        // layout below are what make the layout manager create and bind rows; without them,
        // getChildAt(0) would be null.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RssItemAdapter(items, R.layout.view_grid, false));
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
        // Each call binds fresh rows, so the thumbnail reflects the preference's value at that
        // moment.
        return list.getChildAt(0).findViewById(R.id.feedThumb).getVisibility();
    }

    private static int readerImage(RssItem item) throws Exception {
        // Only feed and relatedpage are set here; the fromUrl and isBookmark extras that
        // ReadSingleTest adds are left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReadSingle.class)
                .putExtra("feed", new RelatedItem(item.getTitle(), item.getLink())).putExtra("relatedpage", 0);
        ActivityReadSingle reader = Robolectric.buildActivity(ActivityReadSingle.class, intent).setup().get();
        TestSupport.waitUntil("the article", () -> reader.news != null);
        // The article must be loaded before the image container's visibility is read, because the
        // wait loop above drives the main looper.
        return reader.imageContainer.getVisibility();
    }

    @Test
    public void lowBandwidthModeHidesFeedAndReaderImages() throws Exception {
        site = TestSupport.startSite();
        Context app = RuntimeEnvironment.getApplication();
        String rss = Ion.with(app).load(AppUtils.buildRssUrl("terkini", "rss")).asString().get(20, TimeUnit.SECONDS);
        // The feed is parsed once and reused, for both the adapter rows and the reader, in both
        // preference states.
        ArrayList<RssItem> items = new FeedLoader(app).parseRss(1000001, rss, "terkini");
        ActivitySettings settings = openSettings();

        click(settings, "lowbandwidthmode");
        // The first click turns the mode on, and the value must land in default shared preferences
        // under the same key as the entry.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("lowbandwidthmode", false));
        assertEquals(View.GONE, thumbnailOfFirstRow(settings, items));
        assertEquals(View.GONE, readerImage(items.get(0)));

        // The second click turns it off again; both views become visible once more, which shows
        // they read the current value instead of keeping the first one.
        click(settings, "lowbandwidthmode");
        assertEquals(View.VISIBLE, thumbnailOfFirstRow(settings, items));
        assertEquals(View.VISIBLE, readerImage(items.get(0)));
    }

    @Test
    public void splashShowsVersionThenOpensMainAfterOneSecond() {
        // Not made visible: drawing a frame would move the clock past onCreate.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).create().start().resume().get();
        assertEquals("version 1.0", ((TextView) splash.findViewById(R.id.versionNumber)).getText().toString());
        // At 999 ms nothing has started; one more millisecond, 1000 in all, starts ActivityMain,
        // so the delay is exactly one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must also finish itself after handing over to ActivityMain.
        assertTrue(splash.isFinishing());
    }
}
