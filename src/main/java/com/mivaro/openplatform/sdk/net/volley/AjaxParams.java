/*
 * Collects request parameters and writes them as one body. A non-empty body string is used as it
 * is; failing that, the key/value pairs are joined, or written as multipart parts when any file
 * was added. getContentLength measures by writing the whole body, files included, into memory.
 * Both maps keep insertion order, so pairs and parts come out in the order they were put.
 */
package com.mivaro.openplatform.sdk.net.volley;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 请求参数：键值对、文件（multipart/form-data）或整段请求体
 */
public class AjaxParams {

    /**
     * The same string appears in the content type and between the parts, so the two uses must stay
     * identical.
     */
    private static final String BOUNDARY = "----AjaxParamsBoundary7MA4YWxkTrZu0gW";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    /**
     * When non-empty, writeTo writes only this and ignores the pairs and files.
     */
    private String body;

    public AjaxParams() {
    }

    public AjaxParams(String body) {
        this.body = body;
    }

    public void putData(String key, String value) {
        // Null keys or values are dropped silently. A repeated key replaces the earlier value but
        // keeps its original position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void putData(String key, File file) {
        // Same rules as the string variant: nulls are dropped, and a repeated key replaces the
        // file in place.
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    public String getBody() {
        return body;
    }

    /** k1=v1&k2=v2 with keys and values URL-encoded as UTF-8. */
    public String getUrlEncodedParams() {
        return joinParams(true);
    }

    /** k1=v1&k2=v2 as given. */
    public String getRawParams() {
        return joinParams(false);
    }

    /**
     * Same as getRawParams: the pairs joined without encoding.
     */
    public String getParamString() {
        return getRawParams();
    }

    /**
     * Gives an empty string when no pairs were put. Example: a=1 and b="x y" give a=1&b=x+y when
     * encoded, because URLEncoder turns spaces into plus signs.
     */
    private String joinParams(boolean encode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(encode ? encode(entry.getKey()) : entry.getKey()).append("=")
                    .append(encode ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // Java platforms must support UTF-8, so the unencoded fallback is not expected to run.
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** multipart/form-data when files are present; otherwise null (the request's default). */
    public String getContentType() {
        // Includes the boundary so the receiver can split the parts.
        return fileParams.isEmpty() ? null : "multipart/form-data; boundary=" + BOUNDARY;
    }

    public long getContentLength() {
        // Always measures the encoded form, so it matches a writeTo call with encode true. An
        // IOException, such as an unreadable file, gives 0.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            writeTo(bos, true);
        } catch (IOException e) {
            return 0;
        }
        return bos.size();
    }

    /**
     * Writes the body: the given body if any, the files and fields as multipart parts when files
     * are present, else the key/values (URL-encoded when encode is true).
     */
    public void writeTo(OutputStream out, boolean encode) throws IOException {
        // TextUtils.isEmpty treats an empty body string like null, so writing falls through to the
        // parameters.
        if (!TextUtils.isEmpty(body)) {
            out.write(body.getBytes("utf-8"));
            return;
        }
        if (fileParams.isEmpty()) {
            // Without files the body is just the joined pairs, for example a=1&b=2.
            out.write(joinParams(encode).getBytes("utf-8"));
            return;
        }
        // Text fields come first, each as its own part, and are written unencoded whatever encode
        // says.
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            // Every file part is labelled application/octet-stream and carries the file's own
            // name.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("utf-8"));
            // A missing file throws FileNotFoundException, and the parts written before it stay in
            // the stream.
            InputStream in = new FileInputStream(file);
            try {
                // Copies in 8 KB chunks, so this loop never holds a whole file in memory.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Closing in finally releases the file even when writing to the output fails.
                in.close();
            }
            // The CRLF ends this part's content before the next boundary.
            out.write("\r\n".getBytes("utf-8"));
        }
        // The closing boundary with trailing dashes tells the receiver that no more parts follow.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
    }
}
