/*
 * Handles taps in the InterestedActiActivity list: it records where the tapped row sits so the
 * scroll can be restored, then either loads older activities from the row after the last item or
 * opens FeedActivity for the tapped item.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class InterestedActiItemClickListener implements AdapterView.OnItemClickListener {
	final InterestedActiActivity interestedActiActivity;

	InterestedActiItemClickListener(InterestedActiActivity activity) {
		interestedActiActivity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position, top offset and the restoring flag are the values RestoreSelectionRunnable
		// reads to scroll back.
		interestedActiActivity.selectedPosition = position;
		interestedActiActivity.selectedTop = view.getTop();
		interestedActiActivity.restoringSelection = true;

		if (interestedActiActivity.listType == 4) {
			// For list type 4 positions are shifted by one; with 3 items, position 4 becomes 3,
			// equal to getCount(), so older activities load.
			position = position - 1;
		}
		if (position == interestedActiActivity.adapter.getCount()) {
			InterestedActiActivity.loadOlderActivities(interestedActiActivity);
		} else if (position >= 0) {
			Cursor c = (Cursor) interestedActiActivity.adapter.getItem(position);
			if (c != null && c.getPosition() != -1) {
				Intent intent = new Intent(interestedActiActivity, FeedActivity.class);
				intent.putExtra("position", c.getInt(0));
				interestedActiActivity.startActivity(intent);
			}
		}
	}
}
