/*
 * Follows or unfollows an activity for FeedActivity and, on success, mirrors the change in the
 * local database and on the button. action picks the request: 1 calls interestActivity, 2 calls
 * cancelInterest, and any other value sends nothing and ends as a send failure. onPreExecute shows
 * a progress dialog, and onResult dismisses it before it looks at the code. On 200 the button
 * text, the is_interested column and activity.attentionState change together: attentionState
 * becomes 2 after following and 1 after unfollowing.
 */
package hust.bingyan.info.activity;

import android.content.Context;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONObject;

final class AttentionToggleTask extends BaseTask {
	final FeedActivity activity;
	private String activityId = null;
	private int action;

	public AttentionToggleTask(FeedActivity activity, Context context,
			String aid, int action) {
		super(context);
		this.activity = activity;
		this.activityId = aid;
		this.action = action;
	}

	/**
	 * @brief 关注或取消关注活动
	 * @return Result 请求结果
	 */
	private Result toggleAttention() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}

		HustApiClient apiClient = new HustApiClient(context);
		HttpResponse2 response = null;
		try {
			if (action == 1) {
				response = apiClient.interestActivity(activityId);
			} else if (action == 2) {
				response = apiClient.cancelInterest(activityId);
			}
			if (response != null) {
				int statusCode = response.getStatusCode();
				// A 200 reply counts as success only when its JSON has a non-null "result". A
				// non-null "error" becomes CODE_MESSAGE_ERROR carrying that text, and a body with
				// neither falls through to CODE_NETWORK_SEND_FAIL.
				if (statusCode == 200) {
					JSONObject jsonObject = response.getJson();
					if (!jsonObject.isNull("result")) {
						return Result.fromCode(200);
					} else if (!jsonObject.isNull("error")) {
						String error = jsonObject.optString("error");
						return Result.fromError(Result.CODE_MESSAGE_ERROR, error);
					}
				}
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
	}

	/**
	 * 返回结果后执行，更新关注状态
	 */
	@Override
	protected final void onResult(Result result) {
		super.onResult(result);
		activity.dismissProgressDialog();
		switch (result.code) {
		case 200:
			if (action == 1) {
				activity.attentionButton.setText(R.string.acti_detail_attention_cancel);
				
				HustInfoApplication.dbHelper.execSql("UPDATE ActivityTable SET is_interested = 1 WHERE actiid = "
						+ activityId);
				// When the full ActivityInfo is loaded, it is stored as type 2 with authorUid -1.
				// The row is updated in place if one exists and inserted otherwise.
				if(activity.activity != null) {
					activity.activity.interested = 1;
					activity.activity.type = 2;
					activity.activity.authorUid = -1;
					if(!HustInfoApplication.dbHelper.update(activity.activity, null))
						HustInfoApplication.dbHelper.insert(activity.activity, null);
				}
				activity.attentionState = 2;
			}
			else if (action == 2) {
				activity.attentionButton.setText(R.string.acti_detail_attention);
				// Unfollowing deletes the type-2 row for this activityId, the same type the follow
				// branch writes, and then clears is_interested.
				HustInfoApplication.dbHelper.deleteByActiid(
						2,
								activityId);
				HustInfoApplication.dbHelper.execSql("UPDATE ActivityTable SET is_interested = 0 WHERE actiid = " + activityId);
				activity.attentionState = 1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @brief 执行主要的异步任务
	 * @return Object 其实是Result
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return toggleAttention();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog(R.string.requesting);
	}

}
