package hust.bingyan.info.activity;

import android.content.Context;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.Logger;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONObject;

/**
 * Sends a recommendation with a comment. On success it shows a toast and closes the screen.
 */
final class RecommendTask extends BaseTask {

	private String comment;
	private String recommendId;
	final RecommendActivity activity;

	public RecommendTask(RecommendActivity recommendactivity, Context context1, String s, String s1) {
		super(context1);
		activity = recommendactivity;
		recommendId = s;
		comment = s1;
	}

	private Result sendRecommend() {
		Result result;
		if (NetworkUtil.getNetworkType(context) == 0)
			result = Result.fromCode(-13);
		else {
			HustApiClient hustapiclient = new HustApiClient(context);
			try {
				HttpResponse2 httpresponse = hustapiclient.recommendActivity(recommendId, comment);
				Logger logger = activity.logger;
				// Any ApiException, whether from the request or from checkError, returns -11.
				httpresponse.read();
				if (httpresponse.getStatusCode() == 200) {
					JSONObject jsonobject = httpresponse.getJson();
					// A non-null "result" field means success; otherwise an "error" field gives
					// code 1000 with its text.
					if (!jsonobject.isNull("result"))
						return Result.fromCode(200);
					if (!jsonobject.isNull("error"))
						return Result.fromError(1000, jsonobject.optString("error"));
				}
			} catch (ApiException apiexception1) {
				apiexception1.printStackTrace();
				Logger logger1 = activity.logger;
				apiexception1.getMessage();
				return Result.fromCode(-11);
			}
			// A non-200 status, or a body with neither field, also ends as -11.
			result = Result.fromCode(-11);
		}
		return result;
	}

	@Override
	protected final  void onResult(Result result) {
		super.onResult(result);
		activity.dismissProgressDialog();
		// Codes -13 and 1000 only dismiss the dialog and leave the screen open without a toast.
		switch (result.code) {
		case 200:
			ToastUtils.show(activity, R.string.acti_detail_recommend_success, true);
			activity.finish();
			break;

		case -11:
			ToastUtils.show(activity, R.string.recommend_activity_send_failed, true);
			break;
		}
	}

	@Override
	protected final Object doInBackground(Object... aobj) {
		return sendRecommend();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog(R.string.recommend_activity_sending);
	}
}
