/*
 * Sends a tapped message row to a screen chosen by its numeric type. Types 1 and 2 open comments,
 * 3 and 4 open a feed, 5 opens a user profile, and any other type does nothing.
 */
package hust.bingyan.info.activity;

import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.Message;

final class MessageItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	final MessagesActivity activity;

	MessageItemClickListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// A position equal to getCount lies one past the last adapter item and is ignored.
		if (position != activity.adapter.getCount()) {
			Message message = (Message) activity.adapter.getItem(position);
			if (message != null)
				switch (Integer.parseInt(message.type)) {
				default:
					break;

				case 1:
				case 2:
					activity.openComments(message);
					break;

				case 3:
				case 4:
					activity.openFeed(message);
					break;

				case 5:
					activity.openUserProfile(message);
					break;
				}
		}
	}
}
