/*
 * Opens the about screen when its preference is tapped, starting the activity through the settings
 * fragment with the fragment's host activity as context.
 */
package com.syvetor.tempotouch;

import android.content.Intent;
import android.preference.Preference;

class AboutClickListener implements Preference.OnPreferenceClickListener
{

    final SettingsFragment fragment;

    AboutClickListener(SettingsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), ActivityAbout.class);
        fragment.startActivity(intent);

        // Returning true marks the click as handled.
        return true;
    }
}
