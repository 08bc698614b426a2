/*
 * Retry action that calls MyPublishActivity.refresh when the user asks to try again.
 */
package hust.bingyan.info.activity;

final class MyPublishRetryListener implements hust.bingyan.info.view.ActionListener {

	final MyPublishActivity activity;

	MyPublishRetryListener(MyPublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		activity.refresh();
	}
}
