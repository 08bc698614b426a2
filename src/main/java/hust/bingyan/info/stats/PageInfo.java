/*
 * Records one visit to a screen: its name, its start time and how long it stayed open, serialized
 * as page_name, page_start and time.
 */
package hust.bingyan.info.stats;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageInfo {
    public String pageName;
    public long pageStart;
    /**
     * Starts at 0, which StatsManager.endPage treats as a still-open visit; endPage then stores
     * (end - start) / 1000 here.
     */
    public int time;

    public PageInfo(String pageName, long pageStart, int time) {
        this.pageName = pageName;
        this.pageStart = pageStart;
        this.time = 0;
    }

    public JSONObject toJson() {
        JSONObject pageJson = new JSONObject();
        try {
            pageJson.putOpt("page_name", pageName);
            pageJson.putOpt("page_start", pageStart);
            pageJson.putOpt("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pageJson;
    }

    @Override
    public String toString() {
        return "PageInfo [pageName=" + pageName + ", pageStart=" + pageStart + ", time=" + time
                + "]";
    }
}
