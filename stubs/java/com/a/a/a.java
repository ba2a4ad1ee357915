/*
 * Stand-in for the background-task library under ProGuard names (com.a.a): starts a task on a
 * background thread, posts its result to the main looper, and cancels a task and its delivery.
 */
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private a() {
    }

    public static f a(final g task) {
        final f handle = new f();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        handle.future = executor.submit(() -> {
            final Object result = task.c(task.parameter);
            mainHandler.post(() -> {
                if (!handle.cancelled) {
                    task.a(task.reference, result);
                }
            });
        });
        return handle;
    }

    public static void a(f handle, boolean mayInterrupt) {
        handle.cancelled = true;
        handle.future.cancel(mayInterrupt);
    }
}
