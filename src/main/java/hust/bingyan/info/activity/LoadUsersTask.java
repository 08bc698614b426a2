/*
 * Loads the next page of users interested in an activity into FeedActivity.users and updates the
 * list and its hints. loadUsers uses the current list size as the offset and asks for "8" users,
 * so each run appends the following page. onResult first hides the more layout and the hint. On
 * 200 it rebinds the adapter and shows moreImage while totalUsers exceeds the loaded count; a send
 * failure or -13 shows the "暂无数据" hint.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.bean.User;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载用户列表操作线程
 * 
 * 
 */
final class LoadUsersTask extends BaseTask {
	/**
	 * 主画面
	 */
	final FeedActivity activity;
	/**
	 * 活动id
	 */
	private String activityId = null;
	/**
	 * Stays 0 unless the reply has a non-null total_number; a value of 0 makes onResult show the
	 * none hint instead of the more image.
	 */
	private int totalUsers;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            主界面
	 * @param context
	 *            锁定上下文
	 * @param activityId
	 *            活动id
	 */
	public LoadUsersTask(FeedActivity activity, Context context,
			String activityId) {
		super(context);
		this.activity = activity;
		this.activityId = activityId;
	}

	/**
	 * 用户列表加载线程
	 * 
	 * @return Result 请求结果
	 */
	private Result loadUsers() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}
		HustApiClient apiClient = new HustApiClient(context);
		try {
			// For example, with 8 users already loaded the request asks for 8 more starting at
			// offset 8.
			int offset = activity.users.size();
			HttpResponse2 response = apiClient.interestedUsers(activityId,
					"8", String.valueOf(offset));
			int statusCode = response.getStatusCode();
			if (statusCode == 200) {
				JSONObject jsonObject = response.getJson();
				if (!jsonObject.isNull("total_number")) {
					totalUsers = Integer.parseInt(jsonObject
							.getString("total_number"));
				}
				// Success requires a non-null "users" array; a 200 reply without it falls through
				// to CODE_NETWORK_SEND_FAIL. Entries without a "user" object are skipped.
				if (!jsonObject.isNull("users")) {
					JSONArray usersJson = jsonObject.getJSONArray("users");
					for (int i = 0; i < usersJson.length(); i++) {
						jsonObject = usersJson.getJSONObject(i);
						if (!jsonObject.isNull("user")) {
							User user = new User(
									jsonObject.getJSONObject("user"));
							activity.users.add(user);
						}
					}
					return Result.fromCode(200);
				}
			}
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
	}

	/**
	 * 返回结果后执行，更新用户列表
	 */
	@Override
	protected final void onResult(Result result) {
		super.onResult(result);
		activity.moreLayout.setVisibility(View.GONE);
		activity.noneHintText.setVisibility(View.GONE);

		switch (result.code) {
		case 200:
			activity.userAdapter.setUsers(activity.users);
			if (totalUsers != 0) {
				// For example, a total of 20 with 16 loaded shows moreImage. With all 20 loaded it
				// becomes INVISIBLE, so it still takes up its space.
				if (totalUsers > activity.users.size())
					activity.moreImage.setVisibility(View.VISIBLE);
				else
					activity.moreImage.setVisibility(View.INVISIBLE);
			} else if (totalUsers == 0) {
				activity.noneHintText.setVisibility(View.VISIBLE);
			}
			break;
		case -13:
			activity.noneHintText.setVisibility(View.VISIBLE);
			activity.noneHintText.setText("暂无数据");
			break;
		case Result.CODE_NETWORK_SEND_FAIL:
			activity.noneHintText.setVisibility(View.VISIBLE);
			activity.noneHintText.setText("暂无数据");
			break;
		default:
			break;
		}
	}

	/**
	 * 执行主要的异步任务
	 * 
	 * @return Object 其实是Result
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return loadUsers();
	}

	/**
	 * 执行前调用，无额外操作
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
