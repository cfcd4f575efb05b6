/*
 * Wraps a com.squareup.okhttp Callback around an SNCall. On failure, the call's statistics entry
 * is finished with the error. On success, the response passes through SNCall.setResponse before
 * the wrapped callback sees it.
 */
package app.stats.tracking;

import app.statistics.http.HttpStatsRecorder;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.SNCall;

import java.io.IOException;

public class TrackingCallback implements Callback {
    public SNCall call;
    public Callback delegate;

    public TrackingCallback(SNCall call, Callback delegate) {
        this.call = call;
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // The entry is finished before the delegate runs, so the failure is recorded even if the
        // delegate throws.
        HttpStatsRecorder.finishHttpEntry(call.getEntry(), e);

        delegate.onFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The delegate receives whatever setResponse returns, not the raw response.
        delegate.onResponse(call.setResponse(response));
    }
}
