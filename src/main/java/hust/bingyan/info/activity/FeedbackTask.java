/*
 * Sends the given feedback text to the server off the main thread and reports the outcome.
 * onPreExecute shows a progress dialog, doInBackground runs sendFeedback, and onResult closes the
 * dialog and switches on a Result code: 200 closes the activity and shows a success toast, the
 * send-fail code shows a failure toast, and every other code only closes the dialog.
 */
package hust.bingyan.info.activity;

import android.content.Context;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONObject;

final class FeedbackTask extends BaseTask {
    final FeedbackActivity activity;

    private String content;

    public FeedbackTask(FeedbackActivity activity, Context context,
                        String pContent) {
        super(context);
        this.activity = activity;
        content = pContent;
    }

    /**
     * Starts from the send-fail result (-11), so a non-200 status, an ApiException, or a reply
     * with neither a "result" nor an "error" value all end as CODE_NETWORK_SEND_FAIL. A non-null
     * "result" turns it into 200, and because it is tested first, a reply holding both keys counts
     * as success; otherwise a non-null "error" string becomes a CODE_MESSAGE_ERROR (1000) result
     * carrying that text.
     */
    private Result sendFeedback() {
        // no network connection
        if (NetworkUtil.getNetworkType(context) == 0) {
            return Result.fromCode(-13);
        }

        Result result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);

        // send feedback to website
        HustApiClient client = new HustApiClient(context);
        HttpResponse2 response;
        try {
            response = client.sendFeedback(content);
            if (response.getStatusCode() == 200) {
                JSONObject jsonResult = response.getJson();
                if (!jsonResult.isNull("result")) {
                    result = Result.fromCode(200);
                } else if (!jsonResult.isNull("error")) {
                    String errorStr = jsonResult.optString("error");
                    result = Result
                            .fromError(Result.CODE_MESSAGE_ERROR, errorStr);
                }
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected final void onResult(Result pResult) {
        super.onResult(pResult);

        activity.dismissProgressDialog();

        switch (pResult.code) {
            case 200:
                activity.finish();
                ToastUtils.show(context, R.string.feedback_activity_success, true);
                break;

            case Result.CODE_NETWORK_SEND_FAIL:
                ToastUtils.show(context, R.string.network_send_fail, true);
                break;

            default:
                break;
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return sendFeedback();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showProgressDialog(R.string.network_sending_data);
    }
}
