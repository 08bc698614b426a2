/*
 * Handles taps on the my-publish list. It saves the tapped position and view offset for a later
 * scroll restore, then either starts loading more or opens FeedActivity for the tapped row.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class MyPublishItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final MyPublishActivity activity;

	MyPublishItemClickListener(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// MyPublishScrollRestorer later passes these to setSelectionFromTop and clears
		// restoringSelection.
		activity.selectedPosition = position;
		activity.scrollOffset = view.getTop();
		activity.restoringSelection = true;
		int index;
		// In mode 4, list positions are shifted by one. Position 1 maps to adapter index 0, and
		// position 0 gives -1, which matches neither branch below.
		if (activity.mode == 4)
			index = position - 1;
		else
			index = position;
		// An index equal to getCount is the row just past the last item, and tapping it loads
		// more.
		if (index == activity.adapter.getCount())
			activity.startLoadTask();
		else if (index >= 0) {
			Cursor cursor = (Cursor) activity.adapter.getItem(index);
			if (cursor != null && cursor.getPosition() != -1) {
				Intent intent = new Intent(activity, FeedActivity.class);
				// Column 0 of the tapped cursor row is passed to FeedActivity as the "position"
				// extra.
				intent.putExtra("position", cursor.getInt(0));
				activity.startActivity(intent);
			}
		}
	}
}
