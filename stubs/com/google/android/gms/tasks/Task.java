// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks), which is not rebuilt here.
package com.google.android.gms.tasks;

/** A finished asynchronous result: either a value or the exception it failed with. */
public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> failed(Exception e) {
        return new Task<T>(null, e);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }
}
