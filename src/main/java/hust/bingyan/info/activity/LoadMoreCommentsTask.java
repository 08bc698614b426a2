/*
 * Fetches the next page of comments for CommentsActivity, starting after the last comment it
 * already holds. The constructor seeds totalCount with the current size. The background step
 * appends to a copy of activity.comments and replaces totalCount with the server's total_number.
 * onPreExecute shows the head progress and a loading label. onResult restores the label and, on
 * 200, gives the list to the adapter and shows the head view only while more comments remain and
 * this page added some.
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
 * 加载更多评论操作线程
 * 
 */
final class LoadMoreCommentsTask extends BaseTask {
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
	public LoadMoreCommentsTask(CommentsActivity activity, Context context,
			String aid) {
		super(context);
		this.activity = activity;
		this.totalCount = activity.comments.size();
		this.activityId = aid;
	}

	/**
	 * @brief 评论加载线程
	 * @return Result 请求结果
	 */
	private Result loadMoreComments() {
		// 无网络连接
		if (NetworkUtil.getNetworkType(this.context) == 0) {
			return Result.fromCode(-13);
		}
		HustApiClient apiClient = new HustApiClient(context);
		Result result;

		try {
			// The page goes into a copy: the list the adapter shows changes only in onResult.
			activity.comments = new LinkedList<Comment>(activity.comments);
			String cid = null;
			// An empty list sends a null cid; otherwise the last held comment's cid is the anchor
			// for the request.
			if (activity.comments.size() > 0)
				cid = activity.comments.get(activity.comments.size() - 1).cid;
			// aid, pid, cid, limit, since
			HttpResponse2 response = apiClient.activityComments(
					activityId, "0", cid, "10", null);
			// The request asks for 10 comments with pid "0", starting from cid.
			int statusCode = response.getStatusCode();
			response.read();
			if (statusCode == 200) {
				JSONObject jsonObject = response.getJson();
				// A non-numeric total_number throws NumberFormatException, which, like
				// ApiException and JSONException, maps to CODE_NETWORK_SEND_FAIL.
				totalCount = Integer.parseInt(jsonObject
						.getString("total_number"));
				JSONArray jsonArray = jsonObject.getJSONArray("comments");
				// 第一条是已有的最后一条评论，跳过
				for (int i = 0; i < jsonArray.length(); i++)
					if (i != 0) {
						// Because item 0 is skipped, a reply of 10 items adds at most 9 comments;
						// newCommentCount counts only the ones added.
						jsonObject = jsonArray.getJSONObject(i);
						Comment comment = new Comment(jsonObject);
						activity.comments.add(comment);
						newCommentCount++;
					}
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
		activity.headProgress.setVisibility(View.GONE);
		activity.moreText.setText(R.string.dynamic_activity_more);
		switch (result.code) {
		case Result.CODE_NETWORK_SEND_FAIL:
			ToastUtils.show(context, R.string.network_request_fail, true);
			break;
		case 200:
			activity.commentAdapter.setComments(activity.comments);
			// For example, 25 held against a total of 40 after 9 new ones shows the head view,
			// while a page that added nothing hides it even if the total is higher.
			if (activity.comments.size() < totalCount && newCommentCount != 0)
				activity.headView.setVisibility(View.VISIBLE);
			else
				activity.headView.setVisibility(View.GONE);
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
		return loadMoreComments();
	}

	/**
	 * @brief 执行前调用，显示加载进度
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.headProgress.setVisibility(View.VISIBLE);
		activity.moreText.setText(R.string.comments_activity_loading);
	}

}
