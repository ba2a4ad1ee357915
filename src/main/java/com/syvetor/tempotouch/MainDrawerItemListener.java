/*
 * Handles taps in the main screen's navigation drawer by mapping the tapped row's id to an action:
 * id 1 opens bookmarks, 3 opens the store page for this app, and 4 opens settings. Any other id
 * does nothing except close the drawer.
 */
package com.syvetor.tempotouch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class MainDrawerItemListener implements AdapterView.OnItemClickListener {
    final ActivityMain activity;

    MainDrawerItemListener(ActivityMain activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch uses the row's id, not its list position, so the rows can be reordered
        // safely.
        int type = activity.drawerItems.get(position).getId();

        switch (type)
        {
            case 1:
                Intent intent = new Intent(activity, ActivityBookmark.class);
                activity.startActivity(intent);
                break;
            case 3:
                // Marks drawer row 1 as checked before leaving for the store.
                activity.drawerList.setItemChecked(1, true);
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles the market scheme, ActivityNotFoundException is caught and the
                // same store page is opened as a web URL instead.
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }

                break;
            case 4:
                Intent settingsIntent = new Intent(activity, ActivitySettings.class);
                // setFlags replaces all flags; NO_HISTORY keeps settings off the back stack once
                // the user leaves it.
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                activity.startActivity(settingsIntent);
                break;
        }

        // drawerLayout can be null here, so the drawer is closed only when it exists.
        if (activity.drawerLayout != null)
            activity.drawerLayout.closeDrawers();
    }
}
