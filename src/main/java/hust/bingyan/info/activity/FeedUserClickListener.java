/*
 * Opens UserActivity for a tapped entry in FeedActivity's list of interested users, passing the
 * User from userAdapter as the "user" extra.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.User;

/**
 * 参与活动的用户列表的点击响应
 * 
 * 
 */
final class FeedUserClickListener implements AdapterView.OnItemClickListener {
	final FeedActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 *            主界面
	 */
	FeedUserClickListener(FeedActivity activity) {
		this.activity = activity;
	}

	/**
	 * 当点击用户item时的响应函数，跳转至用户界面
	 * @param position 点击item的index
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position indexes userAdapter directly, with no header offset applied.
		User user = activity.userAdapter.getUser(position);
		Intent intent = new Intent(activity, UserActivity.class);
		intent.putExtra("user", user);
		activity.startActivity(intent);
	}

}
