/*
 * Click handler that calls MessagesActivity.loadMessages(1); in MessagesLoadTask, mode 1 appends
 * the next page instead of reloading.
 */
package hust.bingyan.info.activity;

import android.view.View;

final class MessagesLoadClickListener implements android.view.View.OnClickListener {

	final MessagesActivity activity;

	MessagesLoadClickListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.loadMessages(1);
	}
}
