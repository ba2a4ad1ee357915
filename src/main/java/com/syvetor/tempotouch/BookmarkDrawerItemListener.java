/*
 * Handles taps in the bookmark screen's navigation drawer by mapping the tapped row's id to an
 * action: id 2 returns to the main screen, 3 opens the store page for this app, and 4 opens
 * settings. Any other id does nothing but close the drawer.
 */
package com.syvetor.tempotouch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class BookmarkDrawerItemListener implements AdapterView.OnItemClickListener
{
    final ActivityBookmark activity;

    BookmarkDrawerItemListener(ActivityBookmark activity_) {
        activity = activity_;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The switch uses the row's own id, not its list position, so reordering drawerItems does
        // not change which action a row triggers.
        int type = activity.drawerItems.get(position).getId();
        switch (type) {
            case 2:
                Intent intent = new Intent(activity, ActivityMain.class);
                // CLEAR_TOP finishes the activities above an existing ActivityMain in the task and
                // brings it to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            case 3:
                activity.drawerList.setItemChecked(1, true);
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // If no app handles the market scheme, startActivity throws
                // ActivityNotFoundException and the same store page is opened as a web URL.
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

        // Runs after every branch, including unmatched ids.
        activity.drawerLayout.closeDrawers();
    }
}
