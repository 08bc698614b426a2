/*
 * Handler that clears MainTabActivity's busy flag for every message it receives, whatever the
 * message's what or contents.
 */
package hust.bingyan.info.activity;

import android.os.Handler;
import android.os.Message;

final class MainTabHandler extends Handler {

	final MainTabActivity activity;

	MainTabHandler(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		activity.busy = false;
		super.handleMessage(message);
	}
}
