package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.task.TaskListener;

final class InterestedActiLoadListener implements TaskListener {
	final InterestedActiActivity interestedActiActivity;

	InterestedActiLoadListener(InterestedActiActivity activity) {
		interestedActiActivity = activity;
	}

	@Override
	public final void onStart() {
		interestedActiActivity.showLoading();
	}

	@Override
	public final void onResult(Bundle result) {
		// Missing keys read as -1. The adapter refreshes whatever the code. 200 shows content when
		// count is above 0, otherwise the empty state, including when count is missing; a failure
		// gives the footer back.
		int resultCode = result.getInt("result_code", -1);
		int resultCount = result.getInt("count", -1);

		interestedActiActivity.adapter.refresh();
		switch (resultCode) {
			case 200 :
				if (resultCount > 0)
					interestedActiActivity.showContent();
				else
					interestedActiActivity.showEmpty();
				break;
			default :
				interestedActiActivity.showContent();
				break;
		}
	}
}
