/*
 * Walks through the app's start-up in one Robolectric run. It shows the splash screen, then builds
 * the main screen from the intent the splash starts, then waits until the first tab's list has
 * rows and takes a screenshot of the whole window. The local site runs for the whole walk and is
 * torn down in finally, even when a step fails.
 */
package com.syvetor.tempotouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvetor.tempotouch.feed.FeedListFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import newssite.NewsSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: surefire's default patterns skip this name). Serves the stand-in news
 * site on a local port, points Ion's proxy at it, runs the launcher activity, prints the headlines
 * that the first tab shows and writes target/app-start.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        NewsSite site = TestSupport.startSite();
        try {
            ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.versionNumber)).getText());
            // Advances the main looper one second so work the splash has posted can run. The
            // intent it started is then read and used to build the main screen with the same
            // extras.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().visible().get();

            // This is a one-slot array because the lambda cannot assign a local variable.
            RecyclerView[] firstTab = new RecyclerView[1];
            TestSupport.waitUntil("the first tab's items", () -> {
                for (Fragment f : main.getFragmentManager().getFragments()) {
                    RecyclerView rv = f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.feedrecyclerView);
                    // Only a FeedListFragment at position 0 whose list already has laid-out rows
                    // counts. The loop does not stop at a match, so the last match wins.
                    if (f instanceof FeedListFragment && f.getArguments().getInt("position") == 0 && rv != null && rv.getChildCount() > 0) {
                        firstTab[0] = rv;
                    }
                }
                return firstTab[0] != null;
            });
            RecyclerView list = firstTab[0];
            System.out.println("Tab: " + main.tabLayout.getTabAt(0).getText());
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.feedTitle)).getText());
            }

            // Ion's image drawables start their fetch when first drawn, and fade in from the next draw.
            View root = main.getWindow().getDecorView();
            // The bitmap takes the decor view's size, which is only set because the activity was
            // made visible.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Polls for three seconds of wall-clock time, draining the looper repeatedly, because
            // image loads finish on other threads and post back to it.
            for (long imagesBy = System.currentTimeMillis() + 3000; System.currentTimeMillis() < imagesBy; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The second draw picks up the loaded images. The one-second idle lets the fade run,
            // and the third draw captures the finished frame.
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            TestSupport.tearDown(site);
        }
    }
}
