/*
 * Stand-in for the background-task library under ProGuard names (com.a.a): the handle of a started
 * task, which com.a.a.a.a(handle, interrupt) cancels.
 */
package com.a.a;

import java.util.concurrent.Future;

public final class f {
    Future<?> future;
    volatile boolean cancelled;
}
