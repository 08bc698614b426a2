/*
 * Loads one activity's details off the UI thread for CommentsActivity and fills its title, address
 * and start-time views. doInBackground runs loadActivityDetail, which writes the parsed
 * ActivityInfo into activity.activity. That field is shared state, which onResult later reads on
 * the UI thread. onResult switches on the Result code: a send failure shows a toast, 200 fills the
 * three text views, and any other code, such as the -13 returned when the network type is 0,
 * leaves the screen as it is.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.text.Html;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.util.TimeUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONException;

/**
 * @brief 详细信息加载线程
 */
final class ActivityDetailLoader extends BaseTask {
	/**
	 * 主界面
	 */
	final CommentsActivity activity;
	/**
	 * 活动id
	 */
	private String activityId = null;
	
	/**
	 * 构造函数
	 * @param activity 主界面
	 * @param context 锁定上下文
	 * @param aid 活动id
	 */
	public ActivityDetailLoader(CommentsActivity activity, Context context, String aid) {
		super(context);
		this.activity = activity;
		this.activityId = aid;
	}
	
	/**
	 * @brief 活动详细信息加载
	 * @return Result 加载结果
	 */
	private Result loadActivityDetail() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}

		HustApiClient apiClient = new HustApiClient(context);
		try {
			// The literal true goes in the second argument of activityDetail; FetchActivityTask
			// passes its needContent field in the same slot.
			HttpResponse2 response = apiClient.activityDetail(activityId, true);
			int statusCode = response.getStatusCode();
			if (statusCode == 200) {
				// The body is read before getJson is called; a non-200 status skips parsing and
				// falls through to the send-failure result.
				response.read();
				// This is set on the background thread; onResult relies on it being filled
				// whenever the code is 200.
				activity.activity = new ActivityInfo(response.getJson(),-1,-1);
				if (activity.activity != null)
					return Result.fromCode(200);
			}
		} catch (ApiException e) {
			e.printStackTrace();
			return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		} catch (JSONException e) {
			e.printStackTrace();
			return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		}
		return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
	
	}

	/**
	 * 返回结果后执行，更新界面或提示请求失败
	 */
	@Override
	protected final void onResult(Result result) {
		super.onResult(result);
		switch (result.code) {
		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(context, R.string.network_request_fail, true);
			break;
		case 200:
			// Name and address go through Html.fromHtml, so markup in them is rendered rather than
			// shown as text; the address is put into contentText.
			activity.actNameText.setText(Html.fromHtml(activity.activity.activityName));
			activity.contentText.setText(Html.fromHtml(activity.activity.address));
			// beginTime is turned into a string before TimeUtil.formatTime gets it.
			activity.timeText.setText(TimeUtil.formatTime(String.valueOf(activity.activity.beginTime)));
			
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
		return loadActivityDetail();
	}

	/**
	 * @brief 执行前调用，无操作
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
