/*
 * Checks the usage statistics. The pages opened and the HTTP requests made go out in one report,
 * with the user id, when the app is left. Without a network each session's report is kept in the
 * key-value store. All kept reports go out at the next start of the process with a network,
 * leaving the store empty, and later sessions send theirs on exit again.
 */
package hust.bingyan.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import hust.bingyan.info.database.KeyValueStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StatsTest extends AppTest {

    /**
     * Counts the rows stored under the key "user_data", which are the reports still waiting to be
     * sent; the cursor is closed before returning.
     */
    private static int storedEntries() {
        Cursor cursor = new KeyValueStore(RuntimeEnvironment.getApplication()).getByKey("user_data");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Joins each entry's value for key with a space after every one, so [A, B] gives "A B "; a
     * contains check on such a string then also tests the order.
     */
    private static String joined(JSONArray entries, String key) throws JSONException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entries.length(); i++) {
            sb.append(entries.getJSONObject(i).getString(key)).append(' ');
        }
        return sb.toString();
    }

    /**
     * Two back presses leave the main tabs and close the app, which is when a report is sent or
     * stored.
     */
    private String leave() {
        phone.act("back");
        return phone.act("back");
    }

    @Test
    public void leavingSendsTheVisitsAndRequestsRecorded() throws JSONException {
        logIn("wangwu", "wangwu123");
        phone.act("tab 3");
        phone.act("click setting_activity_about");
        phone.act("back");
        assertTrue(leave().startsWith("== (the app has closed)"));
        List<String> reports = server.statsReports();
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("3", report.getString("uid"));
        String pages = joined(report.getJSONArray("page_data"), "page_name");
        assertTrue(pages, pages.contains("HustonlineLoginActivity DynamicActivity SettingActivity"
                + " AboutActivity SettingActivity"));
        String urls = joined(report.getJSONArray("http_data"), "url");
        assertTrue(urls, urls.contains("http://events.example/1/login")
                && urls.contains("http://events.example/1/activity_api/listings"));
        assertEquals(0, storedEntries());
    }

    @Test
    public void storedStatsWaitForTheNetworkAndGoAtTheNextStartOrExit() {
        logIn("zhaoliu", "zhaoliu123");
        phone.act("network off");
        leave();
        phone.act("restart");
        phone.act("wait 2000");
        leave();
        assertEquals(0, server.statsReports().size());
        // Two sessions closed offline leave two stored reports and none sent.
        assertEquals(2, storedEntries());

        phone.act("network on");
        // the next start of the app's process
        ((HustInfoApplication) RuntimeEnvironment.getApplication()).onCreate();
        phone.settle();
        assertEquals(2, server.statsReports().size());
        assertEquals(0, storedEntries());

        phone.act("restart");
        phone.act("wait 2000");
        leave();
        assertEquals(3, server.statsReports().size());
        assertEquals(0, storedEntries());
    }
}
