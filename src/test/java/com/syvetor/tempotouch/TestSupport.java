package com.syvetor.tempotouch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.koushikdutta.ion.Ion;
import com.syvetor.tempotouch.adapter.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import newssite.NewsSite;

import org.robolectric.RuntimeEnvironment;

/** Shared by the Robolectric tests: the local news site, waiting on the main looper, a fresh database. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in site and sends every Ion request to it. */
    public static NewsSite startSite() throws Exception {
        NewsSite site = NewsSite.start(0);
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().proxy("127.0.0.1", site.port());
        return site;
    }

    /**
     * Stops the site (if any), turns the proxy off and drops the database and broadcast singletons of
     * this test, so receivers of activities that a test leaves alive don't hear the next test's broadcasts.
     */
    public static void tearDown(NewsSite site) throws Exception {
        if (site != null) {
            site.stop();
        }
        Ion.getDefault(RuntimeEnvironment.getApplication()).configure().disableProxy();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Runs the main looper (and real time, for network and background work) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
