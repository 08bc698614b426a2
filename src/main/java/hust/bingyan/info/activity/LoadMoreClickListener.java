/*
 * Forwards every click to InterestedUsersActivity.loadUsers with argument 1, whereas the refresh
 * and broadcast paths pass 0.
 */
package hust.bingyan.info.activity;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {
	final InterestedUsersActivity interestedUsersActivity;

	LoadMoreClickListener(InterestedUsersActivity activity) {
		interestedUsersActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		interestedUsersActivity.loadUsers(1);
	}
}
