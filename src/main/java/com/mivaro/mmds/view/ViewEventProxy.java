/*
 * Serves as the dynamic-proxy handler for a listener interface: every call is forwarded to the
 * wrapped target, and for onChildViewAdded the added child is also passed to ViewUtil.processView.
 * The child is stored in trackedView and processed by a ClearViewTask in onPreExecute, which
 * AsyncTask runs on the thread that calls execute. The background step only turns the measured
 * milliseconds into a string.
 */
package com.mivaro.mmds.view;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivaro.mmds.ViewUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewEventProxy implements InvocationHandler {

    private View trackedView;
    /**
     * When null, calls are absorbed and the handler returns null.
     */
    private Object target;

    public ViewEventProxy(Object target) {
        this.target = target;
    }

    private void clearTrackedView() {
        try {
            // Exceptions from processView are swallowed; trackedView is cleared only after a
            // normal return, so after a failure it stays set until the next added child replaces
            // it.
            if(trackedView != null) {
                ViewUtil.processView(trackedView);
                trackedView = null;
            }
        } catch (Exception ignored) {}
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String methodName = method.getName();
        if ("onChildViewAdded".equals(methodName)){
            View view = (View) args[0];
            // For onChildViewAdded, args[0] is the parent and args[1] the child, so children added
            // to a RecyclerView are skipped.
            if (!RecyclerView.class.isInstance(view)) {
                trackedView = (View) args[1];
                // The child is passed through the shared field, not as a task argument, and
                // processing runs in onPreExecute on the calling (main) thread.
                new ClearViewTask().execute();
            }
        }

        if (null != target) {
            // If the target throws, the exception arrives wrapped in InvocationTargetException,
            // which this method declares.
            return method.invoke(target, args);
        }
        return null;
    }

    public class ClearViewTask extends AsyncTask<View, Void, String> {

        private long elapsed;

        @Override
        protected void onPreExecute() {
            long t = System.currentTimeMillis();
            clearTrackedView();
            // Holds the time processView took, in milliseconds; doInBackground returns it as text.
            elapsed = System.currentTimeMillis() - t;
        }

        @Override
        protected String doInBackground(View... args) {
            return String.valueOf(elapsed);
        }

        @Override
        protected void onPostExecute(String result) {
            reportResult(result);
        }

        protected void reportResult(String result) {
            // Hands the result to AsyncTask's own onPostExecute rather than to any listener.
            super.onPostExecute(result);
        }
    }
}
