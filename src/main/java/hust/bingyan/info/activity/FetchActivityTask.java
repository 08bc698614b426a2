/*
 * Fetches an activity's full details for FeedActivity, stores them locally, and then builds the
 * screen. onPreExecute shows a loading dialog. doInBackground runs fetchActivity, which parses the
 * reply into activity.activity and saves it with dbHelper.insert, keeping the returned id on the
 * object. onResult dismisses the dialog; on 200 it calls initViews and then refreshUsers, both
 * reading the activity just stored, and on a send failure it shows an "unknown activity" toast.
 */
package hust.bingyan.info.activity;

import android.content.Context;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.ActivityInfo;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import org.json.JSONException;

/**
 * 加载详细信息操作线程
 * 
 * 
 */
final class FetchActivityTask extends BaseTask {
	/**
	 * 主界面
	 */
	final FeedActivity activity;
	/**
	 * 活动id
	 */
	private String activityId = null;
	/**
	 * Always true here; it is passed to activityDetail as the second argument.
	 */
	private boolean needContent;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            主界面
	 * @param context
	 *            锁定上下文
	 * @param aid
	 *            活动id
	 * @param showProgressDialog
	 *            未使用，总是按true处理
	 */
	public FetchActivityTask(FeedActivity activity, Context context,
			String aid, boolean showProgressDialog) {
		super(context);
		this.activity = activity;
		this.activityId = aid;
		this.needContent = true;
	}

	/**
	 * @brief 详细信息加载线程
	 * @return Result 请求结果
	 */
	private Result fetchActivity() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}

		HustApiClient apiClient = new HustApiClient(context);
		try {
			HttpResponse2 response = apiClient.activityDetail(activityId, needContent);
			int statusCode = response.getStatusCode();
			if (statusCode == 200) {
				// The body must be read before getJson. A non-200 status, an ApiException or a
				// JSONException all end as CODE_NETWORK_SEND_FAIL, which onResult reports as an
				// unknown activity.
				response.read();
				activity.activity = new ActivityInfo(response.getJson(),-1,-1);
				if (activity.activity != null) {
					// The value insert returns becomes the object's local id.
					activity.activity.id = HustInfoApplication.dbHelper.insert(activity.activity, null);
					return Result.fromCode(200);
				}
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
	 * 返回结果后执行，更新界面或提示未知活动
	 */
	@Override
	protected final void onResult(Result result) {
		super.onResult(result);
		activity.dismissProgressDialog();
		
		switch (result.code) {
		case 200:
			activity.initViews();
			activity.refreshUsers();
			break;
		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(context, "未知活动", true);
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
		return fetchActivity();
	}

	/**
	 * @brief 执行前调用，打开加载对话框
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog(R.string.acti_detail_loading);
	}

}
