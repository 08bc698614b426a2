/*
 * Reloads InterestedUsersActivity through loadUsers(0) when a broadcast arrives with action
 * hust.bingyan.info.action.START_REFRESH; broadcasts with any other action are ignored.
 */
package hust.bingyan.info.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshBroadcastReceiver extends BroadcastReceiver {
	final InterestedUsersActivity interestedUsersActivity;

	RefreshBroadcastReceiver(InterestedUsersActivity activity) {
		interestedUsersActivity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("hust.bingyan.info.action.START_REFRESH")) {
			interestedUsersActivity.loadUsers(0);
		}
	}
}
