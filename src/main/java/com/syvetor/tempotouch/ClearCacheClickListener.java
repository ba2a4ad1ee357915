/*
 * Empties the Ion library's default cache when its preference is tapped, then shows a toast
 * confirming it.
 */
package com.syvetor.tempotouch;

import android.preference.Preference;

import com.koushikdutta.ion.Ion;
import com.syvetor.util.AppUtils;

class ClearCacheClickListener implements Preference.OnPreferenceClickListener
{

    final SettingsFragment fragment;

    ClearCacheClickListener(SettingsFragment fragment_)
    {
        fragment = fragment_;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clears the cache of the default Ion instance bound to the fragment's host activity.
        Ion.getDefault(fragment.getActivity()).getCache().clear();
        AppUtils.showToastWithDuration(fragment.getActivity(), "cache cleared", true);

        // True consumes the click.
        return true;
    }
}
