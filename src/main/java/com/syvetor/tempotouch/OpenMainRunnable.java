/*
 * Opens the main screen and finishes the splash activity, so pressing back from main does not
 * return to the splash.
 */
package com.syvetor.tempotouch;

import android.content.Intent;

class OpenMainRunnable implements Runnable
{
    final ActivitySplash activity;

    OpenMainRunnable(ActivitySplash activity_)
    {
        activity = activity_;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(activity, ActivityMain.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
