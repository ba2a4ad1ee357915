/*
 * Swipeable reader for a list of articles passed in the intent extras as "feeds", opening at
 * "position". When the list does not come from bookmarks, the stored channel sets the toolbar
 * subtitle. Otherwise the title reads "Bookmark". setupPager binds the pager, its underline
 * indicator, a page transformer and a page listener, and a delayed runnable later receives the
 * same listener. Menu actions read the URL and title of the visible page from feeds, then share
 * the link, change its bookmark or open it in a browser.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syvetor.tempotouch.adapter.ChannelItem;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.util.AppUtils;
import com.syvetor.views.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class ActivityReadPager extends ActivityBase {

    private ViewPager viewPager;
    private UnderlinePageIndicator pageIndicator;
    int startPosition = 0;
    /**
     * Replaced by the parcelable list from the extras; the indices of the pages built by
     * ReadPagerAdapter are used as indices into this list.
     */
    ArrayList<RssItem> feeds = new ArrayList<>();
    private ArrayList<ChannelItem> channels;
    private ChannelItem channel;
    /**
     * The action mode currently shown; it is kept until onActionModeFinished clears it.
     */
    ActionMode actionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vp);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            feeds = extras.getParcelableArrayList("feeds");
            startPosition = extras.getInt("position", 0);
            isBookmark = extras.getBoolean("isBookmark", false);
        }

        pageIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The channel lookup runs only for non-bookmark lists, so channel stays null in bookmark
        // mode and the toolbar never reads it there.
        if (!isBookmark) {
            channels = dataManager.getActiveChannels();
            // Falls back to the first active channel when no id is stored, which needs at least
            // one active channel.
            channelId = prefs.getInt("channelID", channels.get(0).getId());

            channel = dataManager.getChannelById(channelId);
        }

        AppUtils.log("channelID =" + channelId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            if (!isBookmark) {
                toolbar.setTitle("Tempo.co");
                toolbar.setSubtitle(channel.getName());
            } else {
                toolbar.setTitle("Bookmark");
            }
            setSupportActionBar(toolbar);

            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setupPager();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // Assigning the action mode
        if (actionMode == null) {
            // A second mode started while one is still active does not replace the first
            // reference.
            actionMode = mode;
        }
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        actionMode = null;
        super.onActionModeFinished(mode);
    }

    public void setupPager() {
        viewPager.setAdapter(new ReadPagerAdapter(this, getFragmentManager()));
        pageIndicator.setViewPager(viewPager);
        // One page on each side of the current page is kept alive off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new ReadPageTransformer(this));
        ReadPagerPageListener pageListener = new ReadPagerPageListener(this);
        // The listener is registered on the indicator, which is bound to the pager just above,
        // rather than on the pager directly.
        pageIndicator.setOnPageChangeListener(pageListener);
        // Jumps to the start page without a scroll animation.
        viewPager.setCurrentItem(startPosition, false);
        // The Handler is created on the thread running onCreate, so the runnable runs there 500 ms
        // later, after the pager has been set up, and gets the same listener.
        new Handler().postDelayed(new PageSelectRunnable(this, pageListener), 500);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.read, menu);
        // The menu depends on the bookmark status of sourceUrl. With null, the bookmark-on item is
        // disabled and dimmed to alpha 60 of 255, and bookmark-off is hidden. With "true", only
        // bookmark-off shows. With any other value, only bookmark-on shows.
        String bookmarkStat = dataManager.getBookmarkStatus(sourceUrl);
        if (bookmarkStat == null) {
            menu.findItem(R.id.action_bookmark_on).setEnabled(false);
            menu.findItem(R.id.action_bookmark_on).getIcon().setAlpha(60);
            menu.findItem(R.id.action_bookmark_off).setEnabled(false);
            menu.findItem(R.id.action_bookmark_off).setVisible(false);
        } else {
            menu.findItem(R.id.action_bookmark_on).setEnabled(true);
            menu.findItem(R.id.action_bookmark_on).getIcon().setAlpha(255);

            menu.findItem(R.id.action_bookmark_off).setEnabled(true);

            if (bookmarkStat.equals("true")) {
                menu.findItem(R.id.action_bookmark_on).setVisible(false);
                menu.findItem(R.id.action_bookmark_off).setVisible(true);
            } else {
                menu.findItem(R.id.action_bookmark_on).setVisible(true);
                menu.findItem(R.id.action_bookmark_off).setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        int id = item.getItemId();
        int currentPage = viewPager.getCurrentItem();
        // Read before the switch so that share, bookmark and browser actions all act on the page
        // now on screen.
        sourceUrl = feeds.get(currentPage).getUrl();
        sourceTitle = feeds.get(currentPage).getTitle();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                status = true;
                break;
            case R.id.action_share:
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop; older releases get
                // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, sourceTitle);
                i.putExtra(android.content.Intent.EXTRA_TEXT, sourceUrl);
                startActivity(Intent.createChooser(i, "Share link!"));
                status = true;
                break;
            case R.id.action_bookmark_on:
                dataManager.setBookmark(sourceUrl, true);
                // Rebuilding the menu runs onCreateOptionsMenu again, which swaps the visible
                // bookmark item to match the new status.
                invalidateOptionsMenu();
                status = true;
                break;
            case R.id.action_bookmark_off:
                dataManager.setBookmark(sourceUrl, false);
                invalidateOptionsMenu();
                status = true;
                break;
            case R.id.action_viewweb:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                intent.setData(Uri.parse(sourceUrl));
                startActivity(intent);
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

}
