package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.task.TaskListener;

/**
 * 加载结束后的回调函数
 * 
 */
final class DynamicLoadCallback implements TaskListener {

	final DynamicActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            动态信息界面
	 */
	DynamicLoadCallback(DynamicActivity activity) {
		this.activity = activity;
	}

	/**
	 * 开启进度条
	 */
	@Override
	public final void onStart() {
		activity.showLoading();
	}

	/**
	 * 加载后的回调函数，处理错误状态码
	 * 
	 * @param data
	 *            需处理的bundle
	 */
	@Override
	public final void onResult(Bundle data) {
		int code = data.getInt("result_code", -1);
		int count = data.getInt("count", -1);
		// The cursor is re-queried before the code is checked, so the list reloads even on
		// failure.
		activity.adapter.replaceCursor(activity.queryCursor());
		switch (code) {
		case 200:
			// A missing "count" defaults to -1 and hides the load-more row; a failure shows it again.
			if (count > 0) {
				activity.showLoadMore();
			} else {
				activity.hideLoadMore();
			}

			break;
		default:
			activity.showLoadMore();
			break;
		}
	}

}
