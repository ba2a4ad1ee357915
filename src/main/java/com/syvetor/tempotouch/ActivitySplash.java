/*
 * Shows the splash layout with the installed version name, then after one second hands control to
 * OpenMainRunnable, which opens the main screen.
 */
package com.syvetor.tempotouch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class ActivitySplash extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView txtVersion = (TextView)this.findViewById( R.id.versionNumber);
        // If the package lookup fails, the exception is dropped and the label keeps its layout
        // text.
        try {
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            txtVersion.setText("version " + version);
        }
        catch (Exception e) {}

        // A Handler built in onCreate posts to the main thread, so the runnable runs on the UI
        // thread 1000 ms later.
        new Handler().postDelayed(new OpenMainRunnable(ActivitySplash.this), 1000);
    }
}
