/*
 * Background task that sends a recommendation of one activity with a comment, showing a progress
 * dialog while it runs. sendRecommend returns code 200 when the response has "result", a message
 * error carrying the server's "error" text, -13 for network type 0, and otherwise a send failure.
 * On the UI thread, success shows a toast and finishes RecommendActivity, and a send failure shows
 * a failure toast.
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

final class RecommendTask extends BaseTask {

	private String comment;
	private String activityId;
	final RecommendActivity activity;

	public RecommendTask(RecommendActivity activity, Context context, String activityId, String comment) {
		super(context);
		this.activity = activity;
		this.activityId = activityId;
		this.comment = comment;
	}

	private Result sendRecommend() {
		Result result;
		if (NetworkUtil.getNetworkType(context) == 0)
			result = Result.fromCode(-13);
		else {
			HustApiClient apiClient = new HustApiClient(context);
			try {
				HttpResponse2 response = apiClient.recommendActivity(activityId, comment);
				response.read();
				if (response.getStatusCode() == 200) {
					JSONObject json = response.getJson();
					// "result" is checked before "error", so a body carrying both counts as
					// success.
					if (!json.isNull("result"))
						return Result.fromCode(200);
					if (!json.isNull("error"))
						return Result.fromError(Result.CODE_MESSAGE_ERROR, json.optString("error"));
				}
			} catch (ApiException e) {
				// An ApiException returns a send failure at once, the same code as a non-200
				// status or a body with neither field.
				e.printStackTrace();
				return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
			}
			result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		}
		return result;
	}

	@Override
	protected final  void onResult(Result result) {
		super.onResult(result);
		// The dialog is dismissed for every code. Codes -13 and message errors show no toast here.
		activity.dismissProgressDialog();
		switch (result.code) {
		case 200:
			ToastUtils.show(activity, R.string.acti_detail_recommend_success, true);
			activity.finish();
			break;

		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(activity, R.string.recommend_activity_send_failed, true);
			break;
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return sendRecommend();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog(R.string.recommend_activity_sending);
	}
}
