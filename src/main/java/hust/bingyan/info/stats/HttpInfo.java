/*
 * Records one HTTP request's URL, network type and request time; StatsManager.addHttpInfo collects
 * these in the Session and Session.httpToJson serializes them.
 */
package hust.bingyan.info.stats;

import hust.bingyan.info.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpInfo {
    Logger logger = Logger.forClass(getClass());
    public String url;
    public String netType;
    public int requestTime;

    public HttpInfo(String url, String netType, int requestTime) {
        this.url = url;
        this.netType = netType;
        this.requestTime = requestTime;
    }

    public JSONObject toJson() {
        JSONObject httpJson = new JSONObject();
        try {
            // Keys are url, net_type and request_time; putOpt leaves out a null url or netType.
            httpJson.putOpt("url", url);
            httpJson.putOpt("net_type", netType);
            httpJson.putOpt("request_time", requestTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return httpJson;
    }

    @Override
    public String toString() {
        return "HttpInfo [url=" + url + ", netType=" + netType + ", requestTime=" + requestTime
                + "]";
    }

}
