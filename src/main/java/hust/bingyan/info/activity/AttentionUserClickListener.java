package hust.bingyan.info.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.User;

final class AttentionUserClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final AttentionUsersActivity activity;

	AttentionUserClickListener(AttentionUsersActivity attentionusersactivity) {
		activity = attentionusersactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// A null user opens nothing; otherwise the User is passed to UserActivity as the "user"
		// extra.
		User user = activity.adapter.getUser(i);
		if (user != null) {
			Intent intent = new Intent(activity, UserActivity.class);
			intent.putExtra("user", user);
			activity.startActivity(intent);
		}
	}
}
