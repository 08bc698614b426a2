/*
 * Fetches one page of activities of a given type from HustApiClient on a background thread, writes
 * each into the local database through HustInfoApplication.dbHelper (insert when new, update when
 * already stored), and reports how many remain on the server. onPreExecute calls the listener's
 * onStart, doInBackground runs loadActivities, and onPostExecute shows a toast for known failure
 * codes and passes the listener a Bundle with the result code and remaining count. The total field
 * carries the server's count from the background step into onPostExecute, where it is reduced by
 * the stored rows. setListener must be called before execute for onStart to fire.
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

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load activities of the given type from the Web API and store them
 * in the local database
 */
// not thread-safe, shouldn't be call twice
public final class ActivityLoadTask extends AsyncTask<Void, Object, Result> {
    
    public Logger logger = Logger.forClass(getClass());
    
    private Context context;
    /**
     * Optional; when null the task runs without start or result callbacks.
     */
    private TaskListener listener;
    
    /** Which kind of activity to load. */
    public int type;
    
    /**
     * Owner of the activities for type 4, which loads nothing when this is null; it is also passed
     * to the database helper to key stored rows for every type.
     */
    public String userId;
    
    /** The 'total_number' field returned by the API. */
    private int total = 0;
    
    public ActivityLoadTask(Context context, int type, String userId) {
        this.context = context;
        this.type = type;
        this.userId = userId;
    }
    
    // load activities from API into DB
    private Result loadActivities() {
        // Stays null when type is not 1 to 4, or when type 4 has no userId, and then falls through
        // to the send-fail result.
        HttpResponse2 response = null;
        
        if (NetworkUtil.getNetworkType(context) == 0) {
            // no network
            return Result.fromCode(-13);
        }
        
        HustApiClient client = new HustApiClient(context);
        
        try {
            // Types 2 and 3 page with a size of 6, using the number of rows already stored for the
            // type as the offset; type 1 asks for 10 items from offset 0, passing the first stored
            // actiid and the user's school type.
            switch (type) {
            case 1:
                response = client
                        .activityListings(null, null, "10", "0", null, null, HustInfoApplication.dbHelper
                                .getFirstActiid(1, null), UserPrefs.getSchoolType(context));
                break;
            case 2:
                response = client.interestedActivities(null, "6", String
                        .valueOf(HustInfoApplication.dbHelper.countByType(type, null)));
                break;
            case 3:
                response = client.releasedActivities(null, "6", String
                        .valueOf(HustInfoApplication.dbHelper.countByType(type, null)));
                break;
            case 4:
                if (userId != null) {
                    String offset = String.valueOf(HustInfoApplication.dbHelper.countByType(type, userId));
                    response = client.interestedActivities(userId, "6", offset);
                }
                break;
            }
            
            if (response == null || response.getStatusCode() != HttpURLConnection.HTTP_OK) {
                return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
            }
            
            JSONObject json = response.getJson();
            if (json.isNull("total_number")) {
                return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
            }
            String count = json.optString("total_number");
            total = Integer.valueOf(count);
            
            if (!(json.isNull("acts"))) {
                JSONArray acts = json.getJSONArray("acts");
                for (int i = 0; i < acts.length(); i++) {
                    JSONObject object = acts.getJSONObject(i);
                    ActivityInfo newActivity;
                    if (type == 1) {
                        int school = UserPrefs.getSchoolType(context);
                        newActivity = new ActivityInfo(object, type, school);
                    } else {
                        newActivity = new ActivityInfo(object, type, -1);
                        // Flags every ActivityTable row with this actiid as interested, before
                        // this copy is inserted or updated.
                        if (type == 2) {
                            HustInfoApplication.dbHelper
                                    .execSql("UPDATE ActivityTable SET is_interested = 1 WHERE actiid = "
                                            + newActivity.activityId);
                        }
                    }
                    
                    // Upsert keyed by activity and userId, so a repeat of a stored activity
                    // updates it rather than adding a duplicate.
                    if (!HustInfoApplication.dbHelper.exists(newActivity, userId)) {
                        HustInfoApplication.dbHelper.insert(newActivity, userId);
                    } else {
                        HustInfoApplication.dbHelper.update(newActivity, userId);
                    }
                }
                // For type 1 the remaining count is computed here: total_number 25 with 10
                // returned leaves 15. Other types subtract stored rows in onPostExecute instead.
                if (1 == type) {
                    total -= acts.length();
                }
            } else {
                // A response without acts counts as failure even though total has already been
                // set.
                return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
            }
            return Result.fromCode(200);
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }
    
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
    
    @Override
    protected Result doInBackground(Void... params) {
        return loadActivities();
    }
    
    @Override
    protected void onPostExecute(Result result) {
        // Runs on the UI thread, so toasts are shown here rather than in loadActivities.
        switch (result.code) {
        case 200:
            if (type != 1) {
                // Remaining = total_number minus rows now stored for this type and user, e.g. 20
                // on the server and 12 stored gives 8.
                total -= HustInfoApplication.dbHelper.countIdsByType(type, userId);
            }
            break;
        case Result.CODE_MESSAGE_ERROR:
            // error message sent by the server
            ToastUtils.show(context, result.message, true);
            break;
        case -13:
            ToastUtils.show(context, R.string.network_unknown, true);
            break;
        case Result.CODE_NETWORK_SEND_FAIL:
            ToastUtils.show(context, R.string.network_request_fail, true);
            break;
        }
        
        // count is adjusted only on success; on failure it holds 0, or the raw total_number if the
        // response was read that far.
        if (listener != null) {
            Bundle returnData = new Bundle();
            returnData.putInt("result_code", result.code);
            returnData.putInt("count", total);
            listener.onResult(returnData);
        }
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
        super.onPreExecute();
    }
    
}
