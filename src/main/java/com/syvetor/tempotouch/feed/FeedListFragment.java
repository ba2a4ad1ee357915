/*
 * Shows one channel's news as a grid or list and keeps it filled three ways. loadChannel shows
 * rows cached in the database; if there are none or they are older than 30 minutes, it calls
 * loadFeeds, whose reply passes through RssCallback, startRequest and FeedLoadTask before items is
 * filled and showItems builds the adapter. Pull-to-refresh and a forceUpdate broadcast for this
 * position call loadFeeds(true), which prepends only unseen items. The footer's load-more button
 * appends older items through FeedJsonCallback. The helper classes read and reset this fragment's
 * shared fields, chiefly refreshing, items, adapter and the two futures.
 */
package com.syvetor.tempotouch.feed;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.syvetor.util.AppUtils;
import com.syvetor.tempotouch.R;
import com.syvetor.tempotouch.adapter.GestureItemTouchListener;
import com.syvetor.tempotouch.adapter.RssItem;
import com.syvetor.tempotouch.adapter.RssItemAdapter;
import com.syvetor.tempotouch.parser.FeedLoader;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.Future;

public class FeedListFragment extends BaseFeedFragment implements
    SharedPreferences.OnSharedPreferenceChangeListener {


  RecyclerView recyclerView;
  SwipeRefreshLayout swipeContainer;
  public RssItemAdapter adapter;
  GridLayoutManager layoutManager;
  /**
   * Non-null while a full load or refresh is in flight; loadFeeds(false) returns early while it is
   * set. RssCallback, showItems or deliverItems clear it.
   */
  Future<String> rssFuture;
  /**
   * Mode of the latest loadFeeds call. RssCallback and deliverItems read it later to choose
   * between the full-load screen and the swipe spinner.
   */
  Boolean refreshing;
  Boolean loadingMore;
  LinearLayout footer;
  LinearLayout footerButtons;
  FeedListFragment self;
  TextView goTopButton;
  TextView loadMoreButton;
  ProgressBar moreProgress;
  LinearLayout progressContainer;
  TextView progressText;
  Button retryButton;
  ProgressBar progressBar;
  /**
   * Non-null while a load-more request is in flight; loadMore does nothing while it is set.
   */
  Future<JsonObject> loadMoreFuture;
  int channelId;
  int position;
  Boolean restoredFromState = false;
  com.a.a.f pendingRequest;
  /**
   * Starts at 1 and rises once per load-more batch that added items; ScrollListener hides the
   * button from 5 on. Reset to 1 before a fresh network load.
   */
  int loadMorePage = 1;
  int gridRows;


  ArrayList<RssItem> items = new ArrayList<>();

  public FeedListFragment() {

  }

  public static FeedListFragment newInstance(int channelId, int pos) {
    FeedListFragment fragment = new FeedListFragment();
    Bundle args = new Bundle();
    args.putInt("cid", channelId);
    args.putInt("position", pos);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    self = this;
    // Without arguments the fragment falls back to channel 1 at position 0.
    channelId = getArguments() != null ? getArguments().getInt("cid") : 1;
    position = getArguments() != null ? getArguments().getInt("position") : 0;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.feedrecyclerView);
    footer = (LinearLayout) rootView.findViewById(R.id.footer);
    footerButtons = (LinearLayout) rootView.findViewById(R.id.footer_buttons);
    goTopButton = (TextView) rootView.findViewById(R.id.gotop);
    goTopButton.setOnClickListener(new GoTopClickListener(this));
    loadMoreButton = (TextView) rootView.findViewById(R.id.loadmore);
    loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
    moreProgress = (ProgressBar) rootView.findViewById(R.id.progressmore);

    progressContainer = (LinearLayout) rootView.findViewById(R.id.progresscontainer);
    progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
    progressText = (TextView) rootView.findViewById(R.id.progresstext);
    retryButton = (Button) rootView.findViewById(R.id.btnretry);
    retryButton.setOnClickListener(new RetryClickListener(this));


    int largePadding = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);
    // The horizontal_spacing dimension, in pixels, becomes the gap left, right and below every
    // card.
    recyclerView.addItemDecoration(new SpacingDecoration(this, largePadding));
    swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
    swipeContainer.setOnRefreshListener(new RefreshListener(this));
    swipeContainer.setProgressViewOffset(false, 0, 25);
    // Pull-to-refresh stays off until showItems has a list, because a refresh prepends into items
    // and notifies the adapter.
    swipeContainer.setEnabled(false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A saved state restores the page counter and list, but loadChannel below reassigns items from
    // the database or to null.
    if (savedInstanceState != null) {
      restoredFromState = true;
      loadMorePage = savedInstanceState.getInt("loadmorePage", 1);
      items = savedInstanceState.getParcelableArrayList("feeds");
    } else {
      restoredFromState = false;
    }
    feedLoader = new FeedLoader(activity);
    // Runs here because it needs channelManager from the base class and the views found in
    // onViewCreated, which runs earlier.
    loadChannel();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Listens for "forceUpdate" broadcasts. The same receiver instance is unregistered in
    // onPause.
    LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver,
        new IntentFilter("forceUpdate"));
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    // Stays registered until onDestroy, so a layout or bandwidth change made while this fragment
    // is paused is still applied.
    prefs.registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (items != null) {
      outState.putParcelableArrayList("feeds", items);
      outState.putInt("loadmorePage", loadMorePage);
    }
  }

  /**
   * Cancels both HTTP futures and passes any pending parse request back with true. Called before
   * each channel load and on destroy.
   */
  public void cancelRequests() {
    if (rssFuture != null) {
      rssFuture.cancel(true);
    }
    if (loadMoreFuture != null) {
      loadMoreFuture.cancel(true);
    }
    if (pendingRequest != null) {
      com.a.a.a.a(pendingRequest, true);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // grid_rows is re-read because resource values can differ per configuration, such as
    // orientation. layoutManager must already exist from loadChannel.
    gridRows = getResources().getInteger(R.integer.grid_rows);
    layoutManager.setSpanCount(gridRows);
    recyclerView.setLayoutManager(layoutManager);
    final int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
    recyclerView.setPadding(padding, recyclerView.getPaddingTop(), padding, recyclerView
        .getPaddingBottom());
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  public void loadChannel() {
    channel = channelManager.getChannelById(channelId);
    gridRows = getResources().getInteger(R.integer.grid_rows);
    layoutManager = new GridLayoutManager(activity, gridRows);
    recyclerView.setLayoutManager(layoutManager);

    // An unknown id falls back to the active channel, and channelId is updated so later cache and
    // load-more calls match it.
    if (channel == null) {
      channel = channelManager.getActiveChannel();
      channelId = channel.getId();
    }
    cancelRequests();

    // lastUpdate is in epoch seconds, as written by deliverItems. Example: lastUpdate 1000 and now
    // 3000 give secDiff -2000, below -1800, so the cached rows are deleted and a network load
    // follows.
    Long lastUpdate = channel.getLastUpdate();
    Long now = System.currentTimeMillis() / 1000;
    Long secDiff = lastUpdate - now;
    if (secDiff < -1 * (30 * 60)) {
			/* cache is older than 30 minutes so reload */
      channelManager.deleteRssByChannel(channelId);
      items = null;
    } else {
      items = channelManager.getRssItems(channelId);
    }
    // A null result from the database also takes the network path.
    if (items == null) {
      loadMorePage = 1;
      progressContainer.setVisibility(View.VISIBLE);

      loadFeeds(false);
    } else {
      showItems();
    }
  }

  public void showItems() {
    if (items != null) {
      Boolean isSmallCard = preferences.getBoolean("isSmallCard", false);
      lowBandwidthMode = preferences.getBoolean("lowbandwidthmode", false);

      if (!lowBandwidthMode) {
				/* Store the first item image for this channel's menu entry */
        for (int index = 0; index < items.size(); index++) {
          RssItem item = items.get(index);
          if (!item.getImage().equals("")) {
            if (activity.categories != null) {
              try {
                activity.categories[position] = item.getImage();
              } catch (IndexOutOfBoundsException e) {

              }
            }
            break;
          }
        }
      }

      // The same isSmallCard choice appears in onSharedPreferenceChanged: list layout when true,
      // grid otherwise.
      if (isSmallCard) {
        adapter = new RssItemAdapter(items, R.layout.view_list, lowBandwidthMode);
      } else {
        adapter = new RssItemAdapter(items, R.layout.view_grid, lowBandwidthMode);
      }

      recyclerView.addOnItemTouchListener(
          new GestureItemTouchListener(activity, new ItemClickListener(this)));
      recyclerView.setAdapter(adapter);


      recyclerView.addOnScrollListener(new ScrollListener(this));
      recyclerView.setVisibility(View.VISIBLE);
      progressContainer.setVisibility(View.GONE);
      swipeContainer.setEnabled(true);
    }

    // Cleared even when items is null, which ends the in-flight state for full loads.
    rssFuture = null;
  }

  public void loadFeeds(Boolean refreshing) {

    // Stored before the request starts, because RssCallback and deliverItems read this field
    // rather than a parameter.
    this.refreshing = refreshing;

    // A full load that is already running is not started twice. A refresh skips that check and
    // only shows the swipe spinner.
    if (!refreshing) {
      if (rssFuture != null) {
        return;
      }
      recyclerView.setVisibility(View.GONE);
      progressContainer.setVisibility(View.VISIBLE);
      progressText.setText("Loading News");
      retryButton.setVisibility(View.GONE);
      progressBar.setVisibility(View.VISIBLE);
    } else {
      swipeContainer.setRefreshing(true);
    }
    // The channel type used here also picks the parser in FeedLoadTask.
    String url = AppUtils.buildRssUrl(channel.getUrl(), channel.getType());

    AppUtils.log("getRss url=" + url);

    rssFuture = Ion.with(this)
        .load(url)
        .userAgent(
            "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:39.0) Gecko/20100101 Firefox/39.0")

        .asString(Charset.forName("utf-8"))
        .setCallback(new RssCallback(this));

  }

  /**
   * Hands the raw response to FeedLoadTask. The refreshing flag travels in the FeedRequest,
   * so a refresh keeps only items not already in the adapter.
   */
  void startRequest(String result) {
    FeedRequest request = new FeedRequest(this, result, channel.getUrl(), channelId, refreshing, adapter,
        channel.getType());
    FeedLoadTask task = new FeedLoadTask();
    // pendingRequest keeps the returned handle so cancelRequests can reach it.
    pendingRequest = com.a.a.a.a(task.b(this).a(request));
  }

  public void loadMore() {
    // Only one load-more request runs at a time.
    if (loadMoreFuture == null) {
      loadingMore = true;
      moreProgress.setVisibility(View.VISIBLE);
      footerButtons.setVisibility(View.GONE);
      String loadMoreUrl = requestHelper.decrypt("YOUR_DECRYPTION_KEY", "rILWHWQiij50IngRgkiADx2ux+84x1x6DxvdZ6lz2ejOGg1tlQG6ceMc5VySIecN") + "1/" + channel.getId();
      AppUtils.log("loadmore url=" + loadMoreUrl);
      // The last item's date is the paging cursor, sent with a limit of 10. With an empty list
      // this get throws IndexOutOfBoundsException.
      String date = String.valueOf(items.get(items.size() - 1).getDate());

      loadMoreFuture = Ion.with(this)
          .load(loadMoreUrl)


          .userAgent(
              "Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"

          )

          .setBodyParameter("UAC", "YOUR_UAC_TOKEN")
          .setBodyParameter("date", date)
          .setBodyParameter("limit", "10")

          .asJsonObject()

          .setCallback(new FeedJsonCallback(this));
    }
  }

  /**
   * Removes later entries whose getId matches an earlier one, changing the given list in place and
   * returning it. Example: ids 5, 7, 5 become 5, 7 when i=0 meets m=2.
   */
  public ArrayList<RssItem> removeDuplicates(ArrayList<RssItem> list) {
    int i = 0;
    int m = 0;
    for (i = 0; i < list.size(); i++) {

      for (m = 0; m < list.size(); m++) {
        AppUtils.log("removeDuplicates" + list.get(m).getId());
        AppUtils.log("removeDuplicates" + list.get(i).getId());
        if ((i != m) && list.get(m).getId().equals(list.get(i).getId())) {
          list.remove(m);
        }
      }
    }
    return list;
  }

  @Override
  @LayoutRes
  protected int getLayoutResId() {
    return R.layout.feedpager;
  }

  @Override
  public void onDestroy() {
    // Outstanding requests are cancelled before the list and adapter are dropped, and the
    // preference listener added in onResume is removed.
    cancelRequests();
    items = null;
    recyclerView.setAdapter(null);
    recyclerView.removeAllViews();
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    AppUtils.log("onSharedPreferenceChanged key=" + key);
    // Only the two display keys matter, and only once an adapter exists; before that, showItems
    // reads the same preferences when it builds one.
    if ((key.equals("isSmallCard") || key.equals("lowbandwidthmode")) && adapter != null) {
      AppUtils.log("onSharedPreferenceChanged");
      Boolean isSmallCard = sharedPreferences.getBoolean("isSmallCard", false);
      lowBandwidthMode = sharedPreferences.getBoolean("lowbandwidthmode", false);
      if (isSmallCard) {
        adapter = new RssItemAdapter(items, R.layout.view_list, lowBandwidthMode);
      } else {
        adapter = new RssItemAdapter(items, R.layout.view_grid, lowBandwidthMode);
      }
      recyclerView.setAdapter(adapter);
    }
  }

  /**
   * Created with the fragment, so the receiver registered in onResume is the same object
   * unregistered in onPause.
   */
  private BroadcastReceiver refreshReceiver = new ChannelChangedReceiver(this);

}
