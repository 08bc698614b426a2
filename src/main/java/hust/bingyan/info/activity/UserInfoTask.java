/*
 * Fetches a member's profile by id in the background. On success, it stores the parsed User on the
 * UserActivity and shows the user's avatar, through the app's image loader, and the user name. The
 * user waits in a field between doInBackground and onResult, and failure codes leave the screen
 * unchanged.
 */
package hust.bingyan.info.activity;

import android.content.Context;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoTask extends BaseTask
{

    public UserInfoTask(UserActivity activity,Context context)
    {
        super(context);
        this.activity = activity;
    }

    private Result requestUser(String[] userIds)
    {
        // A null argument array fails before the network check, so it yields the send-failure code
        // rather than -13.
        if(userIds == null)
        {
            return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
        }
        if(NetworkUtil.getNetworkType(context) == 0)
        {
            return Result.fromCode(-13);
        }
        HustApiClient client = new HustApiClient(context);
        JSONObject json = null;
        try {
            // Only the first id is used.
            HttpResponse2 response = client.memberInfo(userIds[0]);
            if(response.getStatusCode() == 200)
            {
                json = response.getJson();
                // A body with no uid field counts as a send failure.
                if(!json.isNull("uid"))
                {
                    user = new User(json);
                    return Result.fromCode(200);
                }    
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
    protected final void onResult(Result result)
    {
        super.onResult(result);
        switch(result.code)
        {
            case 200:
                // user is replaced only by a successful parse, so on a 200 result it holds the new
                // profile.
                if(user != null)
                {
                    activity.user = user;
                    HustInfoApplication.imageLoader.displayImage((user.coverTiny), activity.headImage); 
                    activity.usernameView.setText(user.userName);
                }
                     
                break;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // The cast requires the array handed to execute to be a String[] itself.
        return requestUser((String[])params);
    }

    final UserActivity activity;
    private User user;
}
