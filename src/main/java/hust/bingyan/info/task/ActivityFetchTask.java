/*
 * Loads a list of activities in the background, saves it to the local database and reports back on
 * the UI thread. doInBackground runs fetchActivities, which picks an API call by mode, parses the
 * JSON reply and writes each activity to dbHelper. onPostExecute shows a toast for failure codes
 * and then hands the result code and the server's total count to the listener. Set the listener
 * before calling execute, because onPreExecute only calls onStart when one is present.
 */
package hust.bingyan.info.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.UserPrefs;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityFetchTask extends AsyncTask {

    private Context context;
    private TaskListener listener;
    public String userId;
    /**
     * Chooses the request: 1 is general listings filtered by school type, 2 and 4 are interested
     * activities (4 for userId), and 3 is released activities.
     */
    public int mode;
    /**
     * Filled from the reply's total_number and passed to the listener as "count". It is reset to 0
     * at the start of every fetch.
     */
    public int count = 0;
    public Logger logger = Logger.forClass(this.getClass());

    public ActivityFetchTask(Context context, int mode, String userId) {
        this.context = context;
        this.mode = mode;
        this.userId = userId;
    }

    private Result fetchActivities() {
        // No request is made when getNetworkType reports 0. The -13 returned here is the code
        // onPostExecute shows as network_unknown.
        if (NetworkUtil.getNetworkType(this.context) == 0) {
            return Result.fromCode(-13);
        }
        HttpResponse2 response = null;
        HustApiClient apiClient = new HustApiClient(this.context);
        this.count = 0;
        final int schoolType = UserPrefs.getSchoolType(this.context);
        try {
            switch (this.mode) {
                case 1: {
                    response = apiClient.activityListings(null, null, "10", null, null, null, null, schoolType);
                    break;
                }
                case 2: {
                    response = apiClient.interestedActivities(null, "6", "0");
                    break;
                }
                case 3: {
                    response = apiClient.releasedActivities(null, "6", "0");
                    break;
                }
                case 4: {
                    // Without a userId no request is sent, so response stays null and the method
                    // returns CODE_NETWORK_SEND_FAIL.
                    if (this.userId != null) {
                        response = apiClient.interestedActivities(this.userId, "6", "0");
                        break;
                    } else {
                        break;
                    }
                }
            }
            // A non-200 status, a missing total_number or acts key, an ApiException and a
            // JSONException all end in CODE_NETWORK_SEND_FAIL.
            if (response != null && response.getStatusCode() == 200) {
                response.read();
                JSONObject json = response.getJson();
                if (json.isNull("total_number")) {
                    return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
                }
                // total_number arrives as a string, so "25" gives count 25, no matter how many
                // acts this reply carries.
                this.count = Integer.valueOf(json.optString("total_number"));
                if (json.isNull("acts")) {
                    return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
                }
                JSONArray array = json.getJSONArray("acts");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ActivityInfo activity;
                    // Only mode 1 rows are tagged with the school type. Other modes pass -1, both
                    // here and in trimOldest below, and the two calls must agree.
                    if (this.mode == 1) {
                        activity = new ActivityInfo(obj, mode, schoolType);
                    } else {
                        activity = new ActivityInfo(obj, mode, -1);
                        // Mode 2 also marks the row as interested. A reply with three acts
                        // therefore runs three UPDATEs, each before its upsert.
                        if (this.mode == 2) {
                            HustInfoApplication.dbHelper.execSql("UPDATE ActivityTable SET is_interested = 1 WHERE actiid = " + activity.activityId);
                        }
                    }
                    // exists chooses between insert and update for each activity and userId, so an
                    // activity that is already stored is updated rather than inserted again.
                    if (!HustInfoApplication.dbHelper.exists(activity, this.userId)) {
                        HustInfoApplication.dbHelper.insert(activity, this.userId);
                    } else {
                        HustInfoApplication.dbHelper.update(activity, this.userId);
                    }
                }
                // After all upserts, trimOldest prunes stored rows for this mode and user, using
                // the same school-type argument as the rows.
                if (this.mode == 1) {
                    HustInfoApplication.dbHelper.trimOldest(this.mode, this.userId, schoolType);
                } else {
                    HustInfoApplication.dbHelper.trimOldest(this.mode, this.userId, -1);
                }
                return Result.fromCode(200);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    public final void setListener(TaskListener l) {
        this.listener = l;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return fetchActivities();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Known failure codes show a toast first. The listener is then told the outcome in every
        // case, including success.
        Result r = (Result) result;
        switch (r.code) {
            case -13:
                ToastUtils.show(this.context, R.string.network_unknown, true);
                break;
            case Result.CODE_NETWORK_SEND_FAIL:
                ToastUtils.show(this.context, R.string.network_request_fail, true);
                break;
            case Result.CODE_MESSAGE_ERROR:
                ToastUtils.show(this.context, r.message, true);
                break;
        }
        if (this.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", r.code);
            bundle.putInt("count", this.count);
            this.listener.onResult(bundle);
        }
        super.onPostExecute(r);
    }

    @Override
    protected final void onPreExecute() {
        if (this.listener != null) {
            this.listener.onStart();
            super.onPreExecute();
        }
    }
}
