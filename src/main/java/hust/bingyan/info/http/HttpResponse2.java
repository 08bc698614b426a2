/*
 * Holds one HTTP request built by BaseApiClient and performs it lazily. The first call to read,
 * getStatusCode or getJson opens the connection, sends the headers and any form body, and buffers
 * the whole answer as UTF-8 text. Later calls reuse statusCode and content. When keepCookie is
 * set, the answer's session cookie is stored both in HustInfoApplication.cookie and in UserPrefs.
 * Every attempt, whether it succeeds or not, is logged to StatsManager with its url, network type
 * and duration.
 */
package hust.bingyan.info.http;

import android.content.Context;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.stats.HttpInfo;
import hust.bingyan.info.stats.StatsManager;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.util.UserPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An API request and its answer. The request is sent once, on the first read.
 */
public final class HttpResponse2 {

    private static final int TIMEOUT_MILLIS = 20000;

    private final Context context;
    private final String method;
    private final String url;
    private final String body;
    private final Map<String, String> headers;
    private final boolean keepCookie;

    /**
     * Set before anything is sent, so each object makes at most one request, even when that
     * request fails.
     */
    private boolean sent;
    private int statusCode;
    private String content;

    HttpResponse2(Context context, String method, String url, String body,
            Map<String, String> headers, boolean keepCookie) {
        this.context = context;
        this.method = method;
        this.url = url;
        this.body = body;
        // Copied, so headers added to the client later do not change this request.
        this.headers = new HashMap<String, String>(headers);
        this.keepCookie = keepCookie;
    }

    /**
     * Sends the request unless it was already sent, and reads the whole answer.
     */
    public void read() throws ApiException {
        if (sent) {
            return;
        }
        sent = true;
        long start = TimeUtil.now();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Only requests with a body, which are BaseApiClient's POSTs, get this type; their
                // params are already form-encoded.
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            statusCode = connection.getResponseCode();
            // A status of 400 or above reads the error stream, which can be null; content is then
            // the empty string rather than null.
            InputStream in = statusCode < 400 ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] data = new byte[4096];
                int size;
                while ((size = in.read(data)) != -1) {
                    buffer.write(data, 0, size);
                }
                in.close();
            }
            content = buffer.toString("UTF-8");
            // getHeaderField gives only the last Set-Cookie value, and the split keeps its
            // name=value part: "sid=abc; Path=/" gives "sid=abc".
            String setCookie = connection.getHeaderField("Set-Cookie");
            if (keepCookie && setCookie != null) {
                HustInfoApplication.cookie = setCookie.split(";")[0];
                UserPrefs.setCookies(context, HustInfoApplication.cookie);
            }
        } catch (IOException e) {
            throw new ApiException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs in finally, so failed and timed-out requests are also recorded with their
            // elapsed milliseconds.
            StatsManager.addHttpInfo(new HttpInfo(url, NetworkUtil.getNetworkTypeName(context),
                    (int) (TimeUtil.now() - start)));
        }
    }

    public int getStatusCode() throws ApiException {
        // Reading the status sends the request if that is still needed; a later getJson reuses the
        // same content.
        read();
        return statusCode;
    }

    public JSONObject getJson() throws ApiException {
        read();
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), e);
        }
    }
}
