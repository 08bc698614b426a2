/*
 * Static entry point for usage statistics, with every call sharing one Session. startPage appends
 * a visit for the current activity, endPage closes the newest matching open visit, and addHttpInfo
 * appends requests. upload stamps the exit time, stores the whole payload as JSON text under
 * user_data in the local key-value store and clears both lists, while sendStats starts a
 * CacheSyncTask.
 */
package hust.bingyan.info.stats;

import android.app.Activity;
import android.content.Context;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.database.KeyValueStore;
import hust.bingyan.info.task.CacheSyncTask;
import hust.bingyan.info.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsManager {
    private static Session session = new Session();

    public static void upload(Context context) {
        session.appExitTime = TimeUtil.now();
        KeyValueStore store = new KeyValueStore(context);
        store.put("user_data", buildPayload(context).toString());
        // Clearing comes after the payload is stored, so the saved JSON still holds this run's
        // pages and requests.
        session.pages.clear();
        session.httpRequests.clear();
    }

    public static void addHttpInfo(HttpInfo info) {
        session.httpRequests.add(info);
    }

    public static void startPage(Context context) {
        String pageName = getPageName(context);
        long pageStart = TimeUtil.now();
        session.pages.add(new PageInfo(pageName, pageStart, 0));
    }

    public static void endPage(Context context) {
        String pageName = getPageName(context);
        long pageEnd = TimeUtil.now();
        // Scans from the newest entry so a repeated page closes its latest open visit; e.g. a
        // start of 5000 and an end of 65000 give time 60. Nothing changes if no open visit
        // matches.
        for (int i = session.pages.size() - 1; i >= 0; i--) {
            PageInfo p = session.pages.get(i);
            if (p.pageName.equals(pageName) && p.time == 0) {
                p.time = (int) ((pageEnd - p.pageStart) / 1000);
                break;
            }
        }
    }

    public static void sendStats(Context context) {
        CacheSyncTask userDataTask = new CacheSyncTask(context);
        userDataTask.execute();
    }

    private static String getPageName(Context context) {
        // Only activities get a name; any other context yields null.
        if (context instanceof Activity) {
            return context.getClass().getSimpleName();
        }
        return null;
    }

    private static JSONObject buildPayload(Context context) {
        JSONObject payloadObject = new JSONObject();
        String version = TimeUtil.getVersionName(context);
        try {
            payloadObject.putOpt("version", version);
            // uid is added only when currentUser is set.
            if (HustInfoApplication.currentUser != null) {
                payloadObject.putOpt("uid", HustInfoApplication.currentUser.userId);
            }
            payloadObject.putOpt("device", DeviceInfo.getInstance(context).toJson());
            payloadObject.putOpt("app_start_time", session.appStartTime);
            payloadObject.putOpt("app_exit_time", session.appExitTime);
            payloadObject.putOpt("page_data", session.pagesToJson());
            payloadObject.putOpt("http_data", session.httpToJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadObject;
    }
}
