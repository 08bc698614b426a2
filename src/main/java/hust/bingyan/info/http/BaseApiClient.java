/*
 * Turns a url and RequestParam arrays into HttpResponse2 objects. GET puts the form-encoded
 * parameters in the query string, and POST sends them as the body. Headers added through addHeader
 * are copied into each response as it is built.
 */
package hust.bingyan.info.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds API requests. Each method returns a response that is sent on its first read.
 * keepCookie makes the answer's session cookie the one every later request carries; the last
 * flag is not used by this client.
 */
public class BaseApiClient {

    protected Context context;
    /**
     * Kept in insertion order and copied into each response, so addHeader affects only requests
     * built after it.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public BaseApiClient(Context context) {
        this.context = context;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public HttpResponse2 get(String url, boolean keepCookie, boolean unused) {
        return get(url, new RequestParam[0], keepCookie, unused);
    }

    public HttpResponse2 get(String url, RequestParam[] params, boolean keepCookie, boolean unused) {
        String query = encode(params);
        // Example: url "/list" with page=2 becomes "/list?page=2", and "/list?a=1" becomes
        // "/list?a=1&page=2". With no params the url is left as it is.
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return new HttpResponse2(context, "GET", url, null, headers, keepCookie);
    }

    public HttpResponse2 post(String url, RequestParam[] params, boolean keepCookie, boolean unused) {
        return new HttpResponse2(context, "POST", url, encode(params), headers, keepCookie);
    }

    private static String encode(RequestParam[] params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (RequestParam param : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Names and values are UTF-8 form-encoded, a space becoming '+', so the name "a b"
                // gives "a+b".
                sb.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
