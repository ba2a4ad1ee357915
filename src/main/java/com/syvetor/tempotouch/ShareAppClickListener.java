/*
 * Shares the app's store link as plain text through a chooser when its preference is tapped.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.preference.Preference;

class ShareAppClickListener implements Preference.OnPreferenceClickListener
{

    final SettingsFragment fragment;

    ShareAppClickListener(SettingsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ACTION_SEND with text/plain and a subject and text lets any sharing app take the link.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Tempo Touch");
        i.putExtra(Intent.EXTRA_TEXT,
                "http://play.google.com/store/apps/details?id=" + ActivitySettings.packageName);
        // The chooser makes the user pick a target on every share.
        fragment.startActivity(Intent.createChooser(i, "Share this App via.."));

        return true;
    }
}
