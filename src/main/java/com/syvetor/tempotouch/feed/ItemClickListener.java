/*
 * Opens the reading pager on a tapped card and passes it the fragment's whole item list with the
 * tapped position. It first saves the channel id under channelID in the default preferences.
 */
package com.syvetor.tempotouch.feed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.syvetor.tempotouch.ActivityReadPager;
import com.syvetor.tempotouch.adapter.OnItemClickListener;

class ItemClickListener implements OnItemClickListener {
    final FeedListFragment fragment;

    ItemClickListener(FeedListFragment sf){
        fragment = sf;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(fragment.getActivity(), ActivityReadPager.class);
        SharedPreferences.Editor editor = fragment.preferences.edit();
        editor.putInt("channelID", fragment.channelId);
        // commit writes synchronously, so the id is stored before the new activity starts.
        editor.commit();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("feeds", fragment.items);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        fragment.startActivity(intent);

    }
}
