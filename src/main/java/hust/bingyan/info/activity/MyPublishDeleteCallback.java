/*
 * Listens to a delete task on the my-publish list. On every result it ends the pull-to-refresh and
 * refreshes the adapter. On code 200 it compares the locally stored row count for the current mode
 * with the bundle's "count" to decide whether to show the load-more header.
 */
package hust.bingyan.info.activity;

import android.os.Bundle;
import android.view.View;

import hust.bingyan.info.HustInfoApplication;

final class MyPublishDeleteCallback implements hust.bingyan.info.task.TaskListener {

	final MyPublishActivity activity;

	MyPublishDeleteCallback(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onResult(Bundle bundle) {
		activity.refreshListView.onRefreshComplete();
		activity.adapter.refresh();
		int resultCode = bundle.getInt("result_code", -1);
		int count = bundle.getInt("count", -1);
		switch (resultCode) {
		case 200:
			// For example, 8 local rows and a count of 12 keep the header visible. A missing count
			// reads as -1, so the header is hidden.
			if (HustInfoApplication.dbHelper.countByType(activity.mode, null) < count)
				activity.headView.setVisibility(View.VISIBLE);
			else
				activity.headView.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
