/*
 * Reacts to a broadcast that names a page position: only the fragment at that position reloads. It
 * does a full load when it has no adapter yet and a refresh otherwise.
 */
package com.syvetor.tempotouch.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChannelChangedReceiver extends BroadcastReceiver {
    final FeedListFragment fragment;

    ChannelChangedReceiver(FeedListFragment sf){
        fragment = sf;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which matches the first page.
        int position = intent.getIntExtra("position",0);
        if(position == fragment.position){
            if(fragment.adapter == null){
                fragment.loadFeeds(false);
            }else{
                fragment.loadFeeds(true);
            }
        }
    }
}
