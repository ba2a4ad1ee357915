/*
 * Shows an about screen whose version label comes from the installed package's version name, with
 * an action bar titled About whose up arrow behaves like the back button.
 */
package com.syvetor.tempotouch;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class ActivityAbout extends AppCompatActivity {

    /**
     * Fallback kept when the package lookup below fails, so the label still reads Version 1.0.0.
     */
    String appVersion = "1.0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView txtversion = (TextView) findViewById(R.id.about_version);
        txtversion.setText("Version " + appVersion);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("About");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives here as android.R.id.home and leaves the
            // screen the same way Back does.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
