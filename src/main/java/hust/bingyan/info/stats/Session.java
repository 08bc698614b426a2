package hust.bingyan.info.stats;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Mutable stats for the running app. pages holds PageInfo and httpRequests holds HttpInfo, both in
 * insertion order.
 */
public final class Session {
    public long appStartTime;
    public long appExitTime;
    public ArrayList pages = new ArrayList();
    public ArrayList httpRequests = new ArrayList();

    /**
     * These are raw lists, so any element of another type fails the cast here.
     */
    public JSONArray pagesToJson() {
        JSONArray pagesArray = new JSONArray();
        for (Iterator it = pages.iterator(); it.hasNext(); ) {
            PageInfo page = (PageInfo) it.next();
            pagesArray.put(page.toJson());
        }
        return pagesArray;
    }


    public JSONArray httpToJson() {
        JSONArray httpArray = new JSONArray();
        for (Iterator it = httpRequests.iterator(); it.hasNext(); ) {
            HttpInfo http = (HttpInfo) it.next();
            httpArray.put(http.toJson());
        }
        return httpArray;
    }
}
