package hust.bingyan.info.activity;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

final class MyPublishItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final MyPublishActivity activity;

	MyPublishItemClickListener(MyPublishActivity mypublishactivity) {
		activity = mypublishactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// Position and row top are saved before navigating so MyPublishScrollRestorer can restore
		// them on resume.
		activity.pageIndex = i;
		activity.scrollOffset = view.getTop();
		activity.refreshOnResume = true;
		int j;
		// In mode 4, list position 0 maps to no item and later positions shift down by one.
		if (activity.mode == 4)
			j = i - 1;
		else
			j = i;
		// One past the last item loads more instead of opening a feed.
		if (j == activity.adapter.getCount())
			activity.startLoadTask();
		else if (j >= 0) {
			Cursor cursor = (Cursor) activity.adapter.getItem(j);
			if (cursor != null && cursor.getPosition() != -1) {
				Intent intent = new Intent(activity, FeedActivity.class);
				// Column 0 of the row is passed as "position".
				intent.putExtra("position", cursor.getInt(0));
				activity.startActivity(intent);
			}
		}
	}
}
