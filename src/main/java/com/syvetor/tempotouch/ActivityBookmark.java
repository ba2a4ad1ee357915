/*
 * Lists the bookmarked news items from the database in a RecyclerView grid, beside a navigation
 * drawer and an options menu. onCreate builds the views, grid layout and listeners, and
 * onPostCreate and onResume both call loadBookmarks, so the list is read when the screen starts
 * and again on every return. The isSmallCard preference chooses list or grid cards: menu actions
 * write it, onSharedPreferenceChanged rebuilds the adapter while the screen is resumed, and
 * onCreateOptionsMenu shows the toggle for the other layout.
 */
package com.syvetor.tempotouch;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetor.tempotouch.adapter.GestureItemTouchListener;
import com.syvetor.tempotouch.adapter.NavDrawerAdapter;
import com.syvetor.tempotouch.adapter.NavDrawerEntry;
import com.syvetor.tempotouch.adapter.NavDrawerItem;
import com.syvetor.tempotouch.adapter.NavSectionEntry;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.adapter.RssItemAdapter;
import com.syvetor.util.AppUtils;

import java.util.ArrayList;

public class ActivityBookmark extends ActivityBase implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected ActionBarDrawerToggle drawerToggle;
    protected ListView drawerList;
    protected ArrayList<NavDrawerItem> drawerItems;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    RecyclerView recyclerView;
    LinearLayout footerLayout;

    TextView goTopButton;
    public ArrayList<RssItem> items;
    public RssItemAdapter adapter;

    /**
     * Span count for the grid, read from a resource so it can differ by configuration, and reread
     * in onConfigurationChanged.
     */
    int gridRows;
    private GridLayoutManager gridLayoutManager;
    int selectedIndex = 0;
    protected Boolean lowBandwidthMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Without a toolbar in the layout no support action bar is set, so the home button that
        // opens the drawer never appears.
        if (toolbar != null) {
            toolbar.setTitle("Bookmark");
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

        gridRows = getResources().getInteger(R.integer.grid_rows);
        gridLayoutManager = new GridLayoutManager(this.activity, gridRows);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Item spacing comes from horizontal_spacing here, while onConfigurationChanged pads the
        // list with activity_horizontal_margin instead.
        int edge = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, edge));
        // Item taps are routed through GestureItemTouchListener to BookmarkItemClickListener, both
        // given this activity.
        recyclerView.addOnItemTouchListener(new GestureItemTouchListener(this.activity, new BookmarkItemClickListener(this)));
        footerLayout = (LinearLayout) findViewById(R.id.footer);
        goTopButton = (TextView) findViewById(R.id.gotop);
        goTopButton.setOnClickListener(new BookmarkScrollTopListener(this));
        setupDrawerToggle();
    }
    /**
     * Rebuilds the list from getFavoriteNews. A null result only shows a toast and leaves any
     * earlier adapter in place; otherwise the card layout and low bandwidth flag are read from
     * prefs so the new adapter matches current settings.
     */
    public void loadBookmarks(){
        items = dataManager.getFavoriteNews();
        if (items == null)
            AppUtils.showToast(this, "No Bookmark found");
        else {
            Boolean isSmallCard = prefs.getBoolean("isSmallCard", false);
            // Kept in a field so onSharedPreferenceChanged can reuse it when it rebuilds the
            // adapter.
            lowBandwidthMode = prefs.getBoolean("lowbandwidthmode", false);
            if (isSmallCard)
                adapter = new RssItemAdapter(items, R.layout.view_list, lowBandwidthMode);
            else
                adapter = new RssItemAdapter(items, R.layout.view_grid, lowBandwidthMode);

            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * The toggle and drawer items are only set up when the layout has a DrawerLayout; otherwise
     * drawerToggle stays null, which is why onPostCreate checks drawerLayout first.
     */
    protected void setupDrawerToggle() {
        if (drawerLayout != null){
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, /* DrawerLayout object */
                    R.string.drawer_open,
                    R.string.drawer_close);
            setupDrawerItems();
        }
    }

    /**
     * Builds the drawer entries in display order: two navigation entries, a separator with id 1000
     * and an empty title, then rating and settings, with true passed to NavDrawerEntry.create only
     * for the last one.
     */
    public void setupDrawerItems() {
        drawerItems = new ArrayList<>();
        drawerItems.add(NavDrawerEntry.create(1, "Bookmark", "ic_drawer_bookmarks", false, this));
        drawerItems.add(NavDrawerEntry.create(2, "ReadNow", "ic_drawer_readnow", false, this));
        drawerItems.add(NavSectionEntry.create(1000, ""));
        drawerItems.add(NavDrawerEntry.create(3, "Rate this App", "ic_drawer_rate", false, this));
        drawerItems.add(NavDrawerEntry.create(4, "Setting", "ic_drawer_setting", true, this));


        drawerList = (ListView) findViewById(R.id.navigation_list);

        NavDrawerAdapter adapter = new NavDrawerAdapter(this, R.layout.navdrawer_item, drawerItems);
        drawerList.setAdapter(adapter);

        // Enable item highlighting for selected item
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position 0 is the Bookmark entry, marking this screen as the current one.
        drawerList.setItemChecked(0, true);

        // Setup item click callback
        drawerList.setOnItemClickListener(new BookmarkDrawerItemListener(this));

    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerLayout != null)
            drawerToggle.syncState();

        // Loads here as well as in onResume, so on a fresh start getFavoriteNews runs twice.
        loadBookmarks();
    }
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rss, menu);

        // Only the action that switches away from the current layout is shown: with large cards
        // action_list is visible, with small cards action_grid.
        Boolean isSmallCard = prefs.getBoolean("isSmallCard", false);
        menu.findItem(R.id.action_list).setVisible(!isSmallCard);
        menu.findItem(R.id.action_grid).setVisible(isSmallCard);
        menu.findItem(R.id.action_test).setVisible(false);
        // Of the rss menu, clear bookmark is forced visible while test and reload are hidden.
        menu.findItem(R.id.action_clearbookmark).setVisible(true);
        menu.findItem(R.id.action_reload).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        SharedPreferences.Editor edit = prefs.edit();

        switch (id) {
            case android.R.id.home:
                // The home button opens the drawer instead of navigating up.
                openDrawer();
                break;
            case R.id.action_clearbookmark:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Clear Bookmark");
                alertDialog.setMessage("Are you sure want to clear bookmark?");
                // Only a Yes button is set; the clearing itself is left to
                // BookmarkClearDialogListener.
                alertDialog.setPositiveButton("Yes", new BookmarkClearDialogListener(this));

                alertDialog.show();
                break;
            case R.id.action_list:
                // commit writes synchronously and notifies onSharedPreferenceChanged, which swaps
                // the adapter; invalidateOptionsMenu then reruns onCreateOptionsMenu to swap the
                // visible toggle.
                edit.putBoolean("isSmallCard", true);
                edit.commit();
                invalidateOptionsMenu();
                break;
            case R.id.action_grid:
                edit.putBoolean("isSmallCard", false);
                edit.commit();
                invalidateOptionsMenu();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
        loadBookmarks();
        // Registered only between onResume and onPause; a layout change made while this screen is
        // hidden is picked up by the loadBookmarks call just before.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When this callback runs, the span count is reread so the grid follows the resource for
        // the new configuration, for example moving from 2 to 3 columns.
        gridRows = getResources().getInteger(R.integer.grid_rows);
        gridLayoutManager.setSpanCount(gridRows);
        recyclerView.setLayoutManager(gridLayoutManager);
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Only left and right padding change; top and bottom are kept from the current view.
        recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView.getPaddingBottom());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the card layout key matters here; a null adapter means no bookmarks have been
        // shown, so there is nothing to rebuild.
        if (key.equals("isSmallCard")) {
            if (adapter != null) {
                Boolean isSmallCard = prefs.getBoolean("isSmallCard", false);
                if (isSmallCard)
                    adapter = new RssItemAdapter(items, R.layout.view_list, lowBandwidthMode);
                else
                    adapter = new RssItemAdapter(items, R.layout.view_grid, lowBandwidthMode);

                recyclerView.setAdapter(adapter);

            }
        }

    }

    @Override
    public void onBackPressed(){

        finish();

    }

}
