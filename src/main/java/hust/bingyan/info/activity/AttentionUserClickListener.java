/*
 * Opens a UserActivity for the user at the tapped row of the attention-users list, passing the
 * User object as the "user" extra. If the adapter returns null for that position, nothing starts.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.User;

final class AttentionUserClickListener implements
		AdapterView.OnItemClickListener {

	final AttentionUsersActivity activity;

	AttentionUserClickListener(AttentionUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		User user = activity.adapter.getUser(position);
		if (user != null) {
			Intent intent = new Intent(activity, UserActivity.class);
			intent.putExtra("user", user);
			activity.startActivity(intent);
		}
	}
}
