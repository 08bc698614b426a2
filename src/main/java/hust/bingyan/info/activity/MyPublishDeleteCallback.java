package hust.bingyan.info.activity;

import android.os.Bundle;

import hust.bingyan.info.HustInfoApplication;

final class MyPublishDeleteCallback implements hust.bingyan.info.task.TaskListener {

	final MyPublishActivity activity;

	MyPublishDeleteCallback(MyPublishActivity mypublishactivity) {
		activity = mypublishactivity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onResult(Bundle bundle) {
		activity.refreshListView.onRefreshComplete();
		activity.adapter.refresh();
		int i = bundle.getInt("result_code", -1);
		int j = bundle.getInt("count", -1);
		switch (i) {
		case 200:
			// The header stays visible while fewer rows of this mode are stored locally than the
			// reported count; otherwise it turns invisible but keeps its space.
			if (HustInfoApplication.dbHelper.countByType(activity.mode, null) < j)
				activity.headView.setVisibility(0);
			else
				activity.headView.setVisibility(4);
			break;
		}
	}
}
