package com.syvetor.tempotouch;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The settings list from res/xml/preferences. Low bandwidth mode is a plain checkbox stored under
 * its key; the other entries get their click listeners here.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        findPreference("clearcache").setOnPreferenceClickListener(new ClearCacheClickListener(this));
        findPreference("shareapp").setOnPreferenceClickListener(new ShareAppClickListener(this));
        findPreference("about").setOnPreferenceClickListener(new AboutClickListener(this));
        findPreference("crashreport").setOnPreferenceClickListener(new CrashReportClickListener(this));
    }
}
