/*
 * Downloads a URL to a local file on an AsyncTask worker thread and reports progress, success and
 * failure to an AjaxCallBack on the main thread. Every report goes through publishProgress, with a
 * TaskState code in the first slot and its payload after it. onProgressUpdate decodes that array
 * and calls the matching callback method. doInBackground always returns null, so results reach the
 * caller only through these progress events.
 */
package com.mivaro.openplatform.sdk.net.volley;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.squareup.okhttp.OkHttpClient;
import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @Description: 文件下载
 *
 */
public class VolleyManagerDownLoadRequest<T> extends AsyncTask<Object, Object, Object> {
    private String url;
    private String filePath;
    private AjaxCallBack<T> callBack;

    public VolleyManagerDownLoadRequest(String url, String filePath, AjaxCallBack<T> appCallBack) {
        new OkHttpClient();
        this.url = url;
        this.filePath = filePath;
        this.callBack = appCallBack;
    }

    /**
     * Streams the response body straight to filePath in 8 KB chunks, publishing LOADING after each
     * chunk and FINISH once the body is fully read.
     */
    private void downloadFile(String targetUrl) throws Exception {
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;
        InputStream is = null;
        try {
            URLConnection connection = SNInstrumentation.openConnection(new URL(targetUrl));
            // Asking for identity encoding keeps the server from compressing the body, so the
            // bytes written are the file itself and progress is measured against the real content
            // length.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();
            // getting file length
            long lengthOfFile = connection.getContentLength();
            is = connection.getInputStream();
            // lengthOfFile comes from getContentLength, which is -1 when the server sends no
            // length, so onLoading's count can be -1.
            byte data[] = new byte[8192];
            inputStream = new BufferedInputStream(is, 8192);
            File file = new File(filePath);
            // Missing parent directories are created; an existing file at filePath is overwritten
            // from the start by FileOutputStream.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            outputStream = new FileOutputStream(file);
            int total = 0;
            int count = 0;
            while ((count = inputStream.read(data)) != -1) {
                // writing data to file
                outputStream.write(data, 0, count);

                // 更新进度
                total += count;
                // Example: a 20000-byte body read in full 8192-byte chunks reports totals 8192,
                // 16384 and 20000, each against a count of 20000.
                publishProgress(TaskState.LOADING, lengthOfFile, total);
            }
            // FINISH carries either the File or its absolute path, chosen by the callback's
            // declared type; for any other type no FINISH is published and onSuccess is never
            // called.
            if (callBack.responseType == File.class) {
                publishProgress(TaskState.FINISH, file);
            } else if (callBack.responseType == String.class) {
                publishProgress(TaskState.FINISH, file.getAbsolutePath());
            }

        } catch (Exception e) {
            // A failure during connect, read or write is reported as FAILURE, with the exception
            // message wrapped in a VolleyNetError.
            VolleyLog.d("%s", "------------>" + e.getMessage());
            publishProgress(TaskState.FAILURE,
                new VolleyNetError(new VolleyError("" + e.getMessage())));
        } finally {
            try {
                // Output closes first, then the buffered and raw input; a failed close publishes
                // another FAILURE, which can follow a FINISH that was already published.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                VolleyLog.d("%s", "------------>" + e.getMessage());
                publishProgress(TaskState.FAILURE,
                    new VolleyNetError(new VolleyError("" + e.getMessage())));
            }
        }
    }

    @Override protected Object doInBackground(Object... params) {
        try {
            // An empty or null url or filePath is reported as FAILURE before any network work
            // starts.
            if (TextUtils.isEmpty(url)) {
                publishProgress(TaskState.FAILURE,
                    new VolleyNetError(new VolleyError("targetUrl not found")));
                return null;
            }

            if (TextUtils.isEmpty(filePath)) {
                publishProgress(TaskState.FAILURE,
                    new VolleyNetError(new VolleyError("filePath not found")));
                return null;
            }
            downloadFile(url);

        } catch (Exception e) {
            VolleyLog.d("%s", "------------>" + e.getMessage());
            publishProgress(TaskState.FAILURE,
                new VolleyNetError(new VolleyError("" + e.getMessage())));
        }
        return null;
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override protected void onProgressUpdate(Object... values) {
        // The state code and the numbers are parsed from their string form because the payload
        // mixes boxed types: lengthOfFile arrives as a Long and total as an Integer, and a direct
        // cast to Long would fail on the Integer.
        int status = Integer.valueOf(String.valueOf(values[0]));
        switch (status) {
            // START is never published by this class, so this branch does nothing.
            case TaskState.START:
                break;
            case TaskState.LOADING:
                if (callBack != null) {
                    long lengthOfFile = Long.valueOf(String.valueOf(values[1]));
                    long total = Long.valueOf(String.valueOf(values[2]));
                    callBack.onLoading(lengthOfFile, total);
                }
                break;
            case TaskState.FAILURE:
                if (callBack != null) {
                    callBack.onFailure((VolleyNetError) values[1]);
                }
                break;
            case TaskState.FINISH:
                // 下载完成
                if (callBack != null) {
                    // Unchecked cast: the payload is a File or a String chosen from responseType,
                    // so it matches T only when the callback's type argument is File or String.
                    callBack.onSuccess((T) values[1]);
                }
                break;
            case TaskState.CANCEL:
                if (callBack != null) {
                    Long.valueOf(String.valueOf(values[1]));
                    Long.valueOf(String.valueOf(values[2]));
                }
                break;
            default:
                break;
        }
        super.onProgressUpdate(values);
    }

    /**
     * 定义状态变量
     **/
    private class TaskState {
        /**
         * Codes run from 1 to 5: START 1, LOADING 2, FAILURE 3, FINISH 4, CANCEL 5; each one
         * travels in the first slot of a progress array.
         */
        public final static int START = 1;// 开始状态
        public final static int LOADING = START + 1;// 加载时
        public final static int FAILURE = LOADING + 1;// 错误
        public final static int FINISH = FAILURE + 1;// 完成
        public final static int CANCEL = FINISH + 1;// 取消
    }
}
