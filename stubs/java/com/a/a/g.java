/*
 * Stand-in for the background-task library that the app calls under ProGuard names (com.a.a): a
 * task that holds a reference and a parameter, computes c(parameter) off the main thread and hands
 * the result to a(reference, result) on the main thread. Started and cancelled through com.a.a.a.
 */
package com.a.a;

public abstract class g {
    Object reference;
    Object parameter;

    /** Sets the reference that a(reference, result) receives. */
    public g b(Object reference) {
        this.reference = reference;
        return this;
    }

    /** Sets the parameter that c(parameter) receives. */
    public g a(Object parameter) {
        this.parameter = parameter;
        return this;
    }

    /** Runs on a background thread. */
    public abstract Object c(Object parameter);

    /** Runs on the main thread with the result of c, unless the task was cancelled. */
    public abstract void a(Object reference, Object result);
}
