/*
 * Main screen: it loads the active channels from dataManager, shows one pager page and tab per
 * channel, and opens on the channel id stored under "channelID" in prefs. onCreate binds the views
 * and toolbar, builds the navigation drawer, then builds the pager; onPostCreate then syncs the
 * drawer toggle. The options menu switches the stored "isSmallCard" layout flag and asks pages to
 * reload through a local broadcast. currentPage holds the visible page index across recreation.
 * Back must be pressed twice within five seconds to close the database and finish.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.syvetor.tempotouch.adapter.ChannelItem;
import com.syvetor.tempotouch.adapter.NavDrawerAdapter;
import com.syvetor.tempotouch.adapter.NavDrawerEntry;
import com.syvetor.tempotouch.adapter.NavDrawerItem;
import com.syvetor.tempotouch.adapter.NavSectionEntry;
import com.syvetor.tempotouch.parser.FeedLoader;
import com.syvetor.util.AppUtils;

import java.util.ArrayList;

public class ActivityMain extends ActivityBase {
    /**
     * Index of the visible pager page. It is saved in onSaveInstanceState and used by onResume to
     * scroll the tab strip.
     */
    public int currentPage = 0;

    public ArrayList<ChannelItem> channels;
    public int selectedPosition;
    FeedLoader feedLoader;
    int pendingPage = 0;
    /**
     * Static, so every instance shares it; setupViewPager resets it to the number of active
     * channels.
     */
    static int pageCount;
    ViewPager viewPager;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    protected ListView drawerList;
    protected ArrayList<NavDrawerItem> drawerItems;
    TabLayout tabLayout;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Starts at 0, so the first back press always takes the toast branch of onBackPressed.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests the writable database before setupViewPager runs its channel queries.
        dataManager.getWritableDatabase();

        if (savedInstanceState != null) {
            // setupViewPager, called at the end of onCreate, replaces this value with the position
            // of the stored channel.
            currentPage = savedInstanceState.getInt("currentPage");
        }

        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle("Tempo.co");
            setSupportActionBar(toolbar);

            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        setupDrawerToggle();

        setupViewPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Read from the pager rather than the field, because swiping does not update currentPage
        // in this class.
        currentPage = viewPager.getCurrentItem();
        savedInstanceState.putInt("currentPage", currentPage);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentPage = savedInstanceState.getInt("currentPage");
    }

    public void setupViewPager() {

        // Detaching the old adapter and views first lets this method run again and rebuild the
        // pages from a fresh channel list.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();

        channels = dataManager.getActiveChannels();
        pageCount = channels.size();
        // Falls back to the first active channel when no id is stored, so the list must hold at
        // least one channel.
        channelId = prefs.getInt("channelID", channels.get(0).getId());
        categories = new String[channels.size()];

        feedLoader = new FeedLoader(this);

        viewPager.setAdapter(new MainPagerAdapter(this, getFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);
        // Above the fixed memory threshold every page stays alive off screen; otherwise only one
        // neighbour on each side is kept.
        if (readTotalMemoryKb() > 1001204) {
            viewPager.setOffscreenPageLimit(channels.size());
        } else {
            viewPager.setOffscreenPageLimit(1);
        }

        // Finds the stored channel's index. For channel ids [5, 9, 12] with channelId 9 the loop
        // stops at i = 1. If no id matches, position stays 0.
        int position = 0;
        for (int i = 0; i < channels.size(); i++) {
            ChannelItem ch = channels.get(i);
            if (ch.getId() == channelId) {
                position = i;
                break;
            }
        }
        viewPager.setCurrentItem(position);
        // Moves the tab indicator straight to the page, with no offset and without changing tab
        // selection.
        tabLayout.setScrollPosition(position, 0f, false);

        currentPage = position;
    }

    protected void setupDrawerToggle() {

        if (drawerLayout != null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
            // The drawer list is built only when the layout has a DrawerLayout, so drawerToggle
            // and drawerList stay null otherwise.
            setupNavigationDrawer();
        }

    }

    public void setupNavigationDrawer() {
        drawerItems = new ArrayList<NavDrawerItem>();
        drawerItems.add(NavDrawerEntry.create(1, "Bookmark", "ic_drawer_bookmarks", false, this));
        drawerItems.add(NavDrawerEntry.create(2, "ReadNow", "ic_drawer_readnow", false, this));
        // An entry with id 1000 and an empty label splits the first two entries from the last two.
        drawerItems.add(NavSectionEntry.create(1000, ""));
        drawerItems.add(NavDrawerEntry.create(3, "Rate this App", "ic_drawer_rate", true, this));
        drawerItems.add(NavDrawerEntry.create(4, "Setting", "ic_drawer_setting", true, this));

        drawerList = (ListView) findViewById(R.id.navigation_list);
        drawerList.setAdapter(new NavDrawerAdapter(this, R.layout.navdrawer_item, drawerItems));

        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Index 1 is the second row, the "ReadNow" entry; onResume checks it again each time the
        // screen returns.
        drawerList.setItemChecked(1, true);

        drawerList.setOnItemClickListener(new MainDrawerItemListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        tabLayout.setScrollPosition(currentPage, 0f, false);
        drawerList.setItemChecked(1, true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerLayout != null) {
            // drawerToggle exists only when drawerLayout was found, so the same null check guards
            // the sync.
            drawerToggle.syncState();
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss, menu);

        // Exactly one of action_list and action_grid is visible, chosen by the flag, so the menu
        // always offers the layout that is not current.
        Boolean isSmallCard = prefs.getBoolean("isSmallCard", false);

        MenuItem searchItem = menu.findItem(R.id.action_list);
        searchItem.setVisible(!isSmallCard);

        MenuItem smallItem = menu.findItem(R.id.action_grid);
        smallItem.setVisible(isSmallCard);

        MenuItem testItem = menu.findItem(R.id.action_test);
        testItem.setVisible(false);

        MenuItem clearItem = menu.findItem(R.id.action_clearbookmark);
        clearItem.setVisible(false);

        MenuItem reloadItem = menu.findItem(R.id.action_reload);
        reloadItem.setVisible(true);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        int id = item.getItemId();
        SharedPreferences.Editor editor = prefs.edit();
        switch (id) {
            case android.R.id.home:
                openDrawer();
                status = true;
                break;
            case R.id.action_reload:
                // Pages listening for "forceUpdate" receive the index of the visible page as
                // "position".
                Intent intent = new Intent("forceUpdate");
                intent.putExtra("position", viewPager.getCurrentItem());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                status = true;
                break;
            case R.id.action_list:
                // action_list stores true and action_grid stores false; invalidateOptionsMenu
                // rebuilds the menu so the other button appears.
                editor.putBoolean("isSmallCard", true);
                editor.commit();
                invalidateOptionsMenu();
                status = true;
                break;
            case R.id.action_grid:
                editor.putBoolean("isSmallCard", false);
                editor.commit();
                invalidateOptionsMenu();
                status = true;
                break;
            case R.id.action_test:
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onBackPressed() {
        // If the last press was at t, a press before t + 5000 ms closes the database and finishes.
        // A later press shows the toast and restarts the window.
        if (lastBackPressTime + 5000 > System.currentTimeMillis()) {
            dataManager.close();
            finish();
        } else {
            AppUtils.showToastWithDuration(this, "Press again to exit", true);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

}
