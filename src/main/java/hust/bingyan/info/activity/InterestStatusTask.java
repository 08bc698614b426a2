/*
 * Asks the server whether the current user follows an activity, then sets FeedActivity's attention
 * button, stored flag and attentionState to match. Unlike the other tasks it extends AsyncTask
 * directly, so onPostExecute casts the Object back to Result. The background step only saves the
 * "is_interested" string in interestState, and the UI thread reads it afterwards.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONObject;

final class InterestStatusTask extends AsyncTask {
	final FeedActivity activity;
	private String activityId = null;
	/**
	 * Stays null unless a 200 reply carries a non-null "is_interested".
	 */
	private String interestState;
	private Context context;

	public InterestStatusTask(FeedActivity activity, Context context,
			String aid) {
		this.activity = activity;
		this.context = context;
		this.activityId = aid;
	}

	/**
	 * @brief 获取活动的关注状态
	 * @return Result 加载结果
	 */
	private Result fetchInterestStatus() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}

		HustApiClient apiClient = new HustApiClient(context);
		try {
			HttpResponse2 response = apiClient.isInterested(activityId, null);
			int statusCode = response.getStatusCode();
			if (statusCode == 200) {
				JSONObject jsonObject = response.getJson();
				if (!jsonObject.isNull("is_interested")) {
					interestState = jsonObject.optString("is_interested");
				}
				// A 200 reply counts as success even when "is_interested" is absent.
				return Result.fromCode(200);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
	}

	/**
	 * @brief 执行主要的异步任务
	 * @return Object 其实是Result
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return fetchInterestStatus();
	}

	@Override
	protected final void onPostExecute(Object resultObj) {
		Result result = (Result) resultObj;
		super.onPostExecute(result);
		switch (result.code) {
		case 200:
			// On 200 the attention area is shown even when the state is neither "1" nor "0"; in
			// that case the button text and attentionState keep their earlier values.
			activity.attentionLayout.setVisibility(View.VISIBLE);

			if (interestState != null && interestState.equals("1")) {
				activity.attentionButton.setText(R.string.acti_detail_attention_cancel);
				HustInfoApplication.dbHelper.execSql("UPDATE ActivityTable SET is_interested = 1 WHERE actiid = "
						+ activity.activity.activityId);
				// 2 means followed and 1 means not followed, the same values AttentionToggleTask
				// sets.
				activity.attentionState = 2;
			}
			else if ("0".equals(interestState)) {
				activity.attentionButton.setText(R.string.acti_detail_attention);
				HustInfoApplication.dbHelper.execSql("UPDATE ActivityTable SET is_interested = 0 WHERE actiid = "
						+ activity.activity.activityId);
				activity.attentionState = 1;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
