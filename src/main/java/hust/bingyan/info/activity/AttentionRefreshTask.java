/*
 * Fetches the first page of users interested in an activity and replaces the activity's users list
 * with a new one, then refreshes the adapter and the load-more footer. A progress dialog shows
 * from onPreExecute until onPostExecute dismisses it, whatever the result. Unlike
 * AttentionMoreTask, it shows no toast on failure and leaves the footer as it was.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AttentionRefreshTask  extends AsyncTask
{

    public AttentionRefreshTask(AttentionUsersActivity activity, Context context, String activityId)
    {
        this.activity = activity;
        this.context = context;
        this.activityId = activityId;
    }

    private Result loadUsers()
    {
        if(NetworkUtil.getNetworkType(context) == 0)
        {
            return Result.fromCode(-13);
        }
        HustApiClient client = new HustApiClient(context);
        JSONObject jsonObject;
        try {
            // A null offset asks for the first page; the page size is "12", as in
            // AttentionMoreTask.
            HttpResponse2 response = client.interestedUsers(activityId, "12", null);
            if(response.getStatusCode() == 200)
            {
                jsonObject = response.getJson();
                if(!jsonObject.isNull("total_number"))
                {
                    activity.totalUsers = Integer.parseInt(jsonObject.optString("total_number"));
                }
                if(jsonObject.isNull("users"))
                {
                    return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
                }
                // The new list is created only after the response is found to carry a users array,
                // so an empty or error response keeps the previous list. A JSON error partway
                // through the loop leaves a partly filled new list.
                activity.users = new ArrayList<User>();
                JSONArray usersJson = jsonObject.getJSONArray("users");
                for(int j = 0; j < usersJson.length(); j++)
                {
                    jsonObject = usersJson.getJSONObject(j);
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
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return loadUsers();
    }
  
    @Override
    protected final void onPostExecute(Object resultObj)
    {
        Result result = (Result)resultObj;
        super.onPostExecute(result);
        // The dialog is dismissed before the switch, so it also closes for failure codes, which
        // have no case here.
        activity.dismissProgressDialog();
        switch(result.code)
        {
            case 200: 
                activity.adapter.setUsers(activity.users);
                // With totalUsers 5 and five users loaded, the footer hides. With 40 and 12
                // loaded, it shows the idle text so AttentionMoreTask can continue from offset 12.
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
        }
    }

    @Override
    protected final void onPreExecute()
    {
        activity.showProgressDialog(R.string.network_refresh_data);
        super.onPreExecute();
    }

    private Context context;
    private String activityId;
    final AttentionUsersActivity activity;
}
