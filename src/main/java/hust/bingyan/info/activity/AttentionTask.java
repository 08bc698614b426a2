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
 * Follows (mode 1) or unfollows (mode 2) a user, and on success updates the button text and flag.
 */
final class AttentionTask extends BaseTask
{

    public AttentionTask(UserActivity activity, Context context, int mode)
    {
        super(context);
        this.activity = activity;
        this.mode = mode;
    }

    private Result requestAttention(String[] strings)
    {
        if(NetworkUtil.getNetworkType(context) == 0)
        {   
            return Result.fromCode(-13);
        }
        HustApiClient client = new HustApiClient(context);
        HttpResponse2 response = null;
        JSONObject jsonObject = null;
        Result result1;
        try {
            if(mode == 1)
            {
                // Follow uses the id passed to execute, while unfollow reads activity.user, so
                // that user must be loaded before mode 2 runs.
                response = client.followMember(strings[0]);
            }else if(mode == 2)
            {
                response = client.cancelFollow(activity.user.userId);
            }
            // Any other mode leaves response null and falls through to -11.
            if(response != null && response.getStatusCode() == 200)
            {
                jsonObject = response.getJson();
                // The presence of "result" counts as success, whatever its value.
                if(!jsonObject.isNull("result"))
                {
                    return Result.fromCode(200);
                }    
                if(!jsonObject.isNull("error"))
                {
                    String errorMsg = jsonObject.optString("error");
                    return Result.fromError(1000, errorMsg);
                }
            }
        }
        catch (ApiException exception) {
            exception.printStackTrace();
        }
        result1 = Result.fromCode(-11);
        return result1;
    }

    @Override
    protected final void onResult(Result result)
    {
        super.onResult(result);
        activity.dismissProgressDialog();
        // Only 200 changes the UI; every other code just closes the dialog.
        switch(result.code)
        {
            case 200:
                if(mode == 1)
                {
                    activity.interestButton.setText(R.string.acti_detail_attention_already);
                    // Flag 2 means following and 1 means not following, the same values
                    // FollowStatusTask sets.
                    activity.flag = 2;
                }
                else if(mode == 2)
                {
                    activity.interestButton.setText(R.string.user_attention);
                    activity.flag = 1;
                }
                // the followed-users list reloads its first page
                activity.sendBroadcast(new Intent("hust.bingyan.info.action.START_REFRESH"));
                break;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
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
