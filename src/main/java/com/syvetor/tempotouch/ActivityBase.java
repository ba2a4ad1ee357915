/*
 * Base activity that screens such as ActivityBookmark extend to share a preferences handle, the
 * database helper and common toolbar and feed state. onCreate fills prefs, dataManager and
 * activity, so a subclass must call super.onCreate before it touches them.
 */
package com.syvetor.tempotouch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.syvetor.tempotouch.adapter.DatabaseHelper;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ActivityBase extends AppCompatActivity {

    public SharedPreferences prefs;
    public DatabaseHelper dataManager;
    public String[] categories;
    protected Toolbar toolbar;
    protected ActionBar actionBar;
    public String sourceTitle;
    public String sourceUrl;
    public int channelId;
    ActivityBase activity;
    public Boolean isBookmark = false;
    public Boolean isRefreshing = false;

    /**
     * Reads the first line of /proc/meminfo, splits it on whitespace and parses the second token,
     * so a line like MemTotal: 2048000 kB gives 2048000; an IOException leaves the result at 0.
     */
    public long readTotalMemoryKb()
    {
        long result = 0;
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader breader = new BufferedReader(reader, 8192);
            String loadParts[] = breader.readLine().split("\\s+");
            result = Integer.valueOf(loadParts[1]);
            breader.close();
        }
        catch (IOException e) {
        }
        return result;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        dataManager = DatabaseHelper.getInstance(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

}
