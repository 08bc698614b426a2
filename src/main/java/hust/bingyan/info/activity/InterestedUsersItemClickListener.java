/*
 * Opens UserActivity for a tapped row of InterestedUsersActivity, passing the User and
 * flagInterest 2, which UserActivity shows as already followed.
 */
package hust.bingyan.info.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hust.bingyan.info.bean.User;

final class InterestedUsersItemClickListener implements AdapterView.OnItemClickListener {
	final InterestedUsersActivity interestedUsersActivity;

	InterestedUsersItemClickListener(InterestedUsersActivity activity) {
		interestedUsersActivity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Header rows are subtracted to get the adapter index; with one header, position 3 maps to
		// user 2, and an index at or past getCount() opens nothing.
		int index = position - interestedUsersActivity.listView.getHeaderViewsCount();
		if (index < interestedUsersActivity.adapter.getCount()) {
			User user = (User) interestedUsersActivity.adapter.getItem(index);
			Intent intent = new Intent(interestedUsersActivity, UserActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("flagInterest", 2);
			interestedUsersActivity.startActivity(intent);
		}
	}
}
