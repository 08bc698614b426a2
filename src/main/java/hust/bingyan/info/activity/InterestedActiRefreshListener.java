/*
 * Forwards each refresh action to InterestedActiActivity.loadActivities and does nothing else.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

final class InterestedActiRefreshListener implements ActionListener {
	final InterestedActiActivity interestedActiActivity;

	InterestedActiRefreshListener(InterestedActiActivity activity) {
		interestedActiActivity = activity;
	}

	@Override
	public final void onAction() {
		interestedActiActivity.loadActivities();
	}
}
