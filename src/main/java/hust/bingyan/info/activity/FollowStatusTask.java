/*
 * Asks the server whether userId is followed. On a 200 answer, it shows the UserActivity's head
 * button and sets the interest button and followState to match. The answer is kept in the
 * following field between doInBackground and onPostExecute. Failure codes change nothing on
 * screen.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONObject;

final class FollowStatusTask extends AsyncTask
{

    public FollowStatusTask(UserActivity activity,Context context,String userId)
    {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
    }

    private Result requestFollowStatus()
    {
        if(NetworkUtil.getNetworkType(context) == 0)
        {
            return Result.fromCode(-13);
        }
        Result result;
        // A null userId fails without a request, but only after the network check, so with no
        // network it still yields -13.
        if(userId == null)
            result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
        else
        {
            HustApiClient client = new HustApiClient(context);
            JSONObject json = null;
            try {
                HttpResponse2 response = client.isFollowing(userId);
                if(response.getStatusCode() == 200)
                {
                    json = response.getJson();
                    // Success needs the is_following field to be present; its string value is
                    // compared only in onPostExecute.
                    if(!json.isNull("is_following"))
                    {
                        following = json.optString("is_following");
                        return Result.fromCode(200);
                    }
                }
            }
            catch (ApiException exception) {
                exception.printStackTrace();
            }
            // Reached for a non-200 status, a missing is_following field, or an ApiException.
            return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
        }
        return result;
    }

    @Override 
    protected final Object doInBackground(Object... params)
    {
        return requestFollowStatus();
    }
  
    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        switch(((Result)result).code)
        {
            case 200:
                // The head button appears on any 200 answer. A value other than "1" or "0" leaves
                // the button text and followState unchanged.
                activity.headButton.setVisibility(View.VISIBLE);
                if(following.equals("1"))
                {
                    activity.interestButton.setText(R.string.acti_detail_attention_already);
                    activity.followState = 2;
                }
                else if(following.equals("0"))
                {
                    activity.interestButton.setText(R.string.user_attention);
                    activity.followState = 1;
                }
                break;
        }
    }

    final UserActivity activity;
    private Context context;
    private String userId;
    private String following;
}
