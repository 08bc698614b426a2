/*
 * Retry action that calls MessagesActivity.loadMessages(0), the mode that reloads messages from
 * offset 0.
 */
package hust.bingyan.info.activity;

import hust.bingyan.info.view.ActionListener;

final class MessagesRetryListener implements ActionListener {

	final MessagesActivity activity;

	MessagesRetryListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAction() {
		activity.loadMessages(0);
	}
}
