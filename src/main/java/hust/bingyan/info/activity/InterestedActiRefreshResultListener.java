/*
 * Completes a refresh of InterestedActiActivity: it stops the pull-to-refresh indicator and
 * refreshes the adapter whatever the outcome, and on code 200 compares the rows stored for the
 * list type with the server count to decide whether the more button shows.
 */
package hust.bingyan.info.activity;

import android.os.Bundle;
import android.view.View;

import hust.bingyan.info.HustInfoApplication;
import hust.bingyan.info.task.TaskListener;

final class InterestedActiRefreshResultListener implements TaskListener {
	final InterestedActiActivity interestedActiActivity;

	InterestedActiRefreshResultListener(InterestedActiActivity activity) {
		interestedActiActivity = activity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onResult(Bundle result) {
		interestedActiActivity.refreshListView.onRefreshComplete();

		interestedActiActivity.adapter.refresh();

		int resultCode = result.getInt("result_code", -1);
		int resultCount = result.getInt("count", -1);

		switch (resultCode) {
			case 200 :
				// Example: 10 stored rows against a count of 25 shows the button; a missing count
				// reads as -1, so the button is hidden.
				if (HustInfoApplication.dbHelper.countByType(
						interestedActiActivity.listType, null) < resultCount) {
					interestedActiActivity.moreButton.setVisibility(View.VISIBLE);
				} else {
					interestedActiActivity.moreButton.setVisibility(View.INVISIBLE);
				}
				break;
			default :
				break;
		}
	}
}
