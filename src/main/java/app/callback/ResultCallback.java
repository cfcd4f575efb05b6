/*
 * Callback contract reporting either a result string or an error code with its cause.
 */
package app.callback;

public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(int errorCode, Throwable cause);
}
