package hust.bingyan.info.activity;

import android.os.Bundle;

final class MyPublishLoadCallback implements hust.bingyan.info.task.TaskListener {

	final MyPublishActivity activity;

	MyPublishLoadCallback(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart() {
		activity.showLoadingMore();
	}

	@Override
	public final void onResult(Bundle bundle) {
		int resultCode = bundle.getInt("result_code", -1);
		int count = bundle.getInt("count", -1);
		// The adapter refreshes on every result. On 200, a positive count shows the load-more
		// hint; zero or a missing count (-1) hides the header. A failure shows the hint again.
		activity.adapter.refresh();
		switch (resultCode) {
		case 200:
			if (count > 0)
				activity.showLoadMoreHint();
			else
				activity.hideHeadView();
			break;
		default:
			activity.showLoadMoreHint();
			break;
		}
	}
}
