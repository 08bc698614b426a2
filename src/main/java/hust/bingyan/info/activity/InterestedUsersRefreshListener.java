/*
 * Forwards each refresh action to InterestedUsersActivity.loadUsers with argument 0;
 * LoadMoreClickListener passes 1 instead.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

final class InterestedUsersRefreshListener implements ActionListener {
	final InterestedUsersActivity interestedUsersActivity;

	InterestedUsersRefreshListener(InterestedUsersActivity activity) {
		interestedUsersActivity = activity;
	}

	@Override
	public final void onAction() {
		interestedUsersActivity.loadUsers(0);
	}
}
