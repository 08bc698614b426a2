/*
 * Posts a comment or reply from ReplyActivity in the background. On success, it returns the
 * created Comment to the calling activity as a result and finishes ReplyActivity. A progress
 * dialog covers the request from onPreExecute until onResult. Unlike CommentPostTask, it keeps the
 * comment in its own field instead of adding it to a shared list.
 */
package hust.bingyan.info.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Comment;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentSendTask extends BaseTask
{

    public CommentSendTask(ReplyActivity activity, Context context, String targetId, String parentId, String content)
    {
        super(context);
        this.activity = activity;
        this.targetId = targetId;
        this.parentId = parentId;
        this.content = content;
    }

    private Result sendComment()
    {
        if(NetworkUtil.getNetworkType(context) == 0)
        {
            return Result.fromCode(-13);
        }
        HustApiClient client = new HustApiClient(context);
        JSONObject jsonObject = null;
        try {
            HttpResponse2 response = client.postActivityComment(targetId, parentId, content);
            if(response.getStatusCode() == 200)
            {
                jsonObject = response.getJson();
                if(!jsonObject.isNull("cid"))
                {
                    // The comment waits in a field so onResult, on the UI thread, can place it in
                    // the result intent.
                    comment = new Comment(jsonObject);
                    return Result.fromCode(200);
                }    
                if(!jsonObject.isNull("error"))
                {
                    String errorMsg = jsonObject.optString("error");
                    return Result.fromError(Result.CODE_MESSAGE_ERROR, errorMsg);
                }
            }
        }
        catch (ApiException exception) {
            exception.printStackTrace();
        }
        catch (JSONException exception) {
            exception.printStackTrace();
        }
        // Any other outcome ends here, including a 200 body with neither cid nor error and either
        // caught exception.
        return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
    }

    @Override
    protected final void onResult(Result result)
    {
        super.onResult(result);
        activity.dismissProgressDialog();
        // CODE_MESSAGE_ERROR and -13 have no case, so for those results ReplyActivity stays open
        // with only the dialog dismissed.
        switch(result.code)
        {
            case 200: 
            {
                Intent intent = new Intent();
                if(comment != null)
                    intent.putExtra("comment", comment);
                // The new comment travels back in the "comment" extra.
                activity.setResult(Activity.RESULT_OK, intent);
                ToastUtils.show(context, R.string.acti_detail_comment_success, true);
                // setResult has already run, so the caller receives RESULT_OK and the intent when
                // this activity closes.
                activity.finish();
                break;
            }
            case Result.CODE_NETWORK_SEND_FAIL:
            {
                ToastUtils.show(context, R.string.network_send_fail, true);
            }
        }
        
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.showProgressDialog(R.string.comments_activity_comment_loading);
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return sendComment();
    }

    final ReplyActivity activity;
    private String targetId;
    private String parentId;
    private String content;
    private Comment comment;

    
}
