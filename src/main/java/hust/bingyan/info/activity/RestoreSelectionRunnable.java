/*
 * Scrolls InterestedActiActivity's list back to the row and top offset that
 * InterestedActiItemClickListener saved, then clears restoringSelection.
 */
package hust.bingyan.info.activity;

final class RestoreSelectionRunnable implements Runnable {
	final InterestedActiActivity interestedActiActivity;

	RestoreSelectionRunnable(InterestedActiActivity activity) {
		interestedActiActivity = activity;
	}

	@Override
	public final void run() {
		interestedActiActivity.listView.setSelectionFromTop(
				interestedActiActivity.selectedPosition,
				(int) interestedActiActivity.selectedTop);
		interestedActiActivity.restoringSelection = false;
	}
}
