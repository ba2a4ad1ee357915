/*
 * Settings screen that puts a SettingsFragment into R.id.container and handles the Up button as
 * Back. Before that, it stores the app's package name and version name in static fields. If the
 * package lookup fails, versionName keeps its empty default.
 */
package com.syvetor.tempotouch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class ActivitySettings extends AppCompatActivity {

    static String packageName;
    /**
     * Static, so its value lasts beyond this activity instance; it is empty until onCreate finds
     * the package info.
     */
    static String versionName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        packageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ActionBar bar = getSupportActionBar();
        bar.setTitle("Settings");
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);

        // replace removes any fragment already in the container before adding the new
        // SettingsFragment.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, new SettingsFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }
}
