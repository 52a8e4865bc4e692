/*
 * Callback contract for reporting success values, load requests, errors and completion.
 */
package app.callback;

public interface ResultCallback<T> {

    void onComplete();

    void onSuccess(T value);

    void onLoaded(LoadRequest request);

    void onError(Throwable error);

}
