/*
 * Reloads the newest comments for CommentsActivity after a pull-to-refresh. loadComments builds a
 * fresh list from the server reply and, on 200, replaces activity.comments with it. onResult ends
 * the refresh animation, then either shows a no-new-comments toast or rebinds the adapter and
 * shows the head view when the server total exceeds the list. Errors, including a non-numeric
 * total_number, become CODE_NETWORK_SEND_FAIL and a network-failure toast.
 */
package hust.bingyan.info.activity;

import android.content.Context;
import android.view.View;

import hust.bingyan.info.HustApiClient;
import hust.bingyan.info.R;
import hust.bingyan.info.bean.Comment;
import hust.bingyan.info.bean.Result;
import hust.bingyan.info.exception.ApiException;
import hust.bingyan.info.http.HttpResponse2;
import hust.bingyan.info.task.BaseTask;
import hust.bingyan.info.util.NetworkUtil;
import hust.bingyan.info.view.ToastUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下拉刷新评论操作线程
 * 
 * 
 */
final class RefreshCommentsTask extends BaseTask {
	/**
	 * 主画面
	 */
	final CommentsActivity activity;
	/**
	 * 活动id
	 */
	private String activityId = null;
	/**
	 * 评论总量
	 */
	private int totalCount;
	/**
	 * 新评论数目
	 */
	private int newCommentCount = 0;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            主界面
	 * @param context
	 *            锁定上下文
	 * @param aid
	 *            活动id
	 */
	public RefreshCommentsTask(CommentsActivity activity, Context context,
			String aid) {
		// totalCount is not seeded here; it stays 0 until a 200 reply sets it.
		super(context);
		this.activity = activity;
		this.activityId = aid;
	}

	/**
	 * @brief 评论加载线程
	 * @return Result 请求结果
	 */
	private Result loadComments() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}		
		HustApiClient apiClient = new HustApiClient(context);
		Result result;
		
		try {
			// The new list replaces activity.comments only when the request succeeds.
			LinkedList<Comment> comments = new LinkedList<Comment>();
			// aid, pid, cid, limit, since
			HttpResponse2 response = apiClient.activityComments(
					activityId, null, null, "10", null);
			// The request asks for the 10 newest comments, with pid, cid and since all null.
			int statusCode = response.getStatusCode();
			response.read();
			if (statusCode == 200) {
				JSONObject jsonObject = response.getJson();
				totalCount = Integer.parseInt(jsonObject
						.getString("total_number"));
				JSONArray jsonArray = jsonObject.getJSONArray("comments");
				// The array is walked from last to first, and addFirst keeps the reply's order.
				// The last index passes because the list is still empty, so every entry is added;
				// with 3 items, indexes 2, 1 and 0 give 3 comments in reply order.
				for (int i = jsonArray.length() - 1; i >= 0; i--)
					if (i != jsonArray.length() - 1
							|| comments.size() == 0) {
						jsonObject = jsonArray.getJSONObject(i);
						Comment comment = new Comment(jsonObject);
						comments.addFirst(comment);
						newCommentCount++;
					}
				activity.comments = comments;
				result = Result.fromCode(200);
			} else {
				result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
			}
		} catch (ApiException e) {
			e.printStackTrace();
			result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		} catch (JSONException e) {
			e.printStackTrace();
			result = Result.fromCode(Result.CODE_NETWORK_SEND_FAIL);
		}
		
		return result;
	}

	/**
	 * @brief 刷新主界面，显示刷新结果
	 */
	@Override
	protected final void onResult(Result result) {
		super.onResult(result);
		activity.refreshListView.onRefreshComplete();
		switch (result.code) {
		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(context, R.string.network_request_fail, true);
			break;
		case 200:
			// newCommentCount equals the number of entries in the reply, so this toast appears
			// only for an empty comments array, and the adapter keeps its previous list.
			if (newCommentCount == 0)
				ToastUtils.show(context,
						R.string.comments_activity_no_new_comment, true);
			else {
				activity.commentAdapter.setComments(activity.comments);
				// The head view is only made visible here, never hidden; for example, 10 comments
				// against a total of 30 shows it.
				if (activity.comments.size() < totalCount)
					activity.headView.setVisibility(View.VISIBLE);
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
		return loadComments();
	}

	/**
	 * @brief 执行前调用，无额外操作
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
