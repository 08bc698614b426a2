/*
 * Collects one app run's start and exit times plus the page visits and HTTP requests recorded by
 * StatsManager. pagesToJson and httpToJson turn each list, in insertion order, into a JSONArray,
 * which is empty for an empty list.
 */
package hust.bingyan.info.stats;

import java.util.ArrayList;

import org.json.JSONArray;

public final class Session {
    public long appStartTime;
    public long appExitTime;
    public ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
    public ArrayList<HttpInfo> httpRequests = new ArrayList<HttpInfo>();

    public JSONArray pagesToJson() {
        JSONArray pagesArray = new JSONArray();
        for (PageInfo page : pages) {
            pagesArray.put(page.toJson());
        }
        return pagesArray;
    }


    public JSONArray httpToJson() {
        JSONArray httpArray = new JSONArray();
        for (HttpInfo http : httpRequests) {
            httpArray.put(http.toJson());
        }
        return httpArray;
    }
}
