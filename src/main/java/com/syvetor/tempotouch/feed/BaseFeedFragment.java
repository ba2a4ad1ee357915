/*
 * Shared base for the feed screens. It keeps the fragment instance across configuration changes
 * and builds a RequestHelper. Once the host activity exists, it caches that activity, the default
 * SharedPreferences and the activity's dataManager for subclasses. onCreateView inflates the
 * layout the subclass returns from getLayoutResId and keeps it in rootView, where subclasses look
 * up their views. The activity, preferences and channelManager fields stay null until
 * onActivityCreated runs.
 */
package com.syvetor.tempotouch.feed;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvetor.util.RequestHelper;
import com.syvetor.tempotouch.ActivityBase;
import com.syvetor.tempotouch.adapter.ChannelItem;
import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.parser.ArticleParser;
import com.syvetor.tempotouch.parser.FeedLoader;

public abstract class BaseFeedFragment extends Fragment {


  protected ActivityBase activity;
  protected RequestHelper requestHelper;
  View rootView;

  protected ArticleParser articleParser;
  protected DatabaseHelper channelManager;
  protected int index;
  /**
   * Static, so every instance shares one loader; FeedListFragment replaces it in each
   * onActivityCreated, and FeedLoadTask reads it through the class.
   */
  protected static FeedLoader feedLoader;

  protected ChannelItem channel;
  protected Boolean lowBandwidthMode;

  SharedPreferences preferences;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retained instance: fields such as the loaded item list survive a rotation instead of being
    // rebuilt.
    setRetainInstance(true);
    requestHelper = new RequestHelper();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The host must be an ActivityBase, otherwise this cast throws ClassCastException.
    activity = (ActivityBase) getActivity();
    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    channelManager = activity.dataManager;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutResId(), container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  /**
   * @return The resource ID to be inflated.
   */
  @LayoutRes
  protected abstract int getLayoutResId();
}
