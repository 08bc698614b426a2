/*
 * Loads the next page of users interested in an activity in the background, appends them to the
 * activity's shared users list, and then updates the adapter and the load-more footer on the UI
 * thread. onPreExecute puts the footer into its loading text and spinner, doInBackground calls
 * loadMoreUsers, and onPostExecute restores the footer and either hides it or leaves it ready for
 * another page. The task reads and writes activity.users and activity.totalUsers directly, so the
 * list must already exist before it runs, since the page offset is its size.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AttentionMoreTask extends AsyncTask
{

    public AttentionMoreTask(AttentionUsersActivity activity, Context context, String activityId)
    {
        this.activity = activity;
        this.context = context;
        this.activityId = activityId;
    }

    private Result loadMoreUsers()
    {
        // A network type of 0 returns code -13 before any request is made; onPostExecute turns -13
        // into the network_unknown toast instead of the generic failure toast.
        if(NetworkUtil.getNetworkType(context) == 0)
        {
            return Result.fromCode(-13);
        }
        HustApiClient client = new HustApiClient(context);
        JSONObject jsonObject;
        try {
            // The offset is the count already held. With 12 users loaded, the request asks for the
            // next page starting at offset 12. The page size goes to the server as the string
            // "12".
            int offset = activity.users.size();
            HttpResponse2 response = client.interestedUsers(activityId, "12", String.valueOf(offset));
            if(response.getStatusCode() == 200)
            {
                jsonObject = response.getJson();
                if(!jsonObject.isNull("total_number"))
                {
                    // totalUsers holds the total number of users the server reports.
                    activity.totalUsers = Integer.parseInt(jsonObject.optString("total_number"));
                }
                // A 200 response with no users array counts as a failure, although totalUsers may
                // already have been updated above.
                if(jsonObject.isNull("users"))
                    return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
                JSONArray usersJson = jsonObject.getJSONArray("users");
                for(int j = 0; j < usersJson.length(); j++)
                {
                    jsonObject = usersJson.getJSONObject(j);
                    // Entries with no user object are skipped, so a page can add fewer users than
                    // the array holds.
                    if(!jsonObject.isNull("user"))
                    {
                        User user = new User(jsonObject.getJSONObject("user"));
                        activity.users.add(user);
                    }
                }
                return Result.fromCode(200);
            }
        }
        catch (ApiException exception) {
            exception.printStackTrace();
        }
        catch (JSONException exception) {
            exception.printStackTrace();
        }
        // Reached on a non-200 status or after either exception; the catch blocks only print the
        // trace.
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return loadMoreUsers();
    }
  
    @Override
    protected final void onPostExecute(Object resultObj)
    {
        Result result = (Result)resultObj;
        super.onPostExecute(result);
        switch(result.code)
        {
            case 200:
                activity.adapter.setUsers(activity.users);
                // The footer hides when the total is zero or when every user is loaded. With
                // totalUsers 30 and 24 users held it stays visible; with 30 held it hides.
                if(activity.totalUsers == 0 || activity.totalUsers <= activity.users.size())
                {
                    activity.loadMoreLayout.setVisibility(View.GONE);
                }
                else
                {
                    activity.loadMoreLayout.setVisibility(View.VISIBLE);
                    activity.loadMoreText.setText(R.string.dynamic_activity_more);
                    activity.loadMoreProgress.setVisibility(View.GONE);
                }
                break;
            default:
                // On failure the footer goes back to its idle text. Users added to activity.users
                // before a JSON error stay there, but the adapter is not given the list again.
                activity.loadMoreText.setText(R.string.dynamic_activity_more);
                activity.loadMoreProgress.setVisibility(View.GONE);
                ToastUtils.show(context, result.code == -13 ? R.string.network_unknown : R.string.network_request_fail, true);
                break;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        // The result resets this text and the spinner.
        activity.loadMoreText.setText(R.string.acti_detail_loading);
        activity.loadMoreProgress.setVisibility(View.VISIBLE);
    }

    private Context context;
    private String activityId;
    final AttentionUsersActivity activity;
}
