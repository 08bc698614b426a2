/*
 * Runs when a count-carrying load finishes: it ends the pull-to-refresh, requeries the list, and
 * decides whether the load-more row is shown.
 */
package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.task.TaskListener;

/**
 * 加载结束后的回调函数
 * 
 */
final class DynamicCountLoadCallback implements TaskListener {

	final DynamicActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            动态信息界面
	 */
	DynamicCountLoadCallback(DynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * 这里只是为了实现接口方法
	 */
	@Override
	public final void onStart() {
	}

	/**
	 * 加载后的回调函数，处理错误状态码
	 * 
	 * @param data
	 *            需处理的bundle
	 */
	@Override
	public final void onResult(Bundle data) {
		activity.refreshListView.onRefreshComplete();
		activity.adapter.replaceCursor(activity.queryCursor());

		int code = data.getInt("result_code", -1);
		int count = data.getInt("count", -1);
		switch (code) {
		case 200:
			// On 200, load-more is shown while fewer rows of this category are stored locally than
			// the server count. For example, 20 stored against a count of 35 shows it, and 35 or
			// more hides it; other codes leave it unchanged.
			if (HustInfoApplication.dbHelper.countByType(activity.category, null)
					< count) {
				activity.showLoadMore();
			} else {
				activity.hideLoadMore();
			}
			break;
		default:
			break;
		}
	}

}
