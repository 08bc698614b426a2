/*
 * Handles tab switches. If the user is not logged in according to TimeUtil.isLoggedIn, switching
 * to any tab other than 0 sends the host back to tab 0. Selecting tab 2 refreshes the current tab
 * and hides the unread badge.
 */
package hust.bingyan.info.activity;

import android.view.View;

import hust.bingyan.info.util.TimeUtil;

final class TabChangeListener implements
		android.widget.TabHost.OnTabChangeListener {

	final MainTabActivity activity;

	TabChangeListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabChanged(String tabId) {
		if (Integer.parseInt(tabId) != 0
				&& !TimeUtil.isLoggedIn(activity))
			activity.tabHost.setCurrentTab(0);
		if (Integer.parseInt(tabId) == 2) {
			activity.refreshCurrentTab();
			activity.unreadBadge.setVisibility(View.INVISIBLE);
		}
	}
}
