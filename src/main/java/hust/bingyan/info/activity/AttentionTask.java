/*
 * Sends a follow or unfollow request through BaseTask, with a progress dialog open from
 * onPreExecute until onResult. The UserActivity's interestButton text and followState change only
 * on a 200 result, which also sends a START_REFRESH broadcast; any other result just closes the
 * dialog.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.content.Intent;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Follows (mode 1) or unfollows (mode 2) a user, and on success updates the button text and
 * followState.
 */
final class AttentionTask extends BaseTask
{

    public AttentionTask(UserActivity activity, Context context, int mode)
    {
        super(context);
        this.activity = activity;
        this.mode = mode;
    }

    private Result requestAttention(String[] userIds)
    {
        // Code -13 is returned without making a request.
        if(NetworkUtil.getNetworkType(context) == 0)
        {   
            return Result.fromCode(-13);
        }
        HustApiClient client = new HustApiClient(context);
        HttpResponse2 response = null;
        JSONObject json = null;
        try {
            // Mode 1 takes the target from the first execute argument. Mode 2 uses
            // activity.user.userId and ignores the arguments. Any other mode leaves response null
            // and falls through to the send-failure code.
            if(mode == 1)
            {
                response = client.followMember(userIds[0]);
            }else if(mode == 2)
            {
                response = client.cancelFollow(activity.user.userId);
            }
            if(response != null && response.getStatusCode() == 200)
            {
                json = response.getJson();
                // Any non-null result field means success, whatever its value. An error field
                // becomes CODE_MESSAGE_ERROR carrying the server text, and a body with neither
                // counts as a send failure.
                if(!json.isNull("result"))
                {
                    return Result.fromCode(200);
                }    
                if(!json.isNull("error"))
                {
                    String errorMsg = json.optString("error");
                    return Result.fromError(Result.CODE_MESSAGE_ERROR, errorMsg);
                }
            }
        }
        catch (ApiException exception) {
            exception.printStackTrace();
        }
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    @Override
    protected final void onResult(Result result)
    {
        super.onResult(result);
        // The dialog closes for every result code, before the switch runs.
        activity.dismissProgressDialog();
        switch(result.code)
        {
            case 200:
                if(mode == 1)
                {
                    activity.interestButton.setText(R.string.acti_detail_attention_already);
                    // followState 2 means following and 1 means not following, the same values
                    // FollowStatusTask sets.
                    activity.followState = 2;
                }
                else if(mode == 2)
                {
                    activity.interestButton.setText(R.string.user_attention);
                    activity.followState = 1;
                }
                // the followed-users list reloads its first page
                activity.sendBroadcast(new Intent("hust.bingyan.info.action.START_REFRESH"));
                break;
        }
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        // The cast requires the array handed to execute to be a String[] itself; in mode 1, index
        // 0 holds the user id.
        return requestAttention((String[])params);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showProgressDialog(R.string.acti_detail_loading);
    }

    final UserActivity activity;
    private int mode;
}
